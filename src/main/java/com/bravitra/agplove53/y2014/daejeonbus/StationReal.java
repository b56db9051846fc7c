/*
 * Shows live arrivals at one stop. onCreate reads the stop from the intent, builds the header, a
 * RecyclerView with StationRouteAdapter, a divider and sticky headers, then starts the first load.
 * Creation, swipe-down and the refresh button all start StationRealTask on BaseAsyncTask's pool,
 * which asks DaejeonBusApi for the stop's arrivals by id, name and number. onPostExecute hides
 * both progress indicators, hands the list to the adapter, and shows a message only when the list
 * is empty. The adapter reads getSelectColor back to mark the route the stop was opened for.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravitra.agplove53.y2014.daejeonbus.adapter.StationRouteAdapter;
import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.util.DividerDecoration;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

import custom.recyclerview.decoration.StickyHeaderDecoration;
import helper.async.task.BaseAsyncTask;

/**
 * A bus stop's arrivals (extra "VO": the stop, with voRoute when it is opened for one route), one
 * row a route under a header per route type. A tap follows one route at this stop
 * (StationRealOnlyMain), a long press shows the route's buses along its stops (RouteRealMain).
 */
public class StationReal extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static String TAG = StationReal.class.getSimpleName();

    /**
     * The stop from extra "VO". onCreate reads it before anything else, and the task reads its id,
     * name and number on the worker thread.
     */
    private BaseVo stationVo;
    /**
     * Starts as an empty BaseVo and is replaced only when the stop carries a route, so
     * getSelectColor can read it either way.
     */
    private BaseVo routeVo = new BaseVo();
    private StationRouteAdapter routeAdapter;
    private StickyHeaderDecoration headerDecoration;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private View loadingBar;
    /**
     * Holds the load in flight, or the last one, so a new load can cancel it first.
     */
    private StationRealTask stationRealTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // take it.
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_real);

        stationVo = getIntent().getParcelableExtra("VO");
        if (!BusUtils.objectisEmpty(stationVo.getVoRoute())) {
            routeVo = stationVo.getVoRoute();
        }
        ((TextView) findViewById(R.id.tvStationName)).setText(stationVo.getStationName());
        ((TextView) findViewById(R.id.tvStationQr)).setText(stationVo.getStationQr());
        messageText = findViewById(R.id.tvMessage);
        loadingBar = findViewById(R.id.pbLoading);
        swipeRefresh = findViewById(R.id.refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        findViewById(R.id.btnBefore).setOnClickListener(this);
        findViewById(R.id.btnRefresh).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rvBodyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the view has an adapter before the first answer; rows
        // arrive later through updateArrayList.
        routeAdapter = new StationRouteAdapter(this, new ArrayList<BaseVo>(), stationVo, 1);
        recyclerView.setAdapter(routeAdapter);
        routeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // the cached headers belong to the old rows
                headerDecoration.invalidateHeaders();
            }
        });
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration), DividerItemDecoration.VERTICAL, 2));
        // The sticky headers ask routeAdapter for each row's header. The observer above is
        // registered first, but it reads headerDecoration only on a change, and this field is set
        // by then.
        headerDecoration = new StickyHeaderDecoration(routeAdapter);
        recyclerView.addItemDecoration(headerDecoration);

        loadStationReal();
    }

    /**
     * The routeId of the route this stop was opened for ("" if none): StationRouteAdapter marks its
     * row.
     */
    public String getSelectColor() {
        return routeVo.getRouteId();
    }

    private void loadStationReal() {
        // A refresh during a load cancels the older task before starting the next one.
        if (stationRealTask != null) {
            stationRealTask.cancel(true);
        }
        loadingBar.setVisibility(View.VISIBLE);
        stationRealTask = new StationRealTask();
        stationRealTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
    }

    @Override
    public void onRefresh() {
        loadStationReal();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBefore:
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.btnRefresh:
                loadStationReal();
                break;
        }
    }

    private class StationRealTask extends BaseAsyncTask<Void, Void, ArrayList<BaseVo>> {

        private String errorMessage;

        @Override
        protected ArrayList<BaseVo> doInBackground(Void... params) {
            // Runs off the main thread. Any failure becomes an empty list plus errorMessage, so no
            // exception reaches onPostExecute.
            try {
                return DaejeonBusApi.daejeonbusStationRealCommon(StationReal.this, stationVo.getStationId(), stationVo.getStationName(), stationVo.getStationQr());
            } catch (Exception e) {
                DebugLog.i(TAG, "StationRealTask=" + e);
                errorMessage = BusUtils.getErrorMessage(StationReal.this, e);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            // Skips every view update once the activity is closing, as after the back button.
            if (isFinishing()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            // The message is visible only when there are no rows. A fetch that threw shows its
            // error text; zero rows with errorMessage still null shows the no-arrival text.
            messageText.setText(errorMessage != null ? errorMessage : getString(R.string.msg_station_route_no_arrval));
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            routeAdapter.updateArrayList(result);
        }
    }
}
