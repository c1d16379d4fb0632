/*
 * Handles the RevenueCat customer-info result that ItemActionSheet requests when a copy is tapped
 * while db.hasMoreThan19Items is true. An active "premium" entitlement lets the copy go ahead
 * through the sheet. A missing or inactive entitlement stores the "activated" setting as "0" and
 * opens the billing screen. A failed request shows a one-button error dialog. The callback reads
 * the sheet's static context and itemId, so it acts on whatever the most recent
 * ItemActionSheet.newInstance call set.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import app.database.SingleButtonDialog;

class CustomerInfoCallback implements ReceiveCustomerInfoCallback {
    final ItemActionSheet itemActionSheet;

    CustomerInfoCallback(ItemActionSheet itemActionSheet) {
        this.itemActionSheet = itemActionSheet;
    }

    /**
     * Closes only the error dialog; the action sheet and the item card stay open.
     */
    private static void dismissErrorDialog(SingleButtonDialog SingleButtonDialog, View view) {
        SingleButtonDialog.dialog.dismiss();
    }

    @Override
    public void onError(PurchasesError error) {
        // Shown on the sheet's activity: a dialog needs an activity window, not the application context.
        final SingleButtonDialog SingleButtonDialog = new SingleButtonDialog(itemActionSheet.getActivity(), ItemActionSheet.context.getString(R.string.cannot_connect_google), ItemActionSheet.context.getString(R.string.ok));
        SingleButtonDialog.setMainButtonListener(view -> dismissErrorDialog(SingleButtonDialog, view));
        SingleButtonDialog.show();
    }

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        try {
            // get returns null when there is no "premium" entitlement, and calling isActive on it
            // throws NullPointerException; the catch below treats that the same as an inactive
            // entitlement.
            if (customerInfo.getEntitlements().get("premium").isActive()) {
                itemActionSheet.copyItem(ItemActionSheet.itemId);
            } else {
                itemActionSheet.db.saveSetting2("activated", "0");
                Intent intent = new Intent(ItemActionSheet.context, BillingActivity.class);
                // ItemActionSheet.context is the application context, and starting an activity
                // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ItemActionSheet.context.startActivity(intent);
            }
        } catch (NullPointerException e) {
            itemActionSheet.db.saveSetting2("activated", "0");
            Intent intent = new Intent(ItemActionSheet.context, BillingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ItemActionSheet.context.startActivity(intent);
        }
    }
}
