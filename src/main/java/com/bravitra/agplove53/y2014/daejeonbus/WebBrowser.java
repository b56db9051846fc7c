package com.bravitra.agplove53.y2014.daejeonbus;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of the app (extra "TYPE", e.g. "MetroLineMap").
 */
public class WebBrowser extends AppCompatActivity {
}
