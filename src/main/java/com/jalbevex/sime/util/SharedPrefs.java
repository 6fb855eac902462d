/*
 * Wraps one named SharedPreferences file with typed getters and setters. One Editor is created in
 * the constructor and reused for every write. Each put or clear commits synchronously before
 * returning.
 */
package com.jalbevex.sime.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public SharedPrefs(Context context, String name) {
        // 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(name, 0);
        editor = prefs.edit();
    }

    public static SharedPrefs instance;

    public static SharedPrefs getInstance(Context context, String name) {
        // Builds a new wrapper on every call and stores it in instance, replacing any earlier one,
        // so no cached object is returned.
        instance = new SharedPrefs(context, name);
        return instance;
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    public void putInt(String name, int value) {
        editor.putInt(name, value);
        editor.commit();
    }

    public void putLong(String name, long value) {
        editor.putLong(name, value);
        editor.commit();
    }

    public void putString(String name, String value) {
        editor.putString(name, value);
        editor.commit();
    }

    public void putBoolean(String name, boolean value) {
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * The getters return defValue when the key is absent.
     */
    public int getInt(String name, int defValue) {
        return prefs.getInt(name, defValue);
    }

    public long getLong(String name, long defValue) {
        return prefs.getLong(name, defValue);
    }

    public String getString(String name, String defValue) {
        return prefs.getString(name, defValue);
    }

    public boolean getBoolean(String name, boolean defValue) {
        return prefs.getBoolean(name, defValue);
    }

}
