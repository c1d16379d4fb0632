/*
 * RecyclerView adapter for ProductItems whose view holders are created and bound entirely by a
 * ViewFactory set from outside. Items and factory arrive through package-private setters, and
 * setItems refreshes the whole list. Items are also exposed through ItemProvider.
 */
package app.premium;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.billing.ItemProvider;
import app.billing.ProductItem;
import app.billing.ProductViewHolder;
import app.billing.ViewFactory;

public class PremiumAdapter extends RecyclerView.Adapter implements ItemProvider {
    private List items;
    private ViewFactory viewFactory;

    public PremiumAdapter() {
        super();
    }

    void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ProductItem getItem(int pos) {
        // A null list yields null; otherwise pos must be below getItemCount or List.get throws.
        return items == null ? null : (ProductItem) items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // With no items the type is 0; otherwise each item's own view type is passed to
        // onCreateViewHolder.
        return items == null ? 0 : ((ProductItem) items.get(pos)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindItem((ProductViewHolder) viewHolder, pos);
    }

    public void bindItem(ProductViewHolder viewHolder, int pos) {
        // Requires setViewFactory first, as binding and creation both go through viewFactory.
        viewFactory.bind(getItem(pos), viewHolder);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewFactory.create(parent, viewType);
    }

    void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }
}
