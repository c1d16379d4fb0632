/*
 * Checks the premium entitlement when a budget card is tapped, then either asks for a limit or
 * sends the user to billing. The check runs asynchronously through the Purchases shared instance,
 * and its reply chooses showLimitDialog or openBilling; a store error shows a message instead. A
 * confirmed limit is written through the database helper, and then the activity is recreated.
 */
package app.itemcard;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.R;

import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.database.SingleButtonDialog;
import app.database.TextInputDialog;

/**
 * Tap on a budget card: budget type 1 month, 2 quarter, 3 year. Budgets are a premium feature, so
 * the limit dialog opens only while the "premium" entitlement is active; otherwise billing opens,
 * as for the other premium features. A limit starts the budget from the start of today; 0 stops it.
 */
public class BudgetClickListener implements View.OnClickListener {
    /**
     * Passed unchanged to updateBudget and resetBudget.
     */
    private int budgetType;
    private Activity activity;
    private DatabaseHelper database;

    public BudgetClickListener(int budgetType, Activity activity) {
        this.budgetType = budgetType;
        this.activity = activity;
        // One helper for the life of this listener, used for both the settings and the budget
        // writes.
        database = new DatabaseHelper(activity);
    }

    private void openBilling() {
        // Records the app as not activated; ViewFactory sets the value back to "1" after a
        // purchase that leaves premium active.
        database.saveSetting2("activated", "0");
        Intent intent = new Intent(activity, BillingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void showLimitDialog() {
        // Number input, so the keyboard offers digits.
        TextInputDialog dialog = new TextInputDialog(activity, activity.getString(R.string.budgetSlideDescription),
                activity.getString(R.string.ok), InputType.TYPE_CLASS_NUMBER);
        dialog.setMainButtonListener(view -> onLimitConfirmed(dialog, view));
        dialog.show();
    }

    private void onLimitConfirmed(TextInputDialog dialog, View view) {
        int limit;
        try {
            // Empty text, non-digits, or a value beyond the int range all throw here and keep the
            // dialog open with an error.
            limit = Integer.parseInt(dialog.getText());
        } catch (NumberFormatException e) {
            dialog.setError(activity.getString(R.string.invalidNumberFormat));
            return;
        }
        // A negative limit takes the same path as 0 and stops the budget.
        if (limit > 0) {
            // budget_started is kept as millis text, which the budget screen and BudgetHelper read:
            // local midnight of today, as the item editor keeps buy dates, so today's buys count.
            database.updateBudget(budgetType, limit, DateUtils.parseToMillis(DateUtils.formatMillis(System.currentTimeMillis())));
        } else {
            database.resetBudget(budgetType);
        }
        // Dismissed only after the write, so a parse error never closes the dialog.
        dialog.dialog.dismiss();
        // the new screen recalculates what was spent and redraws the cards in onResume
        activity.recreate();
    }

    @Override
    public void onClick(View v) {
        // Asks the store for the current entitlements on every tap; the stored activated setting
        // is not read here.
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onError(PurchasesError error) {
                // A failed check opens neither the limit dialog nor billing.
                SingleButtonDialog dialogError = new SingleButtonDialog(activity, activity.getString(R.string.cannot_connect_google), activity.getString(R.string.ok));
                dialogError.setMainButtonListener(view -> dialogError.dialog.dismiss());
                dialogError.show();
            }

            @Override
            public void onReceived(CustomerInfo customerInfo) {
                try {
                    // get returns null when there is no "premium" entitlement; the catch below
                    // then opens billing.
                    if (customerInfo.getEntitlements().get("premium").isActive()) {
                        showLimitDialog();
                    } else {
                        openBilling();
                    }
                } catch (NullPointerException e) {
                    // no "premium" entitlement present
                    openBilling();
                }
            }
        });
    }
}
