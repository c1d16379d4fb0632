/*
 * Builds the settings screen and saves each choice as the user makes it. The reminder term, budget
 * limit, collection sort and date format go through DatabaseHelper settings, while the size unit,
 * currency and backup flag go to the default shared preferences. onCreate reads each stored value,
 * maps it to a spinner position or toggle state, and attaches listeners that write changes back.
 * Turning the backup switch on starts a chain across three steps: checkPremium asks Purchases for
 * the premium entitlement, a dialog then launches the FirebaseUI email sign-in with request code
 * 123, and onActivityResult offers to restore the cloud backup or upload local data before marking
 * backup enabled. Turning the switch off asks to sign out, and other handlers open related
 * screens, the EULA, a rating dialog and the store's subscription page.
 */
package com.solbevel.beautistics.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.BackupHelper;
import app.database.CatalogDownloader;
import app.database.DateUtils;
import app.database.DatabaseHelper;
import app.database.SingleButtonDialog;
import app.drawer.BaseDrawerActivity;
import rating.RatingDialog;

import com.mynameismidori.currencypicker.CurrencyPicker;

public class SettingsActivity extends BaseDrawerActivity {

    /**
     * Positions 0, 1 and 2 stand for the stored terms "1", "3" and "6"; onCreate and the item
     * listener both rely on that order matching termArray.
     */
    Spinner termSpinner;
    Spinner dateFormatSpinner;
    /**
     * Key-value store for most settings, read with getSetting and written with saveSetting2. It is
     * created in onCreate, so handlers that use it rely on onCreate having run.
     */
    DatabaseHelper settingsStore;
    /**
     * Looked up in onCreate; the restore path after sign-in shows it around
     * BackupHelper.downloadBackup.
     */
    ProgressBar backupProgressBar;
    /**
     * Set from FirebaseAuth after a successful sign-in result and again in onRestoreClicked; it is
     * the user handed to the BackupHelper calls.
     */
    FirebaseUser currentUser;
    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * one. It starts true; the backup dialogs set it false before changing the switch in code, and
     * some of them set it back to true afterwards.
     */
    private static boolean suppressSwitch = true;

    /**
     * Opens the currency picker as a dialog fragment. The listener receives this same picker so
     * that a selection can both save the currency and close it; the tag names the fragment in the
     * support fragment manager.
     */
    private void showCurrencyPicker(View sender) {
        final CurrencyPicker picker = CurrencyPicker.newInstance("Select Currency");
        picker.setListener(new CurrencyPickListener(this, picker));
        picker.show(getSupportFragmentManager(), "CURRENCY_PICKER");
    }

    /**
     * Checked means millilitres and unchecked means grams. The stored value is the resource text
     * itself, which onCreate compares against sizeUnitMl when it restores the toggle.
     */
    private void saveSizeUnit(CompoundButton sender, boolean checked) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        SharedPreferences.Editor editor = preference.edit();
        if (checked) {
            editor.putString(getString(R.string.savedSizeUnit), getString(R.string.sizeUnitMl));
        } else {
            editor.putString(getString(R.string.savedSizeUnit), getString(R.string.sizeUnitGrams));
        }
        editor.apply();
    }

    /**
     * Starts CategoriesActivity on top of this screen.
     */
    private void openCategories(View sender) {
        Intent intent = new Intent(SettingsActivity.this, CategoriesActivity.class);
        SettingsActivity.this.startActivity(intent);
    }

    /**
     * Asks before changing the default term, because Yes both stores the term under "defaultTerm"
     * and calls clearItemNotifications. No only closes the dialog and leaves the stored term as it
     * was. The term arrives as "1", "3" or "6", already mapped from the spinner position.
     */
    private void confirmDefaultTerm(final String term) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this );
        builder.setTitle(R.string.changeNotificationTitle);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                settingsStore.saveSetting2("defaultTerm", term);
                settingsStore.clearItemNotifications();
                dialog.cancel();
            }
        })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Shown when the user turns the backup switch off. Once sign-out completes, the flag is "0".
     */
    public void showSignOutDialog() {
        // Uses the framework AlertDialog, so buttons are added with setButton on the created
        // dialog rather than through the builder.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.signOutTitle);
        dialog.setMessage(getString(R.string.signOutText));
        dialog.setButton(Dialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int which) {
                dial.dismiss();
                // Sign-out runs asynchronously, and the flag is written only in its completion
                // callback; that callback runs when the task finishes, whether it succeeded or
                // failed.
                AuthUI.getInstance().signOut(getApplicationContext()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                                .putString(getString(R.string.isBackupEnabled), "0").apply();
                    }
                });

            }
        });
        // Declining puts the switch back on. setChecked from code does not fire the switch's
        // OnClickListener, so this does not reopen any dialog.
        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int which) {
                suppressSwitch = false;
                ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(true);
                dial.dismiss();
                suppressSwitch = true;
            }
        });
        dialog.show();
        // getButton returns the buttons only after show has built the dialog's views, so the
        // colours are set here and not before show.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.black));
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.black));

    }

    /**
     * Runs when the user turns backup on. Purchases fetches customer info asynchronously and
     * answers on one of three paths: an active premium entitlement leads to the sign-in dialog; a
     * missing or inactive one turns the switch off, stores "activated" as "0" and opens
     * BillingActivity; a fetch error shows a one-button message and leaves the switch as it is.
     */
    public void checkPremium() {
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(@NonNull CustomerInfo customerInfo) {
                try {
                    // get returns null when the customer has no "premium" entitlement, so isActive
                    // then throws NullPointerException; the catch below handles that the same way
                    // as an inactive entitlement.
                    boolean activated =
                            customerInfo.getEntitlements().get("premium").isActive();
                    if (activated) {
                        AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this).create();
                        dialog.setTitle(R.string.signInTitle);
                        dialog.setMessage(getString(R.string.signInText));
                        dialog.setButton(Dialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dial, int which) {
                                // Only email sign-in is offered. The result returns to
                                // onActivityResult under request code 123, which must match the
                                // check there.
                                List<AuthUI.IdpConfig> providers = Arrays.asList(
                                        new AuthUI.IdpConfig.EmailBuilder().build()

                                );
                                AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder()
                                        .setAvailableProviders(providers);
                                startActivityForResult(builder.build(), 123);
                                dial.dismiss();
                            }
                        });
                        // Cancel turns the switch back off in code, so backup stays off.
                        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancelRating), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dial, int which) {
                                suppressSwitch = false;
                                ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(false);
                                dial.dismiss();
                                suppressSwitch = true;
                            }
                        });
                        // The dismiss listener runs however the dialog closes, including right
                        // after OK, so the switch is turned off on every path here. After OK it
                        // comes back on only when onActivityResult handles a successful sign-in.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                suppressSwitch = false;
                                ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(false);
                            }
                        });
                        // Cancel fires on Back or a touch outside the dialog; dismissal follows,
                        // so the dismiss listener runs as well.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                suppressSwitch = false;
                                ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(false);
                            }
                        });
                        dialog.show();
                        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.black));
                        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.black));
                    } else {
                        ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(false);
                        // Not premium: the switch goes back off, the store records "activated" as
                        // "0" and the billing screen opens.
                        settingsStore.saveSetting2("activated", "0");
                        Intent intent = new Intent(SettingsActivity.this, BillingActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                        // through the application context rather than an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                } catch (NullPointerException e) {
                    ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(false);
                    // Same outcome as an inactive entitlement, reached here when the entitlement
                    // is absent.
                    settingsStore.saveSetting2("activated", "0");
                    Intent intent = new Intent(SettingsActivity.this, BillingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                // Customer info could not be fetched; the message has one button, and it only
                // closes the dialog.
                SingleButtonDialog dialog = new SingleButtonDialog(SettingsActivity.this, getString(R.string.cannot_connect_google), getString(R.string.ok));
                dialog.setMainButtonListener(view -> dialog.dialog.dismiss());
                dialog.show();
            }
        });
    }

    /**
     * Takes a View so it fits the signature Android requires for handlers named in a layout's
     * onClick attribute; the work itself is done in CatalogDownloader.
     */
    public void fullDownload(View view) {
        CatalogDownloader.downloadSubcategories(this, true);
    }

    /**
     * Same shape as fullDownload, delegating to CatalogDownloader.refreshAll.
     */
    public void fullUpload(View view) {
        CatalogDownloader.refreshAll(this, true);
    }

    /**
     * Handles the sign-in result started from checkPremium under request code 123. On success the
     * user chooses between restoring the cloud backup and uploading the local data; both choices
     * set the backup flag to "1" and turn the switch on. Any other result, such as leaving the
     * sign-in screen with Back, turns the switch off and writes "0".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // Read after sign-in so the dialog buttons below hand the newly signed-in user to
                // BackupHelper.
                currentUser = FirebaseAuth.getInstance().getCurrentUser();
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(R.string.restoreAllTitle);
                dialog.setMessage(getString(R.string.restoreAllText));
                dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.restoreItemsOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dial, int which) {
                        // Restore: downloads the backup for this user, marks backup enabled, turns
                        // the switch on and shows a toast.
                        backupProgressBar.setVisibility(View.VISIBLE);
                        BackupHelper.downloadBackup(currentUser, getApplicationContext());
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(getString(R.string.isBackupEnabled), "1");
                        // commit blocks until the flag is on disk, unlike apply in the upload
                        // branch below.
                        editor.commit();
                        backupProgressBar.setVisibility(View.GONE);
                        ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(true);
                        Toast.makeText(getApplicationContext(), getString(R.string.downloadProgress), Toast.LENGTH_SHORT).show();
                        dial.dismiss();
                    }
                });
                dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.restoreItemsNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dial, int which) {
                        // Keep the local data: it is uploaded as the new backup instead of
                        // downloading the old one.
                        BackupHelper.uploadBackup(currentUser, getApplicationContext());
                        ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(true);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(getString(R.string.isBackupEnabled), "1");
                        editor.apply();
                        dial.dismiss();
                    }
                });
                dialog.show();
                dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.black));
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.black));
            }
            else {
                // Sign-in did not complete, so backup must end up off. setChecked from code does
                // not trigger the switch's click listener, so no dialog follows.
                suppressSwitch = false;
                ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(false);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getString(R.string.isBackupEnabled), "0");
                editor.commit();
                suppressSwitch = true;
            }
        }
    }

    /**
     * Opens BackupActivity.
     */
    public void onBackupClicked(View sender) {
        Intent intent = new Intent(SettingsActivity.this, BackupActivity.class);
        SettingsActivity.this.startActivity(intent);
    }

    /**
     * The layout must be set before any findViewById, and settingsStore must exist before the
     * first getSetting; every control below then gets its stored state and a listener that saves
     * later changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        settingsStore = new DatabaseHelper(this);

        // A stored "1", "3" or "6" maps to position 0, 1 or 2; any other value keeps index 0, the
        // one-month entry. Example: "3" selects the three-month entry.
        int index = 0;
        String term = settingsStore.getSetting("defaultTerm");
        //ArrayList of terms
        ArrayList<String> termArray = new ArrayList<>();
        termArray.add(getString(R.string.textViewSettingsTermText1Month));
        termArray.add(getString(R.string.textViewSettingsTermText3Month));
        termArray.add(getString(R.string.textViewSettingsTermText6Month));
        switch (term) {
            case "1":
                index = 0;
                break;
            case "3":
                index = 1;
                break;
            case "6":
                index = 2;
                break;
        }
        ArrayAdapter termAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, termArray);
        termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        backupProgressBar = findViewById(R.id.progressBarBackup);
        termSpinner = findViewById(R.id.termSettingSpinner);
        termSpinner.setAdapter(termAdapter);
        termSpinner.setPrompt("Category");
        // false skips the selection animation. The listener is attached only after this, and a
        // change made from the spinner goes through confirmDefaultTerm.
        termSpinner.setSelection(index, false);
        termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only asks; the term is stored once the user confirms in confirmDefaultTerm.
                switch (position) {
                    case 0:
                        confirmDefaultTerm("1");
                        break;
                    case 1:
                        confirmDefaultTerm("3");
                        break;
                    case 2:
                        confirmDefaultTerm("6");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Backup is shown on only when the stored flag is exactly "1" and Firebase still has a
        // signed-in user; a missing flag reads as "0". Otherwise the switch keeps whatever state
        // the layout gives it.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preference.getString(getString(R.string.isBackupEnabled), "0").contentEquals("1") || FirebaseAuth.getInstance().getCurrentUser() == null) {

        } else {
            ((SwitchMaterial) findViewById(R.id.switchBackup)).setChecked(true);
        }
        ((SwitchMaterial) findViewById(R.id.switchBackup)).setOnClickListener(new View.OnClickListener() {
            // An OnClickListener rather than a checked-change listener, so only user taps reach it
            // while setChecked calls elsewhere in this class change the switch silently. isChecked
            // already holds the new state when the click arrives.
            @Override
            public void onClick(View view) {
                SwitchMaterial backupSwitch = (SwitchMaterial) view;
                boolean checked = backupSwitch.isChecked();
                if (checked) {
                    // checkPremium answers asynchronously. The flag becomes "1" only after
                    // premium and sign-in (onActivityResult).
                    checkPremium();
                } else if (!checked) {
                    showSignOutDialog();
                }
            }
        });
        // The chosen symbol and code are saved by CurrencyPickListener.
        findViewById(R.id.selectCurrency).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                showCurrencyPicker(v);
            }
        });
        // The toggle is checked only when the stored unit equals sizeUnitMl; with nothing stored,
        // the sizeGrams text is compared instead. setChecked runs before the listener is attached,
        // so restoring the state does not save it again.
        if (preference.getString(getString(R.string.savedSizeUnit), getString(R.string.sizeGrams)).compareTo(getString(R.string.sizeUnitMl)) == 0) {
            ((ToggleButton) findViewById(R.id.sizeButton)).setChecked(true);
        }
        ((ToggleButton) findViewById(R.id.sizeButton)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveSizeUnit(compoundButton, isChecked);
            }
        });

        // Opens the category manager.
        findViewById(R.id.manageCats).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                openCategories(v);
            }
        });
        ArrayList<String> dateFormatArray = new ArrayList<>();
        dateFormatArray.add(getString(R.string.ddmmFormat));
        dateFormatArray.add(getString(R.string.mmddFormat));
        dateFormatSpinner = findViewById(R.id.spinnerChangeDateFormat);
        ArrayAdapter dateFormatAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, dateFormatArray);
        dateFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateFormatSpinner.setAdapter(dateFormatAdapter);
        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is dd/MM/yyyy and position 1 is MM/dd/yyyy. DateUtils.monthFirst is true
                // only for MM/dd/yyyy. The DateUtils fields are static and take effect at once,
                // beyond this screen.
                switch (position) {
                    case 0:
                        settingsStore.saveSetting2("dateFormat", "dd/MM/yyyy");
                        DateUtils.monthFirst = false;
                        DateUtils.datePattern = "dd/MM/yyyy";
                        break;
                    case 1:
                        settingsStore.saveSetting2("dateFormat", "MM/dd/yyyy");
                        DateUtils.monthFirst = true;
                        DateUtils.datePattern = "MM/dd/yyyy";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Any stored value other than MM/dd/yyyy selects dd/MM/yyyy. The selection is set after
        // the listener is attached, so the listener may run for it and store the same format again
        // while refreshing DateUtils.
        if (settingsStore.getSetting("dateFormat").contentEquals("MM/dd/yyyy")) {
            dateFormatSpinner.setSelection(1);
        } else dateFormatSpinner.setSelection(0);
        // Shows this app's versionName; if the package manager cannot find the app's own package,
        // the version line is hidden instead.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            ((TextView) findViewById(R.id.versionTV)).setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ((TextView) findViewById(R.id.versionTV)).setVisibility(View.GONE);
        }

        // Stored as a bare number and matched by appending "%": "80" becomes "80%", which is index
        // 1. A value not in the list makes indexOf return -1, replacing the initial 0.
        String budgetLimit = settingsStore.getSetting("defaultBudgetLimit");
        int budgetLimitIndex = 0;
        ArrayList<String> budgetLimitArray = new ArrayList<>();
        budgetLimitArray.add("70%");
        budgetLimitArray.add("80%");
        budgetLimitArray.add("90%");
        budgetLimitIndex = budgetLimitArray.indexOf(budgetLimit + "%");

        // Html.fromHtml turns the anchors into link spans; the setMovementMethod calls below are
        // what make those links respond to taps.
        TextView feedbackText = findViewById(R.id.sendFeedback);
        String email = getString(R.string.emailme);
        String htmlString = "<a href=\"mailto:" + "feedback@contact.example" + "\">" + email + "</a>";
        feedbackText.setText(Html.fromHtml(htmlString));
        TextView helpText = findViewById(R.id.helpText);
        String helpUrl = getString(R.string.helpLink);
        String helpLabel = getString(R.string.help);
        helpText.setText(Html.fromHtml("<a href=\"" + helpUrl + "\">" + helpLabel + "</a>"));
        feedbackText.setMovementMethod(LinkMovementMethod.getInstance());
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
        // Positions 0 to 2 write "70", "80" and "90", the numbers the list shows without the
        // percent sign.
        ArrayAdapter budgetLimitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, budgetLimitArray);
        budgetLimitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner budgetSpinner = findViewById(R.id.budgetSettingSpinner);
        budgetSpinner.setAdapter(budgetLimitAdapter);
        budgetSpinner.setSelection(budgetLimitIndex);
        budgetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        settingsStore.saveSetting2("defaultBudgetLimit", "70");
                        break;
                    case 1:
                        settingsStore.saveSetting2("defaultBudgetLimit", "80");
                        break;
                    case 2:
                        settingsStore.saveSetting2("defaultBudgetLimit", "90");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stored keys date, name, brand and type map to positions 0 to 3 in the order of
        // collectionSortArray below; any other value leaves position 0, the date entry. The
        // listener writes the same keys back, so the switch, the list and the listener must keep
        // one order.
        String collectionSort = settingsStore.getSetting("collectionSort");
        int collectionSortIndex = 0;
        switch (collectionSort) {
            case "date":
                collectionSortIndex = 0;
                break;
            case "name":
                collectionSortIndex = 1;
                break;
            case "brand":
                collectionSortIndex = 2;
                break;
            case "type":
                collectionSortIndex = 3;
                break;
        }

        ArrayList<String> collectionSortArray = new ArrayList<>();
        collectionSortArray.add(getString(R.string.collectionSortDate));
        collectionSortArray.add(getString(R.string.collectionSortName));
        collectionSortArray.add(getString(R.string.collectionSortBrand));
        collectionSortArray.add(getString(R.string.collectionSortType));

        ArrayAdapter collectionSortAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, collectionSortArray);
        collectionSortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner collectionSortSpinner = findViewById(R.id.collectionViewSettingSpinner);
        collectionSortSpinner.setAdapter(collectionSortAdapter);
        collectionSortSpinner.setSelection(collectionSortIndex);
        collectionSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        settingsStore.saveSetting2("collectionSort", "date");
                        break;
                    case 1:
                        settingsStore.saveSetting2("collectionSort", "name");
                        break;
                    case 2:
                        settingsStore.saveSetting2("collectionSort", "brand");
                        break;
                    case 3:
                        settingsStore.saveSetting2("collectionSort", "type");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayList<String> currencyArray = new ArrayList<>();
        currencyArray.add("   $   ");
        currencyArray.add("   €   ");
        currencyArray.add("   Р   ");
        // Fonts load from the app's assets; the plain one is applied to the license and rate
        // buttons.
        Typeface plainFont = Typeface.createFromAsset(this.getAssets(), "fonts/Kontora.otf");
        Typeface thinFont = Typeface.createFromAsset(this.getAssets(), "fonts/Kontora_thin.otf");
        ((Button) findViewById(R.id.licenseButton)).setTypeface(plainFont);
        ((Button) findViewById(R.id.rateButton)).setTypeface(plainFont);
        // Sets up the navigation drawer from BaseDrawerActivity with the settings title, once the
        // content view and controls are in place.
        setupDrawer(getString(R.string.settingsTitle));
    }

    /**
     * Shows a rating dialog whose title, submit label and hint all use colorPrimaryDark.
     */
    public void onRateButtonClick(View view) {
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .setTitle(R.string.ratingTitle, R.color.colorPrimaryDark)
                .setSubmitButtonText(R.string.submitFeedbackRating, R.color.colorPrimaryDark)
                .setHintText(R.string.hintRating, R.color.colorPrimaryDark)
                .build();
        ratingDialog.show();
    }

    /**
     * Shows the EULA from an HTML string resource in a TextView wrapped in a vertical
     * LinearLayout, which becomes the dialog's custom view. setPadding takes pixels while
     * setTextSize(16) is in scaled pixels; LinkMovementMethod makes links in the text clickable,
     * and OK cancels the dialog.
     */
    public void viewLicense(View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.EULATitle);
        TextView eulaView = new TextView(this);
        eulaView.setText(Html.fromHtml(getString(R.string.eula_text)));
        eulaView.setPadding(40, 40, 40, 40);
        eulaView.setGravity(Gravity.LEFT);
        eulaView.setTextSize(16);
        eulaView.setVerticalScrollBarEnabled(true);
        eulaView.setMovementMethod(new LinkMovementMethod());
        eulaView.setLinksClickable(true);
        LinearLayout eulaLayout = new LinearLayout(this);
        LinearLayout.LayoutParams eulaLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        eulaLayout.setOrientation(LinearLayout.VERTICAL);
        eulaLayout.setLayoutParams(eulaLayoutParams);
        LinearLayout.LayoutParams eulaViewParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        eulaViewParams.bottomMargin = 5;
        eulaLayout.addView(eulaView, eulaViewParams);
        builder.setView(eulaLayout);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        androidx.appcompat.app.AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Shows the progress bar around BackupHelper.downloadBackup for the current Firebase user,
     * then makes it invisible again.
     */
    public void onRestoreClicked(View view) {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        findViewById(R.id.progressBarBackup).setVisibility(View.VISIBLE);
        BackupHelper.downloadBackup(currentUser, this);
        findViewById(R.id.progressBarBackup).setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the store's subscription management page for this package. ActivityNotFoundException
     * means no installed app can handle the link, so a toast reports it instead.
     */
    public void viewSubs(View sender) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?package=com.solbevel.beautistics")));
        } catch (ActivityNotFoundException e) { // if no Browser is found.
            Toast.makeText(getApplicationContext(), getString(R.string.cannotOpenBrowser), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
