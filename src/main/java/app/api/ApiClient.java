/*
 * Sends every request the app makes to its server through one shared asynchronous client, so each
 * call returns at once and the reply arrives later at the given handler. Form, JSON, file and GET
 * calls all build their URL with getAbsoluteUrl, and several public names simply forward to
 * sendRequest or get. The session lives only in the client's default Cookie header: saveHeaders
 * sets it after login and logout removes it.
 */
package app.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.solbevel.beautistics.Application.BeautisticsApplication;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.params.CookiePolicy;
import cz.msebera.android.httpclient.client.params.HttpClientParams;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * The one client for the app's server. Every path is put after the server_url setting, so
 * "/login" goes to ".../api/login". All requests share one AsyncHttpClient, and with it the
 * session headers that saveHeaders keeps from the /login reply, until logout drops them.
 */
public abstract class ApiClient {

    /**
     * Requests run at once (a full upload sends one per row), and httpclient keeps each request's
     * connection in its context, so each request gets its own context over the client's shared one.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext shared, HttpUriRequest request,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            // A BasicHttpContext built over the shared one reads the shared attributes but keeps
            // its own writes, so requests in flight do not overwrite each other's connection
            // state.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(shared), request, contentType, handler, context);
        }
    };

    static {
        // The session travels only in the headers kept by saveHeaders, so logout really ends it.
        HttpClientParams.setCookiePolicy(client.getHttpClient().getParams(), CookiePolicy.IGNORE_COOKIES);
    }

    /**
     * The setting ends with "/" and the paths start with one; only one of them is kept.
     */
    private static String getAbsoluteUrl(Context context, String path) {
        String base = context.getString(R.string.server_url);
        // With a setting ending in "/" and the path "/login", the path's leading slash is cut, so
        // the URL has a single slash between the two.
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base + path;
    }

    /**
     * Posts the params as a form.
     */
    public static void sendRequest(Context context, String path, RequestParams params, ResponseHandlerInterface handler) {
        // Returns at once; the reply or the failure reaches the handler later.
        client.post(context, getAbsoluteUrl(context, path), params, handler);
    }

    /**
     * Posts the object as a JSON body.
     */
    public static void sendRequest(Context context, String path, JSONObject body, ResponseHandlerInterface handler) {
        // The JSON text is sent as the request body with a JSON content type, not as form fields.
        StringEntity entity = new StringEntity(body.toString(), ContentType.APPLICATION_JSON);
        client.post(context, getAbsoluteUrl(context, path), entity, "application/json", handler);
    }

    /**
     * Sends the same request as the JSON sendRequest.
     */
    public static void sendJson(Context context, String path, JSONObject body, ResponseHandlerInterface handler) {
        sendRequest(context, path, body, handler);
    }

    /**
     * Sends the same request as the form sendRequest.
     */
    public static void post(Context context, String path, RequestParams params, ResponseHandlerInterface handler) {
        sendRequest(context, path, params, handler);
    }

    /**
     * Sends the same request as the JSON sendRequest.
     */
    public static void post(Context context, String path, JSONObject body, ResponseHandlerInterface handler) {
        sendRequest(context, path, body, handler);
    }

    /**
     * Sends the same request as the JSON sendRequest.
     */
    public static void postJson(Context context, String path, JSONObject body, ResponseHandlerInterface handler) {
        sendRequest(context, path, body, handler);
    }

    /**
     * A GET. Its callers have no context at hand, so the setting is read through the application.
     */
    public static void get(String path, RequestParams params, ResponseHandlerInterface handler) {
        client.get(getAbsoluteUrl(BeautisticsApplication.getAppContext(), path), params, handler);
    }

    /**
     * Sends the same request as get.
     */
    public static void request(String path, RequestParams params, ResponseHandlerInterface handler) {
        get(path, params, handler);
    }

    /**
     * Posts the file as a multipart form under paramName. A file that cannot be read is reported to
     * the handler as a failure.
     */
    public static void uploadFile(Context context, String path, File file, String paramName, ResponseHandlerInterface handler) {
        RequestParams params = new RequestParams();
        try {
            // Adding the file checks that it can be opened, so a missing file fails here before
            // anything is sent.
            params.put(paramName, file);
        } catch (FileNotFoundException e) {
            // Status 0 with null headers and null body tells the handler that no server reply
            // exists; ApiResponseHandler logs this as failed with status 0.
            handler.sendFailureMessage(0, null, null, e);
            // Returns so that no request goes out without the file.
            return;
        }
        client.post(context, getAbsoluteUrl(context, path), params, handler);
    }

    /**
     * Keeps the session cookies of a /login reply and sends them with every later request. A
     * reply without cookies leaves the kept ones as they are.
     */
    public static void saveHeaders(Header[] headers) {
        StringBuilder cookies = new StringBuilder();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                // Cookies from several Set-Cookie headers are joined with "; ", so "a=1; Path=/"
                // and "b=2; HttpOnly" become "a=1; b=2".
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                // Only "name=value"; attributes such as Path follow the first ';'.
                cookies.append(header.getValue().split(";")[0].trim());
            }
        }
        if (cookies.length() > 0) {
            // The header value is built from this reply's cookies alone; cookies kept from earlier
            // replies are not merged in.
            client.addHeader("Cookie", cookies.toString());
        }
    }

    /**
     * Ends the session: later requests go out without the kept cookies.
     */
    public static void logout() {
        // Only the local header is removed; nothing is sent to the server.
        client.removeHeader("Cookie");
    }
}
