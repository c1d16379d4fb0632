/*
 * Creates a new item record or edits an existing one in the local DatabaseHelper store: name,
 * brand, category and subcategory, term, buy, opened and finished dates, price, second price,
 * volume, note, colour, tags and up to two photos. onCreate picks the add or edit layout from the
 * "changeItemId" extra and, when editing, fills every field from the stored record. Photos flow
 * from dispatchTakePictureIntent through prepareImageFile, which creates the target file, to
 * onActivityResult, which moves that file into the primary or secondary slot chosen by
 * isSecondPhoto, writes a thumbnail and downscales the full image. saveItem validates the form and
 * then inserts, updates or copies the item, relinks its tags, recalculates budgets and may start
 * an ItemSyncTask for a scanned barcode. The budgetReached and budgetNearlyReached flags set by
 * showBudgetWarning decide whether the screen closes at once or only when the budget dialog
 * closes.
 */
package com.solbevel.beautistics.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hootsuite.nachos.NachoTextView;
import com.hootsuite.nachos.chip.Chip;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.itemcard.AccountClickListener;
import app.itemcard.BrandFocusListener;
import app.itemcard.DateFieldClickListener;
import app.itemcard.DateFieldFocusListener;
import app.itemcard.ItemNameWatcher;
import app.itemcard.TermSelectListener;

import app.database.BackupHelper;
import app.database.BudgetHelper;
import app.database.CustomTypefaceSpan;
import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.database.FourButtonDialog;
import app.database.IntegerAxisFormatter;
import app.database.ItemSyncTask;
import app.database.PhotoFileUtils;
import app.database.QuestionDialog;
import app.database.TextInputDialog;

import app.ui.ItemEditorBottomSheet;

import app.api.ApiClient;

import app.http.ApiResponseHandler;

public class AddOrUpdateItemActivity extends AppCompatActivity {
    //variables
    ArrayAdapter nameAdapter;
    /**
     * Set through setUnitIndex and zero by default. For a new item, saveItem asks the opened-item
     * question only when this is non-zero and closes the screen itself only when it is zero.
     * saveItemWithParams stores it in the argument position where saveItem's copy branch passes
     * the opened term.
     */
    int unitIndex = 0;
    /**
     * Picks the slot a camera or gallery result fills: false for photoPath and thumbPath, true for
     * secondPhotoPath and secondThumbPath. It must be set before the capture or picker starts, and
     * it survives activity recreation through onSaveInstanceState.
     */
    private boolean isSecondPhoto = false;
    Typeface typefaceMain, typefaceThin;
    /**
     * Static, so it is shared by every instance of this screen. It is read from the "catId" extra
     * in onCreate and passed on to SelectCategoryActivity. setDefaultSubcategory treats it as a
     * zero-based position and adds one to get the category order.
     */
    public static String catId;
    /**
     * Tag ids taken from the chips. editTags fills it before TagsActivity opens, and
     * loadTagSuggestions uses it on return to rebuild the chips. saveTags and the copy branch of
     * saveItem overwrite it with the ids they link.
     */
    ArrayList tagIds = new ArrayList<>();
    //this is for tag suggestions
    ArrayList tagSuggestions = new ArrayList<>();
    // storing the path of captured image
    String photoDir = "", photoPath = "", secondPhotoPath = "", photoFileName = "", photoUriPath, preparedPhotoPath = "";
    //thumbnails for pictures
    String thumbPath = "", secondThumbPath = "";
    //against from missing date picker
    boolean openedDatePicked = false;
    private Uri photoUri;
    //item fields values
    String categoryId = "", itemSubcategoryId = "", editedItemId = "", noteText = "", subcategoryId;
    //item barcode status
    String scannedBarcode = "";
    String barcodeName = "", barcodeBrand = "";
    /**
     * True only when the last scan result had "from_inci" equal to 1. A failed or cancelled scan
     * resets it, and it is handed to ItemSyncTask.
     */
    private boolean fromInci = false;
    //set item details
    String colorLink = "";
    /**
     * Stored as the user typed them, after onPriceEntered or onVolumeEntered checked they parse as
     * floats. columnWeight is only read from an edited record and written back unchanged.
     */
    private String secondPriceValue = "", columnWeight = "", volumeValue = "";
    //opened date chosen in the date picker
    String openedDate = "0";
    //item to edit
    HashMap itemDetails;
    /**
     * Passed to every ItemSyncTask this screen creates.
     */
    public int syncType = 0;
    /**
     * isEditing is true only when the "changeItemId" extra is non-empty and selects the edit
     * layout. isCopying makes an edit save insert a new record instead of updating the old one.
     */
    boolean isEditing = false, isCopying = false;
    DatePickerDialog datePickerDialog;

    /**
     * Integer part of the stored price when editing, for example "12.99" gives 12. Set to 0 when
     * the price is missing or unparsable.
     */
    int itemPrice = 0;
    /**
     * Set by showBudgetWarning. While either is true, the save paths leave the screen open and the
     * warning dialog's OK or cancel calls finish. budgetReached is never reset in this class once
     * set.
     */
    boolean budgetReached = false, budgetNearlyReached = false;

    NachoTextView tagsInput;
    private DatabaseHelper itemDatabase;
    Button categoryButton;
    TextView buyDateText, termText, priceText, finishedDateText, openedDateText, openedTermText;

    //firebase
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Smallest screen width in dp, read once in onCreate. setThumbPicture sizes previews from it.
     */
    static int screenWidthDp;
    public AutoCompleteTextView nameText;
    public AutoCompleteTextView brandText;
    /**
     * Backs the brand autocomplete adapter. onResume appends downloaded brand titles straight into
     * this list.
     */
    ArrayList brandNames = new ArrayList<>();

    ImageView thumbImage;
    private Target target;

    /**
     * Camera option for the primary photo. It clears isSecondPhoto so request 3 fills photoPath,
     * and it closes the options dialog whether or not the camera starts.
     */
    private void launchCameraPrimary(FourButtonDialog dialog, View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        isSecondPhoto = false;
        prepareImageFile(takePictureIntent);
        // With EXTRA_OUTPUT the camera writes the full image into the prepared file, so request 3
        // takes preparedPhotoPath as photoPath or secondPhotoPath rather than reading the returned
        // intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            // When starting the capture throws SecurityException, the CAMERA permission is
            // requested under code 3 if it is not yet granted, and no photo is taken in this
            // attempt.
            startActivityForResult(takePictureIntent, 3);
        } catch (SecurityException unused) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
            }
        }
        dialog.dialog.dismiss();
    }

    /**
     * Camera option for the second photo. It follows the same flow as launchCameraPrimary but sets
     * isSecondPhoto first so request 3 fills secondPhotoPath.
     */
    private void launchCameraSecondary(FourButtonDialog dialog, View v) {
        // A second photo needs a first one. photoPath stays empty until a primary photo is taken,
        // picked or loaded from the edited item.
        if (photoPath.isEmpty()) {
            // The options dialog stays open here, so the user can pick a primary-photo option
            // instead.
            Toast.makeText(getApplicationContext(), getString(R.string.noPrimaryPhoto), Toast.LENGTH_SHORT).show();
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Must be set before prepareImageFile and the capture start, because onActivityResult
            // reads it only when the result arrives.
            isSecondPhoto = true;
            prepareImageFile(takePictureIntent);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            try {
                startActivityForResult(takePictureIntent, 3);
            } catch (SecurityException unused) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
                }
            }
            dialog.dialog.dismiss();
        }
    }

    /**
     * Gallery option for the primary photo. pickImageFromGallery prepares the target file, and
     * request 11 copies the chosen image into it.
     */
    private void choosePrimaryFromGallery(FourButtonDialog dialog, View v) {
        isSecondPhoto = false;
        pickImageFromGallery();
        dialog.dialog.dismiss();
    }

    /**
     * Gallery option for the second photo, guarded like launchCameraSecondary. Without a primary
     * photo the dialog stays open and only a toast is shown.
     */
    private void chooseSecondaryFromGallery(FourButtonDialog dialog, View v) {
        if (photoPath.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.noPrimaryPhoto), Toast.LENGTH_SHORT).show();
        } else {
            isSecondPhoto = true;
            pickImageFromGallery();
            dialog.dialog.dismiss();
        }
    }

    /**
     * Opens ColorsActivity under request 13. The colour result is handled in onActivityResult,
     * which also wires the preview circle back to this method.
     */
    private void openColorPicker(View v) {
        Intent i = new Intent(this, ColorsActivity.class);
        startActivityForResult(i, 13);
    }

    /**
     * An empty entry closes the dialog and leaves noteText as it was. Any other text replaces the
     * note, which is written only when the item is saved.
     */
    private void onNoteEntered(TextInputDialog dialog, View v) {
        if (dialog.isEmpty()) {
            dialog.dialog.dismiss();
            return;
        }
        noteText = dialog.getText();
        dialog.dialog.dismiss();
    }

    /**
     * Gaining focus clears the name field's error through removeError.
     */
    private void onNameFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            removeError(v);
        }
    }

    /**
     * Opens the item editor bottom sheet under the fragment tag "add_photo_dialog_fragment".
     */
    private void showPhotoDialog(View v) {
        ItemEditorBottomSheet bsDialog =
                ItemEditorBottomSheet.newInstance();
        bsDialog.show(getSupportFragmentManager(),
                "add_photo_dialog_fragment");
    }

    /**
     * Clears the brand error on focus. onCreate later replaces this listener with a
     * BrandFocusListener, because a view keeps only one OnFocusChangeListener.
     */
    private void onBrandFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            removeError(v);
        }
    }

    /**
     * Clears the brand field's error on a tap.
     */
    private void onBrandClick(View v) {
        removeError(v);
    }

    /**
     * Same colour picker launch under request 13, used by the preview circle of a colour loaded
     * from an edited item.
     */
    private void onSelectedColorClick(View v) {
        Intent i = new Intent(this, ColorsActivity.class);
        startActivityForResult(i, 13);
    }

    /**
     * Opens SelectCategoryActivity with the current catId. Request 1 returns the chosen
     * subcategory id under "message_return".
     */
    private void openCategoryPicker(View v) {
        Intent categoryIntent = new Intent(this, SelectCategoryActivity.class);
        categoryIntent.putExtra("catId", catId);
        startActivityForResult(categoryIntent, 1);
    }

    /**
     * Colour picker launch for the select-colour button, also under request 13.
     */
    private void openColorPickerFromButton(View v) {
        Intent i = new Intent(this, ColorsActivity.class);
        startActivityForResult(i, 13);
    }

    /**
     * Cancel button of the barcode login question. It closes the dialog and does nothing else.
     */
    private static void dismissDialog(QuestionDialog dialog, View v) {
        dialog.dialog.dismiss();
    }

    /**
     * Login button of the barcode question. It closes the dialog and hands the same view to a new
     * AccountClickListener.
     */
    private void onScanLoginRequested(QuestionDialog dialog, View v) {
        dialog.dialog.dismiss();
        new AccountClickListener(this).onClick(v);
    }

    /**
     * Creates an empty photo file and points photoUri and preparedPhotoPath at it. The photo slots
     * stay unchanged until a result arrives. The intent argument is not modified here, so callers
     * add EXTRA_OUTPUT themselves after the call.
     */
    private void prepareImageFile(Intent intent) {
        File prepareFile = null;
        try {
            if (photoDir.isEmpty()) {
                // The folder name is the current time in the yyyyMMdd_HHmmss pattern under
                // "photos/", created inside the app's private files directory. It is made only
                // when photoDir is still empty.
                photoDir = "photos/ITEM_PHOTOS_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                new File(getFilesDir(), photoDir).mkdirs();
            }
            prepareFile = PhotoFileUtils.createPhotoFile(getApplicationContext(), photoDir);
            // The photo fields take this file only once a picture has been written into it, so a
            // cancelled camera or gallery keeps the current photo.
            preparedPhotoPath = prepareFile.getAbsolutePath();
        } catch (IOException unused) {
            FirebaseCrashlytics.getInstance().log("AddOrUpdateItemActivity IOE - prepareFile");
            Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateFile), Toast.LENGTH_SHORT).show();
        }
        // On failure photoUri and preparedPhotoPath keep their previous values, so the caller's
        // intent still points at the earlier file.
        if (prepareFile != null) {
            // The camera app receives a content Uri from the FileProvider instead of a raw path,
            // because other apps cannot write to this app's private files directory. The authority
            // string must match the provider the app declares.
            Uri uriForFile = FileProvider.getUriForFile(this, "com.solbevel.beautistics.fileprovider", prepareFile);
            this.photoUri = uriForFile;
            // photoUriPath keeps only the path part of the content Uri. photoFileName is reused
            // later by setThumbPicture to name the thumbnail.
            photoUriPath = uriForFile.getPath();
            photoFileName = prepareFile.getName();
        }
    }

    /**
     * Downscales the primary photo file in place. The width is compared with 1600 px, and wider
     * images are scaled to 1600 px wide with the aspect ratio kept, then rotated upright and
     * rewritten as JPEG at quality 80. Example: a 4000 x 3000 image gives ratio 0.4, so it becomes
     * 1600 x 1200 before rotation.
     */
    private void resizePrimaryPhoto() throws IOException {
        String path;
        Bitmap originalImage;
        path = photoPath;
        originalImage = BitmapFactory.decodeFile(path);
        float width = originalImage.getWidth();
        float height = originalImage.getHeight();
        float ratio = 1600 / width;
        float scaleWidth;
        int scaledWidth = 1600;
        float scaledHeight;
        //only photos wider than 1600 px are scaled down and uprighted
        if (ratio < 1) {
            scaleWidth = ratio;
            scaledHeight = (height * scaleWidth);
            // The scaled height is truncated to an int, so 2999 px at ratio 0.4 becomes 1199
            // instead of 1199.6.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, scaledWidth, (int) scaledHeight, false);
            Bitmap fixedImage = fixImageOrientation(resizedBitmap, path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The EXIF rotation is baked into the pixels here, because Bitmap.compress writes no
            // orientation tag into the new file.
            fixedImage.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            //once more, save
            File photoFile = new File(path);
            // The old file is deleted and recreated so the shorter compressed bytes replace its
            // whole content at the same path, which thumbnails and database fields already point
            // to.
            photoFile.delete();
            photoFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(photoFile);
            fo.write(stream.toByteArray());
            fo.close();
        }
    }

    /**
     * Same downscale and rewrite as resizePrimaryPhoto, applied to secondPhotoPath.
     */
    private void resizeSecondaryPhoto() throws IOException {
        String path;
        Bitmap originalImage;
        path = secondPhotoPath;
        originalImage = BitmapFactory.decodeFile(path);
        float width = originalImage.getWidth();
        float height = originalImage.getHeight();
        float ratio = 1600 / width;
        float scaleWidth;
        int scaledWidth = 1600;
        float scaledHeight;
        //only photos wider than 1600 px are scaled down and uprighted
        if (ratio < 1) {
            scaleWidth = ratio;
            scaledHeight = (height * scaleWidth);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, scaledWidth, (int) scaledHeight, false);
            Bitmap fixedImage = fixImageOrientation(resizedBitmap, path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            fixedImage.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            //once more, save
            File photoFile = new File(path);
            photoFile.delete();
            photoFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(photoFile);
            fo.write(stream.toByteArray());
            fo.close();
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering, leaving source as it was. For
     * 90 and 270 the width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation from the file at path, not from the bitmap, so it works on scaled
     * copies of that file. Only the 90, 180 and 270 rotation tags change the bitmap. Normal,
     * missing, flipped and transposed tags return it unchanged.
     */
    private Bitmap fixImageOrientation(Bitmap photo, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                photo = rotateBitmap(photo, 90);
                return photo;

            case ExifInterface.ORIENTATION_ROTATE_180:
                photo = rotateBitmap(photo, 180);
                return photo;

            case ExifInterface.ORIENTATION_ROTATE_270:
                photo = rotateBitmap(photo, 270);
                return photo;
        }
        return photo;
    }

    /**
     * Replaces the item's whole tag set. Every existing link is deleted first, then the current
     * chip texts are mapped to ids and linked. Without the delete, removed chips would stay linked
     * to the item.
     */
    private void saveTags(String itemId) {
        itemDatabase.deleteTagLinksForItem(itemId);
        List<Chip> checked = tagsInput.getAllChips();
        ArrayList<String> tags = new ArrayList<>();
        for (Chip chip : checked) {
            tags.add(chip.getText().toString());
        }
        tagIds = itemDatabase.getTagIds(tags);
        itemDatabase.setItemTags(tagIds, itemId);
    }

    /**
     * Maps catId to a category by order, catId plus one, so catId "0" selects the category with
     * order 1. It overwrites categoryId every time but sets the subcategory only when none is
     * chosen yet.
     */
    private void setDefaultSubcategory() {
        categoryId = String.valueOf(itemDatabase.getCategoryIdByOrder((Integer.parseInt(catId) + 1)));
        // With none chosen, the item takes its category's default subcategory.
        if (itemSubcategoryId.isEmpty()) {
            itemSubcategoryId = itemDatabase.getDefaultSubcategory(categoryId);
        }
    }

    /**
     * Builds a square preview for the slot picked by isSecondPhoto. It saves the preview as a JPEG
     * thumbnail, records its path in thumbPath or secondThumbPath and shows it.
     */
    private void setThumbPicture() {
        String path;
        Bitmap thumb;
        boolean mainPicture = !isSecondPhoto;
        if (mainPicture) {
            path = photoPath;
        } else {
            path = secondPhotoPath;
        }
        try {
            //set size for preview
            int previewSize = Math.round(screenWidthDp / 3 * getResources().getDisplayMetrics().density);
            //Get the dimensions of the View
            int targetW = previewSize;
            int targetH = previewSize;
            //Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // This first decode reads only the image size without loading pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            //Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            //Decode the image file into a Bitmap sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
            thumb = ThumbnailUtils.extractThumbnail(bitmap, previewSize, previewSize);
            try {
                // Orientation is read from the original file because the cropped bitmap has no
                // EXIF data. A failure only logs and keeps the unrotated thumbnail.
                thumb = fixImageOrientation(thumb, path);
            } catch (IOException unused) {
                FirebaseCrashlytics.getInstance().log("AddOrUpdateItemActivity - SetThumbPicture IOE");
            }
            try {
                // The thumbnail is named after photoFileName, the last file prepared in photoDir.
                File thumbFile = PhotoFileUtils.createThumbFile(getApplicationContext(), photoDir, photoFileName);
                FileOutputStream out = new FileOutputStream(thumbFile);
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                if (mainPicture) {
                    thumbPath = thumbFile.getAbsolutePath();
                } else {
                    secondThumbPath = thumbFile.getAbsolutePath();
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateThumb), Toast.LENGTH_SHORT).show();
            }
            if (mainPicture) {
                ((ImageView) findViewById(R.id.previewImage)).setImageBitmap(thumb);
                findViewById(R.id.previewImage).setClipToOutline(true);

            } else {
                // The second preview is set only when editing. When adding, onActivityResult shows
                // the several-photos icon instead.
                if (isEditing) {
                    ((ImageView) findViewById(R.id.previewImageSecondary)).setImageBitmap(thumb);
                    findViewById(R.id.previewImageSecondary).setClipToOutline(true);
                }
            }
        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException from decoding or cropping reopens the photo options
            // dialog, so the user can try another image.
            dispatchTakePictureIntent(null);
        }
    }

    /**
     * Stores a bitmap loaded by Picasso after a barcode scan. It creates a fresh file in photoDir,
     * sets photoPath to it directly without the prepared-file step, writes the bitmap as JPEG at
     * quality 100 and builds the thumbnail. setThumbPicture still reads isSecondPhoto to pick its
     * slot.
     */
    private void addDownloadedPicture(Bitmap bitmap) {
        Log.e("beautistics", "ready to add pictures");
        File prepareFile = null;
        try {
            if (photoDir.isEmpty()) {
                photoDir = "photos/ITEM_PHOTOS_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                new File(getFilesDir(), photoDir).mkdirs();
            }
            prepareFile = PhotoFileUtils.createPhotoFile(getApplicationContext(), photoDir);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log("ListThumbPPViewAdapter NPE - AddDownloadedPictures");
            Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateFile), Toast.LENGTH_SHORT).show();
        }
        if (prepareFile != null) {
            Uri uriForFile = FileProvider.getUriForFile(this, "com.solbevel.beautistics.fileprovider", prepareFile);
            this.photoUri = uriForFile;
            photoUriPath = uriForFile.getPath();
            photoFileName = prepareFile.getName();
            photoPath = prepareFile.getAbsolutePath();
        }
        try (FileOutputStream out = new FileOutputStream(prepareFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setThumbPicture();

    }

    /**
     * Shows one of two dialogs after a save that has a buy date. If BudgetHelper reports reached
     * budgets, a blocking error dialog lists them. Otherwise each monthly, quarterly and yearly
     * budget that applies to the item is checked against the "defaultBudgetLimit" percentage
     * setting. Either dialog finishes the activity on OK or cancel, and the flags tell callers not
     * to finish it themselves.
     */
    private void showBudgetWarning(int itemId, boolean atSaveOpen) {
        ArrayList<Integer> reachedBudgets = BudgetHelper.getReachedBudgets(this, String.valueOf(itemId), atSaveOpen);
        AlertDialog builder = new AlertDialog.Builder(this).create();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorSecondaryVariant, typedValue, true);
        int color = ContextCompat.getColor(this, typedValue.resourceId);
        if (reachedBudgets.size() != 0) {
            String message = getString(R.string.budgetReachedLimit);
            budgetReached = true;
            for (Integer i : reachedBudgets) {
                // Budget type codes are 1 for month, 2 for quarter and 3 for year, each adding its
                // own line to the message.
                switch (i) {
                    case 1:
                        message = message + getString(R.string.monthBudgetReached);
                        break;
                    case 2:
                        message = message + getString(R.string.quartBudgetReached);
                        break;
                    case 3:
                        message = message + getString(R.string.yearBudgetReached);
                        break;
                }
            }
            builder.setTitle(getString(R.string.budgetReachedTitle));
            builder.setMessage(message);
            builder.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> dismissAndFinish(dialog, which));
            builder.setCanceledOnTouchOutside(false);
            builder.setOnCancelListener(dialog -> finishOnCancel(dialog));
            builder.setIcon(R.drawable.ic_account_balance_wallet_error);
            builder.show();
            // The window and button lookups come after show(), because an AlertDialog creates its
            // buttons only when shown.
            builder.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
            builder.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typefaceMain);
            builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        } else {
            // Only budget types that getBudgetTypesFor lists for this item can trigger the
            // near-limit warning.
            ArrayList<Integer> potentialBudgets = BudgetHelper.getBudgetTypesFor(String.valueOf(itemId));
            int budgetMonthSpent = itemDatabase.getBudgetSpent(1);
            int budgetMonthLimit = itemDatabase.getBudgetLimit(1);
            int budgetQuarterSpent = itemDatabase.getBudgetSpent(2);
            int budgetQuarterLimit = itemDatabase.getBudgetLimit(2);
            int budgetYearSpent = itemDatabase.getBudgetSpent(3);
            int budgetYearLimit = itemDatabase.getBudgetLimit(3);
            String messageSecond = getString(R.string.budgetNearlyLimit);
            int limit = Integer.parseInt(itemDatabase.getSetting("defaultBudgetLimit"));
            // Reset so an earlier save's warning state does not carry over into this check.
            budgetNearlyReached = false;
            try {
                // Integer percentage: spent 85 with limit 100 gives 85. With a setting of 80 that
                // warns, because 85 >= 80 and 85 < 100. A limit of 0 throws ArithmeticException,
                // and the period is skipped silently.
                int calculationMonth = (budgetMonthSpent * 100) / budgetMonthLimit;
                if (calculationMonth >= limit && budgetMonthSpent < budgetMonthLimit) {
                    if (potentialBudgets.contains(1)) {
                        messageSecond = messageSecond + getString(R.string.monthBudgetReached);
                        budgetNearlyReached = true;
                    }
                }
            } catch (ArithmeticException ae) {
                //nothing
            }
            try {
                int calculationQuart = (budgetQuarterSpent * 100) / budgetQuarterLimit;
                if (calculationQuart >= limit && budgetQuarterSpent < budgetQuarterLimit) {
                    if (potentialBudgets.contains(2)) {
                        messageSecond = messageSecond + getString(R.string.quartBudgetReached);
                        budgetNearlyReached = true;
                    }
                }
            } catch (ArithmeticException ae) {
                //nothing
            }
            try {
                int calculationYear = (budgetYearSpent * 100) / budgetYearLimit;
                if (calculationYear >= limit && budgetYearSpent < budgetYearLimit) {
                    if (potentialBudgets.contains(3)) {
                        messageSecond = messageSecond + getString(R.string.yearBudgetReached);
                        budgetNearlyReached = true;
                    }
                }
            } catch (ArithmeticException ae) {
                //nothing
            }

            if (budgetNearlyReached) {
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle(getString(R.string.budgetNearlyReachedTitle));
                alert.setMessage(messageSecond);
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                alert.setIcon(R.drawable.ic_account_balance_wallet_warning);
                alert.setCanceledOnTouchOutside(false);
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                alert.show();
                alert.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typefaceMain);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            }
        }
    }

    /**
     * Asks whether the new item is already open. Yes opens the opened-date picker, which saves on
     * dismissal. No saves at once with opened date "0".
     */
    private void askOpenedItemQuestion(String term, float price, String buyDate, String brand) {
        QuestionDialog openQuestion = new QuestionDialog(this,
                getString(R.string.openedItemQuestion),
                getString(R.string.openedItemQuestionYes),
                getString(R.string.openedItemQuestionNo));
        openQuestion.setMainButtonListener((view) -> showDatePicker(term, buyDate, price, brand, view));
        openQuestion.setSecondButtonListener((view) -> confirmAndSave(term, buyDate, price, brand, openQuestion, view));
        openQuestion.show();
    }

    /**
     * Draws a five-slice wheel in the chartCategories view with labels 6M, 12M, 18M, 24M and ?M.
     * Every entry has value 1, so each slice takes a fifth of the circle. Tapping a slice is
     * handled by TermSelectListener. onCreate calls this only when adding an item.
     */
    private void setupSpendingChart() {
        final PieChart chart = findViewById(R.id.chartCategories);
        SpannableString s = new SpannableString(getString(R.string.selectOpenedTermTitle));
        Typeface typeFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        // The centre text is styled with the Kontora font and the theme's colorControlNormal
        // colour, applied as spans over the whole string.
        s.setSpan(new CustomTypefaceSpan("", typeFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorControlNormal, typedValue, true);
        int color = ContextCompat.getColor(this, typedValue.resourceId);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        s.setSpan(foregroundColorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chart.setDescription(null);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.getLegend().setEnabled(false);
        chart.setHoleRadius(60f);
        chart.setCenterText(s);
        chart.setCenterTextRadiusPercent(90f);
        chart.setHoleColor(getColor(R.color.fui_transparent));
        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        yValues.add(new PieEntry(1, "6M"));
        yValues.add(new PieEntry(1, "12M"));
        yValues.add(new PieEntry(1, "18M"));
        yValues.add(new PieEntry(1, "24M"));
        yValues.add(new PieEntry(1, "?M"));
        PieDataSet chartDataSet = new PieDataSet(yValues, getString(R.string.selectOpenedTermTitle));
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getColor(R.color.wheel_1));
        colors.add(getColor(R.color.wheel_2));
        colors.add(getColor(R.color.wheel_3));
        colors.add(getColor(R.color.wheel_4));
        colors.add(getColor(R.color.wheel_5));
        chartDataSet.setColors(colors);
        chartDataSet.setDrawValues(false);
        ChartData chartData = new PieData(chartDataSet);
        chartData.setValueFormatter(new IntegerAxisFormatter());
        chartData.setValueTextSize(2);
        chart.setData(chartData);
        chart.setDrawEntryLabels(true);
        chart.setOnChartValueSelectedListener(new TermSelectListener(this));
        chart.invalidate();
    }

    /**
     * Inserts a new item. Dates are converted to millis through DateUtils, and the brand is
     * resolved to an id, with a new brand row inserted when getBrandId returns -1. After the
     * insert it links tags, recalculates budgets and warns only when a buy date is set ("0" means
     * none). It also starts the sync task when a barcode was scanned and sets result code 0.
     */
    private void saveItemWithParams(String term, String buyDate, String opened, float price, String brand) {
        int brandId = 0;
        if (!brand.isEmpty()) {
            // A brand with a double quote is not stored and the item keeps brand id 0. saveItem
            // already rejects such brands, so only other callers could reach this branch.
            if (!brand.contains("\"")) {
                brandId = itemDatabase.getBrandId(brand);
                if (brandId == -1) {
                    brandId = itemDatabase.insertBrand(brand, "1");
                }
            } else {
                brandText.setError(getString(R.string.brandNoQuotes));
            }
        }
        int insertedId = itemDatabase.insertItem(nameText.getText().toString(),
                DateUtils.parseToMillis(term),
                DateUtils.parseToMillis(buyDate),
                price,
                categoryId,
                itemSubcategoryId,
                thumbPath,
                photoPath,
                secondPhotoPath,
                String.valueOf(brandId),
                DateUtils.parseToMillis(opened),
                String.valueOf(unitIndex),
                noteText,
                colorLink,
                secondPriceValue,
                columnWeight,
                volumeValue,
                secondThumbPath);

        saveTags(String.valueOf(insertedId));
        // Budgets are recalculated before showBudgetWarning so the new item's price is counted in
        // the spent totals it reads.
        BudgetHelper.recalculateBudgets(this);
        if (!buyDate.contentEquals("0")) {
            showBudgetWarning(insertedId, false);
        }
        ItemSyncTask syncTask = new ItemSyncTask(this, syncType, brandText.getText().toString(), nameText.getText().toString(), itemDatabase, scannedBarcode, fromInci, barcodeName, barcodeBrand);
        if (scannedBarcode != null && !scannedBarcode.isEmpty()) {
            syncTask.execute();
        }
        setResult(0, getIntent());
    }

    /**
     * Looks up subcategory details and, as side effects, sets categoryId and itemSubcategoryId.
     * The lookup uses the subcategoryId field, and selectedId is only copied into the result map,
     * so callers pass that field to keep the two equal. Any failure, such as an unknown id,
     * returns null.
     */
    private HashMap loadSubcategoryMap(String selectedId) {
        //load which category connection the subcat has; subcat name -
        //and then write them all down
        HashMap categoryNamesMap = new HashMap<>();
        try {
            HashMap subcatDetailsMap = itemDatabase.getSubcategory(subcategoryId);
            categoryId = (String) subcatDetailsMap.get("subcategory_category");
            itemSubcategoryId = subcategoryId;
            String subcatName = (String) subcatDetailsMap.get("subcategory_name");
            String subcatCategory = itemDatabase.getCategoryName(categoryId);
            //set values for later
            categoryNamesMap.put("categoryId", categoryId);
            categoryNamesMap.put("categoryName", subcatCategory);
            categoryNamesMap.put("subcategoryName", subcatName);
            categoryNamesMap.put("subcategoryId", selectedId);
            return categoryNamesMap;
        } catch (Exception e) {
            return null;
        }
    }

    private void readScreenWidth() {
        Configuration configuration = getResources().getConfiguration();
        // The smallest width does not change on rotation, so previews keep the same size in both
        // orientations.
        screenWidthDp = configuration.smallestScreenWidthDp;
    }

    /**
     * Float.parseFloat only validates. The stored value is the typed text, so "12.5" is kept as
     * "12.5", while "12,5" throws, shows an error and keeps the dialog open. Empty input closes
     * the dialog and keeps the earlier value.
     */
    private void onPriceEntered(TextInputDialog dialog, View v) {
        if (dialog.isEmpty()) {
            dialog.dialog.dismiss();
            return;
        }
        try {
            Float.parseFloat(dialog.getText());
            secondPriceValue = dialog.getText();
            dialog.dialog.dismiss();
        } catch (Exception e) {
            dialog.setError(getString(R.string.wrongPriceFormat));
        }
    }

    /**
     * Same validation as onPriceEntered, for the volume, and it reuses the price-format error
     * text.
     */
    private void onVolumeEntered(TextInputDialog dialog, View v) {
        if (dialog.isEmpty()) {
            dialog.dialog.dismiss();
            return;
        }
        try {
            Float.parseFloat(dialog.getText());
            volumeValue = dialog.getText();
            dialog.dialog.dismiss();
        } catch (Exception e) {
            dialog.setError(getString(R.string.wrongPriceFormat));
        }
    }

    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void finishOnCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * Opens a holo-styled date picker that starts on today and cannot go past today. The dismiss
     * listener is attached after show() and carries the save arguments. onDatePickerDismissed
     * saves only if a valid date was picked.
     */
    private void showDatePicker(String term, String buyDate, float price, String brand, View v) {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DATE);
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, (datePicker, year1, month1, date) -> onDatePicked(datePicker, year1, month1, date), year, month, day);
        try {
            // getWindow() may return null, and that case is ignored, keeping the default
            // background.
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException n) {
            //nothing
        }
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
        datePickerDialog.setOnDismissListener((dialog1) -> {
            onDatePickerDismissed(term, buyDate, price, brand, dialog1);
        });
    }

    /**
     * The No answer to the opened-item question. It saves with opened date "0" and closes the
     * screen unless a budget dialog is now open, which closes it itself.
     */
    private void confirmAndSave(String term, String buyDate, float price, String brand, QuestionDialog questionDialog, View v1) {
        saveItemWithParams(term, buyDate, "0", price, brand);
        questionDialog.dialog.dismiss();
        if (!budgetReached && !budgetNearlyReached) {
            finish();
        }
    }

    /**
     * Rebuilds the picked date as a string in DateUtils.datePattern order. For example, date 5 and
     * month index 2 in year Y become "3/5/Y" for the month-first pattern and "5/3/Y" otherwise. A
     * future date shows a toast and returns without closing the picker.
     */
    private void onDatePicked(DatePicker datePicker, int year, int month, int date) {
        String opened;
        if (DateUtils.datePattern.equals("MM/dd/yyyy")) {
            // DatePicker months run 0 to 11, hence the +1. The month-first pattern selects
            // month-first order, otherwise day-first. The string is parsed back with that pattern.
            opened = String.valueOf(month + 1) + "/" + String.valueOf(date) + "/" + String.valueOf(year);
        } else {
            opened = String.valueOf(date) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year);
        }
        Date selectedDate = new Date();
        DateFormat format = new SimpleDateFormat(DateUtils.datePattern);
        try {
            if (format.parse(opened).after(selectedDate)) {
                Toast.makeText(getApplicationContext(), getString(R.string.wrongOpenedDateFormat), Toast.LENGTH_SHORT).show();
                return;
            }
            // A parse failure leaves the flag unchanged. The string is still stored and the picker
            // closed, so the dismissal saves only if an earlier pick had set the flag.
            openedDatePicked = true;
        } catch (ParseException pe) {
            //do nothing
        }
        openedDate = opened;
        datePickerDialog.dismiss();
    }

    /**
     * Runs on every dismissal, including back and tapping outside, because it is a dismiss
     * listener and not the date-set callback.
     */
    private void onDatePickerDismissed(String term, String buyDate, float price, String brand, DialogInterface dialog) {
        //do nothing when left it
        if (openedDatePicked) {
            saveItemWithParams(term, buyDate, openedDate, price, brand);
            if (!budgetReached && !budgetNearlyReached) {
                finish();
            }
        }
    }

    //this is for loading suggestions to TextView with tags
    public void loadTagSuggestions() {
        // Reloads all tag names, since TagsActivity may have added or removed tags. The chips are
        // then rebuilt from the ids that editTags captured before leaving.
        tagSuggestions = itemDatabase.getTagNames();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, tagSuggestions);
        tagsInput.setAdapter(adapter);
        //get selected tags
        ArrayList<String> chosenTagNames = itemDatabase.getTagNames(tagIds);
        tagsInput.setText(chosenTagNames);
    }

    public void setUnitIndex(int changedIndex) {
        unitIndex = changedIndex;
    }

    /**
     * Offers four actions in a fixed button order: camera for the first photo, camera for the
     * second, gallery for the first and gallery for the second. setThumbPicture also calls this
     * with a null view after a failure.
     */
    public void dispatchTakePictureIntent(View v) {
        FourButtonDialog multiPhotoOptions = new FourButtonDialog(this,
                getString(R.string.selectPhotoToAdd),
                getString(R.string.selectFirstPhotoToAdd),
                getString(R.string.selectSecondPhotoToAdd),
                getString(R.string.selectPhotoFromPhone),
                getString(R.string.selectSecondPhotoFromPhone)
        );
        multiPhotoOptions.setMainButtonListener(view -> launchCameraPrimary(multiPhotoOptions, view));
        multiPhotoOptions.setSecondButtonListener(view -> launchCameraSecondary(multiPhotoOptions, view));
        multiPhotoOptions.setThirdButtonListener(view -> choosePrimaryFromGallery(multiPhotoOptions, view));
        multiPhotoOptions.setFourthButtonListener(view -> chooseSecondaryFromGallery(multiPhotoOptions, view));
        multiPhotoOptions.show();
    }

    /**
     * Captures the current chips as ids before opening TagsActivity under request 15, so
     * loadTagSuggestions can restore them when the screen returns.
     */
    public void editTags(View v) {
        List<Chip> checked = tagsInput.getAllChips();
        ArrayList<String> tags = new ArrayList<>();
        for (Chip chip : checked) {
            tags.add(chip.getText().toString());
        }
        tagIds = itemDatabase.getTagIds(tags);
        Intent tagsIntent = new Intent(this, TagsActivity.class);
        startActivityForResult(tagsIntent, 15);
    }

    /**
     * Opens a decimal-number dialog for the second price, prefilled unless the value is empty or
     * "0". The hint's currency label comes from a saved symbol, else a saved code, else the locale
     * currency symbol with word characters removed, else the locale currency code.
     */
    public void showSecondPriceDialog() {
        TextInputDialog secondPrice = new TextInputDialog(this,
                getString(R.string.item_second_price), getString(R.string.ok), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (!secondPriceValue.isEmpty()) {
            if (!secondPriceValue.equals("0")) {
                secondPrice.setText(secondPriceValue);
            }
        }
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        String savedSymbol = shared.getString(getString(R.string.savedCurrencySymbol), "");
        String savedCode = shared.getString(getString(R.string.savedCurrencyCode), "");
        String currencyMeasure = "";
        try {
            if (!savedSymbol.isEmpty()) {
                currencyMeasure = savedSymbol;
            } else if (!savedCode.isEmpty()) {
                currencyMeasure = savedCode;
            } else {
                Currency localeCurrency = Currency.getInstance(Locale.getDefault());
                // Removing \w characters keeps only symbol characters, so "US$" becomes "$". A
                // symbol made only of letters, such as "CHF", becomes empty and the currency code
                // is used instead.
                savedSymbol = localeCurrency.getSymbol().replaceAll("\\w", "");
                if (!savedSymbol.isEmpty()) {
                    currencyMeasure = savedSymbol;
                } else {
                    savedCode = localeCurrency.getCurrencyCode();
                    currencyMeasure = savedCode;
                }
            }
        } catch (IllegalArgumentException iae) {
            //nothing
        }
        secondPrice.setHint(getString(R.string.item_second_price) + ", " + currencyMeasure);
        secondPrice.setMainButtonListener(view -> onPriceEntered(secondPrice, view));
        secondPrice.show();
    }

    public void showVolumeDialog() {
        // Prefills the dialog with the stored volume unless it is empty or "0", matching the
        // second-price dialog.
        TextInputDialog volume = new TextInputDialog(this,
                getString(R.string.addVolumetBottomSheet), getString(R.string.ok), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (!volumeValue.isEmpty()) {
            if (!volumeValue.equals("0")) {
                volume.setText(volumeValue);
            }
        }
        // The unit chosen in Settings, with the item card's default.
        String ownVolumeUnit = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.savedSizeUnit), getString(R.string.sizeGrams));
        volume.setHint(getString(R.string.addVolumetBottomSheet) + ", " + ownVolumeUnit);
        volume.setMainButtonListener(view -> onVolumeEntered(volume, view));
        volume.show();
    }

    public void pickImageFromGallery() {
        //preparing file
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This capture intent is only a carrier for prepareImageFile, which creates the empty
        // target file and sets preparedPhotoPath. It is never started. Request 11 later copies the
        // picked image into that file.
        prepareImageFile(takePicture);
        //setting new intent
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        //returns the id of the chosen subcategory
                        subcategoryId = data.getStringExtra("message_return");
                        // "0" means the picker returned no subcategory. The default for catId's
                        // category is then applied, and the button text is left as it was.
                        if (!subcategoryId.contentEquals("0")) {
                            loadSubcategoryMap(subcategoryId);
                            HashMap catDetails = loadSubcategoryMap(subcategoryId);
                            //load button to edit
                            categoryButton = findViewById(R.id.itemAddCategorySelectButton);
                            String buttonText = (String) catDetails.get("subcategoryName");
                            categoryButton.setText(buttonText);
                        } else {
                            categoryButton = findViewById(R.id.itemAddCategorySelectButton);
                            setDefaultSubcategory();
                        }
                    } catch (Exception unused) {
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    try {
                        // Order matters. The thumbnail is cut from the full-size file first, and
                        // only then is the file downscaled in place. Exceptions are swallowed, so
                        // a failed step leaves the paths already assigned.
                        if (isSecondPhoto) secondPhotoPath = preparedPhotoPath; else photoPath = preparedPhotoPath;
                        setThumbPicture();
                        if (isSecondPhoto) {
                            if (!isEditing) {
                                // When adding, the second preview is not drawn, so this icon is
                                // the only sign that a second photo exists.
                                findViewById(R.id.severalPhotosIcon).setVisibility(View.VISIBLE);
                            }
                            resizeSecondaryPhoto();
                        } else {
                            resizePrimaryPhoto();
                        }
                    } catch (NullPointerException | IOException npe) {
                    }
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    try {
                        // Copy into the file prepareImageFile has just made, which then becomes
                        // the photo chosen by the isSecondPhoto flag.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             OutputStream outputStream = Files.newOutputStream(Paths.get(preparedPhotoPath))) {
                            final byte[] bytes = new byte[1024];
                            int read;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream. Both streams are closed by try-with-resources before the
                            // file is used.
                            while ((read = inputStream.read(bytes)) > 0) {
                                outputStream.write(bytes, 0, read);
                            }
                        }
                        if (isSecondPhoto) secondPhotoPath = preparedPhotoPath; else photoPath = preparedPhotoPath;
                        setThumbPicture();
                        if (isSecondPhoto) {
                            if (!isEditing) {
                                findViewById(R.id.severalPhotosIcon).setVisibility(View.VISIBLE);
                            }
                            resizeSecondaryPhoto();
                        } else {
                            resizePrimaryPhoto();
                        }
                    } catch (Exception e) {
                        // Any failure while copying, making the thumbnail or resizing ends here
                        // with a thumbnail error toast and a Crashlytics record.
                        Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateThumb), Toast.LENGTH_SHORT).show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            case 13:
                if (resultCode == RESULT_OK) {
                    colorLink = data.getStringExtra("color_selected");
                    // "0" means the colour was cleared. colorLink keeps "0" and the preview circle
                    // is hidden.
                    if (!colorLink.contentEquals("0")) {
                        String colorName = (String) itemDatabase.getColorMap(colorLink).get("color_name");
                        String colorValue = (String) itemDatabase.getColorMap(colorLink).get("color_value");
                        ((Button) findViewById(R.id.selectColorButton)).setText(colorName);
                        // Stored colour values have no leading "#", so one is added before
                        // parsing. The circle drawable is tinted with MULTIPLY.
                        int colorValueInt = Color.parseColor("#" + colorValue);
                        Drawable colorBackground = getDrawable(R.drawable.circle_shape);
                        colorBackground.setColorFilter(new PorterDuffColorFilter(colorValueInt, PorterDuff.Mode.MULTIPLY));
                        findViewById(R.id.colorPreview).setVisibility(View.VISIBLE);
                        findViewById(R.id.colorPreview).setBackground(colorBackground);
                        findViewById(R.id.colorPreview).setOnClickListener((view) -> openColorPicker(view));
                    } else {
                        ((Button) findViewById(R.id.selectColorButton)).setText(getString(R.string.select_a_color));
                        findViewById(R.id.colorPreview).setVisibility(View.GONE);
                    }
                }
                break;
            case 15:
                // Runs whatever the result code, so tags edited or deleted in TagsActivity always
                // refresh the suggestions and chips.
                loadTagSuggestions();
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    String foundProduct = data.getStringExtra("found_product");
                    try {
                        fromInci = false;
                        // Barcode fields are reset before parsing, so a failed parse keeps no name
                        // or brand from an earlier scan.
                        scannedBarcode = data.getStringExtra("barcode");
                        barcodeName = "";
                        barcodeBrand = "";
                        String name = "", brand = "", imageUrl = "", thumbnailUrl = "";
                        JSONObject json = new JSONObject(foundProduct);
                        name = json.getString("name");
                        // Only the text before the first '-' is kept, so "Cream - 50ml" becomes
                        // "Cream". The false argument fills the field without opening the
                        // autocomplete dropdown.
                        name = name.split("-")[0];
                        name = name.trim();
                        barcodeName = name;
                        nameText.setText(name, false);
                        brand = json.getString("brand");
                        barcodeBrand = brand;
                        brandText.setText(brand, false);
                        imageUrl = json.getJSONObject("images").getString("image");
                        thumbnailUrl = json.getJSONObject("images").getString("thumbnail");
                        if (json.getInt("from_inci") == 1) {
                            fromInci = true;
                        }
                        // Kept in a field: Picasso holds a Target only weakly.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Log.e("beautistics", "target loaded");
                                addDownloadedPicture(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                Toast.makeText(AddOrUpdateItemActivity.this, R.string.photoNotLoaded, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDraweble) {
                            }
                        };
                        // Only the full image URL is loaded. When it arrives the target stores it
                        // as the primary photo through addDownloadedPicture, and a failure only
                        // shows a toast.
                        Picasso.get().load(imageUrl).into(target);

                    } catch (JSONException jsonException) {
                        // Any missing key ends here. Fields already set before that key, such as
                        // the name, stay filled.
                        Toast.makeText(this, getString(R.string.barcodeNotFound), Toast.LENGTH_LONG).show();
                        fromInci = false;
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.barcodeNotFound), Toast.LENGTH_LONG).show();
                    fromInci = false;
                }
                break;
            case 6060:
                if (resultCode == RESULT_OK) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // Forces a fresh Firebase ID token and posts it to "/login" with the user's
                    // email and display name. On success the response headers are stored through
                    // ApiClient.saveHeaders. A failed token task does nothing.
                    user.getIdToken(true).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                String authToken = ((GetTokenResult) task.getResult()).getToken();
                                RequestParams rp = new RequestParams("id_token", authToken);
                                rp.add("email", user.getEmail());
                                rp.add("nickname", user.getDisplayName());
                                ApiClient.post(getApplicationContext(), "/login", rp, new ApiResponseHandler(getApplicationContext(), "/login", rp) {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                        ApiClient.saveHeaders(headers);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                                        super.onFailure(statusCode, headers, errorResponse, e);
                                        Log.e("beautistics", "cannot login " + errorResponse);
                                        Toast.makeText(AddOrUpdateItemActivity.this.getApplicationContext(), R.string.cannot_connect_google, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Opens a text dialog prefilled with the current note, and onNoteEntered applies the result.
     */
    public void onAddNote(View view) {
        TextInputDialog note = new TextInputDialog(this,
                getString(R.string.createNoteTitle), getString(R.string.ok));
        try {
            if (!noteText.isEmpty()) {
                note.setText(noteText);
            }
        } catch (Exception n) {
        }
        note.setHint(getString(R.string.createNoteHint));
        note.setMainButtonListener(view1 -> onNoteEntered(note, view1));
        note.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture that outlived the activity comes back to the new one with its file.
        if (savedInstanceState != null) {
            preparedPhotoPath = savedInstanceState.getString("preparedPhotoPath");
            photoDir = savedInstanceState.getString("photoDir");
            photoFileName = savedInstanceState.getString("photoFileName");
            isSecondPhoto = savedInstanceState.getBoolean("isSecondPhoto");
        }
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        catId = extras.getString("catId");
        //check if adding a new item or editing an existing one
        try {
            editedItemId = extras.getString("changeItemId");
            if (editedItemId.isEmpty()) {
                setContentView(R.layout.activity_add_item_new);
            } else {
                setContentView(R.layout.activity_edit_item_new);
                isEditing = true;
            }
        } catch (Exception npe) {
            setContentView(R.layout.activity_add_item_new);
        }
        try {
            // Bundle.getBoolean returns false when the key is absent, so isCopying defaults to a
            // plain edit.
            isCopying = extras.getBoolean("isCopying");
        } catch (Exception n) {
        }
        itemDatabase = new DatabaseHelper(this);
        readScreenWidth();
        typefaceMain = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        typefaceThin = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        nameText = findViewById(R.id.itemAddNameText);
        nameText.setTypeface(typefaceMain);
        nameText.setOnFocusChangeListener((view, hasFocus) -> onNameFocusChange(view, hasFocus));

        ArrayList suggestions = new ArrayList();
        // The name adapter starts empty. ItemNameWatcher, attached at the end of onCreate,
        // receives this adapter and the brand field.
        nameAdapter = new ArrayAdapter(this,
                R.layout.autocomplete_item_dropdown, suggestions);
//set adapter to the AutoCompleteTextView
        nameText.setAdapter(nameAdapter);
        nameText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        thumbImage = findViewById(R.id.imageViewThumb);
        //work dates
        termText = findViewById(R.id.itemAddTermText);
        // Date fields take no typed input: the key listener is removed, and a tap or focus opens a
        // calendar through DateFieldClickListener and DateFieldFocusListener.
        termText.setKeyListener(null);
        termText.setClickable(true);
        termText.setOnFocusChangeListener(new DateFieldFocusListener(this, termText, true, termText.getText().toString()));
        termText.setOnClickListener(new DateFieldClickListener(this, termText, true, getString(R.string.itemTermCalendarTitle), termText.getText().toString()));
        termText.setTypeface(typefaceMain);
        openedDateText = findViewById(R.id.openedDateView);
        openedDateText.setKeyListener(null);
        openedDateText.setClickable(true);
        openedDateText.setOnFocusChangeListener(new DateFieldFocusListener(this, openedDateText, true, openedDateText.getText().toString()));
        openedDateText.setOnClickListener(new DateFieldClickListener(this, openedDateText, true, getString(R.string.itemOpenedDateCalendarTitle), openedDateText.getText().toString()));
        openedDateText.setTypeface(typefaceMain);
        buyDateText = findViewById(R.id.itemAddBuyDateText);
        buyDateText.setKeyListener(null);
        buyDateText.setClickable(true);
        buyDateText.setOnFocusChangeListener(new DateFieldFocusListener(this, buyDateText, true, buyDateText.getText().toString()));
        buyDateText.setOnClickListener(new DateFieldClickListener(this, buyDateText, true, getString(R.string.itemBuyDateCalendarTitle), buyDateText.getText().toString()));
        buyDateText.setTypeface(typefaceMain);
        priceText = findViewById(R.id.itemAddPriceText);
        priceText.setTypeface(typefaceMain);
        priceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AddOrUpdateItemActivity.this.removeError(v);
                }
            }
        });
        findViewById(R.id.second_menu_item).setOnClickListener((view) -> showPhotoDialog(view));
        brandText = findViewById(R.id.brandTextView);
        brandText.setOnFocusChangeListener((view, hasFocus) -> onBrandFocusChange(view, hasFocus));
        brandText.setOnClickListener((view) -> onBrandClick(view));
        brandText.setTypeface(typefaceMain);
        if (isEditing) {
            // openedTermText exists only in the edit layout. It is set up only when editing and
            // accepts digits only.
            openedTermText = findViewById(R.id.openedTermView);
            openedTermText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            openedTermText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            openedTermText.setTypeface(typefaceMain);
            ((TextInputLayout) findViewById(R.id.openedTermViewLayout)).setTypeface(typefaceMain);
        }
        tagsInput = findViewById(R.id.tagsInput);
        tagSuggestions = itemDatabase.getTagNames();
        ArrayAdapter adapterTag = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, tagSuggestions);
        tagsInput.setAdapter(adapterTag);
        tagsInput.setTypeface(typefaceMain);
        tagsInput.setThreshold(1);
        //if not adding new item, but editing, set fields
        try {
            editedItemId = extras.getString("changeItemId");
            // An id of "0" is treated like a missing one. The thrown NullPointerException is
            // caught below and skips all prefilling.
            if (editedItemId.contentEquals("0")) {
                throw new NullPointerException();
            }
            //load values
            itemDetails = itemDatabase.getItem(editedItemId);

            //load subcat
            subcategoryId = (String) itemDetails.get("item_subcategory");
            //load name and photos
            nameText.setText((String) itemDetails.get("item_name"));
            ArrayList itemTags = itemDatabase.getItemTagNames(editedItemId);
            tagsInput.setText(itemTags);
            colorLink = (String) itemDetails.get("item_color_link");
            if (colorLink != null) {
                if (!colorLink.isEmpty()) {
                    String colorName = (String) itemDatabase.getColorMap(colorLink).get("color_name");
                    String colorValue = (String) itemDatabase.getColorMap(colorLink).get("color_value");
                    ((Button) findViewById(R.id.selectColorButton)).setText(colorName);
                    int colorValueInt = Color.parseColor("#" + colorValue);
                    Drawable colorBackground = getDrawable(R.drawable.circle_shape);
                    colorBackground.setColorFilter(new PorterDuffColorFilter(colorValueInt, PorterDuff.Mode.MULTIPLY));
                    findViewById(R.id.colorPreview).setVisibility(View.VISIBLE);
                    findViewById(R.id.colorPreview).setBackground(colorBackground);
                    findViewById(R.id.colorPreview).setOnClickListener((view) -> onSelectedColorClick(view));
                }
            }
            // These stay null when the record has no value, and the edit save writes them back as
            // read.
            columnWeight = (String) itemDetails.get("item_column_weight");
            volumeValue = (String) itemDetails.get("item_volume");
            secondPriceValue = (String) itemDetails.get("item_second_price");
            //load dates
            if (!((String) itemDetails.get("item_term")).contentEquals(DateUtils.parseToMillis("01/01/2030")))
                termText.setText(DateUtils.formatMillisString((String) itemDetails.get("item_term")));
            else {
                termText.setText("");
            }
            priceText.setText((String) itemDetails.get("item_price"));
            try {
                itemPrice = (int) Float.parseFloat((String) itemDetails.get("item_price"));
            } catch (Exception n) {
                itemPrice = 0;
            }
            //optionals
            try {
                // The finished date field is shown only for a non-zero value. Otherwise
                // finishedDateText stays null, and saveItem then skips updateItemFinishedDate.
                if (!((String) itemDetails.get("item_finished_date")).contentEquals("0")) {
                    findViewById(R.id.finishedTermViewLayout).setVisibility(View.VISIBLE);
                    finishedDateText = findViewById(R.id.finishedTermView);
                    finishedDateText.setText(DateUtils.formatMillisString((String) itemDetails.get("item_finished_date")));
                    finishedDateText.setKeyListener(null);
                    finishedDateText.setClickable(true);
                    finishedDateText.setOnFocusChangeListener(new DateFieldFocusListener(this, finishedDateText, true, finishedDateText.getText().toString()));
                    try {
                        finishedDateText.setOnClickListener(new DateFieldClickListener(this, finishedDateText, true, getString(R.string.itemOpenedDateCalendarTitle), finishedDateText.getText().toString()));
                    } catch (NullPointerException n) {
                    }
                }
            } catch (NullPointerException n) {
                //not initialized yet
            }
            try {
                // A buy date of "0" or empty means none was set, and the field stays empty.
                if (!((String) itemDetails.get("item_buydate")).contentEquals("0") && !((String) itemDetails.get("item_buydate")).isEmpty()) {
                    buyDateText.setText(DateUtils.formatMillisString((String) itemDetails.get("item_buydate")));
                }
            } catch (NullPointerException n) {
                buyDateText.setText("");
            }
            try {
                // The brand is stored as a numeric id, with "0" meaning none. A non-numeric id
                // empties the field.
                if (!((String) itemDetails.get("item_brand")).contentEquals("0") && !((String) itemDetails.get("item_brand")).isEmpty()) {
                    brandText.setText(itemDatabase.getBrandName(Integer.parseInt((String) itemDetails.get("item_brand"))));
                }
            } catch (NullPointerException | NumberFormatException n) {
                brandText.setText("");
            }
            try {
                if (!((String) itemDetails.get("item_opened")).contentEquals("0") && !((String) itemDetails.get("item_opened")).isEmpty()) {
                    openedDateText.setText(DateUtils.formatMillisString((String) itemDetails.get("item_opened")));
                }
            } catch (NullPointerException n) {
                openedDateText.setText("");
            }
            if (isEditing) {
                try {
                    // The note and the opened term are loaded only in edit mode, where
                    // openedTermText exists.
                    noteText = (String) itemDetails.get("item_note");
                    if (!((String) itemDetails.get("item_term_opened")).contentEquals("0") && !((String) itemDetails.get("item_term_opened")).isEmpty()) {
                        openedTermText.setText((String) itemDetails.get("item_term_opened"));
                    }
                    ((TextInputLayout) findViewById(R.id.openedDateViewLayout)).setTypeface(typefaceMain);

                } catch (NullPointerException n) {
                    openedTermText.setText("");
                }
            }
            //photos
            String previewThumbPath = (String) itemDetails.get("item_thumbnail");
            // Photo paths are copied from the record only when the primary thumbnail file exists
            // on disk. Otherwise they keep their empty defaults, and launchCameraSecondary treats
            // the item as having no photo.
            File image = new File(previewThumbPath);
            if (image.exists()) {
                thumbPath = (String) itemDetails.get("item_thumbnail");
                secondThumbPath = (String) itemDetails.get("item_thumbnail_second");
                photoPath = (String) itemDetails.get("item_photo_dir");
                secondPhotoPath = (String) itemDetails.get("item_second_photo");
                Bitmap bMap = BitmapFactory.decodeFile(image.getAbsolutePath());
                ((ImageView) findViewById(R.id.previewImage)).setImageBitmap(bMap);
                if (!secondPhotoPath.isEmpty()) {
                    String previewThumbSecondPath = (String) itemDetails.get("item_thumbnail_second");
                    File imageSecond = new File(previewThumbSecondPath);
                    Bitmap bMapSecond = BitmapFactory.decodeFile(imageSecond.getAbsolutePath());
                    ((ImageView) findViewById(R.id.previewImageSecondary)).setImageBitmap(bMapSecond);
                    findViewById(R.id.previewImageSecondary).setVisibility(View.VISIBLE);
                }
            }
            // A null map, meaning the subcategory lookup failed, leaves the button with its
            // default "select category" text.
            HashMap chosenSubcat = loadSubcategoryMap(subcategoryId);
            categoryButton = findViewById(R.id.itemAddCategorySelectButton);
            String buttonText = "";
            if (chosenSubcat != null) {
                buttonText = (String) chosenSubcat.get("subcategoryName");
            } else {
                buttonText = getString(R.string.itemAddCategorySelectButtonText);
            }
            categoryButton.setText(buttonText);
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("AddOrUpdateItemActivity NPE");
        }

        findViewById(R.id.first_menu_item).setOnClickListener((view) -> openCategoryPicker(view));

        findViewById(R.id.selectColorButton).setOnClickListener((view) -> openColorPickerFromButton(view));
        if (!isEditing) {
            openedDateText.setVisibility(View.GONE);
        }
        brandNames = itemDatabase.getBrandNames();
        ArrayAdapter brandAdapter = new ArrayAdapter(this,
                R.layout.autocomplete_item_dropdown, brandNames);
//set adapter to the AutoCompleteTextView
        brandText.setAdapter(brandAdapter);
        brandText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Replaces the focus listener set earlier on brandText, because a view keeps only one
        // OnFocusChangeListener.
        brandText.setOnFocusChangeListener(new BrandFocusListener(this, itemDatabase));
        if (!isEditing) {
            // The opened-term wheel exists only in the add flow.
            setupSpendingChart();
        }
        Toolbar toolbar = findViewById(R.id.toolbarAdd);
        toolbar.setTitleTextColor(getColor(R.color.Black));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf"));
        setSupportActionBar(toolbar);
        if (!isEditing) {
            title.setText(getString(R.string.createItemToolbarTitle));
        } else {
            title.setText(getString(R.string.editItemToolbarTitle));
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Back navigation asks first. Yes closes the screen without saving, and No only closes the
        // question.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            private void exitActivity(QuestionDialog dialog, View v) {
                dialog.dialog.dismiss();
                finish();
            }

            private static void dismissOnly(QuestionDialog dialog, View v) {
                dialog.dialog.dismiss();
            }

            @Override
            public void onClick(View v) {
                QuestionDialog questionDialog = new QuestionDialog(AddOrUpdateItemActivity.this, getString(R.string.cancelCreation), getString(R.string.yes), getString(R.string.no));
                questionDialog.setMainButtonListener((view1) -> exitActivity(questionDialog, view1));
                questionDialog.setSecondButtonListener((view2) -> dismissOnly(questionDialog, view2));
                questionDialog.show();
            }
        });
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AddOrUpdateItem activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AddOrUpdateItem activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        // Logs a select_content analytics event that names this screen.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        ((TextInputLayout) findViewById(R.id.brandTextViewLayout)).setTypeface(typefaceMain);
        ((TextInputLayout) findViewById(R.id.itemAddTermTextLayout)).setTypeface(typefaceMain);
        ((TextInputLayout) findViewById(R.id.itemAddNameTextLayout)).setTypeface(typefaceMain);
        ((TextInputLayout) findViewById(R.id.itemAddPriceTextLayout)).setTypeface(typefaceMain);
        ((TextInputLayout) findViewById(R.id.itemAddBuyDateTextLayout)).setTypeface(typefaceMain);
        // Added after prefilling, so the setText calls above do not trigger the watcher, while
        // later edits and barcode fills do.
        nameText.addTextChangedListener(new ItemNameWatcher(nameAdapter, brandText, this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                try {
                    int grantResult = grantResults[0];
                } catch (Exception e) {
                    //nothing
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("preparedPhotoPath", preparedPhotoPath);
        outState.putString("photoDir", photoDir);
        outState.putString("photoFileName", photoFileName);
        outState.putBoolean("isSecondPhoto", isSecondPhoto);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list starts with the database brands, so equal sizes mean nothing has been
        // downloaded yet. For example, 20 stored brands and a 20-entry list start a download,
        // while a list grown to 25 does not. Only titles not already in the list are added.
        if (brandNames.size() == itemDatabase.getBrandNames().size()) {
            Log.e("beautistics", "downloading brands");
            ApiClient.get("/brands/", null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    //add as an autocomplete suggestion for Brand
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject brandObj = response.getJSONObject(i);
                            JSONObject fields = brandObj.getJSONObject("fields");
                            String brand = fields.getString("title");
                            if (!brandNames.contains(brand)) {
                                brandNames.add(brand);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("beautistics", "cannot download brands!");
                    }
                }
            });
        }
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    /**
     * Clears the error of the TextInputLayout that wraps the given field. Only the term, name,
     * price and brand fields are matched, other views are ignored, and a missing layout is
     * swallowed.
     */
    public void removeError(View view) {
        //generally removing error when pressed
        switch (view.getId()) {
            case R.id.itemAddTermText:
                try {
                    ((TextInputLayout) findViewById(R.id.itemAddTermTextLayout)).setErrorEnabled(false);
                } catch (Exception e) {
                }
                break;
            case R.id.itemAddNameText:
                try {
                    ((TextInputLayout) findViewById(R.id.itemAddNameTextLayout)).setErrorEnabled(false);
                } catch (Exception e) {
                }
                break;
            case R.id.itemAddPriceText:
                try {
                    ((TextInputLayout) findViewById(R.id.itemAddPriceTextLayout)).setErrorEnabled(false);
                } catch (Exception e) {
                }
                break;
            case R.id.brandTextView:
                try {
                    ((TextInputLayout) findViewById(R.id.brandTextViewLayout)).setErrorEnabled(false);
                } catch (Exception e) {
                }
                break;
        }
    }

    public void saveItem(View v) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // The backup upload starts before any check, so it also runs when a check below returns
        // early.
        if (shared.getString(getString(R.string.isBackupEnabled), "0").contentEquals("1")) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                BackupHelper.uploadBackup(FirebaseAuth.getInstance().getCurrentUser(), getApplicationContext());
            }
        }
        float convertedPrice = 0;
        //price
        if (!priceText.getText().toString().isEmpty()) {
            try {
                convertedPrice = Float.parseFloat(priceText.getText().toString());
            } catch (NumberFormatException nfe) {
                ((TextInputLayout) findViewById(R.id.itemAddPriceTextLayout)).setError(getString(R.string.itemNotContainsPrice));
                return;
            }
        }
        //dates
        String buyChecked = buyDateText.getText().toString();
        String termChecked = termText.getText().toString();
        //brand
        String brand = brandText.getText().toString();
        if (brand.contains("\"")) {
            ((TextInputLayout) findViewById(R.id.brandTextViewLayout)).setError(getString(R.string.brandNoQuotes));
            return;
        }
        //opened
        String openedChecked = "";
        //set default term date
        if (termChecked.isEmpty()) {
            termChecked = "01/01/2030";
        }
        String openedTermChecked = "";
        //if opened enabled
        if (isEditing) {
            openedChecked = openedDateText.getText().toString();
            openedTermChecked = openedTermText.getText().toString();
        }
        DateFormat format = new SimpleDateFormat(DateUtils.datePattern);
        // Dates are parsed with DateUtils.datePattern. "01/01/1970" gives the same day in both
        // day-first and month-first order. The term is checked only against that lower bound,
        // while opened and buy dates must also not be after now.
        try {
            Date smallestValid = format.parse("01/01/1970");
            Date max = new Date();
            Date termToCompare = format.parse(termChecked);
            if (termToCompare.before(smallestValid)) {
                ((TextInputLayout) findViewById(R.id.itemAddTermTextLayout)).setError(getString(R.string.wrongTermFormat));
                return;
            }
            if (!openedChecked.isEmpty()) {
                Date openedToCompare = format.parse(openedChecked);
                if (openedToCompare.before(smallestValid) || openedToCompare.after(max)) {
                    ((TextInputLayout) findViewById(R.id.openedDateViewLayout)).setError(getString(R.string.wrongOpenedDateFormat));
                    return;
                }
            }
            if (buyChecked.isEmpty()) {
                buyChecked = "0";
            } else {
                Date boughtAt = format.parse(buyChecked);
                if (boughtAt.after(max) || boughtAt.before(smallestValid)) {
                    ((TextInputLayout) findViewById(R.id.itemAddBuyDateTextLayout)).setError(getString(R.string.wrongBuyFormat));
                    return;
                }
            }
            // An opened term of exactly "0" is rejected, while an empty one becomes "0", meaning
            // no opened term.
            if (openedTermChecked.contentEquals("0")) {
                Toast.makeText(getApplicationContext(), getString(R.string.wrongOpenedTermFormat), Toast.LENGTH_SHORT).show();
                return;
            }
            if (openedTermChecked.isEmpty()) {
                openedTermChecked = "0";
            }
        } catch (ParseException e) {
            //nothing
        }
        //unless subcategory id is set, use the default one
        if (itemSubcategoryId.isEmpty()) {
            setDefaultSubcategory();
        }
        if (nameText.getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.itemAddNameTextLayout)).setError(getString(R.string.itemNotContainsName));
            return;
        }
        if (termChecked.isEmpty()) {
            return;
        }
        if (!isEditing) {
            // For a new item, a non-zero unitIndex routes through the opened-item question, which
            // saves and finishes on its own. Zero saves at once with opened date "0".
            if (unitIndex != 0) {
                askOpenedItemQuestion(termChecked, convertedPrice, buyChecked, brand);
            } else {
                saveItemWithParams(termChecked, buyChecked, "0", convertedPrice, brand);
            }
        } else {
            // Prices on update are written with '.' as the decimal separator and at most two
            // decimals, so 1234.5 becomes "1234.5" and 3.0 becomes "3" in any locale. The pattern
            // has no grouping, so the grouping separator never appears.
            DecimalFormatSymbols dotForm = new DecimalFormatSymbols(Locale.getDefault());
            dotForm.setDecimalSeparator('.');
            dotForm.setGroupingSeparator('.');
            NumberFormat dotFormat = new DecimalFormat("#.##", dotForm);
            // Resolves the brand to an id, inserting a new brand row with "1" when getBrandId
            // returns -1.
            int brandId = itemDatabase.getBrandId(brand);
            if (brandId == -1) {
                brandId = itemDatabase.insertBrand(brand, "1");
            }
            if (!isCopying) {
                itemDatabase.updateItemDetails(editedItemId,
                        nameText.getText().toString(),
                        dotFormat.format(convertedPrice), DateUtils.parseToMillis(termChecked),
                        DateUtils.parseToMillis(buyChecked),
                        categoryId,
                        itemSubcategoryId,
                        thumbPath,
                        photoPath,
                        secondPhotoPath,
                        String.valueOf(brandId),
                        DateUtils.parseToMillis(openedDateText.getText().toString()),
                        openedTermChecked,
                        noteText,
                        colorLink,
                        columnWeight,
                        volumeValue,
                        secondPriceValue,
                        secondThumbPath);
                saveTags(editedItemId);
                if (finishedDateText != null) {
                    itemDatabase.updateItemFinishedDate(editedItemId, DateUtils.parseToMillis(finishedDateText.getText().toString()));
                }

                // The result code tells the caller what happened: 1 after an update, 0 after an
                // insert or copy.
                setResult(1, getIntent());

                ItemSyncTask syncTask = new ItemSyncTask(this, syncType, brandText.getText().toString(), nameText.getText().toString(), itemDatabase, scannedBarcode, fromInci, barcodeName, barcodeBrand);
                if (scannedBarcode != null && !scannedBarcode.isEmpty()) {
                    syncTask.execute();
                }
                // Budgets are recalculated after the update so showBudgetWarning sees the edited
                // price and date.
                BudgetHelper.recalculateBudgets(this);
                if (!buyChecked.contentEquals("0")) {
                    showBudgetWarning(Integer.parseInt(editedItemId), false);
                }
            } else {
                // A copy is inserted as a new record with the edited values, and the original
                // record stays unchanged.
                int newId = itemDatabase.insertItem(
                        nameText.getText().toString(),
                        DateUtils.parseToMillis(termChecked),
                        DateUtils.parseToMillis(buyChecked),
                        convertedPrice,
                        categoryId,
                        itemSubcategoryId,
                        thumbPath,
                        photoPath,
                        secondPhotoPath,
                        String.valueOf(brandId),
                        DateUtils.parseToMillis(openedDateText.getText().toString()),
                        openedTermChecked,
                        noteText,
                        colorLink,
                        secondPriceValue,
                        columnWeight,
                        volumeValue,
                        secondThumbPath
                );
                BudgetHelper.recalculateBudgets(this);
                if (!buyChecked.contentEquals("0")) {
                    showBudgetWarning(newId, false);
                }
                // Same chip-to-id linking as saveTags, but without deleting links first, since the
                // new id has none.
                List<Chip> checked = tagsInput.getAllChips();
                ArrayList<String> tags = new ArrayList<>();
                for (Chip chip : checked) {
                    tags.add(chip.getText().toString());
                }
                tagIds = itemDatabase.getTagIds(tags);
                itemDatabase.setItemTags(tagIds, String.valueOf(newId));
                setResult(0, getIntent());
            }
        }
        // The screen closes here only when no budget dialog is open and unitIndex is zero. With a
        // non-zero unitIndex in the add flow, the question and date-picker callbacks decide
        // instead.
        if (!budgetReached && !budgetNearlyReached && unitIndex == 0) {
            finish();
        }
    }

    public void scanBarcode(View v) {
        try {
            // A null current user makes this call throw, which is used as the login check. The
            // scanner opens under request 10 only for a signed-in user.
            FirebaseAuth.getInstance().getCurrentUser().getEmail();
            Intent barcodeIntent = new Intent(this, BarcodeScannerActivity.class);
            startActivityForResult(barcodeIntent, 10);
        } catch (NullPointerException npe) {
            //login
            QuestionDialog questionDialog = new QuestionDialog(this, getString(R.string.pleaseLoginToUseBarcode), getString(R.string.login), getString(R.string.cancelRating));
            questionDialog.setSecondButtonListener((view) -> dismissDialog(questionDialog, view));
            questionDialog.setMainButtonListener((view) -> onScanLoginRequested(questionDialog, view));
            questionDialog.show();
        }
    }
}
