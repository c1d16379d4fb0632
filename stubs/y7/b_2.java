// Local stand-in for the currency picker's CurrencyPicker (obfuscated names as called): a dialog listing the
// JVM's currencies by code; picking one (a row tap, or selectCurrency(code)) tells the listener. No flags (id 0).
package y7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

public class b_2 extends DialogFragment {
    private c_2 listener;

    /** newInstance */
    public static b_2 J(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        b_2 picker = new b_2();
        picker.setArguments(args);
        return picker;
    }

    /** setListener */
    public void M(c_2 listener) {
        this.listener = listener;
    }

    /** show */
    public void F(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** dismiss */
    public void s() {
        dismiss();
    }

    /** Picks the currency with this ISO code, as a row tap does. */
    public void selectCurrency(String code) {
        Currency currency = Currency.getInstance(code);
        if (listener != null) {
            listener.a(currency.getDisplayName(), currency.getCurrencyCode(), currency.getSymbol(), 0);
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
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setItems(rows, (dialog, which) -> selectCurrency(currencies.get(which).getCurrencyCode()))
                .create();
    }
}
