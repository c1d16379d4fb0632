/*
 * Keeps a brand id for the item editor's brand field: it is updated each time the field loses
 * focus, and the field's error is cleared each time it gains focus.
 */
package app.itemcard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;

import app.database.DatabaseHelper;

/**
 * Focus listener of the item editor's brand field. Gaining focus clears the field's error. Losing
 * it looks the typed brand up, so ItemNameWatcher can ask for names of that brand: 0 for no brand,
 * -1 for a brand not in the database.
 */
public class BrandFocusListener implements View.OnFocusChangeListener {
    private Context context;
    private DatabaseHelper database;
    /**
     * Stays 0 until the field first loses focus; after that it holds the id for the text as it was
     * at that moment, not for later edits.
     */
    private int brandId = 0;

    public BrandFocusListener(Context context, DatabaseHelper database) {
        this.context = context;
        this.database = database;
    }

    public int getBrandId() {
        return brandId;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((AddOrUpdateItemActivity) context).removeError(v);
        } else {
            // Reads the whole field text, so the listener must sit on a TextView.
            brandId = database.getBrandId(((TextView) v).getText().toString());
        }
    }
}
