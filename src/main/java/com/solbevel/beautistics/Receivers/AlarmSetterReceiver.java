/*
 * Schedules the daily expiry check and starts the calendar check chain when its broadcast arrives,
 * then creates the notification channel both use. AlarmReceiver is set to repeat every day from
 * 19:05:05 on the current date. CalendarAlarmReceiver fires once, a minute later, and then
 * schedules its own next run. Both intents carry channelId "8086", the id createChannel registers.
 */
package com.solbevel.beautistics.Receivers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbevel.beautistics.R;

import java.util.Calendar;

public class AlarmSetterReceiver extends BroadcastReceiver {
    Context context;

    private void createChannel() {
        CharSequence name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);
        // Creating a channel whose id already exists does not add a second one; the system keeps
        // the existing channel and only updates its name and description.
        NotificationChannel channel = new NotificationChannel("8086", name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Log.e("beautistics", " AlarmSetter fired!");

        Calendar calendar = Calendar.getInstance();
        // Only the time is changed on today's date; if 19:05:05 has already passed, AlarmManager
        // fires the first alarm right away and then repeats daily.
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 5);

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("channelId", "8086");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Intent calendarAlarmIntent = new Intent(context, CalendarAlarmReceiver.class);
        calendarAlarmIntent.putExtra("channelId", "8086");
        PendingIntent pendingCalendarIntent = PendingIntent.getBroadcast(context, 0, calendarAlarmIntent, PendingIntent.FLAG_IMMUTABLE);
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.add(Calendar.MINUTE, 1);
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), pendingCalendarIntent);

        createChannel();
    }
}
