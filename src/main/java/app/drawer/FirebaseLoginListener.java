/*
 * Handles the forced ID-token refresh for a user who has just signed in. The token goes into
 * BaseDrawerActivity's static field and is posted to /login with the email and display name.
 * LoginResponseHandler reads the activity and user back from this listener.
 */
package app.drawer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.loopj.android.http.RequestParams;

import app.api.ApiClient;

class FirebaseLoginListener implements OnCompleteListener {

    final BaseDrawerActivity activity;
    final FirebaseUser user;
    FirebaseLoginListener(BaseDrawerActivity activity, FirebaseUser user) {
        super();
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onComplete(Task task) {
        // A failed refresh sends nothing and leaves the login state as it was.
        if (task.isSuccessful()) {
            BaseDrawerActivity.idToken = ((GetTokenResult) task.getResult()).getToken();
            RequestParams params = new RequestParams("id_token", BaseDrawerActivity.getIdToken());
            params.add("email", user.getEmail());
            params.add("nickname", user.getDisplayName());
            ApiClient.sendRequest(activity.getApplicationContext(),
                    "/login", params, new LoginResponseHandler(this, activity.getApplicationContext(), "/login", params));
        }
    }

}
