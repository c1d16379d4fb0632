/*
 * Hosts the navigation drawer shared by the app's screens and keeps the server login in step with
 * the Firebase account. A subclass calls setupDrawer once its layout holds the toolbar, drawer and
 * navigation view. That builds the toolbar and header, then refreshes the Firebase ID token and
 * posts it to /login unless the static loggedIn flag is already set. The static prefs, idToken and
 * loggedIn are shared by every drawer screen and by the handlers in this package, which rewrite
 * the header through emailView. Menu taps open screens, and each resume shows or hides the premium
 * entry from the purchase entitlements.
 */
package app.drawer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.Activities.BudgetActivity;
import com.solbevel.beautistics.Activities.CalendarActivity;
import com.solbevel.beautistics.Activities.InventoryActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.ProjectPanActivity;
import com.solbevel.beautistics.Activities.ReviewsFeedActivity;
import com.solbevel.beautistics.Activities.SettingsActivity;
import com.solbevel.beautistics.Activities.StatisticsActivity;
import com.solbevel.beautistics.Activities.TrashbinActivity;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import cz.msebera.android.httpclient.Header;

import app.database.NavigationMenuFonts;
import app.database.SingleButtonDialog;
import app.database.TextInputDialog;

import app.itemcard.AccountClickListener;

import app.http.ApiResponseHandler;

import app.api.ApiClient;

public abstract class BaseDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in setupDrawer; the response handlers in this package write through it, so they
     * need setupDrawer to have run first.
     */
    static SharedPreferences prefs;
    /**
     * Package-visible so the login and nickname handlers can rewrite this header line; it shows
     * the nickname, the email or the logged-out text.
     */
    TextView emailView;
    private TextView nicknameView;
    /**
     * Last token obtained from Firebase, written by syncLoginWithServer and FirebaseLoginListener
     * and sent again with a chosen nickname in onNicknameConfirmed.
     */
    static String idToken;
    /**
     * Static, so once one screen's login succeeds, later drawer screens skip the token refresh
     * until a failure sets it back to false.
     */
    static boolean loggedIn;


    public static String getIdToken() {
        return idToken;
    }

    /**
     * Closes the wrapped dialog; the view argument only matches the shape of the click-listener
     * lambda.
     */
    private static void dismissDialog(SingleButtonDialog dialog, View view)
    {
        dialog.dialog.dismiss();
    }

    public static void setLoggedIn(boolean loginState){
        loggedIn = loginState;
    }

    public void setupDrawer(String navbarTitle) {
        // Must be set before syncLoginWithServer at the end, because its success callback stores
        // the nickname through prefs.
        prefs = getSharedPreferences("beautistics", Context.MODE_PRIVATE);
        // Falls back to the no_nickname string, so the check below can tell a missing nickname
        // from a stored one.
        String lastNickname = prefs.getString("nickname", getString(R.string.no_nickname));
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView toolTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface kontora_thin = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        toolTitle.setTypeface(kontora_thin);
        toolTitle.setText(navbarTitle);
        // The toolbar becomes the action bar before the drawer toggle is built on it.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the toggle icon to match whether the drawer starts open or closed.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours instead of one theme tint.
        navigationView.setItemIconTintList(null);

        //this sets font to whole leftdrawer
        NavigationMenuFonts.applyFontToMenu(this, navigationView);

        nicknameView = navigationView.getHeaderView(0).findViewById(R.id.nickname);
        // The top header line is set to the app name; the line below carries the account text.
        nicknameView.setText(getString(R.string.app_name));
        emailView = navigationView.getHeaderView(0).findViewById(R.id.email);
        View loginView = navigationView.getHeaderView(0).findViewById(R.id.login_view);
        loginView.setOnClickListener(new AccountClickListener(this));
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser user = auth.getCurrentUser();

            // With no stored nickname, or the stored value user_created, the header shows the
            // account email. When nobody is signed in, getCurrentUser gives null, getEmail throws,
            // and the catch shows the logged-out text. A stored nickname is shown without touching
            // the user.
            if (lastNickname.contentEquals(getString(R.string.no_nickname)) || lastNickname.contentEquals("user_created")){
                emailView.setText(user.getEmail());
                Log.e("beautistics", "no nick during creation");
            } else {
                emailView.setText(lastNickname);
            }
        } catch(NullPointerException npe){
            emailView.setText(getString(R.string.logged_out));
        }

        // Runs last so emailView and prefs already exist when its asynchronous callbacks fire.
        syncLoginWithServer();

    }

    /**
     * Forces a fresh ID token, then posts it with the email to /login, and the response sets the
     * loggedIn flag. Does nothing when the flag is already true.
     */
    private void syncLoginWithServer() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser user = auth.getCurrentUser();

        if (!loggedIn) {
            // The try covers only the synchronous call: a null current user throws here and is
            // logged, while the callbacks run later outside it.
            try {
                user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            // Kept in the static field so a later nickname request can send the
                            // same token.
                            idToken = task.getResult().getToken();
                            RequestParams params = new RequestParams("id_token", idToken);
                            params.add("email", user.getEmail());

                            ApiClient.sendRequest(BaseDrawerActivity.this.getApplicationContext(),
                                    "/login", params, new ApiResponseHandler(BaseDrawerActivity.this.getApplicationContext(), "/login", params) {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                                            super.onFailure(statusCode, headers, res, t);
                                            // Clearing the flag lets the next setupDrawer call try
                                            // the login again.
                                            loggedIn = false;
                                            emailView.setText(getString(R.string.logged_out));
                                            Toast.makeText(getApplicationContext(),
                                                    R.string.cannot_connect_google,
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String res) {
                                            // The flag is set on any success, but the nickname and
                                            // response headers are kept only when the body is
                                            // non-empty; the body text itself becomes the stored
                                            // nickname.
                                            loggedIn = true;
                                            if (!res.isEmpty()) {
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("nickname", res);
                                                editor.apply();
                                                ApiClient.saveHeaders(headers);
                                                loggedIn = true;

                                            }
                                        }
                                    }
                            );
                        }
                    }
                });
            } catch (NullPointerException npe) {
                Log.w("beautistics", "not logged in");

            }
        }
    }

    /**
     * Sends the typed nickname with the stored token and email to /login and leaves the outcome to
     * NicknameResponseHandler. Empty input drops any stored nickname and shows the email instead,
     * or wrong_email when the user is null. The dialog is dismissed in both cases.
     */
    private void onNicknameConfirmed(TextInputDialog dialog, FirebaseUser user, View view){
        String nickname = dialog.input.getText().toString();
        if (!nickname.isEmpty()){
            RequestParams params = new RequestParams("id_token",idToken);
            params.add("email", user.getEmail());
            params.add("nickname", nickname);

            ApiClient.sendRequest(getApplicationContext(),"/login", params, new NicknameResponseHandler(this, getApplicationContext(), "/login", params, nickname));
        } else {
            try {
                emailView.setText(user.getEmail());
            } catch (NullPointerException npe) {
                emailView.setText(getString(R.string.wrong_email));
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("nickname");
            editor.apply();
        }
        dialog.dialog.dismiss();

    }

    /**
     * Acts only on empty input, repeating the empty branch of onNicknameConfirmed; a typed
     * nickname is left to the confirm path and its server response.
     */
    private void onNicknameCancelled(TextInputDialog dialog, FirebaseUser user, DialogInterface dialogInterface){
        String nickname = dialog.input.getText().toString();
        if (nickname.isEmpty()){
            try {
                emailView.setText(user.getEmail());
            }catch(NullPointerException npe) {
                emailView.setText(getString(R.string.wrong_email));
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("nickname");
            editor.apply();
        }

    }

    /**
     * Called by LoginResponseHandler when the server returns no nickname; confirm and dismiss both
     * route to the handlers above with the same user.
     */
    public void promptNickname(FirebaseUser user){
        TextInputDialog dialog =new TextInputDialog(this, getString(R.string.addNicknameTitle),getString(R.string.ok));
        dialog.setMainButtonListener((View view) -> onNicknameConfirmed(dialog, user, view));
        dialog.setOnDismissListener((DialogInterface dialogInterface) -> onNicknameCancelled(dialog, user, dialogInterface));
        dialog.show();



    }

    /**
     * Replaces the header line; emailView must already have been set by setupDrawer.
     */
    public void setEmailText(String mail){
        emailView.setText(mail);
    }




    /**
     * Most branches skip the launch when this activity already is the target screen. Every path
     * closes the drawer and reports the tap as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        Intent intent;

        if (id == R.id.nav_gallery) {
            //if already in this activity, do nothing
            if (!(this instanceof ListActivity)) {
                // Unlike the other screen branches, no launch flag is set here.
                startActivity(new Intent(this, ListActivity.class));
            }
        } else if (id == R.id.nav_trash) {

            if (!(this instanceof TrashbinActivity)) {
                intent = new Intent(this, TrashbinActivity.class);
                // SINGLE_TOP reuses the target only when it already sits at the top of the task;
                // otherwise a new instance is stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else if (id == R.id.nav_stats) {
            if (!(this instanceof StatisticsActivity)) {
                intent = new Intent(this, StatisticsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else if (id == R.id.nav_settings) {
            if (!(this instanceof SettingsActivity)) {
                intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else if (id == R.id.nav_budget){
            if (!(this instanceof BudgetActivity)){
                intent = new Intent(this, BudgetActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        } else if (id == R.id.nav_calendar & !(this instanceof CalendarActivity)) {
            // Entered only off the calendar screen, because the screen check is part of the
            // condition; on that screen the tap matches none of the later tests and only closes
            // the drawer.
            intent = new Intent(this, CalendarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.premiumRemovable){

            // Android allows starting an activity from the application context only with
            // FLAG_ACTIVITY_NEW_TASK. Billing and inventory have no screen check, so they launch
            // even from their own screen.
            Intent i = new Intent (this, BillingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);

        } else if (id == R.id.project_pan & !(this instanceof ProjectPanActivity)){
            Intent i = new Intent(this, ProjectPanActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);

        } else if (id == R.id.inventory){
            Intent i = new Intent(this, InventoryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);

        } else if (id == R.id.nav_reviews_feed & !(this instanceof ReviewsFeedActivity)) {
            // A signed-out user makes getEmail throw, which leads to the login prompt instead of
            // the feed.
            try{
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser user = auth.getCurrentUser();
                // throws NullPointerException when nobody is signed in
                String mail = user.getEmail();
                 Intent i = new Intent(this, ReviewsFeedActivity.class );
                 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 getApplicationContext().startActivity(i);
            } catch(NullPointerException npe) {
                SingleButtonDialog dialog = new SingleButtonDialog(this, getString(R.string.pleaseLogin), getString(R.string.ok));
                dialog.setMainButtonListener( (View view) -> dismissDialog(dialog, view));
                dialog.show();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                // Returns here after closing the drawer, so the shared exit below is skipped.
                return true;
            }
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6060 with RESULT_OK triggers the refresh; FirebaseLoginListener then
        // repeats the /login post and sends the display name as the nickname.
        if (requestCode == 6060 && resultCode == RESULT_OK) {
            // refresh the server login for the freshly signed-in user
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser user = auth.getCurrentUser();
            // getIdToken(true) forces a refresh instead of using a cached token.
            user.getIdToken(true).addOnCompleteListener(new FirebaseLoginListener(this, user));
        }
    }

    @Override
    public void onResume(){
        // Runs on every return to the foreground, so a purchase made on another screen updates the
        // menu.
        super.onResume();
        NavigationView navigationView = findViewById(R.id.nav_view);
        final Menu menu = navigationView.getMenu();
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            // On error the premium item keeps its current visibility.
            @Override
            public void onError(PurchasesError purchasesError) {

            }

            @Override
            public void onReceived(CustomerInfo customerInfo) {
                try{
                    // An active premium entitlement hides the item and an inactive one shows it.
                    // get returns null when no premium entitlement exists, and the resulting
                    // exception shows the item.
                    menu.findItem(R.id.premiumRemovable).setVisible(!customerInfo.getEntitlements().get("premium").isActive());
                } catch(NullPointerException npe){
                    // no "premium" entitlement present
                    menu.findItem(R.id.premiumRemovable).setVisible(true);
                }

            }
        });

    }
}
