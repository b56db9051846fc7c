package com.bravitra.agplove53.y2014.daejeonbus;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The metro timetable of a station (extra "VO"), opened from MetroStationReal.
 */
public class MetroTimeTable extends AppCompatActivity {
}
