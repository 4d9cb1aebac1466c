/*
 * Reads and writes typed values in the app's private SharedPreferences file, named after the
 * package name. Each method fetches the preferences again from the given Context, so no setup call
 * is needed and any Context of the app reaches the same file. Writes use commit, which waits until
 * the value is on disk; reads return 0, 0f, false or an empty string for keys never stored.
 */
package com.brisavio.addapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton that persists and gets any value from the SharedPreferences storage
 */
public class PersistenceHelper {
    /**
     * Overwritten at the start of every method, so no value carries over between calls.
     */
    private static SharedPreferences privateSharedPref;
    private static PersistenceHelper INSTANCE;

    public static String KEY_SHORTCUT_BROADCAST_SENT = "KEY_SHORTCUT_BROADCAST_SENT";

    static {
        // Created eagerly when the class loads, so getInstance never returns null and needs no
        // locking.
        INSTANCE = new PersistenceHelper();
    }

    public static PersistenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE stays the only object.
     */
    private PersistenceHelper() {
    }

    public void putStringValue(String key, String value, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privateSharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a call on the main thread waits for the disk write.
        editor.commit();
    }

    public void putLongValue(String key, long value, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privateSharedPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putBooleanValue(String key, boolean value, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privateSharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloatValue(String key, float value, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privateSharedPref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putIntValue(String key, int value, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privateSharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * SharedPreferences throws ClassCastException when a key was stored with another type, for
     * example written with putIntValue and then read here.
     */
    public long getLongValue(String key, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        // A stored 0 and a missing key both return 0.
        return privateSharedPref.getLong(key, 0);
    }

    public String getStringValue(String key, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        // A missing key returns "", the same as a stored empty string.
        return privateSharedPref.getString(key, "");
    }

    public boolean getBooleanValue(String key, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        return privateSharedPref.getBoolean(key, false);
    }

    public float getFloatValue(String key, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        return privateSharedPref.getFloat(key, 0f);
    }

    public int getIntValue(String key, Context c) {
        privateSharedPref = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        return privateSharedPref.getInt(key, 0);
    }
}
