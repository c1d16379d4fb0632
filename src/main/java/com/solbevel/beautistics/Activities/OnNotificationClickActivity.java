/*
 * Opens the main list screen when a notification is tapped. It logs a screen event, starts
 * ListActivity in a new task with the extra "fromNotification" set to the string "true", and
 * finishes itself at once without showing a layout.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class OnNotificationClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // firebase analytics init
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "OnNotificationClick activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OnNotificationClick activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent intent = new Intent(this, ListActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is a String rather than a boolean, so the receiver must read it with
        // getStringExtra.
        intent.putExtra("fromNotification","true");
        startActivity(intent);
        finish();
    }
}
