/*
 * A two-step picker. Typing in the search box runs SearchTask over the local database and fills a
 * plain list of stop names. Tapping one stores it in stationVo and runs StationRealTask, which
 * fetches that stop's routes and arrivals into StationRouteAdapter. returnResult and
 * setResultRemoteView close the screen for modes 2 and 3; setResultRemoteView reads stationVo, so
 * a stop must have been tapped first. A new search or tap cancels the earlier task of the same
 * kind before starting another.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.adapter.StationRouteAdapter;
import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.bravitra.agplove53.y2014.daejeonbus.widget.WidgetStationStackView;

import java.util.ArrayList;

import helper.async.task.BaseAsyncTask;

/**
 * A stop's routes to pick one from (StationRouteAdapter modes 2 and 3): the stop is found by a
 * search over the bus stops, as on MainActivity, then its routes are listed with their arrivals.
 * Started with an appWidgetId it is the stop widget's configuration (mode 3), else the picked route
 * goes back to the caller (mode 2).
 */
public class ListStationRoute extends AppCompatActivity {

    public static String TAG = ListStationRoute.class.getSimpleName();

    /**
     * stations is kept parallel to stationAdapter's strings: row i of the list is stations.get(i),
     * which is how the click listener finds the picked stop.
     */
    private final ArrayList<BaseVo> stations = new ArrayList<>();
    private ArrayAdapter<String> stationAdapter;
    private StationRouteAdapter routeAdapter;
    private ListView stationList;
    private RecyclerView routeList;
    private TextView messageText;
    private View loadingBar;
    private BaseVo stationVo;
    private int appWidgetId;
    private SearchTask searchTask;
    private StationRealTask stationRealTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_station_route);
        // INVALID_APPWIDGET_ID is the fallback when no widget id was passed; this value decides
        // the adapter mode below and the preference key used on save.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        messageText = findViewById(R.id.tvMessage);
        loadingBar = findViewById(R.id.pbLoading);
        stationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        stationList = findViewById(R.id.lvList);
        stationList.setAdapter(stationAdapter);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stationVo = stations.get(position);
                loadStationReal();
            }
        });
        routeList = findViewById(R.id.rvBodyList);
        routeList.setLayoutManager(new LinearLayoutManager(this));
        // Mode 3 is used when a widget id arrived, and mode 2 otherwise.
        routeAdapter = new StationRouteAdapter(this, new ArrayList<BaseVo>(), null, appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID ? 2 : 3);
        routeList.setAdapter(routeAdapter);

        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search with the spaces at both ends trimmed, so a query
                // of only spaces counts as empty.
                search(s.toString().trim());
            }
        });
    }

    private void search(String query) {
        if (searchTask != null) {
            // Only one search runs at a time: the previous one is cancelled before the next is
            // started.
            searchTask.cancel(true);
        }
        // A new query takes the user back from a stop's route list to the stop list.
        routeList.setVisibility(View.GONE);
        stationList.setVisibility(View.VISIBLE);
        searchTask = new SearchTask();
        searchTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), query);
    }

    private void loadStationReal() {
        if (stationRealTask != null) {
            stationRealTask.cancel(true);
        }
        // The stop list and any message are hidden, and the loading bar is shown, until
        // StationRealTask posts its result.
        stationList.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        stationRealTask = new StationRealTask();
        stationRealTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
    }

    /** Mode 2: the picked route goes back to the caller as "VO". */
    public void returnResult(BaseVo vo) {
        // The cast picks putExtra's Parcelable overload, so the caller reads the route back as a
        // parcelable "VO".
        setResult(RESULT_OK, new Intent().putExtra("VO", (Parcelable) vo));
        finish();
    }

    /**
     * Mode 3: the stop widget's configuration: the stop with the picked route (vo) as voRoute and
     * the default colours become the widget's "widget_pref_"+appWidgetId, then the widget updates.
     */
    public void setResultRemoteView(BaseVo vo, boolean isSave) {
        // With isSave false the screen closes with no result set, which leaves the default
        // RESULT_CANCELED for the widget host.
        if (isSave) {
            BaseVo widgetVo = (BaseVo) stationVo.clone();
            widgetVo.setVoRoute(vo);
            widgetVo.setColorTitle(getString(R.string.widget_color_title));
            widgetVo.setColorContent(getString(R.string.widget_color_content));
            // The object is saved under a key that holds appWidgetId, so each widget instance
            // keeps its own stop, route and colours.
            AppPreferences.writeObjectToFile(this, widgetVo, "widget_pref_" + appWidgetId);
            WidgetStationStackView.updateAppWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
            // RESULT_OK with the widget id tells the host that configuration finished; it is set
            // only after the save and the widget update.
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
        finish();
    }

    private class SearchTask extends BaseAsyncTask<String, Void, ArrayList<BaseVo>> {

        /**
         * This runs on a worker thread. An empty query gives an empty list without a database
         * call.
         */
        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            // type 3: the bus stops (not the metro's) by name or stop number
            return params[0].isEmpty() ? new ArrayList<BaseVo>() : InfoDatabase.getInstance(ListStationRoute.this).selectStationList(3, params[0], "", "", "");
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            // stations and stationAdapter are rebuilt together, so their indexes stay aligned for
            // the click listener.
            stations.clear();
            stations.addAll(result);
            stationAdapter.clear();
            for (BaseVo vo : result) {
                stationAdapter.add(getString(R.string.row_bus_station, vo.getStationName(), vo.getStationQr()));
            }
            messageText.setText(R.string.msg_search_no_result);
            // The no-result message also appears for an empty query, since that gives an empty
            // list.
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class StationRealTask extends BaseAsyncTask<Void, Void, ArrayList<BaseVo>> {

        private String errorMessage;

        @Override
        protected ArrayList<BaseVo> doInBackground(Void... params) {
            try {
                // This is a network fetch for the picked stop, using its id, name and stop number.
                return DaejeonBusApi.daejeonbusStationRealCommon(ListStationRoute.this, stationVo.getStationId(), stationVo.getStationName(), stationVo.getStationQr());
            } catch (Exception e) {
                DebugLog.i(TAG, "StationRealTask=" + e);
                errorMessage = BusUtils.getErrorMessage(ListStationRoute.this, e);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            loadingBar.setVisibility(View.GONE);
            routeList.setVisibility(View.VISIBLE);
            // An error message takes the place of the no-arrival text. Either one shows only when
            // the list is empty, and a failure always gives an empty list.
            messageText.setText(errorMessage != null ? errorMessage : getString(R.string.msg_station_route_no_arrval));
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter gets the new rows even when the list is empty, which clears the routes
            // of the previous stop.
            routeAdapter.updateArrayList(result);
        }
    }
}
