/*
 * Finishes a /login request carrying the nickname chosen in onNicknameConfirmed. Success puts the
 * nickname in the header, stores it in the shared preferences and sets the login flag. Failure
 * only shows a toast and leaves the stored nickname and the flag as they were.
 */
package app.drawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import app.http.ApiResponseHandler;

class NicknameResponseHandler extends ApiResponseHandler {

    final String nickname;
    final BaseDrawerActivity activity;
    NicknameResponseHandler(BaseDrawerActivity activity, Context context, String path, RequestParams params, String nickname) {
        super(context, path, params);
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        super.onFailure(statusCode, headers, res, t);
        // The body "nick_exists" means the name is taken; any other failure, one without a body
        // included, is logged and reported generically.
        if ("nick_exists".equals(res)) {
            Toast.makeText(activity.getApplicationContext(), R.string.nick_exists, Toast.LENGTH_LONG).show();

        } else {
            Log.e("beautistics", String.valueOf(res));
            Toast.makeText(activity.getApplicationContext(), R.string.cannot_add_nick, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String res) {
        // The locally typed nickname is used rather than the response body, so the header and the
        // stored value match what the user entered.
        activity.emailView.setText(nickname);
        SharedPreferences.Editor editor = BaseDrawerActivity.prefs.edit();
        editor.putString("nickname", nickname);
        editor.apply();
        Log.e("beautistics", "commiting nick");
        // Setting the flag here lets later drawer screens skip the token refresh.
        BaseDrawerActivity.setLoggedIn(true);

    }
}
