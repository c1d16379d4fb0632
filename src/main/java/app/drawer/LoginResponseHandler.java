/*
 * Finishes the /login request started by FirebaseLoginListener, reaching the screen and the
 * Firebase user through that listener. On failure it clears the shared login flag and shows the
 * logged-out text with a toast. On success it sets the flag, saves the headers and logs the
 * purchases SDK in under the Firebase uid. It then either asks for a nickname or stores the one
 * returned.
 */
package app.drawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.Purchases;

import cz.msebera.android.httpclient.Header;

import app.api.ApiClient;

import app.http.ApiResponseHandler;

class LoginResponseHandler extends ApiResponseHandler {

    final FirebaseLoginListener listener;

    LoginResponseHandler(FirebaseLoginListener listener, Context context, String path, RequestParams params) {
        super(context, path, params);
        this.listener = listener;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        super.onFailure(statusCode, headers, res, t);
        Log.e("beautistics", "cannot login " + res);
        BaseDrawerActivity.setLoggedIn(false);
        listener.activity.emailView.setText(listener.activity.getString(R.string.logged_out));
        Toast.makeText(listener.activity.getApplicationContext(), R.string.cannot_connect_google, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String res) {
        BaseDrawerActivity.setLoggedIn(true);
        ApiClient.saveHeaders(headers);
        // Purchase records are tied to the Firebase uid of the signed-in user.
        Purchases.getSharedInstance().logIn(listener.user.getUid());
        if (res.isEmpty()) {
            // the server has no nickname for this account yet, ask for one
            listener.activity.promptNickname(listener.user);

        } else {
            // The header shows the Firebase display name, while the nickname from the response
            // body is what gets stored.
            listener.activity.emailView.setText(listener.user.getDisplayName());
            SharedPreferences.Editor editor = BaseDrawerActivity.prefs.edit();
            editor.putString("nickname", res);
            editor.apply();
        }
    }
}
