/*
 * Shows one item's photos full screen in a swipeable slider, either its own photos or its cartoon
 * versions, as chosen by the boolean extra "cartoon", starting at the page given by
 * "ppItemPosition". onCreate loads a list of row maps from DatabaseHelper and hands that same list
 * to PhotoSliderAdapter, so a slider page position is also an index into items. deletePhoto,
 * sharePhoto and viewInfo each rely on this: they read the current page position and look up that
 * map. A deletion removes the image files and the database record and then finishes the activity
 * rather than refreshing the slider.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.PhotoSliderAdapter;

import app.database.DatabaseHelper;
import app.database.QuestionDialog;
import app.database.SingleButtonDialog;

import app.itemcard.PhotoDialog;

public class FullscreenActivityPP extends AppCompatActivity {

    private SliderView imageSlider;
    /**
     * Row maps from DatabaseHelper, keyed by column names such as "pp_photo_id" or
     * "pp_cartoon_id"; their order is the slider's page order.
     */
    ArrayList items;
    DatabaseHelper dbHelper;
    /**
     * Set once in onCreate from the "cartoon" extra; it picks which list is loaded and which map
     * keys the handlers read.
     */
    boolean isCartoon;
    /**
     * Filled in onCreate from "ppPhotoId" or from "ppCartoonPhotoId", depending on the mode.
     */
    String photoId;
    private FirebaseAnalytics analytics;
    /**
     * Path of the page the slider opens on, set at the end of onCreate; it does not follow later
     * swipes.
     */
    String currentPhotoPath = "";

    public void deletePhoto(View view) {
        // The position is read once, before any dialog opens, so the confirm listeners below act
        // on the page that was showing when the button was tapped.
        int currentPosition = imageSlider.getCurrentPagePosition();
        if(!isCartoon) {
            // The item's own photo (id "init_<item id>") is never deleted from here; it only gets
            // an explanatory dialog.
            if (((String) ((HashMap) items.get(currentPosition)).get("pp_photo_id")).startsWith("init_")) {
                SingleButtonDialog messageDialog = new SingleButtonDialog(this, this.getString(R.string.unableToDeleteInitPPPhoto), this.getString(R.string.ok));
                messageDialog.setMainButtonListener(v -> {
                    messageDialog.dialog.dismiss();
                });
                messageDialog.show();
            } else {
                QuestionDialog confirmDialog = new QuestionDialog(this, this.getString(R.string.deletePPItemPhoto), this.getString(R.string.deleteTextButton), this.getString(R.string.dontDeleteTextButton));
                // confirm deletion dialog
                confirmDialog.setMainButtonListener(v -> {

                    // get id, path of deleted photo
                    String photoIdForDelete = (String) ((HashMap) items.get(currentPosition)).get("pp_photo_id");
                    // The full image and its thumbnail have separate paths, so both files are
                    // removed.
                    String photoPath = (String) ((HashMap) items.get(currentPosition)).get("pp_photo_path");
                    String photoThumbPath = (String) ((HashMap) items.get(currentPosition)).get("pp_photo_thumb_path");

                    // delete actual file
                    File photoFile = new File(photoPath);
                    // File.delete returns false instead of throwing when the file is already gone,
                    // so the database record below is still removed.
                    photoFile.delete();

                    // thumbnail file and its folder
                    File file = new File(photoThumbPath);
                    File dir = new File(file.getParentFile().getPath());

                    // delete photo files
                    file.delete();
                    // File.delete removes a directory only when it is empty, so the thumbnail
                    // folder goes only if this thumbnail was the last file in it.
                    dir.delete();

                    // delete record about the photo
                    dbHelper.deletePpPhoto(photoIdForDelete);
                    confirmDialog.dialog.dismiss();
                    // items is not updated; the activity closes as soon as the record is deleted.
                    finish();
                });
                confirmDialog.setSecondButtonListener(v -> {
                    confirmDialog.dialog.dismiss();
                });
                confirmDialog.show();

            }
        } else
        {
            // Cartoon pages have no protected case, so any of them can be deleted after
            // confirmation.
            QuestionDialog confirmDialog = new QuestionDialog(this, this.getString(R.string.deletePPItemPhoto), this.getString(R.string.deleteTextButton), this.getString(R.string.dontDeleteTextButton));
            // confirm deletion dialog
            confirmDialog.setMainButtonListener(v -> {

                // get id, path of deleted photo
                String cartoonId = (String) ((HashMap) items.get(currentPosition)).get("pp_cartoon_id");
                String cartoonPath = (String) ((HashMap) items.get(currentPosition)).get("pp_cartoon_photo_path");
                String cartoonPathThumb = (String) ((HashMap) items.get(currentPosition)).get("pp_cartoon_thumb_photo_path");

                // delete actual file
                try {
                    // A null path, or a thumbnail path with no parent folder, throws
                    // NullPointerException here; it is swallowed, so the cartoon record is still
                    // deleted.
                    File photoFile = new File(cartoonPath);
                    photoFile.delete();

                    // thumbnail file and its folder
                    File file = new File(cartoonPathThumb);
                    File dir = new File(file.getParentFile().getPath());

                    // delete photo files
                    file.delete();
                    dir.delete();
                } catch (NullPointerException e) {

                }

                // delete record about the photo
                dbHelper.deletePpCartoon(cartoonId);
                confirmDialog.dialog.dismiss();
                // As in the photo branch, the activity closes once the record is deleted.
                finish();
            });
            confirmDialog.setSecondButtonListener(v -> {
                confirmDialog.dialog.dismiss();
            });
            confirmDialog.show();
        }

    }

    /**
     * Reads "pp_cartoon_photo_path" from the current page in cartoon mode, "pp_photo_path" otherwise.
     */
    public void sharePhoto(View view) {

        int currentPosition = imageSlider.getCurrentPagePosition();

        String photoPath = (String) ((HashMap) items.get(currentPosition)).get(isCartoon ? "pp_cartoon_photo_path" : "pp_photo_path");
        Uri photoUri = null;
        try {
            // new File(null) throws NullPointerException; catching it leaves photoUri null, so the
            // share falls back to text only.
            File file = new File(photoPath);
            // The authority is the package name plus ".fileprovider" and must match the
            // FileProvider declared for the app; the resulting content URI lets other apps read
            // the file without a file path.
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        } catch (NullPointerException e) {

        }
        // text to be shared under the image
        String shareText = this.getString(R.string.sharedFromBeautisticsString);

        // Create an intent for sharing the image
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The text is added in both cases, so a share without an image still carries it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        if (photoUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("text/*");
        }
        // Grants the chosen receiver read access to the content URI; a text-only share has no URI
        // for the flag to apply to.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // start the sharing activity
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    public void viewInfo(View view) {
        int currentPosition = imageSlider.getCurrentPagePosition();
        // The item's own photo has no info dialog. In cartoon mode onCreate clears the info
        // button's listener and dims it.
        if (((String) ((HashMap) items.get(currentPosition)).get("pp_photo_id")).startsWith("init_")) {
            SingleButtonDialog messageDialog = new SingleButtonDialog(this, this.getString(R.string.unableToAddInitPhotoInfo), this.getString(R.string.ok));
            messageDialog.setMainButtonListener(v -> {
                messageDialog.dialog.dismiss();
            });
            messageDialog.show();
        } else {
            String photoId = ((HashMap<String, String>) items.get(currentPosition)).get("pp_photo_id");
            // Only non-init photos reach PhotoDialog, which gets the id of the page currently
            // showing.
            PhotoDialog photoDialog = new PhotoDialog(this, photoId, true);
            photoDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_pp);

        Intent dataIntent = getIntent();
        // getExtras must be non-null here; a missing "cartoon" key reads as false, which selects
        // product photos.
        isCartoon = dataIntent.getExtras().getBoolean("cartoon");
        if (!isCartoon) {
            photoId = dataIntent.getExtras().getString("ppPhotoId");
        } else {
            photoId = dataIntent.getExtras().getString("ppCartoonPhotoId");
            findViewById(R.id.infoButton).setOnClickListener(null);

            findViewById(R.id.infoButton).setAlpha(0.3f);
        }
        dbHelper = new DatabaseHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        title.setTypeface(thinFont);
        // Defaults to false when the extra is absent, which leaves all buttons active.
        boolean archive = getIntent().getBooleanExtra("archive", false);
        // The archive view is read-only: delete and info are cleared and dimmed like info above.
        if (archive) {
            findViewById(R.id.first_menu_item).setOnClickListener(null);
            findViewById(R.id.first_menu_item).setAlpha(0.3f);
            findViewById(R.id.infoButton).setOnClickListener(null);
            findViewById(R.id.infoButton).setAlpha(0.3f);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        // The toolbar title is the "item_name" of the item row looked up by the "ppItemId" extra.
        title.setText((String) dbHelper.getItem(getIntent().getExtras().getString("ppItemId")).get("item_name"));
        if (!isCartoon) {
            // The list order decides slider positions.
            items = dbHelper.getProductPhotos(getIntent().getStringExtra("ppItemId"));
        } else {
            items = dbHelper.getPpCartoonsForItem(getIntent().getStringExtra("ppItemId"));
        }
        imageSlider = (SliderView) findViewById(R.id.imageSlider);
        // The adapter gets the same list object and the mode flag, so it and the handlers index
        // the same entries.
        PhotoSliderAdapter sliderAdapter = new PhotoSliderAdapter(this, items, isCartoon);
        imageSlider.setSliderAdapter(sliderAdapter);
        imageSlider.setIndicatorAnimation(IndicatorAnimationType.SCALE);
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.setIndicatorSelectedColor(Color.parseColor("#FA8072"));
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        // With circular paging and auto-cycling both off, the page changes only when the user
        // swipes.
        imageSlider.setCircularHandlerEnabled(false);
        // Opens on the page given by "ppItemPosition", or on the first page when the extra is
        // absent.
        imageSlider.setCurrentPagePosition(dataIntent.getIntExtra("ppItemPosition", 0));
        imageSlider.setAutoCycle(false);

        // button font from assets
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        ((Button)findViewById(R.id.first_menu_item)).setTypeface(regularFont);
        ((Button)findViewById(R.id.third_menu_item)).setTypeface(regularFont);
        ((Button)findViewById(R.id.infoButton)).setTypeface(regularFont);

        if (isCartoon) {
            // Uses the same start position as the slider; that position must index into items, so
            // an empty list or an out-of-range extra makes get throw.
            currentPhotoPath = (String) ((HashMap) items.get(dataIntent.getIntExtra("ppItemPosition", 0))).get("pp_cartoon_photo_path");
        } else {
            currentPhotoPath = (String) ((HashMap) items.get(dataIntent.getIntExtra("ppItemPosition", 0))).get("pp_photo_path");
        }

        // Logs one SELECT_CONTENT event naming this screen each time the activity is created.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "PP Fullscreen activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PP Fullscreen activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
