/*
 * Checks that ApiCall delivers GET and POST replies and HTTP errors to an ApiResponseListener,
 * each with the request code its call was made with. The test class is itself the listener and
 * files replies and errors by that code. A JDK HttpServer, started before each test, answers on an
 * echo path and on a failing path.
 */
package com.lorrilix.nexgtv.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTest implements ApiResponseListener {
    private HttpServer server;
    private String base;
    private final Map<Integer, String> replies = new HashMap<>();
    private final Map<Integer, String> errors = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the query, the form body and the authorization header.
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // The reply is the method, the raw query, the body and the authorization header,
            // separated by spaces; for example, a GET with no body produces a double space.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body
                    + " " + exchange.getRequestHeaders().getFirst("authorization")).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/broken", exchange -> {
            // The 4 is the length of "down".
            exchange.sendResponseHeaders(500, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("down".getBytes(UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        replies.put(requestCode, response);
    }

    @Override
    public void onError(String error, int requestCode) {
        errors.put(requestCode, error);
    }

    @Test
    public void deliversGetAndPostRepliesAndErrorsWithTheirRequestCodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("code", "SER1");
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "session-1");

        ApiCall.getInstance().makeGetRequest(context, base + "/echo", params, headers, this, "test", 1);
        ApiCall.getInstance().makePostRequest(context, base + "/echo", params, headers, this, "test", 2);
        ApiCall.getInstance().makeGetRequest(context, base + "/broken", params, headers, this, "test", 3);
        // All three requests go out before the wait, so they may answer in any order, which the
        // maps keyed by request code allow.
        TestSupport.idleUntil(() -> replies.size() == 2 && errors.size() == 1);

        // GET puts the params in the query and sends no body, which gives the two spaces.
        assertEquals("GET code=SER1  session-1", replies.get(1));
        // POST sends the params as a form body with no query, so getRawQuery gives null; a
        // trailing & is also accepted.
        assertTrue(replies.get(2), replies.get(2).matches("POST null code=SER1&? session-1"));
        // The 500 status reaches onError, and the error text includes the code.
        assertTrue(errors.get(3), errors.get(3).contains("500"));
    }
}
