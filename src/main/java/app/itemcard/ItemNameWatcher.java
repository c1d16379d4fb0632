/*
 * Fetches item-name suggestions from the server for an autocomplete field in
 * AddOrUpdateItemActivity as the user types. Text of three or more characters sends a request to
 * the checked_items endpoint with a brand id and the URL-encoded text, unless it only extends or
 * shortens the last sent query. A JSON array reply replaces the adapter's contents with each
 * element's fields.title, then filters them by the field's current text. Shorter text resets the
 * last query and empties the adapter. The context must be an AddOrUpdateItemActivity.
 */
package app.itemcard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.api.ApiClient;

public class ItemNameWatcher implements TextWatcher {
    private ArrayAdapter adapter;
    private AutoCompleteTextView input;
    /**
     * Text of the last request sent; empty means none since the text last fell below three
     * characters.
     */
    private String lastQuery = "";
    private Context context;
    /**
     * Static, so each new watcher replaces the helper seen by all instances.
     */
    private static DatabaseHelper store;

    public ItemNameWatcher(ArrayAdapter adapter, AutoCompleteTextView input, Context context) {
        this.adapter = adapter;
        this.input = input;
        this.context = context;
        store = new DatabaseHelper(context);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String query = charSequence.toString();
        if (query.length() >= 3) {
            // Skipped texts do not update lastQuery: after "cre" is sent, "crea" and "cream" send
            // nothing, but "cro" is sent.
            if (lastQuery.isEmpty()) {
                lastQuery = query;
            } else if (query.startsWith(lastQuery) || lastQuery.startsWith(query)) {
                return; // no new request while the text only extends or shortens the last query
            }
            lastQuery = query;
            String path = "";
            // The brand field's focus listener must be a BrandFocusListener, which holds the id of
            // the chosen brand.
            int brandId = ((BrandFocusListener) ((AddOrUpdateItemActivity) context).brandText.getOnFocusChangeListener()).getBrandId();
            // The category is the editor's category order (its tab index catId + 1, as
            // setDefaultSubcategory reads it). Orders 2 and 4 get no suggestions. Orders 1, 3 and
            // 5 search within the chosen brand; any other category searches with brand id 0.
            switch (Integer.parseInt(AddOrUpdateItemActivity.catId) + 1) {
                // Reached when catId is "-1", so no request is made.
                case 0:
                case 2:
                case 4: {
                    return;
                }
                case 1:
                case 3:
                case 5: {
                    break;
                }
                default: {
                    brandId = 0;
                }
            }
            try {
                // For example, brand 7 and query "rose oil" give "/checked_items/7/rose+oil".
                path = "/checked_items/" + brandId + "/" + URLEncoder.encode(query, "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                path = null;
            }
            ApiClient.request(path, null, new JsonHttpResponseHandler() {
                // An object reply is ignored; only an array reply changes the suggestions.
                @Override
                public void onSuccess(
                        int statusCode,
                        Header[] headers,
                        JSONObject response) {

                }

                @Override
                public void onSuccess(
                        int statusCode,
                        Header[] headers,
                        JSONArray response) {
                    try {
                        // Cleared first so titles from an earlier query never mix with this reply.
                        adapter.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject item = response.getJSONObject(i);
                            JSONObject fields = item.getJSONObject("fields");

                            String title = fields.getString("title");
                            adapter.add(title);
                        }
                        adapter.notifyDataSetChanged();
                        String curQuery = ((AddOrUpdateItemActivity) context).nameText.getText().toString();
                        // The text may have grown while the request was in flight, and extensions
                        // send no new request, so this filter narrows the fetched titles to what
                        // is typed now.
                        adapter.getFilter().filter(curQuery, null);
                    } catch (JSONException je) {
                        // A malformed element stops the loop; titles added before it stay in the
                        // adapter.
                        Log.e("beautistics", "couldn't parse json");
                    }
                }
            });
        } else {
            // Resetting lets the next three-character text send a request even if it matches the
            // old query.
            lastQuery = "";
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
