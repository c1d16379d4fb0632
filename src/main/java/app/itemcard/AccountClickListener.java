/*
 * Handles taps on the account icon. With no signed-in Firebase user it starts the FirebaseUI email
 * sign-in screen for a result. Otherwise it shows a two-button dialog: one button changes the
 * nickname and the other leads to a logout confirmation dialog. Confirming signs out through
 * AuthUI and passes completion to LogoutCompleteListener, which reads this class's activity field.
 * Each button handler dismisses the dialog that triggered it after starting its next step.
 */
package app.itemcard;

import android.app.Activity;
import android.view.View;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solbevel.beautistics.R;

import java.util.Arrays;
import java.util.List;


import app.database.NicknameHelper;
import app.database.QuestionDialog;

public class AccountClickListener implements View.OnClickListener {

    /**
     * Shared with LogoutCompleteListener, which needs it to be a BaseDrawerActivity.
     */
    Activity activity;

    public AccountClickListener(Activity activity) {
        this.activity = activity;
    }

    private void changeNickname(FirebaseUser user, QuestionDialog dialog, View view) {
        NicknameHelper.showNicknameDialog(user, activity);
        dialog.dialog.dismiss();
    }

    private void signOut(QuestionDialog dialog, View view) {
        // Sign-out finishes asynchronously, so the dialog closes at once while drawer text, stored
        // nickname and server session change only when LogoutCompleteListener runs.
        AuthUI.getInstance().signOut(activity).addOnCompleteListener(new LogoutCompleteListener(this));
        dialog.dialog.dismiss();
    }

    private static void dismissDialog(QuestionDialog dialog, View view) {
        dialog.dialog.dismiss();
    }

    private void showLogoutConfirm(QuestionDialog dialog, View view) {
        // Confirmation dialog: OK signs out, and the other button only closes it, leaving the user
        // signed in.
        QuestionDialog logoutDialog = new QuestionDialog(activity, activity.getString(R.string.logoutTitle), activity.getString(R.string.ok), activity.getString(R.string.cancelRating));
        logoutDialog.setMainButtonListener(view1 -> signOut(logoutDialog, view1));
        logoutDialog.setSecondButtonListener(view1 -> dismissDialog(logoutDialog, view1));
        logoutDialog.show();
        dialog.dialog.dismiss();
    }

    @Override
    public void onClick(View accountIcon) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user == null) {
            // Email is the only provider offered; the activity receives the outcome in its own
            // onActivityResult.
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.EmailBuilder().build());

            // 6060 is the request code for the sign-in result
            activity.startActivityForResult(
                    ((AuthUI.SignInIntentBuilder) AuthUI.getInstance().createSignInIntentBuilder()
                            .setAvailableProviders(providers)).build(),
                    6060);
        } else {
            // The current user is captured here, so a nickname change applies to the account that
            // was signed in when the icon was tapped.
            QuestionDialog dialog = new QuestionDialog(activity, activity.getString(R.string.accountActionsTitle),
                    activity.getString(R.string.changeNickTitle), activity.getString(R.string.logoutMenuItem));
            dialog.setMainButtonListener(view -> changeNickname(user, dialog, view));
            dialog.setSecondButtonListener(view -> showLogoutConfirm(dialog, view));
            dialog.show();
        }
    }
}
