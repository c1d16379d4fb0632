/*
 * Restores and backs up one user's local SQLite database and its photo files against Firebase
 * Storage, keyed by the user's uid. A restore deletes the local Cosmo.db files and fetches the
 * database, WAL and shared-memory files from "dbs/<uid>/". A worker thread waits for those
 * downloads, reads photo paths out of the restored tables and fetches each file from
 * "images-init/<uid>/" by its file name. A backup, also on its own thread, sends the three
 * database files, then each photo the database returns for upload, and writes each outcome back
 * into the database from the transfer callbacks. Both directions use the same remote layout, so a
 * file uploaded from a local path is found again by its last path segment.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.solbevel.beautistics.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

/**
 * Holds only static methods, and being abstract it is never instantiated directly.
 */
public abstract class BackupHelper {

    /**
     * downloads all user's files from the Firebase storage
     * NOTE: downloaded files WILL replace any local counterparts
     *
     * @param user user whose files should be fetched
     */
    public static void downloadBackup(final FirebaseUser user, final Context context) {
        final StorageReference storage = FirebaseStorage.getInstance().getReference();

        Log.e("beautistics", "started download db!");

        // The parent of Cosmo.db is the app's databases folder, and all three restored files are
        // written into it.
        String path = context.getDatabasePath("Cosmo.db")
                .getParentFile()
                .getPath();

        // Closing this helper releases any connection it holds before the files under it are
        // deleted.
        DatabaseHelper db = new DatabaseHelper(context);
        db.close();

        // Android's deleteDatabase removes a database file together with its journal companions
        // and returns false when nothing matches, so these three calls leave no local Cosmo.db
        // files whatever state they started in. With the local copies gone, a download that fails
        // leaves its file absent rather than stale.
        context.deleteDatabase("Cosmo.db");
        context.deleteDatabase("Cosmo.db-wal");
        context.deleteDatabase("Cosmo.db-shm");

        // All three transfers start at once and run in parallel, and each downloadFile call
        // returns its task before any byte is written.
        final Task<?>[] downloads = {
                downloadFile(path + "/", "Cosmo", "db", storage, user, "dbs/", context),
                downloadFile(path + "/", "Cosmo", "db-wal", storage, user, "dbs/", context),
                downloadFile(path + "/", "Cosmo", "db-shm", storage, user, "dbs/", context)};

        // The photo pass runs on its own thread because its retry loops sleep. The three downloads
        // above are asynchronous and return at once, so it first waits for each of them to end,
        // as it reads paths out of the restored database.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tasks.await blocks, and it may not run on the main thread, which is one reason
                // the wait happens here. A failed or interrupted wait just moves on to the next
                // task.
                for (Task<?> download : downloads) {
                    try {
                        Tasks.await(download);
                    } catch (ExecutionException | InterruptedException e) {
                        // A failed download is logged by its own listener.
                    }
                }
                // Photos are fetched only after every database task has ended, whether or not each
                // one succeeded.
                downloadPhotos(user, context);
            }
        }).start();
    }

    /**
     * Runs four passes in turn, over items, wishlist items, cartoons and pp photos, and starts a
     * download for each file path stored in their rows. Each pass queries until it gets at least
     * one row and sleeps a second after each empty or failed attempt, so an empty table costs
     * about 20 seconds. The downloads are asynchronous and are never awaited.
     */
    private static void downloadPhotos(FirebaseUser user, Context context) {
        Log.e("beautistics", "started download photos!");

        StorageReference storage = FirebaseStorage.getInstance().getReference();

        // One helper serves all four passes and is closed at the end of the method.
        DatabaseHelper db = new DatabaseHelper(context);

        int tries = 0;
        boolean rowsRead = false;
        // tries is bumped in this condition and again in the catch, so each disk I/O failure costs
        // two tries, giving at most 10 failing reads. An empty result never sets rowsRead, so the
        // query reruns a second apart until the condition fails at 20, leaving tries at 21.
        while (rowsRead == false && tries++ < 20) {
            try {
                // Only SQLiteDiskIOException is caught and retried. Any other exception from the
                // query or from the loop body ends this worker thread.
                ArrayList<HashMap<String, String>> items = db.getItemsWithPhotoDir();
                for (HashMap<String, String> item : items) {
                    // Set as soon as one row arrives, so a query that returns rows runs exactly
                    // once and the sleep below is skipped.
                    rowsRead = true;
                    String pathStr = item.get("item_photo_dir");
                    // Each stored path is an absolute local file. downloadImage writes back to
                    // that same path and names the remote object by its last segment.
                    downloadImage(Uri.fromFile(new File(pathStr)), storage, user, "images-init/");

                    String thumbnailStr = item.get("item_thumbnail");
                    downloadImage(Uri.fromFile(new File(thumbnailStr)), storage, user, "images-init/");

                    // new File(null) throws NullPointerException, so a row whose second photo is
                    // null is skipped here without stopping the pass.
                    try {
                        String secondItemThumbnail = item.get("item_second_photo");
                        downloadImage(Uri.fromFile(new File(secondItemThumbnail)), storage, user, "images-init/");
                    } catch (NullPointerException e) {

                    }

                    // The second thumbnail gets the same null handling as the second photo.
                    try {
                        String secondItemThumbnail = item.get("item_thumbnail_second");
                        downloadImage(Uri.fromFile(new File(secondItemThumbnail)), storage, user, "images-init/");
                    } catch (NullPointerException e) {

                    }
                }
            } catch (SQLiteDiskIOException e) {
                tries++;
            }

            // Only an empty or failed read waits. A read that returned rows leaves the loop at the
            // next check.
            if (rowsRead == false) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both counters are reset, so each table gets its own budget of 20 attempts.
        tries = 0;
        rowsRead = false;
        while (rowsRead == false && tries++ < 20) {
            try {
                // Each wishlist row carries a photo path and a thumbnail path, and both are
                // fetched into their stored locations.
                ArrayList<HashMap<String, String>> wishlistItems = db.getWishlistItemsWithPhotos();
                for (HashMap<String, String> wi : wishlistItems) {
                    rowsRead = true;
                    String pathurl = wi.get("wishlist_item_photo_dir");
                    downloadImage(Uri.fromFile(new File(pathurl)), storage, user, "images-init/");

                    pathurl = wi.get("wishlist_item_thumbnail");
                    downloadImage(Uri.fromFile(new File(pathurl)), storage, user, "images-init/");
                    rowsRead = true;
                }
            } catch (SQLiteDiskIOException e) {
                tries++;
            }

            if (rowsRead == false) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        tries = 0;
        rowsRead = false;
        while (rowsRead == false && tries++ < 20) {
            try {
                // The cartoon pass uses the same retry pattern, and its final tries value decides
                // the toast below.
                ArrayList<HashMap<String, String>> ppCartoons = db.getCartoons();
                for (HashMap<String, String> ppc : ppCartoons) {
                    rowsRead = true;
                    String pathurl = ppc.get("pp_cartoon_photo_path");
                    downloadImage(Uri.fromFile(new File(pathurl)), storage, user, "images-init/");

                    pathurl = ppc.get("pp_cartoon_thumb_photo_path");
                    downloadImage(Uri.fromFile(new File(pathurl)), storage, user, "images-init/");
                    rowsRead = true;
                }
            } catch (SQLiteDiskIOException e) {
                tries++;
            }

            if (rowsRead == false) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // For example, an empty cartoon table gives 20 empty queries, tries ends at 21, and the
        // message is posted. A pass that reads rows on its first query leaves tries at 1. The
        // toast has to be shown on the main thread, hence the post to a Handler on the main
        // looper.
        if (tries >= 20) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.notConnectedRestore), Toast.LENGTH_LONG).show());
        }

        tries = 0;
        rowsRead = false;
        while (rowsRead == false && tries++ < 20) {
            try {
                // The pp photo pass repeats the pattern, with its own toast check after it.
                ArrayList<HashMap<String, String>> ppPhotos = db.getPpPhotos();
                for (HashMap<String, String> ppp : ppPhotos) {
                    rowsRead = true;
                    String pathurl = ppp.get("pp_photo_path");
                    downloadImage(Uri.fromFile(new File(pathurl)), storage, user, "images-init/");

                    pathurl = ppp.get("pp_photo_thumb_path");
                    downloadImage(Uri.fromFile(new File(pathurl)), storage, user, "images-init/");
                    rowsRead = true;
                }
            } catch (SQLiteDiskIOException e) {
                tries++;
            }

            if (rowsRead == false) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Here tries comes from the pp photo pass alone, since the counter was reset before it.
        if (tries >= 20) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.notConnectedRestore), Toast.LENGTH_LONG).show());
        }

        // The downloads started above do not use this helper, so closing it does not touch them.
        db.close();
    }

    /**
     * Fetches "<prefix><uid>/<filename>.<extension>" into "<dirPath>/<filename>.<extension>". For
     * example, "dbs/" with "Cosmo" and "db-wal" reads "dbs/<uid>/Cosmo.db-wal". The caller already
     * ends dirPath with "/", giving a doubled separator that File collapses. It returns the
     * transfer's task before it finishes, and the outcome is only logged.
     */
    private static Task<FileDownloadTask.TaskSnapshot> downloadFile(String dirPath, final String filename, final String extension,
                                     StorageReference storage, FirebaseUser user, String prefix,
                                     Context context) {
        Log.d("beautistics", "starting to download " + filename);

        String userID = user.getUid();
        final StorageReference fileRef = storage.child(prefix + userID + "/" + filename + "." + extension);
        File localFile = new File(dirPath + "/" + filename + "." + extension);
        // getFile writes straight into localFile, and the listeners only log. addOnSuccessListener
        // and addOnFailureListener return the same task, so the value returned is the transfer
        // itself, which downloadBackup waits on.
        return fileRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.w("beautistics", "downloaded " + filename);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("beautistics", "cannot download from " + fileRef.getPath());
            }
        });
    }

    /**
     * Fetches "<prefix><uid>/<name>" into the local file at the Uri's path, where name is the
     * Uri's last path segment. For example, a Uri ending in "photos/a.jpg" is read from
     * "images-init/<uid>/a.jpg". The parent folders are created first so the download has a
     * directory to write into. The transfer is started and not awaited, and its result is only
     * logged.
     */
    private static void downloadImage(Uri image, StorageReference storage, FirebaseUser user,
                                      String prefix) {
        File file = new File(image.getPath());
        File f = file.getParentFile();
        try {
            // mkdirs returns false when the folders already exist, and that result is not needed
            // here.
            f.mkdirs();

            Log.e("beautistics", "downloading item " + image.getLastPathSegment());
            final StorageReference ref = storage.child(prefix + user.getUid() + "/" + image.getLastPathSegment());
            ref.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.e("beautistics", "downloaded from " + ref.getPath());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("beautistics", "FAILED TO download from " + ref.getPath());
                }
            });
        } catch (NullPointerException e) {

        }
    }

    /**
     * uploads all user's local files to the Firebase storage
     * NOTE: uploaded files WILL replace any remote counterparts
     *
     * @param user user whose files should be uploaded
     */

    public static void uploadBackup(final FirebaseUser user, final Context context) {
        // All the work runs on one background thread, since it sleeps between transfers. The
        // method returns as soon as the thread starts.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                StorageReference storage = FirebaseStorage.getInstance().getReference();

                String path = context.getDatabasePath("Cosmo.db")
                        .getParentFile()
                        .getPath();

                // The main database file goes to "dbs/<uid>/Cosmo.db", the same path
                // downloadBackup reads it back from.
                Uri file = Uri.fromFile(new File(path + "/Cosmo.db"));
                StorageReference ref = storage.child("dbs/" + user.getUid() + "/" + file.getLastPathSegment());
                // putFile starts the upload and returns at once, and its result is not checked.
                ref.putFile(file);

                try {
                    // The five-second pauses only space out the three database uploads. Nothing
                    // waits for one upload to finish before the next one starts.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // An exception while preparing the WAL upload is swallowed, so the SHM step and
                // the photo uploads still run.
                try {
                    Uri fileW = Uri.fromFile(new File(path + "/Cosmo.db-wal"));
                    StorageReference refW = storage.child("dbs/" + user.getUid() + "/" + fileW.getLastPathSegment());

                    if ((new File(path + "/Cosmo.db-wal")).exists()) { // только если файл существует
                        refW.putFile(fileW);
                    }

                } catch (Exception e) {

                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    Uri fileSHM = Uri.fromFile(new File(path + "/Cosmo.db-shm"));
                    StorageReference refSHM = storage.child("dbs/" + user.getUid() + "/" + fileSHM.getLastPathSegment());

                    if ((new File(path + "/Cosmo.db-wal")).exists()) { // только если существует файл -wal
                        refSHM.putFile(fileSHM);
                    }

                } catch (Exception e) {

                }

                // This helper is created only after the database files are sent. It stays in use
                // through the upload callbacks below, which may fire after this thread has moved
                // on.
                final DatabaseHelper db = new DatabaseHelper(context);
                // Each returned row is one item to send. Every callback below updates that row's
                // flag through item_id.
                ArrayList<HashMap<String, String>> items = db.getUnuploadedItemsWithPhotos();

                for (HashMap<String, String> item : items) {
                    String pathStr = item.get("item_photo_dir");
                    file = Uri.fromFile(new File(pathStr));
                    final String id = item.get("item_id");
                    // A one-element array lets the anonymous callbacks, which may capture only
                    // effectively final variables, share one failure flag across all files of this
                    // item. Task listeners added without an executor run on the main thread, so
                    // failed[0] is read and written there, one callback at a time.
                    final boolean[] failed = {false};
                    Log.d("beautistics", "uploading item " + item.get("item_name"));

                    // The remote name is only the file's last path segment, so two local files
                    // with the same name map to one stored object.
                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    UploadTask uploadTask = ref.putFile(file);

                    // Any failed file of an item marks it not uploaded, while only thumbnail and
                    // second-file successes mark it uploaded, and only while none of its files has
                    // failed. The callbacks finish in any order, and one failure keeps it unmarked.
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.markItemNotUploaded(id);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Log.d("Beautistics", "uploaded!");
                        }
                    });

                    try {
                        // Each file is followed by a three-second pause. An item with all four
                        // files takes about 12 seconds, and one without a second photo or second
                        // thumbnail takes about 6.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String thumbnailStr = item.get("item_thumbnail");
                    Uri thumbnailFile = Uri.fromFile(new File(thumbnailStr));
                    ref = storage.child("images-init/" + user.getUid() + "/" + thumbnailFile.getLastPathSegment());

                    ref.putFile(thumbnailFile).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.markItemNotUploaded(id);
                            Log.e("Beautistics", "cannot upload " + exception.getMessage());
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Log.d("Beautistics", "uploaded!");
                            if (!failed[0]) {
                                db.markItemUploaded(id);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        // A missing key makes get return null and isEmpty throw, and the catch
                        // below treats that like an empty value: no second photo is uploaded.
                        if (!item.get("item_second_photo").isEmpty()) {
                            String secondPhotoStorageString = item.get("item_second_photo");
                            Uri secondPhotoFile = Uri.fromFile(new File(secondPhotoStorageString));
                            ref = storage.child("images-init/" + user.getUid() + "/" + secondPhotoFile.getLastPathSegment());

                            UploadTask secondUploadTask = ref.putFile(secondPhotoFile);

                            Log.e("Beautistics", "trying to download second photo from " + secondPhotoStorageString);
                            secondUploadTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    failed[0] = true;
                                    db.markItemNotUploaded(id);
                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("Beautistics", "uploaded second photo!");
                                    if (!failed[0]) {
                                        db.markItemUploaded(id);
                                    }
                                }
                            });

                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NullPointerException e) {

                    }

                    try {
                        // The second thumbnail gets the same null and empty handling as the second
                        // photo.
                        if (!item.get("item_thumbnail_second").isEmpty()) {
                            String secondPhotoThumbnailStorageString = item.get("item_thumbnail_second");
                            Uri secondPhotoThumbnailFile = Uri.fromFile(new File(secondPhotoThumbnailStorageString));
                            ref = storage.child("images-init/" + user.getUid() + "/" + secondPhotoThumbnailFile.getLastPathSegment());
                            UploadTask thumbnailUploadTask = ref.putFile(secondPhotoThumbnailFile);

                            Log.e("Beautistics", "trying to download second thumb from " + secondPhotoThumbnailStorageString);
                            thumbnailUploadTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    failed[0] = true;
                                    db.markItemNotUploaded(id);
                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("Beautistics", "downloaded second thumb!");
                                    if (!failed[0]) {
                                        db.markItemUploaded(id);
                                    }
                                }
                            });

                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NullPointerException e) {

                    }
                }

                // Wishlist items follow the item rule, except that a success of either file marks
                // the row uploaded, as long as no failure has been recorded yet.
                ArrayList<HashMap<String, String>> wishlistItems = db.getUnuploadedWishlistItems();
                for (HashMap<String, String> wi : wishlistItems) {
                    String pathurl = wi.get("wishlist_item_photo_dir");
                    file = Uri.fromFile(new File(pathurl));
                    final String id = wi.get("wishlist_item_id");
                    final boolean[] failed = {false};

                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    ref.putFile(file).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.markWishlistItemNotUploaded(id);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (!failed[0]) {
                                db.markWishlistItemUploaded(id);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    pathurl = wi.get("wishlist_item_thumbnail");
                    file = Uri.fromFile(new File(pathurl));
                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    ref.putFile(file).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.markWishlistItemNotUploaded(id);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (!failed[0]) {
                                db.markWishlistItemUploaded(id);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The cartoon flag is set to 0 on failure and to 1 on success for each of the two
                // files, but a success after a failure of the other file leaves it at 0.
                ArrayList<HashMap<String, String>> ppCartoons = db.getPendingCartoons();
                for (HashMap<String, String> ppc : ppCartoons) {
                    String pathurl = ppc.get("pp_cartoon_photo_path");
                    file = Uri.fromFile(new File(pathurl));
                    final String id = ppc.get("pp_cartoon_id");
                    final boolean[] failed = {false};
                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    ref.putFile(file).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.setPpCartoonUploaded(id, 0);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (!failed[0]) {
                                db.setPpCartoonUploaded(id, 1);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    pathurl = ppc.get("pp_cartoon_thumb_photo_path");
                    file = Uri.fromFile(new File(pathurl));
                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    ref.putFile(file).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.setPpCartoonUploaded(id, 0);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (!failed[0]) {
                                db.setPpCartoonUploaded(id, 1);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // These photos follow the same 0/1 flag rule as the cartoons, so one failed file
                // leaves the flag at 0.
                ArrayList<HashMap<String, String>> ppPhotos = db.getUnuploadedPhotos();
                for (HashMap<String, String> ppp : ppPhotos) {
                    String pathurl = ppp.get("pp_photo_path");
                    file = Uri.fromFile(new File(pathurl));
                    final String id = ppp.get("pp_photo_id");
                    final boolean[] failed = {false};
                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    ref.putFile(file).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.setPpPhotoUploaded(id, 0);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (!failed[0]) {
                                db.setPpPhotoUploaded(id, 1);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    pathurl = ppp.get("pp_photo_thumb_path");
                    file = Uri.fromFile(new File(pathurl));
                    ref = storage.child("images-init/" + user.getUid() + "/" + file.getLastPathSegment());
                    ref.putFile(file).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            failed[0] = true;
                            db.setPpPhotoUploaded(id, 0);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (!failed[0]) {
                                db.setPpPhotoUploaded(id, 1);
                            }
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Control returns to the caller at once, and nothing signals when this thread finishes.
        t.start();
    }
}
