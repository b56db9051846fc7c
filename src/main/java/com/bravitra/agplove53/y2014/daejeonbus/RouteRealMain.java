/*
 * Shows a route's stops in order. onCreate reads the route, remembers the stop it was opened from
 * in selectStationId, shows the route number in its type's colour, and starts RouteRealTask. The
 * task fetches the stops off the main thread and, only when a stop was chosen, a list of distances
 * from it. onPostExecute copies the distances into the distances map before rowText builds each
 * line. A swipe or the refresh button cancels the running load and starts a new one, and the map
 * button passes the same route to GoogleMapView as "ROUTE".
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.HashMap;

import helper.async.task.BaseAsyncTask;

/**
 * A route's stops in order, up then down, with the buses at each (extra "VO": the route, with
 * voStation when it is opened from a stop: that stop is marked and shown first, and each other
 * stop shows its distance from it).
 */
public class RouteRealMain extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static String TAG = RouteRealMain.class.getSimpleName();

    private BaseVo routeVo;
    /**
     * An empty string means no stop was chosen. It is compared with each row's stationId and
     * tested with isEmpty in the task, so it is never null.
     */
    private String selectStationId = "";
    private ArrayAdapter<String> listAdapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private View loadingBar;
    private RouteRealTask routeRealTask;
    /** Metres from the stop it was opened from, by stationId. */
    private final HashMap<String, String> distances = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_real_main);

        routeVo = getIntent().getParcelableExtra("VO");
        if (routeVo.getVoStation() != null) {
            selectStationId = routeVo.getVoStation().getStationId();
        }
        TextView routeNumber = findViewById(R.id.tvRouteNumber);
        routeNumber.setText(routeVo.getRouteNumber());
        // getRouteTypeColor gives a colour string, which Color.parseColor turns into the number
        // text colour.
        routeNumber.setTextColor(Color.parseColor(BusUtils.getRouteTypeColor(routeVo.getRouteType())));
        ((TextView) findViewById(R.id.tvRouteInfo)).setText(BusUtils.getRouteTypeName(routeVo.getRouteType())
                + (TextUtils.isEmpty(routeVo.getStartStation()) ? "" : " · " + routeVo.getStartStation() + " ~ " + routeVo.getLastStation()));

        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView = findViewById(R.id.lvList);
        listView.setAdapter(listAdapter);
        messageText = findViewById(R.id.tvMessage);
        loadingBar = findViewById(R.id.pbLoading);
        swipeRefresh = findViewById(R.id.refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        findViewById(R.id.btnBefore).setOnClickListener(this);
        findViewById(R.id.btnRefresh).setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);

        loadRouteReal();
    }

    private void loadRouteReal() {
        // Only one load runs at a time: the previous one is cancelled first.
        if (routeRealTask != null) {
            routeRealTask.cancel(true);
        }
        // The loading bar shows on every load, swipe refreshes included; the swipe spinner is
        // stopped in onPostExecute.
        loadingBar.setVisibility(View.VISIBLE);
        routeRealTask = new RouteRealTask();
        routeRealTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
    }

    @Override
    public void onRefresh() {
        loadRouteReal();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBefore:
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.btnRefresh:
                loadRouteReal();
                break;
            case R.id.btnMap:
                startActivity(new Intent(this, GoogleMapView.class).putExtra("CALL_TYPE", "ROUTE").putExtra("VO", (Parcelable) routeVo));
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
        }
    }

    /** A stop: "[상행] 대전시청 (31004)", then the bus at it with its low-floor label. */
    private String rowText(BaseVo vo) {
        // Any direction other than "down" shows with the up label. A stop whose distance is "450"
        // gets " · 450m", and the stop it was opened from gets the current-station label.
        String text = "[" + getString("down".equals(vo.getUpDown()) ? R.string.title_down_name : R.string.title_up_name) + "] "
                + vo.getStationName() + (TextUtils.isEmpty(vo.getStationQr()) ? "" : " (" + vo.getStationQr() + ")");
        String distance = distances.get(vo.getStationId());
        if (!TextUtils.isEmpty(distance)) {
            text += " · " + distance + "m";
        }
        // equals is called on the row's id, so an empty selectStationId matches no row.
        if (vo.getStationId().equals(selectStationId)) {
            text += " [ " + getString(R.string.msg_current_station) + " ]";
        }
        if ("true".equals(vo.getDrivingYn())) {
            text += "\n    ▶ " + vo.getVehicleNumber1() + ("1".equals(vo.getRouteCategory1()) ? " [ " + getString(R.string.msg_low_floor) + " ]" : "");
        }
        return text;
    }

    private class RouteRealTask extends BaseAsyncTask<Void, Void, ArrayList<BaseVo>> {

        private String errorMessage;
        /**
         * Each task fills its own map on the worker thread; distances, which rowText reads,
         * changes only on the main thread in onPostExecute.
         */
        private final HashMap<String, String> stopDistances = new HashMap<>();

        @Override
        protected ArrayList<BaseVo> doInBackground(Void... params) {
            try {
                ArrayList<BaseVo> result = DaejeonBusApi.daejeonbusRouteRealCommon(RouteRealMain.this, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getRouteType());
                // This runs only when opened from a stop. getVoStation is then non-null, because
                // selectStationId was set from it in onCreate.
                if (!selectStationId.isEmpty()) {
                    // without the distances the rows still show the buses
                    try {
                        for (BaseVo vo : DaejeonBusApi.daejeonbusRouteAlightDistanceCommon(RouteRealMain.this, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getRouteType(),
                                selectStationId, routeVo.getVoStation().getStationQr(), routeVo.getVoStation().getStationName())) {
                            // Keyed by stationId so rowText can match rows; the value is shown as
                            // metres.
                            stopDistances.put(vo.getStationId(), vo.getSectDistanceAdd());
                        }
                    } catch (Exception e) {
                        DebugLog.i(TAG, "RouteAlightDistance=" + e);
                    }
                }
                return result;
            } catch (Exception e) {
                DebugLog.i(TAG, "RouteRealTask=" + e);
                // A failure of the stop fetch itself gives an empty list plus this message, and
                // any distances are dropped with it.
                errorMessage = BusUtils.getErrorMessage(RouteRealMain.this, e);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            // The task can finish after the screen is closing; in that case no view is touched.
            if (isFinishing()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            messageText.setText(errorMessage != null ? errorMessage : getString(R.string.msg_no_data));
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            // The map is replaced rather than merged, so a load without distances clears those of
            // the previous load.
            distances.clear();
            distances.putAll(stopDistances);
            listAdapter.clear();
            for (int i = 0; i < result.size(); i++) {
                listAdapter.add(rowText(result.get(i)));
                // The list scrolls to the opened-from stop. If its id appears on more than one
                // row, the last match sets the final position.
                if (result.get(i).getStationId().equals(selectStationId)) {
                    listView.setSelection(i);
                }
            }
        }
    }
}
