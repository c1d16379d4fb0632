/*
 * Checks calendar events on a ten-minute cycle and posts one notification listing today's due
 * events that have not been shown yet. Each run first schedules the next one, then clears the
 * shown flags once shortly after midnight. It looks up today's due notifications by a date string
 * in the user's chosen format. Each one is marked shown, and their values are posted joined by
 * commas.
 */
package com.solbevel.beautistics.Receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solbevel.beautistics.Activities.CalendarActivity;
import com.solbevel.beautistics.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.database.DatabaseHelper;
import app.database.DatabaseKeyProvider;

public class CalendarAlarmReceiver extends BroadcastReceiver {
    Context context;
    DatabaseHelper database;

    String channelId;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rescheduling comes first so the chain continues even when a later step returns early;
        // the alarm is one-shot, so without this step the chain would stop after one run.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 10);

        Intent alarmIntent = new Intent(context, CalendarAlarmReceiver.class);
        // This intent carries no channelId extra, so runs started by it take the fallback channel
        // below.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        this.context = context;

        try {
            // With no extras, getExtras returns null, and the resulting exception selects "8086",
            // the channel AlarmSetterReceiver creates.
            channelId = intent.getExtras().getString("channelId");
        }
        catch (Exception ex) {
            channelId = "8086";
        }

        database = new DatabaseHelper(context, DatabaseKeyProvider.getKey(context));

        Calendar now = Calendar.getInstance();
        // Only the exact setting MM/dd/yyyy selects month-first; any other value uses day-first.
        // The formatted date serves both as the reset-day marker and as the lookup key for due
        // notifications.
        SimpleDateFormat dateFormat = new SimpleDateFormat(database.getSetting("dateFormat").contentEquals("MM/dd/yyyy") ? "MM/dd/yyyy" : "dd/MM/yyyy");

        Log.e("beautistics", "calendar alarm receiver fired!");

        // Between 00:00 and 00:20 the shown flags are cleared, before today's lookup. With a
        // 10-minute cycle one or more runs usually land here; the stored day of the last reset
        // keeps a later run from clearing the flags of events already notified today.
        String today = dateFormat.format(now.getTime());
        if (now.get(Calendar.MINUTE) <= 20 && now.get(Calendar.MINUTE) >= 0) {
            if (now.get(Calendar.HOUR_OF_DAY) == 0 && !today.contentEquals(database.getSetting("calendarResetDay"))) {
                database.resetCalendarNotifications();
                database.saveSetting2("calendarResetDay", today);
            }
        }

        HashMap<String, String> dueNotifications = new HashMap<>();
        try {
            // If the lookup fails, the run ends with no notification; the next run is already
            // scheduled.
            dueNotifications = database.getDueCalendarNotifications(today);
        }
        catch (Exception ex) {
            return;
        }

        if(!dueNotifications.isEmpty()) {
            Intent calendarIntent = new Intent(context, CalendarActivity.class);
            calendarIntent.addCategory(Intent.CATEGORY_HOME);
            calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent onClickPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), calendarIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            Iterator it = dueNotifications.entrySet().iterator();
            String notificationString = "";

            // Removing through the iterator drops entries while looping without
            // ConcurrentModificationException. Each key is marked shown so the next run does not
            // list it again. HashMap order is unspecified, so the names appear in no fixed order.
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                notificationString += pair.getValue() + ", ";

                it.remove();
                database.markCalendarNotificationShown(pair.getKey().toString());
            }

            // The map was non-empty, so there is at least one trailing ", " to strip.
            notificationString = notificationString.substring(0, notificationString.length() - 2);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.calendar_alert)
                    .setContentTitle(context.getString(R.string.notification_calendar_event))
                    .setContentText(notificationString)
                    .setContentIntent(onClickPendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Notification notification = builder.build();
            // The fixed id 40 replaces any calendar notification still showing from an earlier
            // run.
            notificationManager.notify(40, notification);
        }
    }
}
