/*
 * Applies the server's answer to a nickname request. A success shows the nickname in the drawer,
 * stores it under "nickname" in the given preferences and marks the session as logged in. A
 * failure runs the base class's handling first and then shows one of two toasts.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.drawer.BaseDrawerActivity;
import app.http.ApiResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

class NicknameResponseHandler extends ApiResponseHandler {

    /**
     * Must be a BaseDrawerActivity, because onSuccess casts it to one.
     */
    final Context displayContext;
    final String nickname;
    final SharedPreferences preferences;

    NicknameResponseHandler(Context context,
                            String url,
                            RequestParams params,
                            Context displayContext,
                            String nickname,
                            SharedPreferences preferences) {
        super(context, url, params);
        this.displayContext = displayContext;
        this.nickname = nickname;
        this.preferences = preferences;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // The response body "nick_exists" is the one failure reported separately. Every other body,
        // or none when the request got no answer, is logged and shown as a generic error.
        if ("nick_exists".equals(responseString)) {
            Toast.makeText(displayContext, R.string.nick_exists, Toast.LENGTH_LONG).show();
        } else {
            Log.e("beautistics", String.valueOf(responseString));
            Toast.makeText(displayContext, R.string.cannot_add_nick, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The status code and the body are not inspected, so any success callback counts as acceptance
     * of the nickname.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        ((BaseDrawerActivity) displayContext).setEmailText(nickname);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("nickname", nickname);
        editor.apply();

        BaseDrawerActivity.setLoggedIn(true);
    }
}
