package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of the app, chosen by extra "TYPE": "MetroLineMap" (MetroStationReal), "LocationAgree"
 * and "PrivacyPolicy" (the settings); each is the HTML file of that name in assets.
 */
public class WebBrowser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("TYPE") + ".html");
    }
}
