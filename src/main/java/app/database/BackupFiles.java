/*
 * Copies the app's database file and its photos folder between internal storage and a
 * "beautistics" folder under the app's external files directory, in either direction. The
 * constructor creates that folder. The database methods copy one file through FileChannels, while
 * the photo methods walk the folder tree with copyRecursive. Each backup or restore method catches
 * any exception, logs it, posts a toast on the main thread and returns -1; otherwise it returns 0.
 */
package app.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.solbevel.beautistics.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class BackupFiles {

    Context context;

    public BackupFiles(Context context) {
        this.context = context;
        ensureFolder();
    }

    private void showSdCardError(){
        // Toasts must be shown on the main looper, so posting lets the backup and restore methods
        // call this from a worker thread such as BackupTask's doInBackground.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.sdcard_issue, Toast.LENGTH_SHORT).show());
    }

    public int backupDatabase() {
        try {
            File sd = context.getExternalFilesDir(null);

            // If the external directory is not writable, nothing is copied and the method still
            // returns 0; a null directory makes canWrite throw, which ends up as -1 below.
            if (sd.canWrite()) {
                // File collapses the doubled separator, so this resolves to
                // <external>/beautistics/Cosmo.db.
                String backupDBPath = "beautistics//Cosmo.db";
                File currentDB = context.getDatabasePath("Cosmo.db");
                File backupDB = new File(sd, backupDBPath);

                // A missing live database skips the copy and still returns 0.
                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Opening the FileOutputStream truncates any earlier backup, then
                        // src.size() bytes are copied from position 0.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("beautistics",e.getMessage());
            showSdCardError();
            return -1;
        }
        return 0;
    }

    public int backupPhotos() {
        try {
            File photoDir = context.getExternalFilesDir(null);

            if (photoDir.canWrite()) {
                String backupPhotoPath = "beautistics//photos";
                // Files that exist only in the backup are kept, because copyRecursive overwrites
                // matching names but never deletes anything.
                File currentPhotoDir = new File(context.getFilesDir(), "photos");
                File backupPhotoDir = new File(photoDir, backupPhotoPath);

                if (currentPhotoDir.exists()) {
                    copyRecursive(currentPhotoDir, backupPhotoDir);
                }
            }
        } catch (Exception e) {
            showSdCardError();
            Log.e("beautistics",e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Mirrors source into dest depth first: a directory creates dest and recurses into each child
     * name, and a file is streamed over dest in 1024-byte chunks. It throws IOException if a
     * needed directory cannot be made.
     */
    public void copyRecursive(File source, File dest) throws IOException {
        if (source.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) {
                throw new IOException("Cannot create dir " + dest.getAbsolutePath());
            }

            String[] children = source.list();
            for (int i = 0; i < children.length; i++) {
                copyRecursive(new File(source, children[i]),
                        new File(dest, children[i]));
            }
        } else {
            File parent = dest.getParentFile();
            // Covers the case where a single file is copied without passing through the directory
            // branch, which would already have created the parent.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }

            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(dest)) {
                // Copy the bits from in stream to out stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream and never 0 for this non-empty buffer, so "> 0"
                // stops exactly at the end.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * mkdir creates only the last level and returns false if the folder already exists, so success
     * is judged by exists() afterwards, not by its result.
     */
    public void ensureFolder(){
        // Create the backup folder in the app's external files directory
        String folderPath = context.getExternalFilesDir(null) + "/" + "beautistics";
        File folder =  new File(context.getExternalFilesDir(null), "beautistics");

        folder.mkdir();
        if (!folder.exists()) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, folderPath + " can't be created.", Toast.LENGTH_SHORT).show());
        }
    }

    public int restoreDatabase() {
        try {
            File sd = context.getExternalFilesDir(null);

            if (sd.canWrite()) {
                String backupDBPath = "beautistics//Cosmo.db";
                File currentDB = context.getDatabasePath("Cosmo.db");
                File backupDB = new File(sd, backupDBPath);

                // Same paths as backupDatabase with source and destination swapped, so the backup
                // overwrites the live database. The check is on the live file; a missing backup
                // makes FileInputStream throw and returns -1.
                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("beautistics",e.getMessage());
            showSdCardError();
            return -1;
        }
        return 0;
    }

    public int restorePhotos() {
        try {
            File photoDir = context.getExternalFilesDir(null);

            if (photoDir.canWrite()) {
                String backupPhotoPath = "beautistics//photos";
                File currentPhotoDir = new File(context.getFilesDir(), "photos");
                File backupPhotoDir = new File(photoDir, backupPhotoPath);

                // Copies the backup tree over the internal photos folder only when that internal
                // folder already exists.
                if (currentPhotoDir.exists()) {
                    copyRecursive(backupPhotoDir, currentPhotoDir);
                }
            }
        } catch (Exception e) {
            showSdCardError();
            Log.e("beautistics",e.getMessage());
            return -1;
        }
        return 0;
    }
}
