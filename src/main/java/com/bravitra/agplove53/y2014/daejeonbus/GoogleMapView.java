package com.bravitra.agplove53.y2014.daejeonbus;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The map of a station (extras "CALL_TYPE" "STATION" and "VO").
 */
public class GoogleMapView extends AppCompatActivity {
}
