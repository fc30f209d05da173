package com.lorrilix.nexgtv.interfaces;

import java.io.IOException;

/** Receives the body or the error of an API call, tagged with the caller's request code. */
public interface ApiResponseListener {

    void onResponse(String response, int requestCode) throws IOException;

    void onError(String error, int requestCode);
}
