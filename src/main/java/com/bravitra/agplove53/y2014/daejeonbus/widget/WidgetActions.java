/*
 * Holds the intent action strings used by the bookmark widget's PendingIntents, grouped as start,
 * list, reload and alarm actions with numeric suffixes. The factory in this package sets
 * ACTION_LIST5, ACTION_RELOAD5 and ACTION_START5 on its broadcasts to WidgetBookMark, so a
 * receiver can tell the list, reload and header clicks apart by action.
 */
package com.bravitra.agplove53.y2014.daejeonbus.widget;

public class WidgetActions {

    /**
     * Each value is the package name plus the constant's own name, which keeps the actions from
     * clashing with actions defined by other apps.
     */
    public static final String ACTION_START1 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_START1";
    public static final String ACTION_START2 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_START2";
    public static final String ACTION_START3 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_START3";
    public static final String ACTION_START4 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_START4";
    public static final String ACTION_START5 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_START5";
    /**
     * The list group starts at 3, so there are no ACTION_LIST1 or ACTION_LIST2 values to match
     * against.
     */
    public static final String ACTION_LIST3 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_LIST3";
    public static final String ACTION_LIST4 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_LIST4";
    public static final String ACTION_LIST5 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_LIST5";
    public static final String ACTION_RELOAD1 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_RELOAD1";
    public static final String ACTION_RELOAD2 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_RELOAD2";
    public static final String ACTION_RELOAD3 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_RELOAD3";
    public static final String ACTION_RELOAD4 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_RELOAD4";
    public static final String ACTION_RELOAD5 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_RELOAD5";
    public static final String ACTION_ALARM1 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_ALARM1";
    public static final String ACTION_ALARM2 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_ALARM2";
    public static final String ACTION_ALARM3 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_ALARM3";
    public static final String ACTION_ALARM4 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_ALARM4";
    public static final String ACTION_ALARM5 = "com.bravitra.agplove53.y2014.daejeonbus.widget.ACTION_ALARM5";
}
