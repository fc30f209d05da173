/*
 * Starts the shared player in trailer mode and asks the trailer stream endpoint for the URL. It
 * sends the intent's content code as the charge code and the intent's trailer id.
 */
package com.lorrilix.nexgtv.exo;

import android.os.Bundle;

import com.lorrilix.nexgtv.activities.PlayerActivity;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppUtils;

import java.util.HashMap;

/** Fetches the stream of trailer "ContentIdExtra" of "content_code" and plays it; trailers are not recorded. */
public class PlaybackActivityTrailer extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTrailer = true;
        setTitle(getIntent().getStringExtra("ContentTitle"));
        HashMap<String, String> params = new HashMap<>();
        // The app version, build and purchase flag go as fixed strings and are not read from the
        // installed package.
        params.put("appv", "2.11.08");
        params.put("build", "21108");
        params.put("nmode", AppUtils.getNetworkMode(this));
        params.put("charge_code", getIntent().getStringExtra("content_code"));
        params.put("trailerId", getIntent().getStringExtra("ContentIdExtra"));
        params.put("isPurchased", "0");
        // The last argument is the start position, so a trailer plays from its beginning.
        requestVideoUrl(ApiConstants.API_ADDRESS.GETVIDEOURLFORTRAILER.path, params, 0);
    }
}
