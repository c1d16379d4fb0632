/*
 * Pairs a store product with the view type of its row; both values are fixed when the item is
 * built and never change.
 */
package app.billing;

import com.revenuecat.purchases.models.StoreProduct;

/**
 * One row of the premium screen's product list: a store product and the row's view type.
 */
public class ProductItem {
    private final StoreProduct product;
    private final int viewType;

    public ProductItem(StoreProduct product, int viewType) {
        this.product = product;
        this.viewType = viewType;
    }

    public StoreProduct getProduct() {
        return product;
    }

    public int getViewType() {
        return viewType;
    }
}
