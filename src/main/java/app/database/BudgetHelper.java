/*
 * Tracks spending against three budget types, 1, 2 and 3, whose periods in milliseconds come to
 * about 30.4, 91.2 and 365 days, using DatabaseHelper. getReachedBudgets finds the active budgets
 * whose window holds an item's buy date, can add the item's price to them, and reports those at or
 * over their limit. checkExpiredBudgets resets budgets whose period has passed and alerts the
 * user, and recalculateBudget rebuilds a spent total from every stored item. All members are
 * static and share the dbHelper field.
 */
package app.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BudgetHelper {

    /**
     * Static and reassigned by getReachedBudgets, checkExpiredBudgets and recalculateBudget.
     * getBudgetTypesFor uses whichever instance was set last, so one of those must run first.
     */
    private static DatabaseHelper dbHelper;
    /**
     * Holds the raw item maps from getAllItems; it is overwritten on each recalculateBudget call
     * and read only there.
     */
    private static ArrayList cachedItems;

    /**
     * Returns the types from getBudgetTypesFor whose spent total is at or over the limit. With
     * update true, the price is added first: spent 80, price 25.9 truncated to 25, limit 100 gives
     * 105, which is stored and reported. With update false, the stored spent total is compared
     * unchanged.
     */
    public static ArrayList<Integer> getReachedBudgets(Context context, String itemId, boolean update) {
        dbHelper = new DatabaseHelper(context);
        HashMap<String, String> itemData = dbHelper.getItem(itemId);

        String costString = itemData.get("item_price");

        ArrayList<Integer> activeBudgets = new ArrayList<>();

        // An item with no price affects no budget, so an empty list is returned.
        if (costString == null) {
            return activeBudgets;
        }

        float costFloat = 0;
        try {
            costFloat = Float.parseFloat(costString);
        } catch (Exception ee) {

            Toast.makeText(context, context.getString(R.string.invalidNumberFormat), Toast.LENGTH_LONG).show();
            return activeBudgets;
        }

        // The cast truncates toward zero, so any fractional part is dropped from the amount added.
        int cost = (int) costFloat;

        ArrayList<Integer> budgetTypes = BudgetHelper.getBudgetTypesFor(itemId);
        Iterator<Integer> budgetTypesIterator = budgetTypes.iterator();
        int budgetType ;
        while(budgetTypesIterator.hasNext()) {
            budgetType = budgetTypesIterator.next();
            int projectedSpent;
            if (update) {
                projectedSpent = dbHelper.getBudgetSpent(budgetType) + cost;
                dbHelper.updateBudgetSpent(budgetType, String.valueOf(projectedSpent));
            } else {
                projectedSpent = dbHelper.getBudgetSpent(budgetType);
            }
            int projectedLimit = dbHelper.getBudgetLimit(budgetType);
            if (projectedSpent >= projectedLimit) {
                activeBudgets.add(budgetType);
            }
        }

        return activeBudgets;
    }

    public static void checkExpiredBudgets(Context context) {
        long currentDate = System.currentTimeMillis();
        long monthPeriod = 2626560000L;
        long quartPeriod = 7879680000L;
        long yearPeriod = 31536000000L;

        dbHelper = new DatabaseHelper(context);

        String msgDates = "";
        String monthStartedStr = dbHelper.getBudgetStarted(1);
        String quartStartedStr = dbHelper.getBudgetStarted(2);
        String yearStartedStr = dbHelper.getBudgetStarted(3);

        long monthStarted = 0;
        long quartStarted = 0;
        long yearStarted = 0;
        // A null start string throws on isEmpty and is logged. Values parsed before the failure
        // keep their value and later ones stay 0, which skips their expiry checks; a bad number is
        // handled the same way without logging.
        try {
            if(!monthStartedStr.isEmpty()){
                monthStarted = Long.parseLong(monthStartedStr);
            }
            if(!quartStartedStr.isEmpty()){
                quartStarted = Long.parseLong(quartStartedStr);
            }
            if(!yearStartedStr.isEmpty()){
                yearStarted = Long.parseLong(yearStartedStr);
            }
        }catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("BudgetHelper NPE");
        }
        catch (NumberFormatException e) {
        }

        // The nonzero test keeps an unset budget from counting as started at the epoch, which
        // would make it expire at once.
        if ((monthStarted + monthPeriod) <= currentDate && monthStarted != 0) {
            msgDates += context.getString(R.string.monthBudgetExpired);
            dbHelper.resetBudget(1);
        }
        if ((quartStarted + quartPeriod) <= currentDate && quartStarted != 0) {
            msgDates += context.getString(R.string.quartBudgetExpired);
            dbHelper.resetBudget(2);
        }
        if ((yearStarted + yearPeriod) <= currentDate && yearStarted != 0) {
            msgDates += context.getString(R.string.yearBudgetExpired);
            dbHelper.resetBudget(3);
        }
        if (!msgDates.isEmpty()) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(context.getString(R.string.titleBudgetExpired));
            alertDialog.setMessage(msgDates);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }

    }

    /**
     * Uses strict "<", unlike the "<=" in checkExpiredBudgets, so exactly at start plus period
     * this returns false. Unknown types get period 0. periodStart must parse as a long, or
     * NumberFormatException is thrown to the caller.
     */
    public static boolean isExpired(int type, String periodStart) {
        long period;
        switch(type){
            case 1:
                period = 2626560000L;
                break;
            case 2:
                period = 7879680000L;
                break;
            case 3:
                period = 31536000000L;
                break;
            default:
                period = 0L;
        }

        long currentDate = System.currentTimeMillis();

        return ((Long.parseLong(periodStart)+period) < currentDate);
    }

    /**
     * Returns the active types whose window from start to start plus period, both ends inclusive,
     * holds the buy date. For example, month start 1,000,000 and buy date 2,000,000 passes because
     * 2,000,000 <= 2,627,560,000. A null string returns an empty list, while a bad number leaves
     * that value and the ones after it at 0.
     */
    public static ArrayList<Integer> getBudgetTypesFor(String itemId){
        HashMap<String, String> itemData = dbHelper.getItem(itemId);
        String buyDateStr = itemData.get("item_buydate");
        String monthStartedStr = dbHelper.getBudgetStarted(1);
        String quartStartedStr = dbHelper.getBudgetStarted(2);
        String yearStartedStr = dbHelper.getBudgetStarted(3);

        ArrayList<Integer> activeBudgetTypes = new ArrayList<>();
        long buyDate = 0;
        long monthStarted = 0;
        long quartStarted = 0;
        long yearStarted = 0;
        long monthPeriod = 2626560000L;
        long quartPeriod = 7879680000L;
        long yearPeriod = 31536000000L;

        try {
            // An empty string or "0" is left unparsed, so the value stays 0.
            if(!buyDateStr.isEmpty() && !buyDateStr.contentEquals("0")){
                buyDate = Long.parseLong(buyDateStr);
            }
            if(!monthStartedStr.isEmpty() && !monthStartedStr.contentEquals("0")){
                monthStarted = Long.parseLong(monthStartedStr);
            }
            if(!quartStartedStr.isEmpty() && !quartStartedStr.contentEquals("0")){
                quartStarted = Long.parseLong(quartStartedStr);
            }
            if(!yearStartedStr.isEmpty() && !yearStartedStr.contentEquals("0")){
                yearStarted = Long.parseLong(yearStartedStr);
            }
        }catch (NullPointerException e) {
            return activeBudgetTypes;
        }
        catch (NumberFormatException e) {
        }



        // A start of 0 matches any buy date up to one period after the epoch, so getBudgetActive
        // is what keeps such a budget out.
        if ((monthStarted <= buyDate) && buyDate <= (monthStarted+monthPeriod) && dbHelper.getBudgetActive(1) != 0){
            activeBudgetTypes.add(1);
        }

        if ((quartStarted <= buyDate) && buyDate <= (quartStarted+quartPeriod) && dbHelper.getBudgetActive(2) != 0){
            activeBudgetTypes.add(2);
        }

        if ((yearStarted <= buyDate) && buyDate <= (yearStarted+yearPeriod) && dbHelper.getBudgetActive(3) != 0){
            activeBudgetTypes.add(3);
        }
        return activeBudgetTypes;
    }

    /**
     * Rebuilds all three totals in turn, and each call reloads every item.
     */
    public static void recalculateBudgets(Context context) {
        recalculateBudget(context, 1);
        recalculateBudget(context, 2);
        recalculateBudget(context, 3);
    }

    /**
     * Replaces the spent total with the sum of the prices of items bought inside this budget's
     * inclusive window. Inactive budgets are left as they are. The float sum keeps fractions, so
     * 12.5 + 7.25 is stored as "19.75", unlike the truncated amounts added in getReachedBudgets.
     */
    public static void recalculateBudget(Context context, int budgetType) {
        dbHelper = new DatabaseHelper(context);
        cachedItems = dbHelper.getAllItems();
        if(dbHelper.getBudgetActive(budgetType) == 0){
            return;
        }
        // An active budget needs a parsable start; a null or empty value throws out of this
        // method.
        long budgetStarted = Long.parseLong(dbHelper.getBudgetStarted(budgetType));
        long period;
        switch (budgetType) {
            case 1:
                period = 2626560000L;
                break;
            case 2:
                period = 7879680000L;
                break;
            case 3:
                period = 31536000000L;
                break;
            default:
                period = 0L;
        }
        long buyDate;
        float sum = 0;
        for(Object cachedItemObject : cachedItems) {
            HashMap cachedItem = (HashMap) cachedItemObject;
            String buyDateStr = (String) cachedItem.get("item_buydate");
            try {
                buyDate = Long.parseLong(buyDateStr);
                if (budgetStarted <= buyDate && buyDate <= (budgetStarted+period)) {
                    // A bad price throws inside the try, so that item adds nothing and the loop
                    // moves on.
                    sum = sum+Float.parseFloat((String) cachedItem.get("item_price"));
                }
            }catch (NullPointerException e) {
                continue;
            }
            catch (NumberFormatException e) {
                    continue;
            }
        }
        dbHelper.updateBudgetSpent(budgetType, String.valueOf(sum));
    }
}
