/*
 * A real HTTP server listens on the host and port of the server_url setting and records every
 * request as one line. It attaches a session cookie only to replies for paths ending in /login.
 * The single test sends a login, a JSON post and two GETs, waiting for each reply by pumping the
 * main looper. It then checks the recorded lines, whose paths carry an /api prefix before each
 * requested path.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.solbevel.beautistics.R;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.http.ApiResponseHandler;

/**
 * The client against a listener on the server_url address: each request goes to the setting plus
 * its path, and the session cookie of the /login reply rides on later requests until logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Created fresh for every test and stopped in the After method.
     */
    private HttpServer server;
    /** One "METHOD path | Cookie | body" line per request received. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private Context ctx;

    @Before
    public void listen() throws IOException {
        ctx = RuntimeEnvironment.getApplication();
        URI base = URI.create(ctx.getString(R.string.server_url));
        // Binds where the app already points, so ApiClient needs no redirection; a port in use
        // makes create throw. Backlog 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        // The root context receives every path.
        server.createContext("/", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            try (InputStream in = exchange.getRequestBody()) {
                // The handler runs on the server's thread while assertions read on the test
                // thread, hence the copy-on-write list. A request without a cookie yields two
                // spaces between the bars, as in "POST /api/login |  | id_token=t1".
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                        + " | " + (cookie == null ? "" : cookie) + " | " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Matched by suffix, because the received path includes the /api prefix.
            if (exchange.getRequestURI().getPath().endsWith("/login")) {
                // The value s42 is what later requests must echo back in their Cookie header.
                exchange.getResponseHeaders().add("Set-Cookie", "sessionid=s42; Path=/; HttpOnly");
            }
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            // The content length equals the 2-byte body, so the client reads the reply fully.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // ApiClient keeps its session in static state, so it is cleared here and the next test
        // starts with no cookie.
        ApiClient.logout();
        server.stop(0);
    }

    /** A handler that keeps the session on success, as the login handlers do, and marks the reply. */
    private ApiResponseHandler handler(String path, RequestParams params, AtomicBoolean done, boolean keepSession) {
        // onSuccess does not call the parent handler. Failures still mark the reply as done, so
        // await returns and the recorded-line assertions report the mismatch.
        return new ApiResponseHandler(ctx, path, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                if (keepSession) {
                    // Storing the login reply's headers is what captures Set-Cookie; without it
                    // every later request goes out with an empty Cookie field.
                    ApiClient.saveHeaders(headers);
                }
                done.set(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                done.set(true);
            }
        };
    }

    /** Runs the main looper until the reply has been handled. */
    private void await(AtomicBoolean done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before giving up.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            // Callbacks of the asynchronous client are posted to the main looper, so they run only
            // when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", done.get());
    }

    @Test
    public void pathsGoAfterTheSettingAndTheLoginSessionIsKeptUntilLogout() throws Exception {
        RequestParams login = new RequestParams("id_token", "t1");
        AtomicBoolean loggedIn = new AtomicBoolean();
        // A form post: the server sees the body "id_token=t1".
        ApiClient.sendRequest(ctx, "/login", login, handler("/login", login, loggedIn, true));
        await(loggedIn);

        AtomicBoolean sent = new AtomicBoolean();
        // The JSON object is sent as the raw body, recorded as {"color_id":3}.
        ApiClient.sendJson(ctx, "/colors/upload_color", new JSONObject().put("color_id", 3), handler("/colors/upload_color", null, sent, false));
        await(sent);

        AtomicBoolean fetched = new AtomicBoolean();
        // A GET with null params has an empty body.
        ApiClient.get("/brands/", null, handler("/brands/", null, fetched, false));
        await(fetched);

        // Dropping the session makes the fourth request go out without the cookie.
        ApiClient.logout();
        AtomicBoolean afterLogout = new AtomicBoolean();
        ApiClient.get("/brands/", null, handler("/brands/", null, afterLogout, false));
        await(afterLogout);

        // Each request is awaited before the next is sent, so list positions follow send order.
        assertEquals("POST /api/login |  | id_token=t1", received.get(0));
        assertEquals("POST /api/colors/upload_color | sessionid=s42 | {\"color_id\":3}", received.get(1));
        assertEquals("GET /api/brands/ | sessionid=s42 | ", received.get(2));
        assertEquals("GET /api/brands/ |  | ", received.get(3));
    }
}
