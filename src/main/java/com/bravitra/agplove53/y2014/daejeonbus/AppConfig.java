package com.bravitra.agplove53.y2014.daejeonbus;

/**
 * Values the screens share for the life of the process.
 */
public class AppConfig {

    // MobileAds is initialised once per process: true until then.
    public static boolean B_AD_CHECK = true;

    // Transfer id (Station.stationTemp) of the metro station on screen, "" when it has none.
    public static String S_STATION_TRANSFER_ID = "";

    // Whether a home-screen widget is in use.
    public static boolean B_WIDGET_USE_YN = false;
}
