/*
 * Shows premium feature cards built from three parallel lists, where position i takes its text,
 * title and Drawable image from index i of each list. Only texts decides the count, so titles and
 * images must hold at least as many entries or getView fails at that position. A view holder
 * caches only the image view; the two text views are looked up again on each call.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DatabaseHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;

public class PremiumListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList images;
    private ArrayList texts;
    private ArrayList titles;
    private DatabaseHelper helper;
    static class PremiumViewHolder {
        ImageView image;
    }
    public PremiumListAdapter(Context context, ArrayList texts, ArrayList images, ArrayList titles) {
        this.context = context;
        this.texts = texts;
        this.images = images;
        this.titles = titles;
        helper = new DatabaseHelper(context);
    }
    @Override
    public int getCount() {
        // A null texts list is logged to Crashlytics and counted as zero cards.
        try {
            return texts.size();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("PremiumList NPE");
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This fresh holder is filled only for a newly inflated row. A recycled row swaps it for
        // the holder stored in its tag.
        PremiumViewHolder mViewHolder = new PremiumViewHolder();

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_premium_item, null);
            mViewHolder.image = convertView.findViewById(R.id.premiumImage);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (PremiumViewHolder) convertView.getTag();
        }

        // Both typefaces are read from assets on every call, once for each card drawn.
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Kontora.otf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/Kontora_bold.otf");
        TextView textView = convertView.findViewById(R.id.premiumText);
        textView.setText((CharSequence) texts.get(position));
        textView.setTypeface(fontLight);
        TextView textTitle = convertView.findViewById(R.id.premiumTitle);
        textTitle.setText((CharSequence) titles.get(position));
        textTitle.setTypeface(fontBold);
        // images must hold Drawable objects; any other type fails this cast.
        Drawable image = (Drawable) images.get(position);
        mViewHolder.image.setImageDrawable(image);
        mViewHolder.image.setClipToOutline(true);

        return convertView;
    }
}
