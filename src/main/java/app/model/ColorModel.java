/*
 * Holds one color record and sends it to the server as JSON. Setters fill the fields, toJson turns
 * them into a flat object with color_ keys, and upload posts that object to the color upload
 * endpoint. When the server answers with an array whose first element carries pk, that value is
 * stored through the database helper against this object's local color id.
 */
package app.model;

import android.app.Activity;
import android.util.Log;

import app.api.ApiClient;

import app.database.DatabaseHelper;

import app.http.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorModel {
    /**
     * Local id, read by upload's success handler only when the reply arrives, so changing it
     * before then changes which row gets the remote id.
     */
    private int colorId = 0;
    private String colorName;
    private long colorValue;
    private long colorRemoteId = 0;
    private int uploadedWeb;

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setColorRemoteId(long colorRemoteId) {
        this.colorRemoteId = colorRemoteId;
    }

    public void setColorValue(long colorValue) {
        this.colorValue = colorValue;
    }

    public void setUploadedWeb(int uploadedWeb) {
        this.uploadedWeb = uploadedWeb;
    }

    public JSONObject toJson() {
        JSONObject colorInfo = new JSONObject();

        try {
            colorInfo.put("color_id", colorId);
            colorInfo.put("color_name", colorName);
            colorInfo.put("color_value", colorValue);
            colorInfo.put("color_remote_id", colorRemoteId);
            colorInfo.put("color_uploaded_web", uploadedWeb);
        } catch (JSONException e) {
        }
        return colorInfo;
    }

    public void upload(Activity context, DatabaseHelper db) {
        // toJson runs twice here, once for the request body and once for the handler, so each
        // holds its own object.
        ApiClient.sendRequest(context, "/colors/upload_color",
                this.toJson(), new JsonResponseHandler(context, "/colors/upload_color", this.toJson()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        try {
                            // An empty array or a first element without pk throws JSONException,
                            // which is ignored, so the database is left unchanged.
                            long uploadedRemoteId = response.getJSONObject(0).getInt("pk");
                            db.updateColorRemoteId(getColorId(), uploadedRemoteId);

                            Log.e("beautistics", "received color " + uploadedRemoteId);
                        } catch (JSONException ignored) {}
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                        super.onFailure(statusCode, headers, body, error);
                        Log.e("beautistics", "fail for color! " + body);
                    }
                }
        );
    }
}
