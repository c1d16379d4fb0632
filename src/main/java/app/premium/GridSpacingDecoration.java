/*
 * Holds an item provider, span count and spacing for a RecyclerView item decoration;
 * AcquireFragment attaches one to the product list on its first load.
 */
package app.premium;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ItemProvider;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final ItemProvider itemProvider;
    private final int spacing;

    public GridSpacingDecoration(ItemProvider itemProvider, int spanCount, int spacing) {
        this.itemProvider = itemProvider;
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }
}
