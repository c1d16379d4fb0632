/*
 * Lets the user create, edit or copy a wishlist item with a name, brand, price, note, category and
 * an optional photo with a thumbnail. onCreate fills the form from the database when the launching
 * intent carries an item id. saveItem validates the fields and inserts or updates the row,
 * returning result code 2 for an insert and 3 for an update. Photos come from the camera or a
 * gallery pick, and each path first calls prepareImageFile to make a target file. onActivityResult
 * then commits that file to photoFilePath and builds a square thumbnail beside it, while category
 * choice goes through SelectCategoryActivity under request code 1.
 */
package com.solbevel.beautistics.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.database.BackupHelper;
import app.database.DatabaseHelper;
import app.database.PhotoFileUtils;
import app.database.QuestionDialog;
import app.database.TextInputDialog;

public class AddOrUpdateWishlistItemActivity extends AppCompatActivity {

    /**
     * Database ids kept as strings. Both stay empty until a subcategory is chosen or loaded, and
     * saveItem treats an empty subcategoryId as the cue to derive categoryId from the launching
     * intent.
     */
    String categoryId = "";
    String subcategoryId = "";
    String editItemId = "";

    Button categoryButton;
    TextView nameText;
    AutoCompleteTextView brandText;
    TextView priceText;
    /**
     * Row of the item being edited, keyed by column names such as wishlist_item_name; it stays
     * null when adding.
     */
    HashMap itemData;
    /**
     * Set only after an existing item has loaded; together with isCopying it decides between
     * insert and update in saveItem.
     */
    boolean isEditing = false;
    String subcategoryKey;

    /**
     * photoFilePath is the photo stored with the item, and preparedPhotoPath is the empty file the
     * next camera shot or gallery copy is written into. photoFileName names that prepared file and
     * is reused to name the thumbnail.
     */
    String photoFileName = "";
    String photoFilePath = "";
    String preparedPhotoPath = "";
    String thumbnailPath = "";
    String photoPath;

    ImageView thumbImage;
    /**
     * Directory under the app files dir that holds this item's photo and thumbnail; it is empty
     * until the first photo creates it.
     */
    String photoDirName = "";

    private DatabaseHelper db;

    /**
     * Smallest screen width in dp, read in onCreate and used only to size the thumbnail.
     */
    static int screenWidthDp;
    private Uri photoUri;

    /**
     * Read from the launching intent; when editing, it makes saveItem insert a new row instead of
     * updating the loaded one.
     */
    boolean isCopying = false;
    private FirebaseAnalytics analytics;

    private String note = "";

    /**
     * Reads the subcategory row named by the subcategoryKey field, sets categoryId from its
     * subcategory_category column and subcategoryId from the field, and returns the ids and
     * display names in a map. The argument is used only for the subcategoryId entry; both callers
     * pass the field itself, so the values agree.
     */
    private HashMap buildSubcategoryInfo(String subcategoryKey) {
        HashMap subcategoryInfo = new HashMap();
        HashMap subcategory = db.getSubcategory(this.subcategoryKey);
        categoryId = (String) subcategory.get("subcategory_category");
        subcategoryId = this.subcategoryKey;
        String subcategoryName = (String) subcategory.get("subcategory_name");
        String categoryName = db.getCategoryName(categoryId);
        subcategoryInfo.put("categoryId", categoryId);
        subcategoryInfo.put("categoryName", categoryName);
        subcategoryInfo.put("subcategoryName", subcategoryName);
        subcategoryInfo.put("subcategoryId", subcategoryKey);
        return subcategoryInfo;
    }

    /**
     * smallestScreenWidthDp does not change with rotation, so the thumbnail size is the same in
     * portrait and landscape.
     */
    private void loadScreenWidth() {
        Configuration config = getResources().getConfiguration();
        screenWidthDp = config.smallestScreenWidthDp;
    }

    /**
     * For request code 3, onActivityResult only takes the prepared file as the photo, so a
     * successful capture reaches the shared thumbnail refresh there.
     */
    private void onTakePhotoSelected(QuestionDialog dialog, View photo) {
        // The camera app writes the full-size image into photoUri, the FileProvider uri of the
        // prepared file, instead of returning it in the result intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        prepareImageFile(takePictureIntent);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(takePictureIntent, 3);
        } catch (SecurityException ex) {
            // A SecurityException means the camera could not be launched. Only the permission is
            // requested here, under request code 3, and nothing in this class resends the capture
            // intent once it is granted.
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions,3);
            }
        }
        // The dialog is dismissed whether or not the camera started.
        dialog.dialog.dismiss();
    }

    private void onChooseGallerySelected(View photo, QuestionDialog dialog, View v) {
        // The clicked dialog button is not passed on; the view given to dispatchTakePictureIntent
        // goes to dispatchSelectImageIntent, which does not read it.
        dispatchSelectImageIntent(photo);
        dialog.dialog.dismiss();
    }

    private void onNoteConfirmed(TextInputDialog dialog, View v) {
        // An empty entry leaves note unchanged and just closes the dialog.
        if(dialog.isEmpty()){
            dialog.dialog.dismiss();
            return;
        }
        note = dialog.getText();
        dialog.dialog.dismiss();
    }

    private void onSelectCategory(View v) {
        Intent intent = new Intent(AddOrUpdateWishlistItemActivity.this,
                SelectCategoryActivity.class);
        // The catId this screen was opened with is forwarded unchanged to SelectCategoryActivity;
        // its answer arrives in onActivityResult under request code 1.
        String origCatId = getIntent().getExtras().getString("catId");
        intent.putExtra("catId", origCatId);
        startActivityForResult(intent,1);
    }

    /**
     * Creates the file the next photo is written to and sets preparedPhotoPath, photoUri, photoPath
     * and photoFileName. The intent argument is not read. On IOException only a toast is shown and
     * those fields keep their previous values.
     */
    private void prepareImageFile(Intent intent) {
        File photoFile = null;
        try {
            //if first photo, create album, otherwise delete existing photos
            if (photoDirName.isEmpty()) { //i.e. first photo taken for this wishlist item
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                photoDirName = "photos/ITEM_PHOTOS_" + timeStamp;
                new File(new File(getFilesDir(), photoDirName).getAbsolutePath()).mkdirs();
            } else {
                // Every file already in the item's directory, including the committed photo and
                // its thumbnail, is deleted before the new file is created.
                File dir = new File(getFilesDir(), photoDirName);
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
            }
            photoFile = PhotoFileUtils.createPhotoFile(getApplicationContext(), photoDirName);
            // photoFilePath takes this file only once the camera or the gallery copy has filled it,
            // so a cancel keeps the current photo.
            preparedPhotoPath = photoFile.getAbsolutePath(); //note, this is new file being created, not necessarily overwriting
        } catch (IOException ex) {
            // Error occurred while creating the File
            FirebaseCrashlytics.getInstance().log("AddOrUpdateWishlistItemActivity IOE - prepare file");
            Toast.makeText(this.getApplicationContext(), getString(R.string.cannotCreateFile),
                    Toast.LENGTH_SHORT).show();
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority string has to match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            photoUri = FileProvider.getUriForFile(this,
                    "com.solbevel.beautistics.fileprovider",
                    photoFile);
            // photoPath keeps the content uri's path, not the filesystem path held in
            // preparedPhotoPath.
            photoPath = photoUri.getPath();
            photoFileName = photoFile.getName();
        }
    }

    /**
     * Returns a new bitmap rotated clockwise by angle degrees, with filtering. For 90 or 270 the
     * width and height swap, so 300x200 becomes 200x300.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Applies the EXIF orientation of the file at path to bitmap, which may be a scaled copy of
     * that file. Mirrored and transverse tags reach the default branch and come back unchanged,
     * and an unreadable file throws IOException to the caller.
     */
    private Bitmap fixOrientation(Bitmap bitmap, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }

    /**
     * Maps a category position to a database id by parsing the string, adding one to get the
     * 1-based order and looking that up, so "0" asks for the category with order 1. A null or
     * non-numeric string, or any exception from the lookup, falls back to id "1".
     */
    private void setCategoryId(String catIdString) {
        try {
            int categoryOrder = Integer.parseInt(catIdString) + 1;
            categoryId = String.valueOf(db.getCategoryIdByOrder(categoryOrder));
        } catch (Exception ex) { //None of categories match, use category 1
            categoryId = "1";
        }
    }

    /**
     * Rebuilds the preview and the thumbnail file from photoFilePath. The first decode reads only
     * the bounds, the second decodes with inSampleSize set to the whole-number ratio of photo size
     * to target size, and extractThumbnail center-crops the result to the target square.
     */
    private void updateThumbnail() {
        try {
            // The integer division happens before the density scale: with 360 dp and density 3.0,
            // 360 / 3 = 120 and the target side is 360 px.
            int targetH = Math.round(screenWidthDp / 3 * getResources().getDisplayMetrics().density);
            int targetW = targetH;
            Bitmap bitmap;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoFilePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            // Taking the smaller ratio keeps the sampled image large enough to cover the square; a
            // 4000x3000 photo with a 360 px target gives min(11, 8) = 8. BitmapFactory rounds
            // inSampleSize down to a power of two and treats values below 1 as 1.
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            Bitmap decodedBitmap = BitmapFactory.decodeFile(photoFilePath, bmOptions);
            Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(decodedBitmap,
                    targetW, targetH);
            //fix orientation if issue
            try {
                // Orientation is read from the full photo's EXIF and applied to the thumbnail,
                // since a decoded Bitmap carries no EXIF of its own.
                bitmap = fixOrientation(thumbnailBitmap, photoFilePath);
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().log("AddOrUpdateWishlistItemActivity IOE - main bitmap");
                bitmap = thumbnailBitmap;
            }
            //open another stream to save the thumbnail to a file
            try {
                // The thumbnail file is named from photoFileName inside photoDirName. If writing
                // fails, thumbnailPath keeps its old value but the preview still shows the new
                // bitmap.
                File thumbFile = PhotoFileUtils.createThumbFile(getApplicationContext(), photoDirName,
                        photoFileName);
                FileOutputStream outputStream = new FileOutputStream(thumbFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                outputStream.close();
                thumbnailPath = thumbFile.getAbsolutePath();
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().log("AddOrUpdateWishlistItemActivity IOE - thumb bitmap");
                Toast.makeText(this.getApplicationContext(), getString(R.string.cannotCreateThumb),
                        Toast.LENGTH_SHORT).show();
            }
            ImageView imageView = findViewById(R.id.previewImage);
            imageView.setImageBitmap(bitmap);
            findViewById(R.id.previewImage).setClipToOutline(true);

        } catch (IllegalArgumentException iae) {
            dispatchTakePictureIntent(null);
        }
    }

    /**
     * prepareImageFile must run before the picker opens, because case 11 of onActivityResult
     * copies the chosen image into preparedPhotoPath.
     */
    public void dispatchSelectImageIntent(View view) {
        // The capture intent is only handed to prepareImageFile, which does not read it. The
        // picker itself is a separate ACTION_GET_CONTENT chooser for any image type.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        prepareImageFile(takePictureIntent);
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), 11);
    }

    /**
     * Builds the two-choice photo dialog, where the main button captures with the camera and the
     * second picks from the gallery. The view is forwarded unchanged and is null when the call
     * comes from updateThumbnail.
     */
    public void dispatchTakePictureIntent(View view) {
        QuestionDialog dialog = new QuestionDialog(this,
                getString(R.string.selectPhotoToAdd),
                getString(R.string.selectPhotoToAdd),
                getString(R.string.selectPhotoFromPhone));
        dialog.setMainButtonListener(photo -> onTakePhotoSelected(dialog, photo));
        dialog.setSecondButtonListener(photo -> onChooseGallerySelected(view, dialog, photo));
        dialog.show();
    }

    /**
     * Request codes are 1 for the category screen, 3 for the camera and 11 for the gallery. Codes
     * 1 and 3 break out of the switch to the shared thumbnail refresh below. Code 11 refreshes
     * inside its own branch and returns, and any other code returns at once.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    subcategoryKey = data.getStringExtra("message_return");
                    // "0" comes back when no subcategory was picked. The category then falls back
                    // to the catId this screen was opened with, and subcategoryId keeps its
                    // previous value.
                    if(!subcategoryKey.contentEquals("0")) {
                        HashMap subcategoryInfo = buildSubcategoryInfo(subcategoryKey);
                        categoryButton = findViewById(R.id.wishlistItemAddCategorySelectButton);
                        categoryButton.setText((String) subcategoryInfo.get("subcategoryName"));
                    } else{//we didn't choose category, take it from mainactivity
                        categoryButton = findViewById(R.id.wishlistItemAddCategorySelectButton);
                        String origCatId = getIntent().getExtras().getString("catId");
                        setCategoryId(origCatId);
                    }
                }
                break;
            case 3:
                // Only a successful capture moves the prepared file into photoFilePath; on cancel
                // the previous path stays.
                if (resultCode == RESULT_OK) photoFilePath = preparedPhotoPath;
                break;
            case 11:
                // We only support dealing with photos here
                if(resultCode == Activity.RESULT_OK){
                    // The chosen image is streamed in 1 KB chunks into the prepared file, and
                    // photoFilePath switches to it only after the copy has closed without error.
                    try {
                        // Read and save image as new File
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             OutputStream output = new FileOutputStream(preparedPhotoPath)) {
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, bytesRead);
                            }
                        }
                        photoFilePath = preparedPhotoPath;
                        updateThumbnail();
                    } catch (Exception ex) {
                        // Any failure, from a null result intent to a copy or decode error, shows
                        // the thumbnail toast and is reported to Crashlytics.
                        Toast.makeText(getApplicationContext(), getString(R.string.cannotCreateThumb),
                                Toast.LENGTH_SHORT).show();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                return;
            default:
                return;
        }
        try {
            // Reached after case 1 and case 3, each with its own resultCode; a
            // NullPointerException during the refresh is swallowed.
            if (resultCode == RESULT_OK) {
                updateThumbnail();
            }
        } catch (NullPointerException npe){

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the prepared file's path, directory and name are kept across recreation, and
        // onCreate restores them before anything reads them.
        outState.putString("preparedPhotoPath", preparedPhotoPath);
        outState.putString("photoDirName", photoDirName);
        outState.putString("photoFileName", photoFileName);
    }

    /**
     * Opens a text dialog prefilled with the current note. The note is held only in memory until
     * saveItem writes it with the item.
     */
    public void onAddNote(View v) {

        TextInputDialog dialog = new TextInputDialog(AddOrUpdateWishlistItemActivity.this,
                getString(R.string.createNoteTitle), getString(R.string.ok));
        dialog.setHint(getString(R.string.createNoteHint));
        if(!note.isEmpty()) {
            dialog.setText(note);
        }
        dialog.setMainButtonListener(button -> onNoteConfirmed(dialog, button));

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture that outlived the activity comes back to the new one with its file.
        if (savedInstanceState != null) {
            preparedPhotoPath = savedInstanceState.getString("preparedPhotoPath");
            photoDirName = savedInstanceState.getString("photoDirName");
            photoFileName = savedInstanceState.getString("photoFileName");
        }
        setContentView(R.layout.activity_add_wishlist_item);
        try {
            // Missing extras or a missing key leave isCopying false.
            isCopying = getIntent().getExtras().getBoolean("isCopying");
        } catch (Exception ex){

        }
        db = new DatabaseHelper(this);
        loadScreenWidth();
        Intent intent = getIntent();
        nameText = findViewById(R.id.wishlistItemAddNameText);
        nameText.requestFocus();
        brandText = findViewById(R.id.brandTextView);
        Typeface mediumFont= Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        brandText.setTypeface(mediumFont);
        nameText.setTypeface(mediumFont);
        // Focusing a field clears the error left by the last save attempt; removeError handles the
        // name and brand fields.
        brandText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    removeError(v);
                }
            }
        });
        nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    removeError(v);
                }
            }
        });
        thumbImage = findViewById(R.id.imageViewThumb);
        Button categoryButton = findViewById(R.id.wishlistItemAddCategorySelectButton);
        categoryButton.setTypeface(thinFont);
        priceText = findViewById(R.id.itemAddPriceText);
        // The category row opens SelectCategoryActivity.
        findViewById(R.id.first_menu_item).setOnClickListener(v -> onSelectCategory(v));

        // Edit mode starts when the intent carries changeItemId and the row loads. Any exception
        // in this block, including missing extras, is treated as adding a new item, and since
        // isEditing is set only after the name is filled, a failure before that keeps add mode.
        try {
            editItemId = intent.getExtras().getString("changeItemId");
            itemData = db.getWishlistItem(editItemId);
            subcategoryKey = (String) itemData.get("wishlist_item_subcategory");
            //fill up the fields with existing data
            nameText.setText((CharSequence) itemData.get("wishlist_item_name"));
            isEditing = true;
            try {
                priceText.setText((CharSequence) itemData.get("wishlist_item_price"));
            } catch (java.lang.NullPointerException npe){
                priceText.setText("");
            }
            try{
                // Brand id "0" marks an item without a brand, the same 0 that saveItem stores for
                // an empty brand field; other ids are resolved to names.
                if(!((String) itemData.get("wishlist_item_brand")).contentEquals("0")) {
                    brandText.setText(db.getBrandName(Integer.parseInt((String) itemData.get("wishlist_item_brand"))));
                }
            } catch (NumberFormatException nfe){
                brandText.setText("");
            } catch (java.lang.NullPointerException npe){
                brandText.setText("");
            }
            // Called partly for its side effect: it sets categoryId and subcategoryId, so saving
            // without choosing a new category keeps the item's current one.
            HashMap subcategoryInfo = buildSubcategoryInfo(subcategoryKey);
            //finally, set the names
            categoryButton = findViewById(R.id.wishlistItemAddCategorySelectButton);
            categoryButton.setText((String) subcategoryInfo.get("subcategoryName"));
        } catch (Exception ex) {
            //first run
        }
        // Every brand name in the database feeds the autocomplete list.
        ArrayList brandList = db.getBrandNames();
        ArrayAdapter adapter = new ArrayAdapter(AddOrUpdateWishlistItemActivity.this, R.layout.autocomplete_item_dropdown, brandList);
        brandText.setAdapter(adapter);

        Toolbar myToolbar = findViewById(R.id.toolbarAddWishlist);
        TextView toolbarTitle = myToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset( getAssets(), "fonts/Kontora_thin.otf" ));
        setSupportActionBar(myToolbar);
        if(!isEditing){
            toolbarTitle.setText(getString(R.string.createItemToolbarTitle));
        } else{
            toolbarTitle.setText(getString(R.string.editItemToolbarTitle));
        }
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AddOrUpdateWishlistItem activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AddOrUpdateWishlistItem activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        TextInputLayout brandLayout = findViewById(R.id.brandTextViewLayout);
        brandLayout.setTypeface(mediumFont);
        TextInputLayout nameLayout = findViewById(R.id.wishlistItemAddNameTextLayout);
        nameLayout.setTypeface(mediumFont);
        priceText.setTypeface(mediumFont);
        priceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    removeError(v);
                }
            }
        });
        // A null note column becomes an empty string.
        if (isEditing) {
            try {
                note = itemData.get("wishlist_item_note") != null ? (String) itemData.get("wishlist_item_note") : "";
            } catch (java.lang.NullPointerException npe) {

            }
        }
        // In add mode itemData is null and the NullPointerException skips this block. In edit mode
        // the stored thumbnail is shown only if its file still exists, and photoFilePath takes the
        // stored photo path so a save without a new photo keeps it.
        try {
            String storedThumbPath  = (String) itemData.get("wishlist_item_thumbnail");
            File thumbFile = new File(storedThumbPath);
            if(thumbFile.exists()){
                thumbnailPath = (String) itemData.get("wishlist_item_thumbnail");
                photoFilePath = (String) itemData.get("wishlist_item_photo_dir");
                Bitmap thumbBitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
                ImageView photoPreview = findViewById(R.id.previewImage);
                photoPreview.setImageBitmap(thumbBitmap);
            }
        } catch (java.lang.NullPointerException npe) {

        }
        findViewById(R.id.imageButton2).setOnClickListener(v -> dispatchTakePictureIntent(v));
        Intent receivedIntent = getIntent();
        String action = receivedIntent.getAction();
        String type = receivedIntent.getType();
        // A plain-text share into this screen prefills the item name with the shared text.
        if(action != null && action.equals(Intent.ACTION_SEND)) {
            if(type.startsWith("text/")) {
                String sharedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                if(sharedText != null){
                    nameText.setText(sharedText);
                }
            }
        }
    }

    /**
     * Clears the error on the TextInputLayout that wraps the focused field. The price field has no
     * case here, so its focus changes do nothing.
     */
    public void removeError(View v) {
        switch (v.getId()) {
            case R.id.wishlistItemAddNameText:
                try {
                    TextInputLayout nameLayout = findViewById(R.id.wishlistItemAddNameTextLayout);
                    nameLayout.setErrorEnabled(false);

                } catch (Exception ex) {

                }
                break;
            case R.id.brandTextView:
                try {
                    TextInputLayout brandLayout = findViewById(R.id.brandTextViewLayout);
                    brandLayout.setErrorEnabled(false);

                } catch (Exception ex) {

                }
                break;
        }
    }

    public void saveItem(View v) {

        // A backup upload starts for a signed-in user on every save tap, before any field is
        // validated.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            BackupHelper.uploadBackup(FirebaseAuth.getInstance().getCurrentUser(), getApplicationContext());
        }
        String brandName = brandText.getText().toString();
        // With no subcategory chosen or loaded, the category comes from the launching intent's
        // catId. A null catId stores the setting shared=1 and uses position "2", which
        // setCategoryId maps to order 3.
        if (subcategoryId.isEmpty()) {
            String origCatId = getIntent().getExtras().getString("catId");
            if(origCatId == null){ //for shared category
                db.saveSetting2("shared", "1");
                origCatId = "2";
            }
            setCategoryId(origCatId);
        }
        String price = priceText.getText().toString();
        int brandId;
        if(!brandName.isEmpty()) {
            // Brand names containing a double quote are rejected with a field error before any
            // database change.
            if (brandName.contains("\"")) {
                TextInputLayout brandLayout = findViewById(R.id.brandTextViewLayout);
                brandLayout.setError(getString(R.string.brandNoQuotes));
                return;
            }
            // An unknown brand name is inserted and its new id is used. This happens before the
            // name check, so a save stopped for an empty name can still have added a brand.
            brandId = db.getBrandId(brandName);
            if (brandId == -1) {
                brandId = db.insertBrand(brandText.getText().toString(), "1");
            }
        } else {
            brandId = 0; //unknown
        }
        if(nameText.getText().toString().isEmpty()) {
            TextInputLayout nameLayout = findViewById(R.id.wishlistItemAddNameTextLayout);
            nameLayout.setError(getString(R.string.itemNotContainsName));
            return;
        }
        // Result 2 reports a new row, whether added or copied, and 3 reports an update of
        // editItemId. In both cases the launching intent is sent back as the result data.
        if(!isEditing) {
            db.insertWishlistItem(nameText.getText().toString(), categoryId, subcategoryId,
                    price, String.valueOf(brandId), thumbnailPath, photoFilePath, note);
            setResult(2, getIntent());
            finish();
        } else {
            if(!isCopying) {
                db.updateWishlistItem(editItemId, nameText.getText().toString(), categoryId,
                        subcategoryId, price, String.valueOf(brandId), thumbnailPath, photoFilePath, note);
                setResult(3, getIntent());
            } else{
                db.insertWishlistItem(nameText.getText().toString(), categoryId, subcategoryId,
                        price, String.valueOf(brandId), thumbnailPath, photoFilePath, note);
                setResult(2, getIntent());
            }
            finish();
        }

    }
}
