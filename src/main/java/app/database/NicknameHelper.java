/*
 * Asks the user for a nickname in a text dialog and registers it with the server. Confirming with
 * text posts it to "/login" together with the id token and email, and NicknameResponseHandler then
 * applies the result. Confirming or dismissing with an empty field puts the email back in the
 * drawer and removes any stored nickname.
 */
package app.database;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import app.drawer.BaseDrawerActivity;
import app.http.ApiResponseHandler;
import app.api.ApiClient;
import com.google.firebase.auth.FirebaseUser;
import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.R;

public abstract class NicknameHelper {
    /**
     * Builds the dialog and wires both exits. The main button goes to onConfirmNickname and any
     * dismissal to onDismissNickname, and both read the text the user typed.
     */
    public static void showNicknameDialog(final FirebaseUser user, final Context context) {
        // The "beautistics" preferences file holds the stored nickname, which both handlers clear
        // and the response handler sets.
        final SharedPreferences preferences = context.getSharedPreferences("beautistics", Context.MODE_PRIVATE);

        final TextInputDialog dialog = new TextInputDialog(context,
                context.getString(R.string.addNicknameTitle),
                context.getString(R.string.ok));

        dialog.setMainButtonListener(view -> {
            onConfirmNickname(dialog, user, context, preferences, view);
        });

        dialog.setOnDismissListener(next -> {
            onDismissNickname(dialog, context, user, preferences, next);
        });

        dialog.show();
    }

    private static void onConfirmNickname(TextInputDialog dialog,
                                          FirebaseUser user,
                                          Context context,
                                          SharedPreferences preferences,
                                          View view) {
        String nickname = dialog.input.getText().toString();
        if (!nickname.isEmpty()) {
            // The request authenticates with the id token held by BaseDrawerActivity.
            RequestParams rp = new RequestParams("id_token", BaseDrawerActivity.getIdToken());

            rp.add("email", user.getEmail());
            rp.add("nickname", nickname);

            // The context is passed twice: once to the base handler with the same path and params,
            // and once as the activity whose drawer and toasts show the result.
            ApiResponseHandler handler = new NicknameResponseHandler(
                    context,
                    "/login",
                    rp,
                    context,
                    nickname,
                    preferences);

            ApiClient.post(context, "/login", rp, handler);

        } else {
            // If this line throws NullPointerException, for instance with a null user, the drawer
            // shows the wrong_email text instead.
            try {
                ((BaseDrawerActivity) context).setEmailText(user.getEmail());
            } catch (NullPointerException e) {
                ((BaseDrawerActivity) context).setEmailText(context.getString(R.string.wrong_email));
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("nickname");
            editor.apply();
        }
        // The dialog closes whether or not a request was sent. The server's answer arrives later,
        // in the handler.
        dialog.dialog.dismiss();
    }

    private static void onDismissNickname(TextInputDialog dialog,
                                          Context context,
                                          FirebaseUser user,
                                          SharedPreferences preferences,
                                          DialogInterface next) {
        String nickname = dialog.input.getText().toString();

        // Only an empty field resets anything, and a non-empty one leaves the drawer and the
        // preference as they are.
        if (nickname.isEmpty()) {
            try {
                ((BaseDrawerActivity) context).setEmailText(user.getEmail());
            } catch (NullPointerException e) {
                ((BaseDrawerActivity) context).setEmailText(context.getString(R.string.wrong_email));
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("nickname");
            editor.apply();
        }
    }
}
