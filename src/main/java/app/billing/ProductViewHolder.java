/*
 * Builds a product row in code instead of from a layout: a vertical LinearLayout with a bold title
 * above a buy button, both in the app font.
 */
package app.billing;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A product row, built in code: the product's title and a button showing the price that starts
 * the purchase.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so that ViewFactory.bind can set the text and the click handler.
     */
    final TextView titleView;
    final Button buyButton;

    ProductViewHolder(LinearLayout row) {
        super(row);
        Context context = row.getContext();
        // The font is read from assets again for every row that is built.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        row.setOrientation(LinearLayout.VERTICAL);
        // The row is created without a parent, so the RecyclerView params set here make it fill
        // the list's width and wrap its height.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTypeface(typeface, Typeface.BOLD);
        buyButton = new Button(context);
        buyButton.setTypeface(typeface);
        row.addView(titleView);
        row.addView(buyButton);
    }
}
