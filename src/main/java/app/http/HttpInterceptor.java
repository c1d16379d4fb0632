package app.http;

import ca.x_2;
import ca.z_2;

import java.io.IOException;

/**
 * Takes a request, returns the response, and may fail with IOException.
 */
public interface HttpInterceptor {
   z_2 intercept(x_2 request) throws IOException;
}
