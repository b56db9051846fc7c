package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map of a station: extras "CALL_TYPE" "STATION" and "VO" (the station, from
 * MetroStationReal's place button) put the station's marker in the middle of the map.
 */
public class GoogleMapView extends AppCompatActivity implements OnMapReadyCallback {

    public static String TAG = GoogleMapView.class.getSimpleName();

    private MapView mapView;
    private BaseVo stationVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_view);
        stationVo = getIntent().getParcelableExtra("VO");
        setTitle(stationVo.getStationName());

        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if ("STATION".equals(getIntent().getStringExtra("CALL_TYPE"))) {
            LatLng position = new LatLng(stationVo.getLatX(), stationVo.getLongY());
            Marker marker = googleMap.addMarker(new MarkerOptions().position(position).title(stationVo.getStationName()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
