package com.bravitra.agplove53.y2014.daejeonbus.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Today's date and time, and the comparisons the metro timetable needs.
 */
public class DateUtil {

    /**
     * Now in the given pattern, e.g. "kkmm" gives "0805", and "2405" five minutes after midnight.
     */
    public static String getToday(String pattern) {
        // A new formatter on each call because SimpleDateFormat is not thread-safe. Times follow
        // the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.KOREA).format(System.currentTimeMillis());
    }

    /**
     * Today's timetable week type (MetroTime.weekType): "1" Monday to Friday, "2" Saturday and
     * Sunday.
     */
    public static String getIsHoliDay() {
        // "u" is the day of the week, 1 = Monday ... 7 = Sunday
        return Integer.parseInt(getToday("u")) >= 6 ? "2" : "1";
    }

    /**
     * Compares a timetable time with now, both as four digits ("kkmm"): "1" the time is later, "2"
     * it has passed, "3" it is this minute; "" when either is not a number.
     */
    public static String getTimeDiffparseInteger(String time, String now) {
        try {
            // Leading zeros are dropped by parsing: "0810" against "0805" compares 810 with 805
            // and gives "1". With "kk", 2405 sorts after 2359.
            int diff = Integer.compare(Integer.parseInt(time), Integer.parseInt(now));
            return diff > 0 ? "1" : diff < 0 ? "2" : "3";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
