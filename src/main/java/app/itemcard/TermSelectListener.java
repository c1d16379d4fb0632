/*
 * Sets an item's term in months on AddOrUpdateItemActivity from a chart selection. The first four
 * positions give 6, 12, 18 or 24 months. Any other position opens a numeric input dialog for a
 * custom term, prefilled with the current term when that is nonzero. A cleared selection sets 0.
 * The context must be an AddOrUpdateItemActivity.
 */
package app.itemcard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.database.TextInputDialog;

public class TermSelectListener implements OnChartValueSelectedListener {
    Context context;

    public TermSelectListener(Context context) {
        this.context = context;
    }

    /**
     * Placeholder handler for the dialog's main button until the real one is set.
     */
    private static void ignore(View view) {
    }

    /**
     * Empty input only shows a toast and keeps the dialog open. Text that is not an int, such as
     * "99999999999", shows an error in the dialog. Otherwise, for example "9", the term is set to
     * 9 months and the dialog closes.
     */
    private void applyTerm(TextInputDialog dialog, View view) {
        String result = dialog.getText();
        if (!result.isEmpty()) {
            try {
                int months = Integer.valueOf(result);

                ((AddOrUpdateItemActivity) context).setUnitIndex(months);
                dialog.dialog.dismiss();
            } catch (Exception e) {
                dialog.setError(context.getString(R.string.invalidNumberFormat));
            }
        } else {
            Toast.makeText(context, context.getString(R.string.noTermAfterOpening), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected() {
        ((AddOrUpdateItemActivity) context).setUnitIndex(0);
    }

    @Override
    public void onValueSelected(
            Entry chart,
            Highlight highlight) {

        // For example, x 2 selects 18 months and x 4 opens the custom-term dialog.
        int index = (int) highlight.getX();

        switch (index) {
            case 0: {
                ((AddOrUpdateItemActivity) context).setUnitIndex(6);
                break;
            }
            case 1: {
                ((AddOrUpdateItemActivity) context).setUnitIndex(12);
                break;
            }
            case 2: {
                ((AddOrUpdateItemActivity) context).setUnitIndex(18);
                break;
            }
            case 3: {
                ((AddOrUpdateItemActivity) context).setUnitIndex(24);
                break;
            }
            default: {
                TextInputDialog termDialog = new TextInputDialog(context, context.getString(R.string.termFromOpenedTitle),
                        context.getString(R.string.ok), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, "0123456789");

                termDialog.setMainButtonListener(view -> ignore(view));
                termDialog.setHint(context.getString(R.string.termFromOpenedMonth));

                int termIndex = ((AddOrUpdateItemActivity) context).getUnitIndex();
                // A term of 0 means none is set, so the input stays empty and shows only its hint.
                if (termIndex != 0) {
                    termDialog.setText(String.valueOf(termIndex));
                }
                // Replaces the placeholder, so OK now validates and applies the typed term.
                termDialog.setMainButtonListener(view -> TermSelectListener.this.applyTerm(termDialog, view));
                termDialog.show();

            }
        }
    }
}
