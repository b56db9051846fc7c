/*
 * wrap copies the context's configuration, replaces only its locale with one built from the
 * language code, and returns a wrapper around a context made from that copy, so other settings
 * stay as they were.
 */
package com.bravitra.agplove53.y2014.daejeonbus.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources load in a given language instead of the device's.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
