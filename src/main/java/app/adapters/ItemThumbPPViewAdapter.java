/*
 * Supplies square photo thumbnails for a three-column grid, where each row is a HashMap whose
 * image path comes from pp_photo_thumb_path or, when that value is null, from item_photo_dir. The
 * list given to the constructor or to setItems is read on every getView call. setSelectionMode
 * switches bound cells between plain display and a visible overlay driven by each row's ui_checked
 * value. Both setters only change fields, so the grid has to be notified before it shows the
 * change.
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

/**
 * Adapter class used to display photo thumbnails in a grid view,
 * with an optional selection overlay.
 */
public class ItemThumbPPViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Smallest screen width in dp, read once in the constructor and reused for every cell size.
     */
    private int screenWidthDp;
    private boolean selectionMode = false;

    public ItemThumbPPViewAdapter(Context c, ArrayList items_) {
        context = c;
        items = items_;
        screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the adapter is notified of the change.
     */
    public void setItems(ArrayList items_) {
        items = items_;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        try {
            // A null list reports an empty grid and logs the event to Crashlytics instead of
            // throwing.
            return items.size();
        } catch (NullPointerException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ItemThumbPPViewAdapter NPE");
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
            view = inflater.inflate(R.layout.grid_thumb_pp_item, null);
        }

        // Cell side in pixels: a third of the smallest width, divided as integers before scaling.
        // For 360 dp at density 2.0 this is 120 × 2.0 = 240 px, and 361 dp also gives 240 px.
        int pixelConverted = Math.round((screenWidthDp / 3) * context.getResources().getDisplayMetrics().density);

        ImageView imageView = view
                .findViewById(R.id.imageViewThumb);

        view.setLayoutParams(new ViewGroup.LayoutParams(pixelConverted, pixelConverted));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The photo id rides on the image view's tag so a handler holding this view can find its
        // row.
        imageView.setTag(((HashMap) items.get(position)).get("pp_photo_id"));

        File thumb;
        // new File(null) throws NullPointerException, so a row with no pp_photo_thumb_path falls
        // through to its item_photo_dir value.
        try {
            /*PP item*/
            thumb = new File((String) ((HashMap) items.get(position)).get("pp_photo_thumb_path"));
        } catch (NullPointerException e) {
            /*PP item_photo*/
            thumb = new File((String) ((HashMap) items.get(position)).get("item_photo_dir"));
        }

        if (thumb.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
            imageView.setClipToOutline(true);
        } else {
            imageView.setImageResource(R.drawable.ic_camera);
        }

        ImageView overlayImageView = view.findViewById(R.id.overlay);
        if(selectionMode){
            overlayImageView.setVisibility(View.VISIBLE);
            // A ui_checked value other than checked or unchecked leaves the overlay's image and
            // background as they were last set.
            if(((String) ((HashMap) items.get(position)).get("ui_checked")).contentEquals("checked")){
                overlayImageView.setImageResource(R.drawable.ic_check_circle_black_24dp);
                overlayImageView.setBackground(null);
            } else if(((String) ((HashMap) items.get(position)).get("ui_checked")).contentEquals("unchecked")){
                overlayImageView.setImageDrawable(null);
                overlayImageView.setBackgroundColor(context.getColor(R.color.DarkGray));
            }
        } else {
            overlayImageView.setVisibility(View.GONE);
        }


        return view;
    }


}
