/*
 * Wraps one private preferences file that remembers whether the app has been launched before; the
 * constructor opens the file and one editor, and the setter reuses that editor.
 */
package com.velsaria.wasapweb;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPrefence
public class PrefManager {
    Context _context;


    SharedPreferences pref;
    SharedPreferences.Editor editor;
    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared preferences file name
    private static final String PREF_NAME = "WhatWeb-tutorial";
    private static final String IS_FIRST_TIME_LAUNCH = "FirstLaunch";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so the flag is on disk before the call returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install with no stored key reads as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
