package com.bravitra.agplove53.y2014.daejeonbus.util;

import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Shared helpers of the app.
 */
public class BusUtils {

    /** Orders arrivals by minutes to arrival; a row without them (not departed yet) comes last. */
    public static class ArrivalComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo object1, BaseVo object2) {
            return Integer.compare(minutes(object1.getCurrentArrivalTime1()), minutes(object2.getCurrentArrivalTime1()));
        }

        private static int minutes(String arrival) {
            return arrival != null && arrival.matches("[0-9]{1,9}") ? Integer.parseInt(arrival) : Integer.MAX_VALUE;
        }
    }

    /** Groups rows by route type (the station list's headers), then by route number. */
    public static class RouteComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo object1, BaseVo object2) {
            int type = object1.getRouteType().compareTo(object2.getRouteType());
            return type != 0 ? type : object1.getRouteNumber().compareTo(object2.getRouteNumber());
        }
    }

    /** Rewrites a date or time from one pattern into another, e.g. "0630" HHmm into "06:30"; a value that does not fit stays as it is. */
    public static String dateTypeConverter(String value, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.KOREA).format(new SimpleDateFormat(fromPattern, Locale.KOREA).parse(value));
        } catch (Exception e) {
            return value;
        }
    }

    /** Pads value with pad up to length: on the left when side is negative, else on the right. */
    public static String getPad(String value, String pad, int length, int side) {
        StringBuilder result = new StringBuilder(value == null ? "" : value);
        while (result.length() < length) {
            if (side < 0) {
                result.insert(0, pad);
            } else {
                result.append(pad);
            }
        }
        return result.toString();
    }
}
