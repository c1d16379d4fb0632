/*
 * Renders Review objects as cards showing the user nick, a star rating, an optional product name,
 * summary, pros and cons, and an image that Picasso fetches from the server. showProductName is
 * fixed at construction and decides whether the product line appears. Empty text sections are
 * collapsed. The holder keeps only the image view across recycling; the text views are looked up
 * on each call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.model.Review;

import com.solbevel.beautistics.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {
    private Context context;

    private ArrayList items;
    private boolean showProductName;

    static class ReviewViewHolder {
        ImageView image;
    }
    public ReviewAdapter(Context context, ArrayList items, boolean showProductName) {
        this.context = context;
        this.items = items;
        this.showProductName = showProductName;
    }
    @Override
    public int getCount() {
        // A null items list counts as zero reviews, without any logging.
        try {
            return items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Review r = (Review) items.get(position);

        // Only a newly inflated row fills this holder; a recycled row replaces it with the one
        // stored in its tag.
        ReviewViewHolder mViewHolder = new ReviewViewHolder();
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_review, null);
            mViewHolder.image = convertView.findViewById(R.id.imagePreview);
            convertView.setTag(mViewHolder);
        } else {
           mViewHolder = (ReviewViewHolder) convertView.getTag();
        }
        TextView productName = convertView.findViewById(R.id.productNameBrand);
        // Visibility is set in both branches because a recycled row may carry either state from
        // the review it showed before.
        if (showProductName) {
            productName.setVisibility(View.VISIBLE);
            productName.setTag(r.getId());
            // Upper-cases the brand and joins it to the item with a space. For example, brand
            // "acme" and item "Lip Oil" give "ACME Lip Oil".
            productName.setText(r.getBrand().toUpperCase() + " "  + r.getItem());
        } else {
            productName.setVisibility(View.GONE);
        }
        TextView summary = convertView.findViewById(R.id.review_summary);
        summary.setTag(r.getId());
        // Summary, pros and cons each use GONE for an empty string, so the section takes no space,
        // and VISIBLE otherwise. isEmpty is called on these getters' results, so they must not be
        // null.
        if (r.getReviewText().isEmpty()) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setText(r.getReviewText());
            summary.setVisibility(View.VISIBLE);
        }
        TextView pros = convertView.findViewById(R.id.review_pros);
        pros.setTag(r.getId());
        if (r.getReviewPros().isEmpty()) {
            pros.setVisibility(View.GONE);
        } else {
            pros.setText(r.getReviewPros());
            pros.setVisibility(View.VISIBLE);
        }
        TextView cons = convertView.findViewById(R.id.review_cons);
        cons.setTag(r.getId());
        if (r.getReviewCons().isEmpty()) {
            cons.setVisibility(View.GONE);
        } else {
            cons.setText(r.getReviewCons());
            cons.setVisibility(View.VISIBLE);
        }
        RatingBar stars = convertView.findViewById(R.id.ratingBar);
        TextView nick = convertView.findViewById(R.id.review_user_nick);
        nick.setText(r.getUser());
        nick.setTag(r.getId());
        stars.setRating(r.getRating());
        stars.setTag(r.getId());
        // The image URL is the server address setting plus the review's image path. Picasso
        // loads it asynchronously and replaces any pending request for the same recycled
        // ImageView.
        String url = context.getString(R.string.server_url) + ((Review) items.get(position)).getReviewImage();

        Picasso.get().load(url).into(mViewHolder.image);

        return convertView;
    }
}
