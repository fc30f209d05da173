/*
 * Checks that CreateOrderRequest and CreateCustomerRequest build the same kind of Volley request.
 * Each one is a POST to its own Razorpay endpoint, with the given JSON as its body and an HTTP
 * Basic Authorization header.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class CreateRequestTest {

    @Test
    public void orderAndCustomerRequestsArePostsWithJsonBodyAndBasicAuth() throws Exception {
        JSONObject body = new JSONObject().put("amount", 19900).put("currency", "INR");
        // The expected header is "Basic " followed by the Base64 of "keyId:keySecret" encoded as
        // UTF-8.
        String auth = "Basic " + Base64.getEncoder().encodeToString("YOUR_KEY_ID:YOUR_KEY_SECRET".getBytes(UTF_8));
        // Null listeners are enough because these requests are only inspected and never added to a
        // queue.
        Request<?>[] requests = {new CreateOrderRequest(body, null, null), new CreateCustomerRequest(body, null, null)};
        String[] urls = {"https://api.razorpay.com/v1/orders", "https://api.razorpay.com/v1/customers"};

        for (int i = 0; i < 2; i++) {
            assertEquals(urls[i], requests[i].getUrl());
            assertEquals(Request.Method.POST, requests[i].getMethod());
            assertEquals(body.toString(), new String(requests[i].getBody(), UTF_8));
            assertEquals(auth, requests[i].getHeaders().get("Authorization"));
        }
    }
}
