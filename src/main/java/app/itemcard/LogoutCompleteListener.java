/*
 * Runs when the AuthUI sign-out task completes, without checking whether it succeeded. It sets the
 * drawer's email text to the logged-out string and removes the stored nickname from the
 * "beautistics" preferences. It then logs out of ApiClient and clears the drawer's logged-in flag.
 * The AccountClickListener's activity must be a BaseDrawerActivity or the cast fails.
 */
package app.itemcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solbevel.beautistics.R;

import app.api.ApiClient;
import app.drawer.BaseDrawerActivity;

class LogoutCompleteListener implements OnCompleteListener {
    final AccountClickListener accountClickListener;

    LogoutCompleteListener(AccountClickListener accountClickListener) {
        this.accountClickListener = accountClickListener;
    }

    @Override
    public void onComplete(Task task) {
        SharedPreferences settings = accountClickListener.activity.getSharedPreferences("beautistics", Context.MODE_PRIVATE);
        BaseDrawerActivity drawerActivity = (BaseDrawerActivity) accountClickListener.activity;
        drawerActivity.setEmailText(accountClickListener.activity.getString(R.string.logged_out));

        SharedPreferences.Editor editor = settings.edit();
        editor.remove("nickname");
        // apply writes the preference change in the background; the in-memory preferences drop the
        // nickname at once.
        editor.apply();
        // Later server calls go out without the signed-out user's session, and the next sign-in
        // logs in to the server again.
        ApiClient.logout();
        BaseDrawerActivity.setLoggedIn(false);
    }
}
