/*
 * Builds product rows and ties each row's button to a store purchase made through the Purchases
 * shared instance. bind gives a row its title, its price and a listener; purchase finds the
 * package that holds the tapped product and buys it. The purchase callback checks the premium
 * entitlement, then stores the setting and closes the screen, or shows an error dialog.
 */
package app.billing;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;
import com.solbevel.beautistics.R;

import java.util.List;

import app.database.DatabaseHelper;
import app.database.SingleButtonDialog;
import app.premium.PremiumAdapter;

/**
 * Creates and binds the premium screen's product rows. A row's button buys the package its product
 * came from. Only a purchase that leaves the "premium" entitlement active marks the app activated
 * and closes the billing screen; a cancelled purchase changes nothing, and a failed one says so.
 */
public class ViewFactory {
    /**
     * A raw list of Package objects, cast one by one in purchase.
     */
    private final List packages;
    private final Activity activity;

    /**
     * packages is null when the store had no offering; the list then has no rows to buy from. The
     * adapter asks this factory for its rows, so nothing here calls back into it.
     */
    public ViewFactory(PremiumAdapter adapter, List packages, Activity activity) {
        this.packages = packages;
        this.activity = activity;
    }

    /**
     * Every view type gets the same row; the holder builds its own children.
     */
    public ProductViewHolder create(ViewGroup parent, int viewType) {
        return new ProductViewHolder(new LinearLayout(parent.getContext()));
    }

    public void bind(ProductItem item, ProductViewHolder holder) {
        StoreProduct product = item.getProduct();
        holder.titleView.setText(product.getTitle());
        holder.buyButton.setText(product.getPrice());
        // Set on each bind because holders are recycled; the lambda holds this row's product.
        holder.buyButton.setOnClickListener(v -> purchase(product));
    }

    private void purchase(StoreProduct product) {
        // Matches by identity: the product must be the very object that a package's getProduct
        // returned.
        for (Object o : packages) {
            Package pack = (Package) o;
            if (pack.getProduct() == product) {
                Purchases.getSharedInstance().purchasePackage(activity, pack, new PurchaseCallback() {
                    @Override
                    public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                        try {
                            // get returns null when the customer has no "premium" entitlement, and
                            // the catch below then leaves everything unchanged.
                            if (customerInfo.getEntitlements().get("premium").isActive()) {
                                // Stores "1" under "activated", the same setting that
                                // BudgetClickListener sets to "0" before it opens billing.
                                new DatabaseHelper(activity).saveSetting2("activated", "1");
                                activity.finish();
                            }
                        } catch (NullPointerException e) {
                            // no "premium" entitlement present: nothing is unlocked
                        }
                    }

                    @Override
                    public void onError(PurchasesError error, boolean userCancelled) {
                        // A cancel by the user is not shown as an error.
                        if (!userCancelled) {
                            SingleButtonDialog dialog = new SingleButtonDialog(activity, activity.getString(R.string.cannot_connect_google), activity.getString(R.string.ok));
                            dialog.setMainButtonListener(view -> dialog.dialog.dismiss());
                            dialog.show();
                        }
                    }
                });
                // Stops at the first match, so one tap starts one purchase; a product that matches
                // no package does nothing.
                return;
            }
        }
    }
}
