/*
 * The home screen runs at most one SearchTask at a time. execute cancels the previous task and
 * starts the next, and both typing (SearchTask) and the around button (AroundTask, a SearchTask
 * subclass) go through it. Results fill items and the ArrayAdapter side by side, so a tap at index
 * i opens the screen that matches items.get(i). around checks the location setting, then the
 * permission, then a last known fix; the permission answer comes back through
 * onRequestPermissionsResult, which calls around again.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

import helper.async.task.BaseAsyncTask;

/**
 * Home: an empty query lists the metro lines; a query lists the stations and the routes it
 * matches; 내 주변 lists the stations around the last known location.
 */
public class MainActivity extends AppCompatActivity {

    public static String TAG = MainActivity.class.getSimpleName();

    /**
     * items parallels listAdapter's strings: index i of the list is items.get(i).
     */
    private final ArrayList<BaseVo> items = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private TextView messageText;
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        messageText = findViewById(R.id.tvMessage);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.lvList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseVo vo = items.get(position);
                // Region "000" with a station name is a metro station and without one a metro
                // line. Region "009" with no station name is a bus route, else a bus stop. A tap
                // on a row of any other region does nothing.
                if ("000".equals(vo.getRegion()) && !vo.getStationName().isEmpty()) {
                    startActivity(new Intent(MainActivity.this, MetroStationReal.class).putExtra("VO", (Parcelable) vo));
                } else if ("000".equals(vo.getRegion())) {
                    startActivity(new Intent(MainActivity.this, MetroRouteReal.class).putExtra("VO", (Parcelable) vo));
                } else if ("009".equals(vo.getRegion())) {
                    startActivity(new Intent(MainActivity.this, vo.getStationName().isEmpty() ? RouteRealMain.class : StationReal.class).putExtra("VO", (Parcelable) vo));
                }
            }
        });

        EditText searchEdit = findViewById(R.id.etSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        // An empty search at start fills the list with the metro lines before anything is typed.
        search("");
        findViewById(R.id.btnSetting).setOnClickListener(v -> startActivity(new Intent(this, PreferencesSetting.class)));
        findViewById(R.id.btnAround).setOnClickListener(v -> around());
    }

    private void search(String query) {
        execute(new SearchTask(), query);
    }

    private void execute(SearchTask task, String... params) {
        // Search and around share this one slot, so starting either kind cancels whichever task
        // ran last.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = task;
        searchTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), params);
    }

    /** The stations around the last known location, once 위치 사용 is on and the permission given. */
    private void around() {
        // With the setting off, a message is shown and no permission is asked for.
        if (!new AppPreferences(this).getBoolean("B_LOCATION_USE", false)) {
            showMessage(R.string.msg_location_use_off);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls around again once the
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A cached GPS fix is tried first and the network fix second; no new location is
        // requested, so a device with neither shows the no-location message.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            showMessage(R.string.msg_location_none);
            return;
        }
        // The coordinates travel as strings because SearchTask's params are String; AroundTask
        // parses them back to double.
        execute(new AroundTask(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            around();
        } else {
            showMessage(R.string.msg_location_permission);
        }
    }

    /** Empties the list and shows message instead. */
    private void showMessage(int message) {
        // The running task is cancelled before the list is cleared, so the message replaces
        // whatever it was loading.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        items.clear();
        listAdapter.clear();
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    private String rowText(BaseVo vo) {
        // An empty station name marks a route row, shown with its number, first stop and last
        // stop. Otherwise region "000" picks the metro-station format and every other region the
        // bus-stop format.
        if (vo.getStationName().isEmpty()) {
            return getString(R.string.row_route, vo.getRouteNumber(), vo.getStartStation(), vo.getLastStation());
        }
        return getString("000".equals(vo.getRegion()) ? R.string.row_metro_station : R.string.row_bus_station,
                vo.getStationName(), vo.getStationQr());
    }

    private class SearchTask extends BaseAsyncTask<String, Void, ArrayList<BaseVo>> {

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            InfoDatabase infoDatabase = InfoDatabase.getInstance(MainActivity.this);
            if (params[0].isEmpty()) {
                // Type 3 with an empty query gives the rows shown before anything is typed.
                return infoDatabase.selectRouteList(3, "");
            }
            // Stations that match come first and matching routes follow, all in one list.
            ArrayList<BaseVo> found = infoDatabase.selectStationList(2, params[0], "", "", "");
            found.addAll(infoDatabase.selectRouteList(2, params[0]));
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            items.clear();
            items.addAll(result);
            listAdapter.clear();
            for (BaseVo vo : result) {
                listAdapter.add(rowText(vo));
            }
            messageText.setText(R.string.msg_search_no_result);
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /**
         * rowText is a hook, so AroundTask can add the distance while reusing onPostExecute's list
         * fill.
         */
        protected String rowText(BaseVo vo) {
            return MainActivity.this.rowText(vo);
        }
    }

    /** Stations within the "RADIUS" setting of a point (latitude, longitude), nearest first, each with its distance. */
    private class AroundTask extends SearchTask {

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            // Both strings come from around's String.valueOf of the fix, so they always parse.
            return InfoDatabase.getInstance(MainActivity.this).selectMyAround(Double.parseDouble(params[0]), Double.parseDouble(params[1]));
        }

        @Override
        protected String rowText(BaseVo vo) {
            // The distance is rounded to a whole number, so for example 152.6 shows as 153.
            return getString(R.string.row_distance, super.rowText(vo), Math.round(vo.getStationDistance()));
        }
    }
}
