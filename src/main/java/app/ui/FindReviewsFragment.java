/*
 * Searches reviews by brand and item name and shows them in a grid. The brand field autocompletes
 * from brand names read from the local database and extended from the /brands/ endpoint on resume;
 * the item field autocompletes through ItemTextWatcher, which queries /checked_items/ for the
 * typed text under the current brand. The search button, pull-to-refresh and the only-mine
 * checkbox all call loadReviews, which posts the two names and an optional language filter to
 * /review/get and refills the reviews list that backs the grid adapter. Tapping a review opens
 * ShowSingleReviewActivity with that review as JSON.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ReviewAdapter;
import app.database.DatabaseHelper;
import app.http.JsonResponseHandler;
import app.model.Review;
import app.api.ApiClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbevel.beautistics.Activities.ShowSingleReviewActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindReviewsFragment extends Fragment {
    private View rootView;
    private ReviewAdapter adapter;
    /**
     * Brand and item search fields; their text is sent as brand_name and item_name by loadReviews,
     * and itemInput is also read by ItemTextWatcher's response handler.
     */
    public AutoCompleteTextView brandInput, itemInput;
    private CheckBox onlyMineCheckBox;
    private GridView reviewsGrid;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list of the grid adapter; it is cleared and refilled in place and never reassigned,
     * so notifyDataSetChanged on the adapter is enough to show new rows.
     */
    ArrayList reviews = new ArrayList();
    private DatabaseHelper db;
    /**
     * Brand suggestions; this is the list handed to the brand ArrayAdapter, and onResume appends
     * downloaded titles to it.
     */
    private ArrayList brandNames = new ArrayList<>();

    public static FindReviewsFragment newInstance(int sectionNumber) {
        return new FindReviewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_reviews_feed, container, false);
        db = new DatabaseHelper(requireActivity());
        brandNames = db.getBrandNames();


        brandInput = rootView.findViewById(R.id.findBrand);
        onlyMineCheckBox = rootView.findViewById(R.id.onlyMycheckBox);

        ArrayAdapter brandAdapter = new ArrayAdapter<>(requireActivity(), R.layout.autocomplete_item_dropdown, brandNames);
        brandInput.setAdapter(brandAdapter);

        // Shows a Done action on the keyboard rather than moving on to the next field.
        brandInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        itemInput = rootView.findViewById(R.id.findItem);
        // Starts empty; ItemTextWatcher fills the suggestions from the server response.
        ArrayList itemNames = new ArrayList();
        ArrayAdapter modelAdapter = new ArrayAdapter<>(requireActivity(), R.layout.autocomplete_item_dropdown, itemNames);
        itemInput.setAdapter(modelAdapter);
        itemInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        itemInput.addTextChangedListener(new ItemTextWatcher(modelAdapter, brandInput, requireActivity()));


        rootView.findViewById(R.id.findReviewsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReviews(onlyMineCheckBox.isChecked());
            }
        });

        reviewsGrid = rootView.findViewById(R.id.reviewsGridView);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReviews(onlyMineCheckBox.isChecked());
            }
        });

        this.adapter = new ReviewAdapter(getActivity(), reviews, false);
        reviewsGrid.setAdapter(this.adapter);
        // position indexes reviews directly, which lines up because the adapter was built on that
        // same list.
        reviewsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ShowSingleReviewActivity.class);
                intent.putExtra("reviewJSON", ((Review) reviews.get(position)).toJson().toString());
                intent.putExtra("showTitle", false);
                startActivity(intent);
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


    @Override
    public void onResume() {
        super.onResume();
        // Downloads only while the in-memory list is the same size as the database's list, that is
        // while no downloaded title has been appended yet; once a download adds a title, later
        // resumes skip the request.
        if (brandNames.size() == db.getBrandNames().size()) {
            Log.e("beautistics", "downloading brands");
            // Each element's fields.title is added only when not already present, so names from
            // the database or an earlier response are not duplicated; a malformed element stops
            // the loop and is only logged.
            ApiClient.get("/brands/", null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i).getJSONObject("fields");
                            String brandTitle = object.getString("title");
                            if (!brandNames.contains(brandTitle)) {
                                brandNames.add(brandTitle);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("beautistics", "cannot download brands!");
                    }
                }
            });

        }
    }

    /**
     * Builds {brand_name, item_name, languages} from the fields; languages is empty unless
     * onlyMine, in which case it holds the system configuration locale's language code, for
     * example ["en"]. On success the reviews list is cleared and each element that parses into a
     * Review is appended, while elements that throw JSONException are skipped. The spinner is also
     * switched off at the end of this method, after postJson returns.
     */
    public void loadReviews(boolean onlyMine) {
        swipeRefresh.setRefreshing(true);
        JSONObject json = new JSONObject();
        try {
            json.put("brand_name", brandInput.getText().toString());
            json.put("item_name", itemInput.getText().toString());
            JSONArray array = new JSONArray();
            if (onlyMine) {
                array.put(Resources.getSystem().getConfiguration().locale.getLanguage());
            }
            json.put("languages", array);
        } catch (JSONException e) {
            return;
        }

        ApiClient.postJson(getContext(), "/review/get", json, new JsonResponseHandler(getContext(), "/review/get", json) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray array) {

                reviews.clear();
                Review review = null;

                for (int i = 0; i < array.length(); i++) {

                    try {
                        review = new Review((array.getJSONObject(i)));
                        reviews.add(review);
                    } catch (JSONException e) {

                    }
                }
                swipeRefresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure handling is left to JsonResponseHandler; the reviews list keeps its
                // previous contents.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
        swipeRefresh.setRefreshing(false);

    }

    /**
     * Drives item-name autocompletion: each edit empties the shown review results, and once the
     * text reaches four characters it fetches item titles for the current brand and text, skipping
     * requests while the new text only extends or shortens the last query sent.
     */
    public class ItemTextWatcher implements TextWatcher {
        private ArrayAdapter adapter;
        private AutoCompleteTextView brandView;
        private Context context;
        /**
         * Last text sent to the server; empty means no request has been made since the text last
         * dropped below four characters.
         */
        private String lastQuery = "";

        public ItemTextWatcher(ArrayAdapter adapter, AutoCompleteTextView brandView, Context context) {
            this.adapter = adapter;
            this.brandView = brandView;
            this.context = context;
            // Replaces the enclosing fragment's db field with a helper for the given context.
            db = new DatabaseHelper(context);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String queryText = s.toString();
            String brandName = brandView.getText().toString();
            // Any edit invalidates the current search results, so the grid is emptied through the
            // fragment's adapter, not the suggestion adapter held by this watcher.
            reviews.clear();
            swipeRefresh.setRefreshing(false);
            FindReviewsFragment.this.adapter.notifyDataSetChanged();

            if (queryText.length() >= 4) {
                if (lastQuery.isEmpty()) {
                    lastQuery = queryText;
                } else {
                    // skip the request while the text only extends or shortens the previous query
                    if (queryText.startsWith(lastQuery) || lastQuery.startsWith(queryText)) {
                        return;
                    }
                }
                lastQuery = queryText;
                // The brand and the query become the last two path segments of the request.
                ApiClient.get("/checked_items/" + brandName + "/" + queryText, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
                        JSONObject object = null;
                        try {
                            // Replaces all suggestions with the returned titles, then reruns the
                            // filter with the field's current text so the dropdown matches what is
                            // typed now, which may have changed while the request was in flight.
                            adapter.clear();
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i).getJSONObject("fields");
                                String cloudItemName = object.getString("title");
                                adapter.add(cloudItemName);
                            }
                            adapter.notifyDataSetChanged();
                            String inputText = itemInput.getText().toString();
                            adapter.getFilter().filter(inputText, null);
                        } catch (JSONException e) {
                            Log.e("beautistics", "couldn't parse json");
                        }
                    }

                    // Object responses are ignored; only an array produces suggestions.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    }
                });

            } else {
                // Below four characters the query memory and suggestions are reset, so the next
                // text of four or more characters always sends a request.
                lastQuery = "";
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
