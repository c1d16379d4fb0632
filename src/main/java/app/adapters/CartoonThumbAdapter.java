/*
 * Feeds a grid of square thumbnails, one per HashMap entry in items. Each cell shows a photo
 * decoded from the entry's stored file path, or a camera icon when there is no such file. Cell
 * size comes from the smallest screen width captured in the constructor, so every cell is a third
 * of that width.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CartoonThumbAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private int screenWidthDp;

    public CartoonThumbAdapter(Context c, ArrayList itemsData){
        context = c;
        items = itemsData;
        // Captured once; smallestScreenWidthDp is the smaller screen side regardless of
        // orientation, so cells keep the same size after rotation.
        screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public void setItems(ArrayList items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null items list is logged to Crashlytics and counted as zero entries instead of
        // failing the grid.
        try {
            return items.size();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("CartoonThumbPPViewAdapter NPE");
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_thumb_item, null);
        }

        // Integer division in dp, then conversion to pixels. For example, 360 dp / 3 = 120 dp,
        // which at density 2.75 rounds to 330 px.
        int customWidth = screenWidthDp / 3;
        float density = context.getResources().getDisplayMetrics().density;
        int thumbSize = Math.round(customWidth * density);


        ImageView thumbImage = convertView.findViewById(R.id.imageViewThumb);

        // Applied on every call, recycled views included, so each cell is exactly thumbSize by
        // thumbSize pixels.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, thumbSize));
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        thumbImage.setTag(((HashMap) items.get(position)).get("pp_cartoon_id"));


        // A map without pp_cartoon_thumb_photo_path gives new File(null), which throws
        // NullPointerException and lands on the camera icon. A path whose file no longer exists
        // gets the same icon through the else branch.
        try {
            File imgFile = new File((String) ((HashMap) items.get(position)).get("pp_cartoon_thumb_photo_path"));
            if (imgFile.exists()) {
                // Decodes the whole file at its native resolution on the calling thread; the
                // centre-crop scale type then trims it to the square cell.
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                thumbImage.setImageBitmap(bitmap);
                thumbImage.setClipToOutline(true);
            } else {
                thumbImage.setImageResource(R.drawable.ic_camera);
            }
        } catch (NullPointerException e) {
            thumbImage.setImageResource(R.drawable.ic_camera);
        }

        return convertView;
    }
}
