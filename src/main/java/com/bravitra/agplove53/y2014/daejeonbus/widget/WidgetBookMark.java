/*
 * Runs the bookmark home-screen widget. On update, each widget id gets a default colour pair
 * (saved once under "widget_pref_<id>"), and its list is bound to WidgetBookMarkService through an
 * intent unique to that id. Broadcasts are sorted by action in onReceive: reload refreshes one
 * widget's list, start opens InitActivity, and a row tap picks the screen for the tapped bookmark
 * from its region and save type. Every activity is started from the receiver's context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.bravitra.agplove53.y2014.daejeonbus.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.bravitra.agplove53.y2014.daejeonbus.InitActivity;
import com.bravitra.agplove53.y2014.daejeonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.daejeonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.daejeonbus.StationReal;
import com.bravitra.agplove53.y2014.daejeonbus.StationRealOnlyMain;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

/**
 * The bookmark widget: the bookmarks in a list (WidgetBookMarkService). A row opens its screen,
 * the reload button reloads the list, the title opens the app.
 */
public class WidgetBookMark extends AppWidgetProvider {

    public static String TAG = WidgetBookMark.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is handled on its own, so one update can cover several placed widgets.
        for (int appWidgetId : appWidgetIds) {
            // the widget has no configuration screen: its first update saves the default colours
            if (AppPreferences.readObjectFromFile(context, "widget_pref_" + appWidgetId) == null) {
                BaseVo vo = new BaseVo();
                vo.setColorTitle(context.getString(R.string.widget_color_title));
                vo.setColorContent(context.getString(R.string.widget_color_content));
                // Written only when nothing is stored for this id, so a later update keeps the
                // colours already saved there.
                AppPreferences.writeObjectToFile(context, vo, "widget_pref_" + appWidgetId);
            }
            // the same intent as the factory's, so the host keeps one factory per widget
            Intent svcIntent = new Intent(context, WidgetBookMarkService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so two ids alone would not tell the intents apart.
            // Putting the intent's own URI form, which includes the id extra, into the data makes
            // each widget's intent distinct.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bookmark);
            views.setRemoteAdapter(R.id.list, svcIntent);
            // Replaces the widget's whole view with this layout, whose list is now backed by the
            // service.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the standard widget broadcasts still reach onUpdate before the custom
        // actions are checked.
        super.onReceive(context, intent);
        DebugLog.i(TAG, "onReceive=" + intent.getAction());
        if (WidgetActions.ACTION_RELOAD5.equals(intent.getAction())) {
            // Asks the host to refresh just the list of the widget named in the extra. A missing
            // extra yields INVALID_APPWIDGET_ID.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), R.id.list);
        } else if (WidgetActions.ACTION_START5.equals(intent.getAction())) {
            // A receiver has no activity task of its own, so the new task flag is needed to start
            // an activity from here.
            context.startActivity(new Intent(context, InitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (WidgetActions.ACTION_LIST5.equals(intent.getAction())) {
            // The tap's intent must carry a "bundle" extra holding the bookmark under "VO"; there
            // is no check for either.
            BaseVo vo = intent.getBundleExtra("bundle").getParcelable("VO");
            // Region "000" marks a metro bookmark; every other region is handled as a bus one.
            boolean metro = "000".equals(vo.getRegion());
            Class<?> screen;
            // For example, save type "routeId" with region "000" opens MetroRouteReal, while
            // "routeId" with any other region opens RouteRealMain. Any other save type, including
            // null, falls through to StationRealOnlyMain.
            if ("stationId".equals(vo.getSaveType())) {
                screen = metro ? MetroStationReal.class : StationReal.class;
            } else if ("routeId".equals(vo.getSaveType())) {
                screen = metro ? MetroRouteReal.class : RouteRealMain.class;
            } else {
                screen = StationRealOnlyMain.class;
            }
            // The cast selects the Parcelable overload of putExtra, and the chosen screen receives
            // the bookmark under the key "VO".
            context.startActivity(new Intent(context, screen).putExtra("VO", (Parcelable) vo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
