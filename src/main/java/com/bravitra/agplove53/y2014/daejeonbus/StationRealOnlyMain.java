/*
 * Shows the live buses of one route bound for one stop. onCreate fills in the route number in its
 * route-type colour, the type and destination line and the stop line, then starts the first load;
 * swipe-down and the refresh button load again. StationRealOnlyTask asks DaejeonBusApi for the
 * route's buses at the stop by stop id, stop number, route id, type and region. onPostExecute
 * turns each BaseVo into one text row with rowText for a plain ArrayAdapter. The alarm button
 * starts AlarmService in the foreground for this stop and route.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.service.AlarmService;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

import helper.async.task.BaseAsyncTask;

/**
 * One route at one stop (extra "VO": the stop, with the route as voRoute): each of its buses on the
 * way, with minutes, stops away, where it is, plate and low-floor label.
 */
public class StationRealOnlyMain extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static String TAG = StationRealOnlyMain.class.getSimpleName();

    private BaseVo stationVo;
    private BaseVo routeVo;
    private ArrayAdapter<String> listAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private View loadingBar;
    private StationRealOnlyTask stationRealOnlyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_real_only_main);

        stationVo = getIntent().getParcelableExtra("VO");
        // This screen needs the stop to carry its route; every route field below comes from
        // voRoute.
        routeVo = stationVo.getVoRoute();
        TextView routeNumber = findViewById(R.id.tvRouteNumber);
        routeNumber.setText(routeVo.getRouteNumber());
        // The number takes the colour BusUtils gives for the route type, as a colour string that
        // Color.parseColor reads.
        routeNumber.setTextColor(Color.parseColor(BusUtils.getRouteTypeColor(routeVo.getRouteType())));
        ((TextView) findViewById(R.id.tvRouteInfo)).setText(BusUtils.getRouteTypeName(routeVo.getRouteType())
                + (TextUtils.isEmpty(routeVo.getRouteDestName()) ? "" : " · " + routeVo.getRouteDestName() + " " + getString(R.string.msg_direction)));
        ((TextView) findViewById(R.id.tvStationName)).setText(getString(R.string.row_bus_station, stationVo.getStationName(), stationVo.getStationQr()));

        // A plain list of one string per row; onPostExecute clears it and adds one rowText string
        // per bus.
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lvList)).setAdapter(listAdapter);
        messageText = findViewById(R.id.tvMessage);
        loadingBar = findViewById(R.id.pbLoading);
        swipeRefresh = findViewById(R.id.refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        findViewById(R.id.btnBefore).setOnClickListener(this);
        findViewById(R.id.btnRefresh).setOnClickListener(this);
        findViewById(R.id.btnAlarm).setOnClickListener(this);

        loadStationRealOnly();
    }

    private void loadStationRealOnly() {
        // A refresh during a load cancels the older task before starting the next one.
        if (stationRealOnlyTask != null) {
            stationRealOnlyTask.cancel(true);
        }
        loadingBar.setVisibility(View.VISIBLE);
        stationRealOnlyTask = new StationRealOnlyTask();
        stationRealOnlyTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
    }

    @Override
    public void onRefresh() {
        loadStationRealOnly();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBefore:
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.btnRefresh:
                loadStationRealOnly();
                break;
            case R.id.btnAlarm:
                // Starts the alarm as a foreground service with call type "ONE" and schedule "N".
                // It passes a new id from AlarmService.nextId(), the kind of id StationRealDialog
                // hands to AlarmService.stop. The stop with its route is cast so the Parcelable
                // putExtra is used, matching getParcelableExtra on the reading side.
                ContextCompat.startForegroundService(this, new Intent(this, AlarmService.class)
                        .putExtra("S_ALARM_CALL_TYPE", "ONE")
                        .putExtra("S_SCHEDULE_YN", "N")
                        .putExtra("I_ALARM_SERVICE_CLASS_ID", AlarmService.nextId())
                        .putExtra("VO", (Parcelable) stationVo));
                break;
        }
    }

    /** A bus: "[ 06:30 ] 출발 대기" before it leaves, else minutes, stops away, its stop, plate, labels. */
    private String rowText(BaseVo vo) {
        // A bus still waiting at its start ("START") shows only its scheduled time and the
        // stand-by text.
        if ("START".equals(vo.getCurrentStatus1())) {
            return "[ " + vo.getScheduleTime1() + " ] " + getString(R.string.msg_route_start_stand_by);
        }
        String text = "";
        // The parts in order are minutes, stops away, current stop, plate, the low-floor label
        // when routeCategory1 is "1", and the last-bus label when isLast1 is "1". Empty parts are
        // dropped and the rest joined by " · ", so a bus with neither flag gives four parts and
        // three separators.
        for (String part : new String[]{vo.getCurrentArrivalTime1() + getString(R.string.msg_minute),
                vo.getCurrentPosition1() + getString(R.string.msg_place_before), vo.getCurrentStationName1(), vo.getVehicleNumber1(),
                "1".equals(vo.getRouteCategory1()) ? getString(R.string.msg_low_floor) : "",
                "1".equals(vo.getIsLast1()) ? getString(R.string.msg_last_route) : ""}) {
            if (!TextUtils.isEmpty(part)) {
                text += (text.isEmpty() ? "" : " · ") + part;
            }
        }
        return text;
    }

    private class StationRealOnlyTask extends BaseAsyncTask<Void, Void, ArrayList<BaseVo>> {

        private String errorMessage;

        @Override
        protected ArrayList<BaseVo> doInBackground(Void... params) {
            try {
                // Any failure becomes an empty list with errorMessage set, so onPostExecute
                // handles errors and empty answers the same way.
                return DaejeonBusApi.daejeonbusStationRealOnlyCommon(StationRealOnlyMain.this, stationVo.getStationId(), stationVo.getStationQr(),
                        routeVo.getRouteId(), routeVo.getRouteType(), routeVo.getRegion());
            } catch (Exception e) {
                DebugLog.i(TAG, "StationRealOnlyTask=" + e);
                errorMessage = BusUtils.getErrorMessage(StationRealOnlyMain.this, e);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            // No view updates once the activity is closing.
            if (isFinishing()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            messageText.setText(errorMessage != null ? errorMessage : getString(R.string.msg_station_route_no_arrval));
            // The message shows only with no rows: the error text if the fetch threw, otherwise
            // the no-arrival text.
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            // Clears before adding, so a reload replaces the rows instead of appending to them.
            listAdapter.clear();
            for (BaseVo vo : result) {
                listAdapter.add(rowText(vo));
            }
        }
    }
}
