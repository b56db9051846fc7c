package com.bravitra.agplove53.y2014.daejeonbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives the bookmark widget's list its rows: one WidgetBookMarkFactory per widget (the intent
 * carries its appWidgetId).
 */
public class WidgetBookMarkService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call builds a new factory from the bound intent, which carries the widget's id.
        return new WidgetBookMarkFactory(getApplicationContext(), intent);
    }
}
