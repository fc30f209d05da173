/*
 * Builds a Volley JSON POST to Razorpay's customers endpoint. The caller supplies the body and the
 * success and error listeners. This class only adds a JSON content type and an HTTP Basic
 * authorization header made from a fixed key-id:secret literal.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk

import android.util.Base64
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class CreateCustomerRequest(
    requestBody: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(
    Request.Method.POST,
    "https://api.razorpay.com/v1/customers",
    requestBody,
    listener,
    errorListener
) {
    /**
     * Volley calls this when it sends the request, and each call builds a new map. NO_WRAP keeps
     * the Base64 text on one line, because a line break inside a header value would corrupt the
     * header.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        val b64_auth = Base64.encodeToString(
            "YOUR_KEY_ID:YOUR_KEY_SECRET".toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        headers["Authorization"] = "Basic $b64_auth"
        return headers
    }
}
