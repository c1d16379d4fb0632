/*
 * Holds a subcategory that is kept in sync with the server. parseJson fills it from a server
 * record with "pk" and "fields". toJson flattens it into "subcategory_*" keys, which both
 * uploadToServer and removeFromServer send. After an upload, the server's pk is written back into
 * the local database under this subcategory's externalId. Zero and empty defaults stand for values
 * not yet set.
 */
package app.model;

import android.app.Activity;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.api.ApiClient;
import app.http.JsonResponseHandler;

public class Subcategory
{
    private int externalId = 0;
    private String name = "";
    private int category = 0;
    private long remoteId = 0L;
    /**
     * An int flag; parseJson sets it to 1, and otherwise only setUploadedWeb changes it.
     */
    private int uploadedWeb = 0;

    public void removeFromServer(Activity refActivity) {
        // The anonymous handler overrides nothing, so JsonResponseHandler's own behaviour handles
        // the reply in full.
        ApiClient.sendJson(refActivity, "/subcategories/remove_subcat", toJson(), new JsonResponseHandler(refActivity, "/subcategories/remove_subcat", toJson()) {
        });
    }

    public void parseJson(JSONObject jsonObject) {
        try {
            // Values are assigned in order, and a failure keeps the earlier ones: if "external_id"
            // is missing, remoteId, name, category and uploadedWeb = 1 are already set, while
            // externalId keeps its old value.
            remoteId = jsonObject.getLong("pk");
            JSONObject fields = jsonObject.getJSONObject("fields");
            name = fields.getString("name");
            category = fields.getInt("category");
            uploadedWeb = 1; //since we got it from web
            externalId = fields.getInt("external_id");
        } catch (JSONException e) {
            // didn't manage to parse. do nothing.
        }
    }

    public int getCategory() {
        return category;
    }
    public int getExternalId() {
        return externalId;
    }
    public String getName() {
        return name;
    }
    public long getRemoteId() {
        return remoteId;
    }
    public int getUploadedWeb() {
        return uploadedWeb;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setExternalId(int externalId) {
        this.externalId = externalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setUploadedWeb(int uploadedWeb) {
        this.uploadedWeb = uploadedWeb;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("subcategory_id", externalId);
            result.put("subcategory_name", name);
            result.put("subcategory_category", category);
            result.put("subcategory_remote_id", remoteId);
            result.put("subcategory_uploaded_web", uploadedWeb);
        } catch (JSONException e) {
            //didn't work? then there's nothing to do
        }
        return result;
    }

    public void uploadToServer(Activity refActivity, DatabaseHelper helper) {
        // The request body and the handler each get their own toJson() result.
        ApiClient.sendJson(refActivity, "/subcategories/upload_subcat", toJson(), new JsonResponseHandler(refActivity, "/subcategories/upload_subcat", toJson()) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                super.onFailure(statusCode, headers, body, error);
                Log.e("beautistics", "fail! " + body);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    // The pk is read as an int and widened to long to match the remote id column.
                    long remoteId = response.getJSONObject(0).getInt("pk");
                    // The row is found by the externalId this object holds when the reply arrives,
                    // so changing it mid-request links the id to a different row.
                    helper.updateSubcategoryRemoteId(getExternalId(), remoteId);
                    Log.e("beautistics", "received " + remoteId);
                } catch (JSONException e) {
                    // didn't manage to parse. do nothing.
                }
            }
        });
    }
}
