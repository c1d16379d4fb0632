/*
 * Logs failed JSON requests with their path and JSON params, whether the error body arrived as
 * text or was parsed as a JSON object.
 */
package app.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * JSON reply of one server request. Like ApiResponseHandler it keeps the path and the params it
 * was sent with, so a failure is logged with the request that caused it; the replies themselves
 * are left to the subclasses.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {
    protected final String path;
    protected final JSONObject params;

    public JsonResponseHandler(Context context, String path, JSONObject params) {
        this.path = path;
        this.params = params;
    }

    /**
     * The library calls this form when the error body came back as plain text rather than JSON.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        Log.e("beautistics", "request " + path + " " + params + " failed: " + statusCode + " " + res);
    }

    /**
     * This form receives the error body already parsed into a JSON object.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
        Log.e("beautistics", "request " + path + " " + params + " failed: " + statusCode + " " + errorResponse);
    }
}
