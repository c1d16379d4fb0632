/*
 * Shows one review passed in as JSON through the launching intent: it fills the text fields,
 * nickname and star rating from the parsed Review, loads the optional image, and puts the brand
 * and item name in a custom toolbar whose back arrow closes the screen.
 */
package com.solbevel.beautistics.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.idlestar.ratingstar.RatingStarView;
import com.solbevel.beautistics.R;
import com.squareup.picasso.Picasso;

import app.api.ApiClient;
import app.model.Review;

public class ShowSingleReviewActivity extends AppCompatActivity{





    /**
     * Takes a View and is public so a layout can bind it as an onClick handler; all the work is
     * delegated to ApiClient.logout().
     */
    public void breakSession (View v) {
        ApiClient.logout();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_single_review);
        // Received review
        Bundle extras = getIntent().getExtras();

        // Get the review from JSON
        Review review = new Review (extras.getString("reviewJSON"));
        // The key must match the one the sending activity used; getBoolean gives false when the
        // extra is absent.
        boolean showTitle = extras.getBoolean("showTitle");

        ((TextView)findViewById(R.id.summary)).setText(review.getReviewText());
        ((TextView)findViewById(R.id.pros)).setText(review.getReviewPros());
        ((TextView)findViewById(R.id.cons)).setText(review.getReviewCons());
        ((TextView)findViewById(R.id.review_user_nick)).setText(review.getUser());
        ((RatingStarView)findViewById(R.id.ratingBar)).setRating(review.getRating());


        // Load the image into the imageview
        String imageURL = review.getReviewImage();

        // The image path is relative, so an empty path hides the thumbnail instead of loading the
        // bare server_url.
        if (imageURL.isEmpty()) {
            findViewById(R.id.imageViewThumb).setVisibility(View.GONE);
        }
        else {
            // The full URL is server_url followed by the relative path, for example a path
            // "img/1.jpg" is appended directly with no separator added here.
            Picasso.get().load(getString(R.string.server_url) + imageURL).into((ImageView) findViewById(R.id.imageViewThumb));
        }

        // Set up toolbar and its font
        Typeface softFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        // The title TextView lives inside the toolbar, so its typeface and text are set on that
        // child rather than through the action bar title.
        Toolbar toolbar = findViewById(R.id.toolbar );
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(softFont);
        // Registering the toolbar as the support action bar lets it host the activity's action
        // bar, while the custom title view keeps the brand and item text.
        setSupportActionBar(toolbar);

        // Set the toolbar title: brand and item name
        toolbarTitle.setText(review.getBrand() + " " + review.getItem());

        // Set the back button icon
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });
    }

}
