package com.bravitra.agplove53.y2014.daejeonbus.util;

import android.util.Log;

/**
 * The app's log helper: every log line of the app goes through i().
 */
public class DebugLog {

    /**
     * Info level only. Tag and message reach android.util.Log unchanged.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
