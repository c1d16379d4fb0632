/*
 * Receives the currency the user picks in a CurrencyPicker opened from the settings screen, saves
 * its symbol and code to the app's default shared preferences under keys read from string
 * resources, and closes the picker.
 */
package com.solbevel.beautistics.Activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbevel.beautistics.R;

import com.mynameismidori.currencypicker.CurrencyPicker;
import com.mynameismidori.currencypicker.CurrencyPickerListener;

class CurrencyPickListener implements CurrencyPickerListener {
    /**
     * Supplies the context for the preferences and resolves the key strings.
     */
    final SettingsActivity activity;
    /**
     * The same picker that registered this listener, so a selection can close it.
     */
    final CurrencyPicker picker;

    CurrencyPickListener(SettingsActivity activity, CurrencyPicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    /**
     * Stores the symbol and the code together in the default shared preferences, then dismisses
     * the picker it was built with.
     */
    @Override
    public void onSelectCurrency(String title, String code, String symbol, int drawableResId) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(activity.getString(R.string.savedCurrencySymbol), symbol);
        editor.putString(activity.getString(R.string.savedCurrencyCode), code);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
        picker.dismiss();
    }
}
