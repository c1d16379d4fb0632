package com.solbevel.beautistics.Activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbevel.beautistics.R;

import y7.b_2;
import y7.c_2;

/**
 * Built by showCurrencyPicker for each picker it opens. It holds the activity for string resources
 * and preferences.
 */
class CurrencyPickListener implements c_2 {
    final SettingsActivity activity;
    final b_2 picker;

    CurrencyPickListener(SettingsActivity activity, b_2 picker) {
        this.activity = activity;
        this.picker = picker;
    }

    /**
     * Stores the symbol and the code together in the default shared preferences, then calls s on
     * the picker it was built with.
     */
    @Override
    public void a(String title, String code, String symbol, int drawableResId) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(activity.getString(R.string.savedCurrencySymbol), symbol);
        editor.putString(activity.getString(R.string.savedCurrencyCode), code);
        editor.apply();
        picker.s();
    }
}
