package com.bravitra.agplove53.y2014.daejeonbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives the stop widget's stack its rows: one StationStackViewFactory per widget (the intent
 * carries its appWidgetId).
 */
public class WidgetStationStackViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call builds a new factory from the bound intent, which carries the widget's id.
        return new StationStackViewFactory(getApplicationContext(), intent);
    }
}
