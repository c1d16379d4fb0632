/*
 * Binds each HashMap row to a square grid cell that shows the file named by item_thumbnail and
 * carries item_id as the image tag. Rows are read from the list on every getView call, so a list
 * replaced through setItems appears once the grid is notified.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevel.beautistics.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Adapter class used to display thumbnails of user's items in a grid view.
 */
public class ListThumbPPViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private int screenWidthDp;

    public ListThumbPPViewAdapter(Context c, ArrayList items_) {
        context = c;
        items = items_;
        screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * Replaces only the reference; the caller must notify the adapter for the grid to redraw.
     */
    public void setItems(ArrayList items_) {
        items = items_;
    }

    @Override
    public int getCount() {
        try {
            // When the list is null the grid shows nothing and the event is logged to Crashlytics.
            return items.size();
        } catch (NullPointerException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ListThumbPPViewAdapter NPE");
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
    public View getView(int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.grid_thumb_item, null);
        }

        // Integer division comes first: 400 dp gives 133 dp, and at density 3.0 that is 399 px per
        // side, so three cells span about the smallest screen width.
        int pixelConverted = Math.round((screenWidthDp / 3) * context.getResources().getDisplayMetrics().density);

        ImageView imageView = view
                .findViewById(R.id.imageViewThumb);

        view.setLayoutParams(new ViewGroup.LayoutParams(pixelConverted, pixelConverted));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With item_id on the tag, a click handler given this view can tell which row it belongs
        // to.
        imageView.setTag(((HashMap) items.get(position)).get("item_id"));

        // A null item_thumbnail counts as a missing file.
        File thumb = new File(Objects.toString(((HashMap) items.get(position)).get("item_thumbnail"), ""));

        // A missing file shows the empty-image drawable, not the camera icon used by the other two
        // thumbnail adapters.
        if (thumb.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
            imageView.setClipToOutline(true);
        } else {
            imageView.setImageResource(R.drawable.ic_empty_image);
        }

        return view;
    }


}
