package com.bravitra.agplove53.y2014.daejeonbus.location;

import android.location.Location;

/**
 * Straight-line distance between two points given in degrees.
 */
public class GeoDistance {

    /** The distance in metres for unit "meter", else in kilometres. */
    public static double distanceNew(double lat1, double lon1, double lat2, double lon2, String unit) {
        float[] result = new float[1];
        // Location.distanceBetween writes metres into result[0]. Any unit other than exactly
        // "meter", null included, gives kilometres.
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return "meter".equals(unit) ? result[0] : result[0] / 1000d;
    }
}
