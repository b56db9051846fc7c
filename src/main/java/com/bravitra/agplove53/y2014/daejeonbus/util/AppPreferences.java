package com.bravitra.agplove53.y2014.daejeonbus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes the app's settings file "app_pref" (the file the settings screen uses), and
 * stores single objects (e.g. a widget's BaseVo "widget_pref_"+appWidgetId) as serialized files in
 * the app's private storage.
 */
public class AppPreferences {

    public static String TAG = AppPreferences.class.getSimpleName();

    public static final String PREF_NAME = "app_pref";

    private final SharedPreferences pref;

    public AppPreferences(Context context) {
        // The same name gives the same preferences as the settings screen's.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    /**
     * A key stored with another type throws ClassCastException instead of returning defValue.
     */
    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk later; getters see the value at once.
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the object serialized in the private file name, or null when the file is missing or
     * unreadable.
     */
    public static Object readObjectFromFile(Context context, String name) {
        // A missing file, a class changed since writing and a stored null all give null alike.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            DebugLog.i(TAG, "readObjectFromFile | " + name + " : " + e);
            return null;
        }
    }

    /**
     * Serializes object into the private file name; returns false when it could not be written.
     */
    public static boolean writeObjectToFile(Context context, Object object, String name) {
        // Opening the file empties it before writing, so when writing fails the earlier object is
        // gone too. Closing the stream flushes it.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            DebugLog.i(TAG, "writeObjectToFile | " + name + " : " + e);
            return false;
        }
    }
}
