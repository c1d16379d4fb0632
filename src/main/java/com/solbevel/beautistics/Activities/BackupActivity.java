/*
 * Screen with backup and restore buttons, each of which confirms in a dialog and then runs a
 * BackupTask from this activity. Both paths first check that primary external storage is mounted
 * and show a toast instead when it is not. The two paths differ only in the boolean given to
 * BackupTask: true from the backup button and false from the restore button.
 */
package com.solbevel.beautistics.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.database.BackupTask;

import com.solbevel.beautistics.R;

public class BackupActivity extends AppCompatActivity {

    /**
     * The first entry is primary storage, which BackupFiles writes to. It is null when that volume
     * is unmounted.
     */
    public static boolean isExternalStorageAvailable(Context context) {
        java.io.File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);
        return (externalDirs.length >= 1 && externalDirs[0] != null);
    }

    /**
     * Shared by both buttons when external storage is unavailable.
     */
    private void showSdCardIssue() {
        Toast.makeText(getApplicationContext(), R.string.sdcard_issue, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation first. The task starts only on OK and only when primary storage is
     * mounted; otherwise a toast explains the problem.
     */
    public void onBackupClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.startBackupTitle));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isExternalStorageAvailable(getApplicationContext())) {
                    BackupTask backup = new BackupTask(true, BackupActivity.this);
                    backup.execute();
                } else {
                    showSdCardIssue();
                }
            }
        }).setNegativeButton(getString(R.string.filter_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, and no task starts.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        // The progress bar starts hidden; nothing in this class shows it again.
        findViewById(R.id.pbHeaderProgress).setVisibility(View.GONE);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = myToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset( getAssets(), "fonts/Kontora_thin.otf" ));
        toolbarTitle.setText(getString(R.string.backupTitle));
        setSupportActionBar(myToolbar);
        toolbarTitle.setText(getString(R.string.backupTitle));
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Typeface mediumFont= Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        Button backupButton = findViewById(R.id.buttonBackup);
        backupButton.setTypeface(thinFont);
        Button restoreButton = findViewById(R.id.buttonRestore);
        restoreButton.setTypeface(thinFont);
        TextView backupText = findViewById(R.id.backupText);
        backupText.setTypeface(mediumFont);
    }

    /**
     * Follows the same confirmation flow as onBackupClicked, but builds the task with false
     * instead of true.
     */
    public void onRestoreClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.startRestoreTitle));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The storage check runs when OK is pressed, not when the dialog opens, so a
                // volume unmounted while the dialog is up is still caught.
                if (isExternalStorageAvailable(getApplicationContext())) {
                    BackupTask backup = new BackupTask(false, BackupActivity.this);
                    backup.execute();
                } else {
                    showSdCardIssue();
                }
            }
        }).setNegativeButton(getString(R.string.filter_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
}
