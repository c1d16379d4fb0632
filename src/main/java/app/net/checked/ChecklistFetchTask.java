/*
 * Fetches the checked items for one list and owner from the app's configured server on a
 * background thread and logs each item's title. Network and JSON failures are logged, not thrown.
 * Afterwards onPostExecute passes the always-null result to onItemsLoaded, an empty hook that
 * subclasses can override.
 */
package app.net.checked;

import android.os.AsyncTask;
import android.util.Log;

import com.solbevel.beautistics.Application.BeautisticsApplication;
import com.solbevel.beautistics.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistFetchTask extends AsyncTask<Void, Void, Void> {
    private String listId;
    private String ownerId;

    protected Void fetchItemTitles(Void... voids) {
        HttpClient client = new HttpClient();
        final String baseUrl = BeautisticsApplication.getAppContext().getString(R.string.server_url) + "checked_items/";
        // With listId "7" and ownerId "42" the request goes to server_url + "checked_items/7/42".
        final String url = baseUrl + listId + "/" + ownerId;
        Log.e("beautistics", "URL: " + url);
        String json = client.fetch(url);

        // A null body means the fetch failed, and HttpClient has already logged why.
        if (json != null) {
            try {
                JSONArray entries = new JSONArray(json);
                for (int i = 0; i < entries.length(); ++i) {
                    // Each entry must be an object with a "fields" object holding "title"; the
                    // first missing key throws JSONException and stops the loop.
                    JSONObject entry = entries.getJSONObject(i);
                    JSONObject fields = entry.getJSONObject("fields");
                    final String title = fields.getString("title");
                    Log.e("beautistics", "received name from server: " + title);
                }
            } catch (JSONException e) {
                Log.e("beautistics", "Json parsing error: " + e.getMessage());
            }
        } else {
            Log.e("beautistics", "Couldn't get json from server.");
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return fetchItemTitles(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onItemsLoaded(aVoid);
    }

    protected void onItemsLoaded(Void aVoid) {
    }
}
