/*
 * Shows one item's photos in a grid, adds new photos from the camera, and joins two chosen photos
 * into a single dated image called a cartoon. A capture goes through launchCamera,
 * prepareCameraOutput, the camera app and then onActivityResult, which thumbnails, downsizes and
 * stores the photo. The capture paths sit in fields between those steps and are kept in saved
 * state if the activity is recreated. createCartoon enters selection mode, onPhotoItemClick
 * collects up to two photo ids, and saveCartoon merges them with combineHorizontally or
 * combineVertically, stores the result and leaves selection mode. A new photo or cartoon beyond
 * three needs an active premium entitlement; otherwise the billing screen opens.
 */
package com.solbevel.beautistics.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import app.adapters.ItemThumbPPViewAdapter;

import app.database.BackupHelper;
import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.database.PhotoFileUtils;
import app.database.QuestionDialog;
import app.database.SingleButtonDialog;

import app.itemcard.PhotoDialog;

/**
 * Expects a string intent extra "id" naming the item, which is read again at every database call.
 * An optional boolean "archive" picks the archive layout and skips the cartoon save button and the
 * help tour.
 */
public class ProjectPanItemActivity extends AppCompatActivity {

    GridView gridView;
    private DatabaseHelper database;
    /**
     * Content URI of the current capture file, handed to the camera app as its output target; set
     * only when prepareCameraOutput managed to create a file.
     */
    private Uri photoUri;
    /**
     * URI path of the latest capture, set together with photoUri.
     */
    String fileProviderPath;
    /**
     * Smallest screen width in dp, set by readScreenWidth during onCreate and used to size every
     * thumbnail made here.
     */
    private int screenWidthDp;
    /**
     * photoPath, fileName and photoDirName are set by prepareCameraOutput before each capture and
     * read again in onActivityResult, so they describe only the latest capture. They are kept in
     * the saved state for an activity that is recreated while the camera is open.
     */
    String photoPath = "";
    /**
     * Absolute path of the latest thumbnail, written by createThumbnail and stored by
     * savePhotoToDatabase; it is emptied when writing the thumbnail fails.
     */
    String thumbPath = "";
    String fileName = "";
    String photoDirName = "";
    ImageButton saveCartoonButton;
    /**
     * Database row of the shown item; only "item_name" is read from it.
     */
    HashMap itemMap;
    String itemName;
    /**
     * Photo maps from getProductPhotos, null until the first onResume; the adapter renders them
     * and onPhotoItemClick edits their "ui_checked" entries in place.
     */
    ArrayList photoList;
    ItemThumbPPViewAdapter gridAdapter;
    /**
     * True while photos are being picked for a cartoon; it changes what a grid tap does, stops
     * onResume from reloading, and goes with a disabled menu.
     */
    private boolean selectionMode = false;
    /**
     * Ids of checked photos in the order they were tapped, never more than two; saveCartoon reads
     * index 0 and 1.
     */
    private ArrayList checkedPhotoIds = new ArrayList();
    Toolbar toolbar;
    TextView toolbarTitle;

    /**
     * Places bitmap1 to the left of bitmap2 after shrinking the taller one to the shorter one's
     * height, then draws each date on a filled badge in its lower-left corner. Example: a
     * 3000x4000 first photo and a 1500x2000 second give ratio 2000/4000 = 0.5 for scaleBitmap and
     * a canvas 2000 high, as wide as the scaled first image plus 1500.
     */
    private Bitmap combineHorizontally(Bitmap bitmap1, Bitmap bitmap2, String date1, String date2) {

        Bitmap scaledFirstImage;
        Bitmap secondImage;
        int height;

        if (bitmap1.getHeight() == bitmap2.getHeight()) {
            secondImage = bitmap2;
            scaledFirstImage = bitmap1;
            height = bitmap1.getHeight();
        }
        else if (bitmap1.getHeight() >= bitmap2.getHeight()) {
            secondImage = bitmap2;
            if (bitmap1.getHeight() > bitmap2.getHeight()) {

                float ratio = (float) bitmap2.getHeight() / (float) bitmap1.getHeight();
                scaledFirstImage = PhotoFileUtils.scaleBitmap(bitmap1, ratio);

                height = bitmap2.getHeight();
            } else {
                scaledFirstImage = bitmap1;
                height = 0;
            }
        }
        else {//bitmap 1 is smaller
            // Here bitmap2 is the taller image, so it is scaled by the height ratio and the canvas
            // takes bitmap1's height.
            float ratio = (float) bitmap1.getHeight() / (float) bitmap2.getHeight();

            secondImage = PhotoFileUtils.scaleBitmap(bitmap2, ratio);
            scaledFirstImage = bitmap1;
            height = bitmap1.getHeight();
        }

        // The canvas is as wide as both images side by side; the second image is drawn at an x
        // equal to the first image's width.
        Bitmap comboImage = Bitmap.createBitmap(scaledFirstImage.getWidth() + secondImage.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(comboImage);
        canvas.drawBitmap(scaledFirstImage, 0, 0, null);
        canvas.drawBitmap(secondImage, scaledFirstImage.getWidth(), 0, null);

        String dateLabel1, dateLabel2;
        // Calling length() on a null date throws, and the label becomes a single space, so a badge
        // is still drawn.
        try {
            date1.length();
            dateLabel1 = date1;
        } catch(NullPointerException e) {
            dateLabel1 = " ";
        }

        try {
            date2.length();
            dateLabel2 = date2;
        } catch(NullPointerException e) {
            dateLabel2 = " ";
        }

        // A space on each side widens the measured badge beyond the text itself. Example: "x"
        // becomes " x ".
        dateLabel1 = " " + dateLabel1 + " ";
        dateLabel2 = " " + dateLabel2 + " ";

        // Date labels on rounded badges in the lower left corner of each image
        Paint paint = new Paint();
        // Badge geometry comes from the text size s in pixels: inset 0.2s, top 1.3s above the
        // image's bottom edge, bottom 0.2s above it, corner radius 0.3s and text baseline 0.3s
        // above the bottom. Example: s = 40 gives an inset of 8, a badge from 52 to 8 px above the
        // edge, radius 12 and a baseline 12 px up.
        int size = getResources().getDimensionPixelSize(R.dimen.ppDateTextSize);
        paint.setColor(Color.parseColor("#FA8072"));
        paint.setTextSize(size);
        paint.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Kontora_thin.otf"));
        float rectangleLength1 = paint.measureText(dateLabel1);
        float rectangleHeight = size;
        float offset = rectangleHeight * 0.2f;
        // The first badge runs from the inset to the measured label width; the second has the same
        // shape, shifted right by the first image's width.
        canvas.drawRoundRect(offset, scaledFirstImage.getHeight() - rectangleHeight * 1.3f, rectangleLength1, scaledFirstImage.getHeight() - offset, rectangleHeight * 0.3f, rectangleHeight * 0.3f, paint);
        float rectangleLength2 = paint.measureText(dateLabel2);
        canvas.drawRoundRect(offset + scaledFirstImage.getWidth(), height - rectangleHeight * 1.3f, scaledFirstImage.getWidth() + rectangleLength2, height - offset, rectangleHeight * 0.3f, rectangleHeight * 0.3f, paint);
        // The same Paint that filled the badges now paints the text white over them.
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawText(dateLabel1, offset, height - rectangleHeight*0.3f, paint);
        canvas.drawText(dateLabel2, offset + scaledFirstImage.getWidth(), height - rectangleHeight*0.3f, paint);

        return comboImage;
    }

    /**
     * Stacks bitmap1 above bitmap2 after shrinking the wider one to the narrower width, so the
     * canvas has that width and the sum of both heights. Example: 4000x3000 over 2000x1500 gives
     * ratio 0.5 for the first image and a width of 2000.
     */
    private Bitmap combineVertically(Bitmap bitmap1, Bitmap bitmap2, String date1, String date2) {

        Bitmap firstImage, secondImage;
        int width;
        
        if (bitmap1.getWidth()==bitmap2.getWidth()) {
            width = bitmap1.getWidth();
            secondImage = bitmap2;
            firstImage = bitmap1;
        } else if (bitmap1.getWidth() >= bitmap2.getWidth()){
            secondImage = bitmap2;
            if (bitmap1.getWidth() > bitmap2.getWidth()) {
                float ratio = (float) bitmap2.getWidth() / (float) bitmap1.getWidth();
                firstImage = PhotoFileUtils.scaleBitmap(bitmap1, ratio);
                width = bitmap2.getWidth();
            } else {
                width = 0;
                firstImage = bitmap1;
            }
        } else {//bitmap 1 is smaller
            float ratio = (float) bitmap1.getWidth() / (float) bitmap2.getWidth();
            secondImage = PhotoFileUtils.scaleBitmap(bitmap2, ratio);
            width = bitmap1.getWidth();
            firstImage = bitmap1;
        }

        // Taken after scaling, so it adds the scaled height of whichever image was shrunk.
        int height = firstImage.getHeight() + secondImage.getHeight();
        String dateLabel1, dateLabel2;
        try {
            date1.length();
            dateLabel1 = date1;
        } catch(NullPointerException e) {
            dateLabel1 = " ";
        }
        try {
            date2.length();
            dateLabel2 = date2;
        } catch(NullPointerException e) {
            dateLabel2 = " ";
        }

        dateLabel1 = " " + dateLabel1 + " ";
        dateLabel2 = " " + dateLabel2 + " ";

        Bitmap comboImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(comboImage);
        canvas.drawBitmap(firstImage, 0, 0, null);
        // The second image starts where the first one ends vertically.
        canvas.drawBitmap(secondImage, 0, firstImage.getHeight(), null);

        Paint paint = new Paint();
        // Badge sizes match combineHorizontally except that each top edge sits 1.2 times the text
        // size above its image's bottom; both badges start at the left inset.
        int size = getResources().getDimensionPixelSize(R.dimen.ppDateTextSize);
        paint.setColor(Color.parseColor("#FA8072"));
        paint.setTextSize(size);
        paint.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Kontora_thin.otf"));
        float rectangleLength1 = paint.measureText(dateLabel1);
        float rectangleHeight = size;
        float offset = rectangleHeight * 0.2f;
        canvas.drawRoundRect(offset, firstImage.getHeight() - rectangleHeight * 1.2f, rectangleLength1, firstImage.getHeight() - offset, rectangleHeight * 0.3f, rectangleHeight * 0.3f, paint);
        float rectangleLength2 = paint.measureText(dateLabel2);
        canvas.drawRoundRect(offset, height - rectangleHeight * 1.2f, rectangleLength2, height - offset, rectangleHeight * 0.3f, rectangleHeight * 0.3f, paint);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawText(dateLabel1, offset, firstImage.getHeight()-rectangleHeight*0.3f, paint);
        canvas.drawText(dateLabel2, offset, height-rectangleHeight*0.3f, paint);

        return comboImage;
    }

    /**
     * Requires checkedPhotoIds to hold two ids, which onPhotoItemClick ensures before it shows the
     * save button; the first checked photo becomes the left or top image. Decodes both full
     * photos, formats their stored dates, merges them, writes a JPEG, records it with a thumbnail,
     * resets selection mode and opens the result full screen.
     */
    private void saveCartoon(boolean combineHorizontally) {

        HashMap photo1 = database.getPhotoInfo((String) checkedPhotoIds.get(0));
        String photoPath1 = (String) photo1.get("pp_photo_path");
        HashMap photo2 = database.getPhotoInfo((String) checkedPhotoIds.get(1));
        String photoPath2 = (String) photo2.get("pp_photo_path");
        
        Bitmap photo1Bitmap = BitmapFactory.decodeFile(photoPath1);
        Bitmap photo2Bitmap = BitmapFactory.decodeFile(photoPath2);
        Bitmap newCartoon;

        if (combineHorizontally) {
            // Dates are stored as millisecond strings by savePhotoToDatabase, so they go through
            // formatMillisString before being drawn.
            String date1 = (String) database.getPhotoInfo((String) checkedPhotoIds.get(0)).get("pp_photo_date");
            String date2 = (String) database.getPhotoInfo((String) checkedPhotoIds.get(1)).get("pp_photo_date");
            String formattedDate1 = DateUtils.formatMillisString(date1);
            String formattedDate2 = DateUtils.formatMillisString(date2);

            newCartoon = combineHorizontally(photo1Bitmap, photo2Bitmap, formattedDate1, formattedDate2);
        } else {
            String date1 = (String) database.getPhotoInfo((String) checkedPhotoIds.get(0)).get("pp_photo_date");
            String date2 = (String) database.getPhotoInfo((String) checkedPhotoIds.get(1)).get("pp_photo_date");
            String formattedDate1 = DateUtils.formatMillisString(date1);
            String formattedDate2 = DateUtils.formatMillisString(date2);

            newCartoon = combineVertically(photo1Bitmap, photo2Bitmap, formattedDate1, formattedDate2);
        }



        File photoFile = null;
        File photoDir = null;

        // Each cartoon gets its own timestamped directory under the app's files dir, created
        // before createPhotoFile is asked for a file inside it.
        String newDirName = "photos/ITEM_CARTOON_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        try {
            photoDir = new File (getFilesDir(), newDirName );
            photoDir.mkdirs();
            photoFile = PhotoFileUtils.createPhotoFile(getApplicationContext(),newDirName);
        } catch (IOException icp) {
            FirebaseCrashlytics.getInstance().log("ProjecPanItemActivity IOE - create and save cartoon");
            Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateFile), Toast.LENGTH_SHORT).show();
            return;
        }

        if (photoFile != null) {
            // Quality 100 is the highest JPEG setting; try-with-resources closes the stream even
            // when writing fails.
            try (FileOutputStream out = new FileOutputStream(photoFile)) {
                newCartoon.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateFile), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The thumbnail is built from the written file and sized from the smallest screen width,
        // then both paths are stored against the item id.
        String thumbName = PhotoFileUtils.createThumbnail(this, photoFile.getAbsolutePath(), photoFile.getName(), photoDir.getName(), screenWidthDp);
        database.insertCartoon(getIntent().getExtras().getString("id"), photoFile.getAbsolutePath(), thumbName);

        // Mirrors the exit branch of toggleSelectionMode: the reload drops the checked marks and
        // the menu comes back.
        selectionMode = false;
        gridAdapter.setSelectionMode(false);
        checkedPhotoIds.clear();
        photoList = database.getProductPhotos(getIntent().getExtras().getString("id"));
        gridAdapter.setItems(photoList);
        gridAdapter.notifyDataSetChanged();
        saveCartoonButton.setVisibility(View.INVISIBLE);
        toolbarTitle.setText(itemName);
        setMenuEnabled(true);

        // A backup is uploaded only for a signed-in Firebase user; otherwise the change stays
        // local.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser!= null) {
            BackupHelper.uploadBackup(firebaseUser, getApplicationContext());
        }

        // Shows the new cartoon full screen; coming back triggers onResume, which reloads the
        // grid.
        Intent intent = new Intent(this, FullscreenActivity.class);
        intent.putExtra("bigImagePath", photoFile.getAbsolutePath());

        startActivity(intent);

    }

    /**
     * Switches between browsing and picking photos for a cartoon. Entering only switches the
     * adapter and disables the menu. Leaving also empties checkedPhotoIds and replaces photoList
     * with freshly loaded maps, so the "ui_checked" marks set by onPhotoItemClick are gone, then
     * hides the save button and restores the title.
     */
    private void toggleSelectionMode() {
        if (!selectionMode) {
            selectionMode = true;
            gridAdapter.setSelectionMode(true);
            gridAdapter.notifyDataSetChanged();
            setMenuEnabled(false);
        } else {
            selectionMode = false;
            gridAdapter.setSelectionMode(false);
            checkedPhotoIds.clear();
            photoList = database.getProductPhotos(getIntent().getExtras().getString("id"));
            gridAdapter.setItems(photoList);
            gridAdapter.notifyDataSetChanged();
            saveCartoonButton.setVisibility(View.INVISIBLE);
            toolbarTitle.setText(itemName);
            setMenuEnabled(true);
        }
    }

    /**
     * Sets the selection prompt as the title first, then enters selection mode at once while the
     * item has fewer than three cartoons. Example: with two existing cartoons there is no check;
     * with three the customer info from the Purchases library decides.
     */
    public void createCartoon(View view) {
        toolbarTitle.setText(R.string.selectCartoonItems);
        int nrOfPhotos = database.getPpCartoonsForItem(getIntent().getExtras().getString("id")).size();
        // From three on, the premium entitlement is required
        if (nrOfPhotos >= 3) {
            Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
                @Override
                public void onReceived(@NonNull CustomerInfo customerInfo) {
                    try {
                        // A missing "premium" entitlement makes get return null and isActive
                        // throw, which is handled like an inactive one: the "activated" setting
                        // becomes "0" and billing opens.
                        if (customerInfo.getEntitlements().get("premium").isActive()) {
                            toggleSelectionMode();
                        } else {
                            database.saveSetting2("activated", "0");
                            Intent intent = new Intent(ProjectPanItemActivity.this, BillingActivity.class);
                            // The billing screen is started from the application context, which
                            // requires FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    } catch (NullPointerException npe) {
                        database.saveSetting2("activated", "0");
                        Intent intent = new Intent(ProjectPanItemActivity.this, BillingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                }

                @Override
                public void onError(@NonNull PurchasesError purchasesError) {
                    // When customer info cannot be fetched, the mode does not change; the dialog
                    // only reports it and closes.
                    SingleButtonDialog dialog = new SingleButtonDialog(ProjectPanItemActivity.this, ProjectPanItemActivity.this.getString(R.string.cannot_connect_google), getString(R.string.ok));
                    dialog.setMainButtonListener(v -> {
                        {
                            dialog.dialog.dismiss();
                        }

                    });
                    dialog.show();
                }
            });
        } else {
            toggleSelectionMode();
        }
    }

    /**
     * Offers two choices in one dialog: the main button archives the item and the second resets it
     * through resetItemPp. Either choice closes the screen.
     */
    public void deleteItemPP(View view) {
        String itemId = getIntent().getExtras().getString("id");
        QuestionDialog dialog = new QuestionDialog(this, getString(R.string.archiveItemPPTitle), getString(R.string.moveToArchive), getString(R.string.deleteTextButton));
        dialog.setMainButtonListener(v -> onArchiveConfirmed(itemId, dialog, v));
        dialog.setSecondButtonListener(v -> onDeleteConfirmed(itemId, dialog, v));
        dialog.show();
    }

    private void onDeleteConfirmed(String itemId, QuestionDialog dialog, View view) {
        database.resetItemPp(itemId);
        dialog.dialog.dismiss();
        finish();
    }

    private void onArchiveConfirmed(String itemId, QuestionDialog dialog, View view) {
        // The item is marked archived before the dialog is cancelled and the activity finishes.
        database.markItemInPpArchived(itemId);
        dialog.dialog.cancel();
        finish();
    }

    /**
     * Toolbar navigation uses the normal back behaviour.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Gate for a new photo: a fourth photo or later needs the premium entitlement, with the same
     * fallbacks as createCartoon. photoList is filled in onResume, so this relies on onResume
     * having run. createThumbnail also calls it with a null view to start a new capture.
     */
    public void dispatchTakePictureIntentPP(View view) {

        // From three photos on, the premium entitlement is required
        if (photoList.size() >= 3) {
            Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
                @Override
                public void onReceived(@NonNull CustomerInfo customerInfo) {
                    try {
                        if (customerInfo.getEntitlements().get("premium").isActive()) {
                            launchCamera();
                        } else {
                            database.saveSetting2("activated", "0");
                            Intent intent = new Intent(ProjectPanItemActivity.this, BillingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    } catch (NullPointerException npe) {
                        database.saveSetting2("activated", "0");
                        Intent intent = new Intent(ProjectPanItemActivity.this, BillingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                }

                @Override
                public void onError(@NonNull PurchasesError purchasesError) {
                    SingleButtonDialog dialog = new SingleButtonDialog(ProjectPanItemActivity.this, ProjectPanItemActivity.this.getString(R.string.cannot_connect_google), getString(R.string.ok));
                    dialog.setMainButtonListener(v -> {
                        {
                            dialog.dialog.dismiss();
                        }

                    });
                    dialog.show();
                }
            });
        } else {
            launchCamera();
        }
    }

    /**
     * Builds the capture intent with the FileProvider URI from prepareCameraOutput as
     * EXTRA_OUTPUT, so the camera app writes the full-size photo to photoPath. Request code 3
     * links the result to onActivityResult.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        prepareCameraOutput(takePictureIntent);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(takePictureIntent, 3);
        } catch (SecurityException se) {
            // A SecurityException is taken to mean a missing camera permission, which is
            // requested, again under code 3, only if it is still not granted.
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        3);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3 && resultCode == RESULT_OK) {
            long photoId = -1;
            try {
                createThumbnail();
                compressPhotoIfLarge();
                photoId = savePhotoToDatabase();
            } catch (NullPointerException | IOException exception) {
            }
            if (photoId!= -1) {
                PhotoDialog photoDialog = new PhotoDialog(this, String.valueOf(photoId), false);
                photoDialog.show();
            }
        }
    }


    private void readScreenWidth() {
        Configuration configuration = getResources().getConfiguration();
        // smallestScreenWidthDp stays the same when the screen rotates, so thumbnails get the same
        // size in portrait and landscape.
        screenWidthDp = configuration.smallestScreenWidthDp;

    }

    /**
     * Builds a square thumbnail a third of the smallest screen width wide. Example: 360 dp at
     * density 3 gives 120 dp and a thumbnailSize of 360 px. A null bitmap makes this throw
     * NullPointerException out to onActivityResult.
     */
    private void createThumbnail() throws NullPointerException {

        try {
            int dimension = screenWidthDp / 3;

            int thumbnailSize = Math.round(dimension * getResources().getDisplayMetrics().density);


            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);

            // Calculate inSampleSize
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // Uses the smaller whole-number ratio so that neither side drops below the thumbnail.
            // Example: 4000x3000 against 360 gives min(11, 8) = 8; the decoder rounds down to a
            // power of two, here 8, and decodes 500x375. A value below 1, as for a photo smaller
            // than the thumbnail, decodes at full size.
            int inSampleSize = Math.min(imageWidth / thumbnailSize, imageHeight / thumbnailSize);
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;

            // Decode bitmap with inSampleSize set
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

            // Center-crops the decoded bitmap to a square of thumbnailSize.
            Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, thumbnailSize, thumbnailSize);

            try {
                // The EXIF orientation is read from photoPath; if that fails, the unrotated
                // thumbnail is kept.
                bmp = fixOrientation(bmp, photoPath);
            } catch (IOException ioe) {
                FirebaseCrashlytics.getInstance().log("ProjecPanItemActivity IOE - create thumb");

            }

            try {
                // The thumbnail file is derived from the capture's directory and file name, and
                // thumbPath is what savePhotoToDatabase stores.
                File thumbFile = PhotoFileUtils.createThumbFile(getApplicationContext(), photoDirName, fileName);
                FileOutputStream fos = new FileOutputStream(thumbFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                thumbPath = thumbFile.getAbsolutePath();
            } catch (IOException ioe) {
                // No thumbnail for this photo rather than the previous photo's one.
                thumbPath = "";
                FirebaseCrashlytics.getInstance().log("ProjecPanItemActivity IOE - create thumb1");

                Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateThumb), Toast.LENGTH_SHORT).show();
            }
        }catch (IllegalArgumentException iae) {
            // An IllegalArgumentException from decoding or cropping starts a new capture through
            // the premium gate.
            dispatchTakePictureIntentPP(null);
        }
    }

    /**
     * Creates a fresh timestamped directory under the files dir for each capture, asks
     * PhotoFileUtils for a file in it and records its absolute path, URI and name. The authority
     * string must match the FileProvider declared for the app, or getUriForFile throws. On
     * IOException a toast is shown, and photoUri, fileProviderPath and fileName keep their
     * previous values.
     */
    private void prepareCameraOutput(Intent intent) {
        File photoFile = null;
        try {
            photoDirName = "photos/ITEM_PP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File file = new File (getFilesDir(), photoDirName );
                    file.mkdirs();
            photoFile = PhotoFileUtils.createPhotoFile(getApplicationContext(), photoDirName);
            photoPath = photoFile.getAbsolutePath();
        } catch (IOException icp) {
            FirebaseCrashlytics.getInstance().log("ProjecPanItemActivity IOE - prepare file");
            Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateFile), Toast.LENGTH_SHORT).show();
        }

        if (photoFile != null) {
            photoUri = FileProvider.getUriForFile(this,
                    "com.solbevel.beautistics.fileprovider",
                    photoFile);
            fileProviderPath = photoUri.getPath();
            fileName = photoFile.getName();
                }
    }

    /**
     * Limits stored photos to 1600 px of width. Example: 4000x3000 gives ratio 0.4 and a 1600x1200
     * image. A 1200-wide photo gives a ratio above 1 and stays untouched, EXIF included. A photo
     * that cannot be decoded throws NullPointerException to onActivityResult.
     */
    private void compressPhotoIfLarge() throws IOException {
        Bitmap bmp  = BitmapFactory.decodeFile(photoPath);
        float width = bmp.getWidth();
        float height = bmp.getHeight();
        float ratio = 1600.0f / width;
        // Wider than 1600 px: scale down and rewrite the file
        if ( ratio < 1 ) {
            Bitmap bitmapResized = Bitmap.createScaledBitmap(bmp, 1600, (int) (height * ratio), false);
            // The orientation is read from the old file before it is deleted and applied to the
            // pixels, since the re-encoded JPEG carries no orientation tag.
            bitmapResized = fixOrientation(bitmapResized, photoPath);
            // Encoding into memory first means the file is deleted only after the new bytes exist.
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapResized.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            File photo = new File(photoPath);
            photo.delete();
            photo.createNewFile();
            FileOutputStream fos = new FileOutputStream(photo);
            fos.write(stream.toByteArray());
            fos.close();
        }
    }

    /**
     * Rotates only for the 90, 180 and 270 degree EXIF values; mirrored, normal and missing tags
     * return the same bitmap object.
     */
    private Bitmap fixOrientation(Bitmap bitmap, String photoPath) throws IOException {
        ExifInterface ei = new ExifInterface(photoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return AddOrUpdateItemActivity.rotateBitmap(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return AddOrUpdateItemActivity.rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return AddOrUpdateItemActivity.rotateBitmap(bitmap, 270);

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }

    /**
     * Inserts the photo with the current time in milliseconds as a string, an empty fourth field
     * and the item id, then uploads a backup for a signed-in user. onActivityResult compares the
     * returned id against -1.
     */
    private long savePhotoToDatabase() {
        Date datetime = new Date();
        long id = database.insertPhoto(photoPath, thumbPath, String.valueOf(datetime.getTime()), "", getIntent().getExtras().getString("id"));
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser!= null) {
            BackupHelper.uploadBackup(firebaseUser, getApplicationContext());
        }
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture that outlived the activity comes back to the new one with its paths.
        if (savedInstanceState != null) {
            // thumbPath is not kept, because createThumbnail sets it again in onActivityResult.
            photoPath = savedInstanceState.getString("photoPath");
            fileName = savedInstanceState.getString("fileName");
            photoDirName = savedInstanceState.getString("photoDirName");
        }

        Typeface mainFont = Typeface.createFromAsset(getAssets(),"fonts/Kontora.otf");

        // The archive flag chooses the layout; only the normal layout's cartoon button gets the
        // font here.
        boolean archive = getIntent().getBooleanExtra("archive", false);
        if (!archive) {
            setContentView(R.layout.activity_project_pan_item);
            Button createCartoonButton = findViewById(R.id.second_menu_item);
            createCartoonButton.setTypeface(mainFont);
        } else{
            setContentView(R.layout.activity_project_pan_archive_item);
        }

        database = new DatabaseHelper(this);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Kontora_thin.otf");
        toolbarTitle.setTypeface(typeface);

        // The item row is read once; its name becomes the toolbar title and is put back whenever
        // selection mode ends or the activity resumes.
        itemMap= database.getItem(getIntent().getExtras().getString("id"));

        itemName = (String) itemMap.get("item_name");

        toolbarTitle.setText(itemName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> goBack(v));

        // Must run before any thumbnail work, because createThumbnail and saveCartoon take their
        // size from screenWidthDp.
        readScreenWidth();

        gridView = findViewById(R.id.gridView);

        // The photo list is loaded in onResume
        gridAdapter = new ItemThumbPPViewAdapter(this, photoList);
        gridView.setAdapter(gridAdapter);



        saveCartoonButton = findViewById(R.id.saveCartoonButton);

        Button deleteItemButton = findViewById(R.id.first_menu_item);
        deleteItemButton.setTypeface(mainFont);
        Button createCollageButton = findViewById(R.id.third_menu_item);
        createCollageButton.setTypeface(mainFont);

        if (!archive) {
            // Save opens a two-button dialog; each button builds the cartoon in one direction and
            // then closes the dialog.
            saveCartoonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProjectPanItemActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(ProjectPanItemActivity.this);
                    View dialogView = inflater.inflate(R.layout.combine_images_alert, null, false);
                    Button buttonHorizontally = dialogView.findViewById(R.id.combineHorizontallyButton);
                    dialogBuilder.setView(dialogView);

                    AlertDialog alertDialog = dialogBuilder.create();


                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_pp);
                    buttonHorizontally.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            saveCartoon(true);
                            alertDialog.dismiss();
                        }
                    });

                    Button buttonVertically = dialogView.findViewById(R.id.combineVerticallytButton);
                    buttonVertically.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            saveCartoon(false);

                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });
        }
        // A grid tap either opens the photo or toggles its check, depending on selectionMode.
        gridView.setOnItemClickListener((adapterView, view, position, id) -> {onPhotoItemClick(adapterView, view, position, id);});

        if (!archive) {

            // Four help overlays, the first three focused on a button. The showOnce ids make each
            // appear only the first time, and the queue shows them one after another.
            FancyShowCaseView itemPhotoHelp = new FancyShowCaseView.Builder(this)
                    .showOnce("PPItemActivityPhoto")
                    .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                        @Override
                        public void onViewInflated(View view) {
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.photoItemPPHelp));
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(mainFont);
                        }

                    })
                    .closeOnTouch(true)
                    .focusOn(findViewById(R.id.imageButton2))
                    .focusCircleRadiusFactor(1.4)
                    .build();

            FancyShowCaseView createCollageHelp = new FancyShowCaseView.Builder(this)
                    .showOnce("PPItemActivityNewCollage")
                    .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                        @Override
                        public void onViewInflated(View view) {
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.createCollageHelp));
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(mainFont);
                        }

                    })
                    .closeOnTouch(true)
                    .focusOn(findViewById(R.id.first_menu_item))
                    .build();

            FancyShowCaseView viewCollageHelp = new FancyShowCaseView.Builder(this)
                    .showOnce("PPItemActivityViewCollages")
                    .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                        @Override
                        public void onViewInflated(View view) {
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.allCollagesHelp));
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(mainFont);
                        }

                    })
                    .closeOnTouch(true)
                    .focusOn(findViewById(R.id.second_menu_item))
                    .build();

            FancyShowCaseView wishHelp = new FancyShowCaseView.Builder(this)
                    .showOnce("PPItemActivityWish")
                    .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                        @Override
                        public void onViewInflated(View view) {
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.successfulPPHelp));
                            ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(mainFont);
                        }

                    })
                    .closeOnTouch(true)
                    .build();

            final FancyShowCaseQueue queue = new FancyShowCaseQueue();
            queue.add(itemPhotoHelp)
                    .add(createCollageHelp)
                    .add(viewCollageHelp)
                    .add(wishHelp)
                    .show();

        }

    }

    /**
     * The photo id comes from the tag on the tapped cell's thumbnail view. Outside selection mode
     * it opens FullscreenActivityPP with the photo id, item id, position and archive flag.
     */
    private void onPhotoItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (!selectionMode) {

            String ppPhotoId = view.findViewById(R.id.imageViewThumb).getTag().toString();
            Intent intent = new Intent(this, FullscreenActivityPP.class);
            intent.putExtra("ppPhotoId", ppPhotoId);
            intent.putExtra("ppItemId", getIntent().getExtras().getString("id"));
            intent.putExtra("ppItemPosition", position);
            intent.putExtra("cartoon", false);
            intent.putExtra("archive", getIntent().getBooleanExtra("archive", false));
            startActivity(intent);
        } else{

            // Selection mode: at most two photos can be checked for a cartoon
            String checkedItemId = view.findViewById(R.id.imageViewThumb).getTag().toString();

            // Each photo map carries a "ui_checked" string. Example: checking A and B shows the
            // save button; tapping C shows the limit toast and changes nothing; unchecking A
            // removes its id by string equality and hides the button.
            if (((String) ((HashMap) photoList.get(position)).get("ui_checked")).contentEquals("unchecked")) {
                if (checkedPhotoIds.size() == 2) {
                    Toast.makeText(this, R.string.ppMaxItemChecked, Toast.LENGTH_SHORT).show();
                } else
                {
                    checkedPhotoIds.add(checkedItemId);
                    ((HashMap) photoList.get(position)).put("ui_checked", "checked");
                    gridAdapter.notifyDataSetChanged();
                }
                // Checked after the add, so the button appears on the second check and stays
                // visible after a rejected third tap.
                if (checkedPhotoIds.size() == 2) {
                    saveCartoonButton.setVisibility(View.VISIBLE);
                }
            } else{
                ((HashMap) photoList.get(position)).put("ui_checked", "unchecked");
                gridAdapter.notifyDataSetChanged();
                checkedPhotoIds.remove(checkedItemId);
                saveCartoonButton.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putString("fileName", fileName);
        outState.putString("photoDirName", photoDirName);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!selectionMode) {
            photoList = database.getProductPhotos(getIntent().getExtras().getString("id"));
            gridAdapter.setItems(photoList);
            gridAdapter.notifyDataSetChanged();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(itemName);
    }

    /**
     * Enables or disables the second and third menu buttons and the camera button together,
     * tinting them dark gray when off and the primary dark color when on; the first menu button is
     * left as it is.
     */
    private void setMenuEnabled(boolean enabled) {

        Button createCartoonButton = findViewById(R.id.second_menu_item);
        Button createCollageButton = findViewById(R.id.third_menu_item);
        ImageButton photoButton = findViewById(R.id.imageButton2);

        createCartoonButton.setEnabled(enabled);
        createCollageButton.setEnabled(enabled);
        photoButton.setEnabled(enabled);

        int primaryColor = this.getColor(R.color.colorPrimaryDark);
        int grayColor = this.getColor(R.color.DarkGray);
        if (!enabled) {

            createCartoonButton.setTextColor(grayColor);
            createCartoonButton.setCompoundDrawableTintList(ColorStateList.valueOf(grayColor));
            createCollageButton.setTextColor(grayColor);
            createCollageButton.setCompoundDrawableTintList(ColorStateList.valueOf(grayColor));
            photoButton.setBackgroundTintList(ColorStateList.valueOf(grayColor));
        } else {

            createCartoonButton.setTextColor(primaryColor);
            createCartoonButton.setCompoundDrawableTintList(ColorStateList.valueOf(primaryColor));
            createCollageButton.setTextColor(primaryColor);
            createCollageButton.setCompoundDrawableTintList(ColorStateList.valueOf(primaryColor));
            photoButton.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        }
    }

    /**
     * Moves the item back with markItemInPpOnly and closes the screen.
     */
    private void onRestoreConfirmed(QuestionDialog dialog, View view) {
        String itemId = getIntent().getExtras().getString("id");
        database.markItemInPpOnly(itemId);
        dialog.dialog.dismiss();
        finish();
    }

    /**
     * Static because it needs only the dialog; cancelling leaves the item unchanged.
     */
    private static void onRestoreCancelled(QuestionDialog dialog, View view) {
        dialog.dialog.dismiss();
    }

    /**
     * The main button restores the item and the second one cancels.
     */
    public void restoreItemPP(View view) {
        QuestionDialog dialog = new QuestionDialog(this, getString(R.string.restoreItemPPTitle), getString(R.string.yes), getString(R.string.no));
        dialog.setMainButtonListener(v -> onRestoreConfirmed(dialog, v));
        dialog.setSecondButtonListener(v -> onRestoreCancelled(dialog, v));
        dialog.show();
    }

    /**
     * Passes the same item id on to the cartoon list.
     */
    public void viewCartoons(View view) {
        Intent intent = new Intent(this, ProjectPanCartoonActivity.class);
        intent.putExtra("id", getIntent().getExtras().getString("id"));
        startActivity(intent);

    }
}
