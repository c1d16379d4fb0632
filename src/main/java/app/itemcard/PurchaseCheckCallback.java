/*
 * Handles the customer-info reply of the premium check that the item card's edit button starts. An
 * active "premium" entitlement opens the item editor through owner.openEditor. Otherwise,
 * including when the entitlement is missing, the "activated" setting is saved as "0" and
 * BillingActivity starts. A failed request shows a single-button message instead, and no screen
 * opens.
 */
package app.itemcard;

import android.content.Intent;
import android.view.View;

import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import app.database.SingleButtonDialog;

class PurchaseCheckCallback implements ReceiveCustomerInfoCallback {
    /**
     * Its activity, database and dialog fields are read when the reply arrives, so they belong to
     * the card opened most recently.
     */
    final ItemCardDialog owner;
    final String itemId;

    PurchaseCheckCallback(ItemCardDialog owner, String itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    private static void dismissErrorDialog(SingleButtonDialog dialogError, View view) {
        dialogError.dialog.dismiss();
    }

    @Override
    public void onError(PurchasesError error) {
        SingleButtonDialog dialogError = new SingleButtonDialog(owner.activity, owner.activity.getString(R.string.cannot_connect_google), owner.activity.getString(R.string.ok));
        dialogError.setMainButtonListener(v -> dismissErrorDialog(dialogError, v));
        dialogError.show();
    }

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        try {
            // get returns null when there is no "premium" entitlement. isActive then throws the
            // NullPointerException handled below, which leads to billing.
            boolean isMember = customerInfo.getEntitlements().get("premium").isActive();
            if (isMember) {
                owner.openEditor(itemId);
            } else {
                owner.database.saveSetting2("activated", "0");
                Intent intent = new Intent(owner.activity, BillingActivity.class);
                // NEW_TASK is set on the intent before starting billing from the owner's activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.activity.startActivity(intent);
            }
        } catch (NullPointerException exception) {
            // Not premium member
            owner.database.saveSetting2("activated", "0");
            Intent intent = new Intent(owner.activity, BillingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
        }
    }
}
