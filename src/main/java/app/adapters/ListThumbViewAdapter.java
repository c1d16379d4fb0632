/*
 * Binds each HashMap row to a square grid cell showing the file named by item_thumbnail, or a
 * camera placeholder when no such file exists. Sizing and tagging follow the same steps as the
 * other thumbnail adapters. The list reference is set only in the constructor, since no setter
 * replaces it.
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

import app.database.DatabaseHelper;

/**
 * Adapter class used to display item thumbnails in a grid view.
 */
public class ListThumbViewAdapter extends BaseAdapter {

    /**
     * Static, so all instances share one Context and each newly built adapter replaces the one
     * earlier instances read.
     */
    private static Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private DatabaseHelper dbHelper;
    int screenWidthDp;

    private ListThumbViewAdapter adapter = this;

    public ListThumbViewAdapter(Context c, ArrayList items) {
        context = c;
        this.items = items;
        dbHelper = new DatabaseHelper(context);
        screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    @Override
    public int getCount() {
        try {
            // A null list yields an empty grid and a Crashlytics log entry rather than an
            // exception.
            return items.size();
        } catch (NullPointerException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ListThumbViewAdapter NPE");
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
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.grid_thumb_item, null);
        }

        // Side length in px from a third of the smallest width in dp: 411 dp at density 2.625
        // gives 137 × 2.625 = 359.6, rounded to 360 px.
        int pixelConverted = Math.round((screenWidthDp / 3) * context.getResources().getDisplayMetrics().density);

        ImageView imageView = view
                .findViewById(R.id.imageViewThumb);

        view.setLayoutParams(new ViewGroup.LayoutParams(pixelConverted, pixelConverted));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The item_id tag lets code holding this cell's image view identify its row.
        imageView.setTag(((HashMap) items.get(position)).get("item_id"));

        // A null item_thumbnail counts as a missing file.
        File thumb = new File(Objects.toString(((HashMap) items.get(position)).get("item_thumbnail"), ""));
        if (thumb.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
            imageView.setClipToOutline(true);
        } else {
            imageView.setImageResource(R.drawable.ic_camera);
        }

        return view;
    }


}
