/*
 * Shows one map whose markers depend on the "CALL_TYPE" extra. onCreate reads the parcelable "VO",
 * titles the screen with the route number for "ROUTE" or the station name otherwise, and then asks
 * the MapView for its map. onMapReady either drops a single station marker at once, or starts
 * RouteMapTask, which fetches the route's stops off the main thread and adds their markers when it
 * returns. The activity's resume, pause and destroy calls are passed on to the MapView.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import helper.async.task.BaseAsyncTask;

/**
 * The map of a station: extras "CALL_TYPE" "STATION" and "VO" (the station, from
 * MetroStationReal's place button) put the station's marker in the middle of the map; "ROUTE"
 * and "VO" (the route, from RouteRealMain's map button) put a marker on each of its stops.
 */
public class GoogleMapView extends AppCompatActivity implements OnMapReadyCallback {

    public static String TAG = GoogleMapView.class.getSimpleName();

    private MapView mapView;
    private BaseVo stationVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_view);
        // stationVo holds a station or a route, depending on CALL_TYPE; onMapReady and
        // RouteMapTask both read it, so it must be set before getMapAsync is called below.
        stationVo = getIntent().getParcelableExtra("VO");
        setTitle("ROUTE".equals(getIntent().getStringExtra("CALL_TYPE")) ? stationVo.getRouteNumber() : stationVo.getStationName());

        mapView = findViewById(R.id.mapView);
        // The MapView needs onCreate with the saved state before getMapAsync; onMapReady is then
        // called back on the main thread once the map can be drawn on.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if ("STATION".equals(getIntent().getStringExtra("CALL_TYPE"))) {
            LatLng position = new LatLng(stationVo.getLatX(), stationVo.getLongY());
            googleMap.addMarker(new MarkerOptions().position(position).title(stationVo.getStationName()));
            // Zoom 16 is close in, to show the area around one stop; the route view uses 11 to
            // take in more of the line.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        } else if ("ROUTE".equals(getIntent().getStringExtra("CALL_TYPE"))) {
            // Any CALL_TYPE other than STATION or ROUTE leaves the map with no markers and its
            // default camera.
            new RouteMapTask(googleMap).executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity and destroyed before super.onDestroy, which
        // reverses the order used in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /** The route's stops with their coordinates, each with the bus at it, as markers. */
    private class RouteMapTask extends BaseAsyncTask<Void, Void, ArrayList<BaseVo>> {

        private final GoogleMap googleMap;
        private String errorMessage;

        RouteMapTask(GoogleMap googleMap) {
            this.googleMap = googleMap;
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(Void... params) {
            try {
                // This runs on a worker thread and fetches every stop of the route, each with its
                // coordinates and the bus at it.
                return DaejeonBusApi.daejeonbusGoogleMapViewCommon(GoogleMapView.this, stationVo.getRouteId(), stationVo.getRouteIdSub(), stationVo.getRouteType());
            } catch (Exception e) {
                DebugLog.i(TAG, "RouteMapTask=" + e);
                // The error text is kept for onPostExecute, which shows it; the empty list
                // returned means the marker loop adds nothing.
                errorMessage = BusUtils.getErrorMessage(GoogleMapView.this, e);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            // The task can finish after the screen is closing; in that case no view or marker is
            // touched.
            if (isFinishing()) {
                return;
            }
            if (errorMessage != null) {
                TextView messageText = findViewById(R.id.tvMessage);
                messageText.setText(errorMessage);
                messageText.setVisibility(View.VISIBLE);
            }
            for (BaseVo vo : result) {
                String title = vo.getStationName();
                // Only a stop with a bus driving at it gets the vehicle number added to its title.
                // The low-floor label is added as well when RouteCategory1 is "1".
                if ("true".equals(vo.getDrivingYn())) {
                    title += " " + vo.getVehicleNumber1() + ("1".equals(vo.getRouteCategory1()) ? " [ " + getString(R.string.msg_low_floor) + " ]" : "");
                }
                googleMap.addMarker(new MarkerOptions().position(new LatLng(vo.getLatX(), vo.getLongY())).title(title));
            }
            // The camera centres on the first stop at zoom 11; with no stops it stays where it
            // was.
            if (!result.isEmpty()) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(result.get(0).getLatX(), result.get(0).getLongY()), 11));
            }
        }
    }
}
