/*
 * Shows a grid of the user's own reviews: the query to "/all_reviews/get" sets "only_my_reviews"
 * to true. onCreateView inflates the same layout as the all-reviews screen, hides the average
 * rating and its caption, shows the spinner, starts a load and gives the reviews list to a
 * ReviewAdapter. Here the checkbox stays visible. A swipe or a tap on it calls loadReviews with
 * its current state, which limits the query to the device language when checked. Each successful
 * load clears and refills the list in place and notifies the adapter.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ReviewAdapter;
import app.api.ApiClient;
import app.http.JsonResponseHandler;
import app.model.Review;

import com.solbevel.beautistics.Activities.ShowSingleReviewActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReviewsFragment extends Fragment {
   private View rootView;
   GridView reviewsGrid;
   private ReviewAdapter adapter;
   private RatingBar ratingBarAverage;
   private SwipeRefreshLayout refreshLayout;
   /**
    * Shared by the adapter, the click handler and the loader; it is refilled in place and never
    * reassigned.
    */
   private ArrayList reviews = new ArrayList();

   public static MyReviewsFragment newInstance(int sectionNumber) {
      return new MyReviewsFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fragment_other_reviews, container, false);
      this.ratingBarAverage = this.rootView.findViewById(R.id.ratingBarAverage);
      // The rating bar and its caption are hidden and take up no space.
      this.ratingBarAverage.setVisibility(View.GONE);
      this.rootView.findViewById(R.id.textView).setVisibility(View.GONE);
      this.refreshLayout = this.rootView.findViewById(R.id.swiperefresh);
      // The spinner shows during the first load until loadReviews turns it off.
      this.refreshLayout.setRefreshing(true);
      this.reviewsGrid = this.rootView.findViewById(R.id.reviewsGridView);
      // The first load ignores the checkbox and asks for every language.
      this.loadReviews(false);
      this.adapter = new ReviewAdapter(this.getActivity(), this.reviews, true);
      this.reviewsGrid.setAdapter(this.adapter);
      this.reviewsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent(MyReviewsFragment.this.getContext(), ShowSingleReviewActivity.class);
            // The review at the tapped position is sent to the detail screen as JSON text under
            // "reviewJSON", along with "showTitle" set to true.
            intent.putExtra("reviewJSON", ((Review)MyReviewsFragment.this.reviews.get(position)).toJson().toString());
            intent.putExtra("showTitle", true);
            MyReviewsFragment.this.startActivity(intent);
         }
      });
      final CheckBox onlyMy = this.rootView.findViewById(R.id.onlyMycheckBox);
      this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            MyReviewsFragment.this.loadReviews(onlyMy.isChecked());
         }
      });
      // Toggling the checkbox reloads at once, so the grid follows its new state without a swipe.
      onlyMy.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MyReviewsFragment.this.loadReviews(onlyMy.isChecked());
         }
      });
      return this.rootView;
   }

   /**
    * The "languages" array is empty when onlyMyLangs is false, or holds the device-wide language
    * code, such as "en", when true. A JSONException stops the spinner and returns the list
    * unchanged. Otherwise the request is sent and the same list is returned, filled later by the
    * success handler.
    */
   private ArrayList loadReviews(boolean onlyMyLangs) {
      JSONObject queryJson = new JSONObject();

      try {
         JSONArray languages = new JSONArray();
         if (onlyMyLangs) {
            languages.put(Resources.getSystem().getConfiguration().locale.getLanguage());
         }

         queryJson.put("languages", languages);
         queryJson.put("only_my_reviews", true);
      } catch (JSONException e) {
         this.refreshLayout.setRefreshing(false);
         return this.reviews;
      }

      ApiClient.sendRequest(this.getContext(), "/all_reviews/get", queryJson, new JsonResponseHandler(this.getContext(), "/all_reviews/get", queryJson) {
         @Override
         public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Clearing first makes each successful load replace the previous results rather than
            // add to them.
            MyReviewsFragment.this.reviews.clear();

            for(int i = 0; i < response.length(); ++i) {
               // Elements that are not objects, or that Review rejects with a JSONException, are
               // dropped, so the list may hold fewer items than the response.
               try {
                  JSONObject data = response.getJSONObject(i);
                  Review review = new Review(data);
                  MyReviewsFragment.this.reviews.add(review);
               } catch (JSONException e) {
               }
            }

            MyReviewsFragment.this.refreshLayout.setRefreshing(false);
            // Tells the grid to redraw from the refilled list.
            MyReviewsFragment.this.adapter.notifyDataSetChanged();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Errors go to the base handler, and the list keeps what it had.
            super.onFailure(statusCode, headers, throwable, errorResponse);
         }
      });
      // The spinner stops as soon as the request is handed off, independent of the response.
      this.refreshLayout.setRefreshing(false);
      return this.reviews;
   }
}
