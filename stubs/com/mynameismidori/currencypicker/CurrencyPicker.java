// Local stand-in for the currency picker's CurrencyPicker: a dialog listing the JVM's currencies by code;
// picking one (a row tap, or selectCurrency(code)) tells the listener. No flags (id 0).
package com.mynameismidori.currencypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

public class CurrencyPicker extends DialogFragment {
    private CurrencyPickerListener listener;

    public static CurrencyPicker newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        CurrencyPicker picker = new CurrencyPicker();
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CurrencyPickerListener listener) {
        this.listener = listener;
    }

    /** Picks the currency with this ISO code, as a row tap does. */
    public void selectCurrency(String code) {
        Currency currency = Currency.getInstance(code);
        if (listener != null) {
            listener.onSelectCurrency(currency.getDisplayName(), currency.getCurrencyCode(), currency.getSymbol(), 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());
        currencies.sort(Comparator.comparing(Currency::getCurrencyCode));
        String[] rows = new String[currencies.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = currencies.get(i).getCurrencyCode() + "  " + currencies.get(i).getDisplayName();
        }
        // A row tap here also closes the dialog, as AlertDialog item lists do, whereas the
        // library's picker stays open until the listener dismisses it and has a search field that
        // this list lacks.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setItems(rows, (dialog, which) -> selectCurrency(currencies.get(which).getCurrencyCode()))
                .create();
    }
}
