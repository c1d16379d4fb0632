/*
 * Handles a server text reply by logging failures together with the request's path and params, and
 * by ignoring successes.
 */
package app.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Text reply of one server request. It keeps the path and the params it was sent with, so a
 * failure is logged with the request that caused it. Subclasses call super.onFailure first and
 * then react themselves; a plain instance only logs.
 */
public class ApiResponseHandler extends TextHttpResponseHandler {
    protected final String path;
    /**
     * Holds either the RequestParams or the JSONObject, whichever constructor ran; the log prints
     * it through toString.
     */
    protected final Object params;

    public ApiResponseHandler(Context context, String path, RequestParams params) {
        this.path = path;
        this.params = params;
    }

    public ApiResponseHandler(Context context, String path, JSONObject params) {
        this.path = path;
        this.params = params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
        // A failure with no server reply, such as ApiClient's unreadable-file case, is logged with
        // status 0 and a null body.
        Log.e("beautistics", "request " + path + " " + params + " failed: " + statusCode + " " + res);
    }

    /**
     * Left empty, so a plain instance drops the reply body.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String res) {
    }
}
