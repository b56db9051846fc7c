package com.bravitra.agplove53.y2014.daejeonbus.location;

import android.graphics.PointF;

/**
 * Distances on the earth sphere. A PointF holds latitude in x and longitude in y (degrees);
 * distances are in metres.
 */
public class GeoUtils {

    private static final double EARTH_RADIUS = 6371000d;

    /**
     * Returns the point range metres away from point in the direction bearing (degrees clockwise
     * from north).
     */
    public static PointF calculateDerivedPosition(PointF point, double range, double bearing) {
        double latA = Math.toRadians(point.x);
        double lonA = Math.toRadians(point.y);
        // The arc in radians, e.g. 1000 m gives 1000 / 6371000 ≈ 0.000157.
        double angularDistance = range / EARTH_RADIUS;
        double trueCourse = Math.toRadians(bearing);

        double lat = Math.asin(Math.sin(latA) * Math.cos(angularDistance)
                + Math.cos(latA) * Math.sin(angularDistance) * Math.cos(trueCourse));
        double dlon = Math.atan2(Math.sin(trueCourse) * Math.sin(angularDistance) * Math.cos(latA),
                Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));
        // Brings longitude into [-π, π). Adding 3π keeps the dividend positive, since Java's %
        // keeps the sign, e.g. 190° comes back as -170°.
        double lon = ((lonA + dlon + 3 * Math.PI) % (2 * Math.PI)) - Math.PI;

        // The float fields keep about 7 significant digits, roughly a metre at these magnitudes.
        return new PointF((float) Math.toDegrees(lat), (float) Math.toDegrees(lon));
    }

    /**
     * True when point lies within radius metres of center (great-circle distance).
     */
    public static boolean pointIsInCircle(PointF center, PointF point, double radius) {
        // Distance here comes from Location's ellipsoid, while calculateDerivedPosition uses a
        // sphere. A point derived at exactly radius can test either side.
        return GeoDistance.distanceNew(center.x, center.y, point.x, point.y, "meter") <= radius;
    }
}
