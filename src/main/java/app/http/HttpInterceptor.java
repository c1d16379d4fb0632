/*
 * Hook that turns an OkHttp Request into a Response and may throw IOException.
 */
package app.http;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public interface HttpInterceptor {
   Response intercept(Request request) throws IOException;
}
