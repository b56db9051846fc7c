package com.bravitra.agplove53.y2014.daejeonbus.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.StationReal;
import com.bravitra.agplove53.y2014.daejeonbus.StationRealOnlyMain;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

/**
 * The stop widget: the arrivals at the stop chosen in its configuration (ListStationRoute), one
 * route a card (WidgetStationStackViewService). A card opens that route at that stop, the reload
 * button reloads, the title opens the stop.
 */
public class WidgetStationStackView extends AppWidgetProvider {

    public static String TAG = WidgetStationStackView.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Binds the widget's stack to its factory; also called by the configuration once the stop is
     * saved.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // the same intent as the factory's, so the host keeps one factory per widget
        Intent svcIntent = new Intent(context, WidgetStationStackViewService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // filterEquals ignores extras, so the id also goes into the data URI; without it all stop
        // widgets would share one factory.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_stackview);
        views.setRemoteAdapter(R.id.list, svcIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        DebugLog.i(TAG, "onReceive=" + intent.getAction());
        // Read once for reload and title; a row tap takes its id from the bundle instead.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (WidgetActions.ACTION_RELOAD4.equals(intent.getAction())) {
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
        } else if (WidgetActions.ACTION_START4.equals(intent.getAction())) {
            // The stop the configuration saved for this widget, passed as is to the stop screen.
            BaseVo stationVo = (BaseVo) AppPreferences.readObjectFromFile(context, "widget_pref_" + appWidgetId);
            // Started from a receiver, so FLAG_ACTIVITY_NEW_TASK is needed.
            context.startActivity(new Intent(context, StationReal.class).putExtra("VO", (Parcelable) stationVo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (WidgetActions.ACTION_LIST4.equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("bundle");
            // The card's fill-in intent carries the widget id inside "bundle", not as a top-level
            // extra.
            BaseVo stationVo = (BaseVo) AppPreferences.readObjectFromFile(context, "widget_pref_" + bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
            // The tapped route is attached to the saved stop in memory only; nothing is written
            // back here.
            stationVo.setVoRoute(bundle.getParcelable("VO"));
            context.startActivity(new Intent(context, StationRealOnlyMain.class).putExtra("VO", (Parcelable) stationVo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
