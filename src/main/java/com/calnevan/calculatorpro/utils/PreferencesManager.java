/*
 * Reads and writes one private SharedPreferences file. Each setter commits synchronously, so a
 * value is on disk and visible to any other instance of this class as soon as the call returns.
 */
package com.calnevan.calculatorpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: strings default to "", booleans to false and ints to 0.
 */
public class PreferencesManager {

    private static final String PREFS_NAME = "CalculatorProPrefs";
    private SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // commit writes on the calling thread and blocks until done; its success result is
        // ignored.
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
