/*
 * Runs a backup or a restore off the main thread through BackupFiles while a non-cancelable
 * spinner dialog is shown. onPreExecute shows the dialog, doInBackground copies the database and
 * then the photos in the chosen direction, and onPostExecute dismisses the dialog.
 */
package app.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solbevel.beautistics.R;

public class BackupTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;
    /**
     * true copies into the external backup folder, and false restores from it.
     */
    private boolean fullBackup;
    private Context context;
    private String sourceFileName = "LongTask.java";

    public BackupTask(boolean fullBackup, Context context) {
        this.context = context;
        this.fullBackup = fullBackup;
        progressDialog = new ProgressDialog(this.context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if(fullBackup) {
            BackupFiles backup = new BackupFiles(this.context);
            backup.ensureFolder();
            backup.backupDatabase();
            backup.backupPhotos();
        }else{
            // Restore data from the backup folder
            BackupFiles backup = new BackupFiles(this.context);
            backup.ensureFolder();

            backup.restoreDatabase();
            backup.restorePhotos();
        }

        // The -1 codes from BackupFiles are not checked, so the result is true and the dialog
        // closes whether or not the copies worked.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Task finished, dismiss the dialog
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Show progress dialog before starting the task
        progressDialog.setMessage(this.context.getString(R.string.workingOnBackup));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
