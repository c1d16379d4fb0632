/*
 * Shows the image at the path in the bigImagePath extra full-screen, turned upright from its EXIF
 * orientation, and closes when the image is tapped. Shortly after start, a Handler hides the
 * action bar and then, 30 ms later, the system bars in immersive-sticky mode. The controls view
 * stays visible only when a non-empty secondaryImagePath extra was passed. onClickSecondary swaps
 * in that image and onClickMain swaps back, with isPrimaryShown recording which one is shown.
 */
package com.solbevel.beautistics.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.io.File;
import java.io.IOException;

public class FullscreenActivity extends AppCompatActivity {

    private ImageView imageView;
    String bigImagePath;
    String secondaryImagePath = "";
    boolean isPrimaryShown = true;

    private FirebaseAnalytics analytics;

    /**
     * Main-thread handler for every delayed UI step. Pending runnables are removed by identity, so
     * each runnable is kept in a single field.
     */
    private final Handler handler = new Handler();

    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the status and navigation bars and lays content out as if they were absent.
            // With the sticky immersive flag they reappear only briefly after a swipe.
            imageView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    @SuppressWarnings("InlinedApi")
    private final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private View controlsView;
    private boolean controlsVisible;

    private void scheduleHide(int delay) {
            // Cancels any pending hide before posting, so repeated calls restart the countdown
            // rather than stacking hides.
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, delay);
    }

    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // A missing secondaryImagePath extra leaves the field null, and isEmpty then throws. The
        // catch treats that the same as an empty path and hides the controls.
        try {
            if (secondaryImagePath.isEmpty()) {
                controlsView.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {controlsView.setVisibility(View.GONE);}
        controlsVisible = false;

        // Cancels a pending show so it cannot undo the hide, then hides the system bars 30 ms
        // later.
        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, 30);
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            scheduleHide(3000);
            return false;
        }
    };

    /**
     * Returns a new filtered bitmap turned by the angle. For 90 or 270 degrees width and height
     * swap, so a 400×300 source comes back 300×400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Maps the file's EXIF orientation to a rotation. Mirrored and transposed orientations fall to
     * the default and return the bitmap unchanged. An IOException from reading the tags
     * propagates, and each caller then keeps the unrotated bitmap.
     */
    private Bitmap applyExifRotation(Bitmap bitmap, String path) throws IOException {

        ExifInterface ei = new ExifInterface(path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
        return bitmap;
    }

    private void closeScreen() {
        finish();
    }

    public void onClickMain(View view) {
        // Reloads the primary image only while the secondary one is shown, and does nothing if the
        // file is gone.
        if (!isPrimaryShown) {
            File imgFile = new File(bigImagePath);
            if(imgFile.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                try {
                    bitmap = applyExifRotation(bitmap, bigImagePath);
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().log("Fullscreen IOE - onClickMain");
                }
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void onClickSecondary(View view) {
        File imgFile = new File(secondaryImagePath);
        if(imgFile.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            try {
                bitmap = applyExifRotation(bitmap, secondaryImagePath);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log("Fullscreen IOE - onClickSecondary");
            }
            imageView.setImageBitmap(bitmap);
            // Set only when the secondary file exists and was loaded.
            isPrimaryShown = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        Intent intent = getIntent();

        controlsVisible = true;
        controlsView = findViewById(R.id.fullscreen_content_controls);
        imageView = findViewById(R.id.fullscreen_content);

        // getExtras() is expected to be non-null and to hold bigImagePath. secondaryImagePath may
        // be absent, in which case it is null.
        bigImagePath = intent.getExtras().getString("bigImagePath");
        secondaryImagePath = intent.getExtras().getString("secondaryImagePath");

        File imgFile = new File(bigImagePath);
        if(imgFile.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            try {
                bitmap = applyExifRotation(bitmap, bigImagePath);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log("FullScreenActivity - IOE");
            }
            imageView.setImageBitmap(bitmap);
        }

        // Any tap on the image finishes the activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("item_id","Fullscreen activity");
        params.putString("item_name","Fullscreen activity");
        params.putString("content_type", "activity_name");
        analytics.logEvent("select_content",params);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the action bar and system bars 100 ms after creation, once layout is set up.
        scheduleHide(100);
    }

}
