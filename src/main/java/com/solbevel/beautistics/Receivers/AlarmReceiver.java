/*
 * Runs on each alarm broadcast to tell the user which active items have expired and which will
 * expire soon. collectItemsToNotify sorts the active items into rottenNames or expiringNames. For
 * each one it stores a notification status in the database: 1 for expiring, 2 for expired. Items
 * already at a status are not reported again in that state. onReceive then posts at most two
 * notifications, each listing the collected names on the channel named by the intent's channelId
 * extra.
 */
package com.solbevel.beautistics.Receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solbevel.beautistics.Activities.OnNotificationClickActivity;
import com.solbevel.beautistics.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.database.DatabaseHelper;
import app.database.DatabaseKeyProvider;

public class AlarmReceiver extends BroadcastReceiver {
    Context context;
    ArrayList rottenNames = new ArrayList();
    ArrayList expiringNames = new ArrayList();
    DatabaseHelper database;

    String channelId;

    /**
     * Needs context set first; onReceive assigns it before calling. If the active items cannot be
     * read, it returns with both lists empty and nothing is posted.
     */
    public void collectItemsToNotify() {
        database = new DatabaseHelper(context, DatabaseKeyProvider.getKey(context));

        ArrayList<HashMap<String, String>> itemsList = new ArrayList<>();
        try {
            itemsList = database.getActiveItems();
        }
        catch (Exception ex) {
            return;
        }

        long expiryDate;

        // Lead time for the expiring-soon warning: defaultTerm months of 30 days, plus one
        // sixtieth. The long cast comes first, so the product is computed in long. Example:
        // defaultTerm 1 gives 2,592,000,000 ms * 61 / 60 = 2,635,200,000 ms, which is 30.5 days.
        long defaultTermDelta = (long) Integer.valueOf(database.getSetting("defaultTerm")) * 30 * 24 * 60 * 60 * 1000 * 61 / 60;
        long openedExpiryDate=0;
        String termOpenedString;
        String itemOpenedDateString;
        String itemNotifStatusString;
        for(HashMap<String, String> item : itemsList) {
            termOpenedString = "";
            openedExpiryDate = 0;
            try {
                termOpenedString = item.get("item_term_opened");
                itemOpenedDateString = item.get("item_opened");
            }
            catch (NullPointerException npe){
                itemOpenedDateString="";
            }
            try {
                // Opened limit = opened time + item_term_opened months of 30 days, plus one
                // seventy-fifth. Example: term 6 adds 15,552,000,000 * 76 / 75 = 15,759,360,000
                // ms, which is 182.4 days. An empty or "0" date or term, or one that does not
                // parse, leaves openedExpiryDate at 0, meaning no opened limit.
                if (!itemOpenedDateString.isEmpty() && !itemOpenedDateString.contentEquals("0") && !termOpenedString.isEmpty() && !termOpenedString.contentEquals("0")) {
                    openedExpiryDate = Long.parseLong(itemOpenedDateString) + (long) Integer.valueOf(termOpenedString) * 30 * 24 * 60 * 60 * 1000 * 76 / 75;
                }
            }
            catch (NumberFormatException nfe) {
            }

            Date now = new Date();
            try {
                // A missing or non-numeric item_term throws NumberFormatException, caught below,
                // and the item is skipped silently.
                expiryDate = Long.parseLong(item.get("item_term"));

                Timestamp expiryTimestamp = new Timestamp(expiryDate);
                Timestamp rightNow = new Timestamp(now.getTime());

                itemNotifStatusString = "0";
                try {
                    // A null status makes the contentEquals tests throw NullPointerException,
                    // caught below, and the item is skipped.
                    itemNotifStatusString = item.get("item_notif_shown");

                } catch (NullPointerException npe){}

                // && binds tighter than ||, so the first branch takes items still within both
                // limits plus any item already at status 2. Only items past a limit and not yet at
                // status 2 reach the else branch.
                if (expiryTimestamp.getTime() >= rightNow.getTime() && (rightNow.getTime() <= openedExpiryDate || openedExpiryDate == 0) || itemNotifStatusString.contentEquals("2")) {
                    // Skips items more than the lead time away from both limits, and items at
                    // status 1 or 2. Example with defaultTerm 1: an item expiring in 20 days with
                    // no opened limit, at status 0, is listed as expiring and marked 1. The next
                    // day it is skipped. Once its expiry date passes, it reaches the else branch
                    // and is listed as expired, marked 2.
                    if (rightNow.getTime() + defaultTermDelta <= expiryTimestamp.getTime()
                            && (rightNow.getTime() + defaultTermDelta <= openedExpiryDate
                            || openedExpiryDate == 0)
                            || itemNotifStatusString.contentEquals("1")
                            || itemNotifStatusString.contentEquals("2"))
                    {
                        continue;
                    }

                    expiringNames.add(item.get("item_name"));
                    database.markItemNotifStatusOne(item.get("item_id"));
                } else {
                    rottenNames.add(item.get("item_name"));
                    database.markItemNotifStatusTwo(item.get("item_id"));
                }
            }
            catch (NumberFormatException nfe) {}
            catch (NullPointerException npe) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Log.e("beautisti\u0441s", "!!!!!!!from alarm");

        database = new DatabaseHelper(context, DatabaseKeyProvider.getKey(context));
        Intent notificationClickIntent = new Intent(context, OnNotificationClickActivity.class);
        notificationClickIntent.addCategory(Intent.CATEGORY_HOME);
        notificationClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the current time as the request code gives each run its own PendingIntent instead
        // of reusing an earlier one; FLAG_IMMUTABLE keeps the tap intent from being altered.
        PendingIntent onClickPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationClickIntent, PendingIntent.FLAG_IMMUTABLE);

        collectItemsToNotify();

        // Posted only when at least one name was collected, which also keeps the trim of the
        // trailing ", " below in range.
        if(rottenNames.size() > 0) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            channelId = intent.getExtras().getString("channelId");

            String rottenString = "";
            for(Object rottenItem : rottenNames) {
                rottenString += (String)rottenItem + ", ";
            }

            // Drops the final ", ". Example: names "A" and "B" become "A, B", shown as "A, B.".
            rottenString = rottenString.substring(0, rottenString.length() - 2);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.calendar_alert)
                    .setContentTitle(context.getString(R.string.notification_rotten_title))
                    .setContentText(rottenString + ".")
                    .setContentIntent(onClickPendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Notification notification = builder.build();
            // Fixed ids 42 and 43 let both notifications show together, each replacing its own
            // from an earlier run.
            notificationManager.notify(42, notification);
        }

        if(expiringNames.size() > 0) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            channelId = intent.getExtras().getString("channelId");

            String expiringString = "";
            for(Object expiringItem : expiringNames) {
                expiringString += (String)expiringItem + ", ";
            }

            expiringString = expiringString.substring(0, expiringString.length() - 2);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.calendar_alert)
                    .setContentTitle(context.getString(R.string.notification_expiring_title))
                    .setContentText(expiringString + ".")
                    .setContentIntent(onClickPendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Notification notification = builder.build();
            notificationManager.notify(43, notification);
        }
    }
}
