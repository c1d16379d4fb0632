/*
 * Feeds an image slider from HashMap photo rows in one of two modes fixed at construction. In
 * normal mode each slide loads pp_photo_path and captions it with pp_photo_date; in cartoon mode
 * it loads pp_cartoon_photo_path and hides the caption. Each bind decodes the whole file, then
 * fixOrientation reads the EXIF orientation from the same path and rotates the bitmap to match.
 * The photoPath field links the two methods, so bindPhoto has to set it before calling
 * fixOrientation.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoSliderAdapter extends SliderViewAdapter {

    ArrayList photos;
    boolean isCartoon;
    /**
     * Set by bindPhoto for the slide being bound and read by fixOrientation right after.
     */
    String photoPath;
    private Context context;


    public PhotoSliderAdapter(Context context, ArrayList photos, boolean cartoon) {
        this.context = context;
        this.photos = photos;
        isCartoon = cartoon;

    }

    /**
     * createBitmap sizes the result to the rotated bounds, so a 4000x3000 source turned 90 degrees
     * comes back 3000x4000; filtering smooths the resampled pixels.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private Bitmap fixOrientation(Bitmap bitmap) throws IOException {
        ExifInterface exif = new ExifInterface(photoPath);
        // A file with no orientation tag defaults to normal and is returned as is.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);
            // Mirrored and transposed orientations also land here and are shown without change.
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }

    @Override
    public void onBindViewHolder(SliderViewAdapter.ViewHolder holder, int position) {
        // onCreateViewHolder() always creates a PhotoViewHolder, so this cast holds.
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(PhotoViewHolder holder, int position) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        String date = "";
        if (!isCartoon) {
            date = (String) ((HashMap) photos.get(position)).get("pp_photo_date");
        } else {
            // In cartoon mode date stays "", so the caption block below is skipped and only the
            // view is hidden.
            holder.caption.setVisibility(View.GONE);
        }
        // A null date leaves whatever caption text the holder already had.
        if (date != null && !isCartoon) {
            if (date.contentEquals("init")) {
                // A date of "init" is shown as a single space instead of the word.
                holder.caption.setText(" ");
            } else {
                holder.caption.setText(date);
            }
        }
        holder.caption.setTypeface(font);

        if (!isCartoon) {
            photoPath = (String) ((HashMap) photos.get(position)).get("pp_photo_path");
        } else {
            photoPath = (String) ((HashMap) photos.get(position)).get("pp_cartoon_photo_path");
        }
        File imgFile = new File(photoPath);

        // When the file is missing the ImageView is left untouched.
        if (imgFile.exists()) {
            //load bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            try {
                bitmap = fixOrientation(bitmap);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log("PP Fullscreen IO Exception");
            }

            holder.image.setImageBitmap(bitmap);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent) {
        PhotoViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with no parent.
        View viewItem = inflater.inflate(R.layout.image_slider_custom_layout_item, null);

        holder = new PhotoViewHolder(viewItem);

        return holder;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    /**
     * Stores the image and caption views found in the slider item layout.
     */
    class PhotoViewHolder extends SliderViewAdapter.ViewHolder {
        TextView caption;
        ImageView image;
        View root;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            caption = itemView.findViewById(R.id.tv_auto_image_slider);
            root = itemView;
        }
    }
}
