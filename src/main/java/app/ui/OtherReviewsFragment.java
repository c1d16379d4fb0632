/*
 * Fetches the reviews posted for one locally stored item from the server's /review/get endpoint
 * and shows them in a grid, with the average rating above it. onCreateView reads the item id from
 * the arguments, loads the item and brand names from the database, and calls loadReviews. It then
 * gives the adapter the same reviews list that loadReviews fills. The success handler clears and
 * refills that list, sets the rating bar and notifies the adapter. A swipe refresh or a click on
 * the checkbox posts a new request, and tapping a review opens it in ShowSingleReviewActivity.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ReviewAdapter;
import app.http.JsonResponseHandler;
import app.database.DatabaseHelper;
import app.database.SingleButtonDialog;
import app.model.Review;
import app.api.ApiClient;
import com.solbevel.beautistics.Activities.ReviewsForItemActivity;
import com.solbevel.beautistics.Activities.ShowSingleReviewActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists reviews of one item fetched from the server. The item id is kept in the arguments, so each
 * instance shows its own item, also when the system recreates it.
 */
public class OtherReviewsFragment extends Fragment {
    static DatabaseHelper database;
    View rootView;
    GridView reviewsGrid;
    TextView emptyView;
    /**
     * Shared by reference with the adapter and the grid click listener. It is cleared and refilled
     * in place and never replaced, so grid positions match indices in this list.
     */
    ArrayList reviews = new ArrayList();
    private SwipeRefreshLayout refreshLayout;
    private ReviewAdapter adapter;
    private String itemName;
    private String brandName;
    float averageRating;
    private RatingBar ratingBar;
    private HashMap itemDetails;
    private String itemId;

    public OtherReviewsFragment() {
        this.averageRating = 0.0F;
    }

    /**
     * Builds a JSON body from the brand name, item name, review link and a languages array, then
     * posts it. The list is returned as it stands when the call is made; new reviews reach it only
     * through the success handler. If building the body throws a JSONException, nothing is posted.
     */
    private ArrayList loadReviews(boolean onlyMine) {
        JSONObject postRequest = new JSONObject();

        try {
            postRequest.put("brand_name", this.brandName);
            postRequest.put("item_name", this.itemName);

            try {
                // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
                // text, so any such link is sent as an empty string instead of a number.
                postRequest.put("review_link", Integer.parseInt((String)itemDetails.get("item_review_link")));
            } catch (NumberFormatException e) {
                postRequest.put("review_link", "");
            }

            JSONArray languages = new JSONArray();
            // With the checkbox checked, the array holds the system language code, such as "en";
            // unchecked, an empty array is sent.
            if (onlyMine) {
                String locale = Resources.getSystem().getConfiguration().locale.getLanguage();
                languages.put(locale);
            }

            postRequest.put("languages", languages);
        } catch (JSONException e) {
            return this.reviews;
        }
        ApiClient.post(OtherReviewsFragment.this.getContext(), "/review/get", postRequest, new JsonResponseHandler(getContext(), "/review/get", postRequest) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Cleared before parsing, so a reload replaces the earlier results instead of
                // adding to them.
                reviews.clear();
                // An empty result shows a dialog whose button selects nav_my_review in the host
                // ReviewsForItemActivity's navigation bar. The rating bar and list are still
                // updated below.
                if (response.length() == 0) {
                    SingleButtonDialog emptyDialog = new SingleButtonDialog(requireActivity(), requireActivity().getString(R.string.emptyOtherReviewsGrid), requireActivity().getString(R.string.ok));
                    emptyDialog.setMainButtonListener(view -> onDismissClick(emptyDialog, view));
                    emptyDialog.show();
                }

                // the rating bar shows the average sent with the last review that carries one
                float lastAverage = 0.0F;
                for(int i = 0; i < response.length(); ++i) {
                    try {
                        // The Review is built first, so an element that fails to parse is dropped
                        // and its avg_rating is never read. Averages of 4.0, none and 3.5, in that
                        // order, leave 3.5; a response with no averages leaves 0.
                        Review review = new Review(response.getJSONObject(i));
                        if (response.getJSONObject(i).has("avg_rating")) {
                            try {
                                lastAverage = BigDecimal.valueOf(response.getJSONObject(i).getDouble("avg_rating")).floatValue();
                            } catch (JSONException ignored) {
                            }
                        }
                        reviews.add(review);
                    } catch (JSONException ignored) {
                    }
                }

                ratingBar.setRating(lastAverage);
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            private void onDismissClick(SingleButtonDialog dialog, View v) {
                dialog.dialog.dismiss();
                ((ReviewsForItemActivity) requireActivity()).navigationBar.setSelectedItemId(R.id.nav_my_review);
            }
        });
        // Stops the refresh indicator right after posting; the success handler stops it again.
        this.refreshLayout.setRefreshing(false);
        return this.reviews;
    }

    /**
     * itemIdParam is stored in the arguments that onCreateView reads.
     */
    public static OtherReviewsFragment newInstance(int sectionNumber, String itemIdParam) {
        OtherReviewsFragment fragment = new OtherReviewsFragment();
        Bundle args = new Bundle();
        args.putString("item_id", itemIdParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = new DatabaseHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_other_reviews, container, false);
        // The arguments are set by newInstance, and the id selects the item in the local database.
        itemId = getArguments().getString("item_id");
        try {
            itemDetails = database.getItem(itemId);
        } catch (CursorIndexOutOfBoundsException e) {
            // An id with no stored item closes the host activity and returns the bare layout,
            // leaving the grid, rating bar and listeners unset.
            requireActivity().finish();
            return rootView;
        }
        // An item without a brand has no number here; it then has no brand name either.
        int brandId = 0;
        try {
            brandId = Integer.parseInt((String)itemDetails.get("item_brand"));
        } catch (NumberFormatException e) {
        }
        this.brandName = database.getBrandName(brandId);
        this.ratingBar = rootView.findViewById(R.id.ratingBarAverage);
        try {
            // The second review name is used when present and non-empty. A null value throws on
            // isEmpty and falls back to item_name, the same as an empty one.
            if (!((String)itemDetails.get("item_second_name_reviews")).isEmpty()) {
                this.itemName = (String)itemDetails.get("item_second_name_reviews");
            } else {
                this.itemName = (String)itemDetails.get("item_name");
            }
        } catch (NullPointerException e) {
            this.itemName = (String) itemDetails.get("item_name");
        }

        refreshLayout = rootView.findViewById(R.id.swiperefresh);
        emptyView = rootView.findViewById(R.id.emptyGrid);
        reviewsGrid = rootView.findViewById(R.id.reviewsGridView);
        this.loadReviews(false);
        // Created after loadReviews with the same list, so later refills in the success handler
        // show up once the adapter is notified.
        adapter = new ReviewAdapter(getActivity(), this.reviews, false);
        reviewsGrid.setAdapter(adapter);
        reviewsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ShowSingleReviewActivity.class);
                // position indexes the same list the adapter shows; the review is passed as JSON
                // text with showTitle false.
                intent.putExtra("reviewJSON", ((Review) reviews.get(position)).toJson().toString());
                intent.putExtra("showTitle", false);
                startActivity(intent);
            }
        });
        CheckBox onlyMineCheckBox = rootView.findViewById(R.id.onlyMycheckBox);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh and a checkbox click both reload with the checkbox's current
                // state.
                loadReviews(onlyMineCheckBox.isChecked());
            }
        });
        onlyMineCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReviews(onlyMineCheckBox.isChecked());
            }
        });
        return rootView;
    }
}
