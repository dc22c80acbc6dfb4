/*
 * Base Fragment that gives subclasses a database helper, a preferences helper and the stored
 * screen width and height. All of them are set in onCreate, so subclasses can only rely on them
 * from onCreate onward. The database is opened and closed straight away, and onCreateView returns
 * a blank TextView unless a subclass overrides it.
 */
package com.calnevan.calculatorpro.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevan.calculatorpro.db.DataBaseHelper;
import com.calnevan.calculatorpro.utils.PreferencesManager;

public class BaseFragment extends Fragment {

    public DataBaseHelper sqlite=null;
    public PreferencesManager myPref;
    public int width, height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sqlite = new DataBaseHelper(getActivity());
        myPref = new PreferencesManager(getActivity());
        width = myPref.getIntValue("ScreenWidth");
        height = myPref.getIntValue("ScreenHeight");
        sqlite.opendatabase();
        sqlite.closedatabase();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(getActivity());
    }
}
