/*
 * Creates image files in the app's internal storage and builds square JPEG thumbnails from stored
 * photos. createThumbnail decodes the original at reduced size, crops it to a square and writes it
 * through createThumbFile, returning the new file's path.
 */
package app.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PhotoFileUtils {
    public static File createPhotoFile(Context context, String parentDir) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PHOTO_JPEG_" + timeStamp + "_";
        File storageDir = new File(context.getFilesDir(), parentDir);
        // createTempFile adds random digits between prefix and suffix, so two photos in the same
        // second get distinct names; it throws IOException if storageDir does not exist.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public static File createThumbFile(Context context, String parentDir, String itemName) throws IOException {
        String imageFileName = "THUMB_" + itemName;
        File storageDir = new File(context.getFilesDir(), parentDir);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Returns null unless percent is below 1; 0.5 on a 1000×800 bitmap gives 500×400.
     */
    public static Bitmap scaleBitmap(Bitmap myBitmap, float percent) {
        Bitmap resized = null;
        float width = myBitmap.getWidth();
        float height = myBitmap.getHeight();

        if (percent < 1) {
            resized = Bitmap.createScaledBitmap(myBitmap, (int) (width * percent), (int) (height * percent), false);
        }

        return resized;
    }

    public static String createThumbnail(Context context, String originalPath, String itemName, String path, int outSide) {
        String thumbnailPath = "";

        try {
            // Integer division happens before scaling: outSide 300 at density 2.0 gives 100 × 2 =
            // 200 px, while outSide 100 gives 33 × density.
            final int THUMBNAIL_SIZE = Math.round(outSide / 3 * context.getResources().getDisplayMetrics().density);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(originalPath, options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // The first pass read only the size; 4000×3000 with THUMBNAIL_SIZE 200 gives min(20,
            // 15) = 15, which the decoder rounds down to a power of two, 8, keeping the decoded
            // image at or above the target size.
            int sampleSize = Math.min(imageWidth / THUMBNAIL_SIZE, imageHeight / THUMBNAIL_SIZE);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            //load the bitmap with inSampleSize set
            Bitmap sampledImage = BitmapFactory.decodeFile(originalPath, options);
            // Scales and center-crops the sampled image to a THUMBNAIL_SIZE square.
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(sampledImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE);

            try {
                // A missing or undecodable original leaves no thumbnail to write.
                if (thumbImage == null) {
                    throw new IOException("cannot decode " + originalPath);
                }
                String parentDir = "photos/" + path;
                File file = createThumbFile(context, parentDir, itemName);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 90; try-with-resources closes the stream even if compress or
                    // flush throws.
                    thumbImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                }

                thumbnailPath = file.getAbsolutePath();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(context, context.getString(R.string.cannotCreateThumb), Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalArgumentException ignored) {}

        // Returns "" when the original could not be decoded, the file could not be written or an
        // IllegalArgumentException was thrown.
        return thumbnailPath;
    }
}
