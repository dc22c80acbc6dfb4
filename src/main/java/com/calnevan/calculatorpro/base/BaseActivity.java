package com.calnevan.calculatorpro.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.calnevan.calculatorpro.utils.PreferencesManager;

/**
 * Base activity that provides the preferences and the screen size, which it saves in preferences
 * as ScreenWidth and ScreenHeight for the fragments.
 */
public class BaseActivity extends Activity {

    public PreferencesManager myPref;
    public int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPref = new PreferencesManager(this);
        // This runs on every onCreate, so after a rotation ScreenWidth and ScreenHeight follow the
        // new orientation, in pixels.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        myPref.setIntValue("ScreenWidth", width);
        myPref.setIntValue("ScreenHeight", height);
    }
}
