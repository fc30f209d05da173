/*
 * Every request passes through send, which wraps it in a Volley StringRequest carrying the
 * caller's params and headers, tags it, and adds it to one queue held by the singleton and created
 * on first use. The public methods differ only in HTTP method and URL handling. GET paths get the
 * params appended as a query string, POST paths send them as form fields, and the offline-video
 * GET uses its URL as given. Replies and failures come back to the listener with the request code
 * passed in, so one listener can tell its calls apart.
 */
package com.lorrilix.nexgtv.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's API requests through one Volley queue. A path is taken relative to the
 * api_base_url setting; the reply text goes to onResponse and a failure to onError, each with the
 * caller's request code.
 */
public class ApiCall {
    /**
     * Lazily created by getInstance, which is synchronized so two threads cannot each create an
     * instance with its own queue.
     */
    private static ApiCall instance;
    /**
     * Built from the application context on the first send, so it does not hold on to the calling
     * activity.
     */
    private RequestQueue queue;

    public static synchronized ApiCall getInstance() {
        if (instance == null) {
            instance = new ApiCall();
        }
        return instance;
    }

    /** The headers of the app's API calls: the client name and the user's session. */
    public static Map<String, String> sessionHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "example-client");
        // When no session was stored, AppSharedPrefrence.getString returns "", so the header is
        // sent empty rather than left out.
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return headers;
    }

    /** GET with the params as the query string. */
    public void makeGetRequest(Context context, String url, Map<String, String> params, Map<String, String> headers,
                               ApiResponseListener listener, String tag, int requestCode) {
        Uri.Builder builder = Uri.parse(absoluteUrl(context, url)).buildUpon();
        // Uri.Builder encodes each key and value. For example, {"code": "SER101"} on path
        // "asset_detail_page" gives the base URL followed by "asset_detail_page?code=SER101".
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        send(context, Request.Method.GET, builder.build().toString(), null, headers, listener, tag, requestCode);
    }

    /** POST with the params as form fields. */
    public void makePostRequest(Context context, String url, Map<String, String> params, Map<String, String> headers,
                                ApiResponseListener listener, String tag, int requestCode) {
        send(context, Request.Method.POST, absoluteUrl(context, url), params, headers, listener, tag, requestCode);
    }

    /** GET of a complete URL that already holds its query string. */
    public void makeSaveOfflineVideoGetRequest(Context context, String url, Map<String, String> params, Map<String, String> headers,
                                               ApiResponseListener listener, String tag, int requestCode) {
        send(context, Request.Method.GET, url, null, headers, listener, tag, requestCode);
    }

    private static String absoluteUrl(Context context, String url) {
        // Anything starting with "http", https included, is kept whole. Anything else is appended
        // to api_base_url with no separator added.
        return url.startsWith("http") ? url : context.getString(R.string.api_base_url) + url;
    }

    private void send(Context context, int method, String url, final Map<String, String> params, final Map<String, String> headers,
                      final ApiResponseListener listener, String tag, final int requestCode) {
        StringRequest request = new StringRequest(method, url, response -> {
            try {
                // onResponse may throw IOException, which becomes an onError with the same request
                // code, so the listener gets one of the two calls.
                listener.onResponse(response, requestCode);
            } catch (IOException e) {
                listener.onError(e.getMessage(), requestCode);
            }
        }, error -> listener.onError(errorMessage(error), requestCode)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        request.setTag(tag);
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }

    /**
     * A 404 reply gives "HTTP 404". A failure with no reply, such as a timeout, gives the error's
     * message, or its toString when the message is null.
     */
    private static String errorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            return "HTTP " + response.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
