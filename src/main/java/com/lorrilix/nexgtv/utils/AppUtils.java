package com.lorrilix.nexgtv.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.ItemModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.models.TvShowSeasonItemModel;

/**
 * Helpers shared by the screens: connection state, toasts, device id, time texts, image sizes and
 * the conversions between an episode, its offline row and its download descriptor.
 */
public class AppUtils {

    public static boolean isInternetOn(Context context) {
        return getNetworkMode(context) != null;
    }

    /** "wifi", "mobile" or another network type name for the active network, null when offline. */
    public static String getNetworkMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return null;
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : network.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : network.getTypeName().toLowerCase();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A running time as "1h 5m", "45m" or "45m 30s"; a missing part counts as 0. */
    public static String getDuration(String hours, String min, String sec) {
        int h = toInt(hours);
        int m = toInt(min);
        int s = toInt(sec);
        if (h > 0) {
            return h + "h " + m + "m";
        }
        return s > 0 ? m + "m " + s + "s" : m + "m";
    }

    /** The time left of a partly watched video, given in seconds, as getDuration writes it. */
    public static String getContinueWatchDuration(String remainingSeconds) {
        int seconds = toInt(remainingSeconds);
        return getDuration("" + seconds / 3600, "" + seconds % 3600 / 60, "" + seconds % 60);
    }

    private static int toInt(String value) {
        return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** The image URL asking the image server for width x height. */
    public static String resizeImageUrl(int width, int height, String url) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The episode as an item to save offline. */
    public ItemModel makeOffLineModelSeason(TvShowSeasonItemModel model) {
        ItemModel item = new ItemModel();
        item.code = model.code;
        item.name = model.name;
        item.no = model.no;
        item.season_no = model.season_no;
        item.hours = model.hours;
        item.min = model.min;
        item.sec = model.sec;
        item.image = model.image;
        item.thumbnail_cloudfront_url = model.thumbnail_cloudfront_url;
        item.type = model.type;
        item.ref_code = model.ref_code;
        item.synopsis = model.synopsis;
        item.download_url = model.download_url;
        return item;
    }

    /** The offline row of a single saved item. */
    public OfflineModel makeOffLineModel(ItemModel item) {
        OfflineModel offline = new OfflineModel();
        offline.code = item.code;
        offline.title = item.name;
        offline.episode_no = item.no;
        offline.season_no = item.season_no;
        offline.hour = item.hours;
        offline.min = item.min;
        offline.sec = item.sec;
        offline.image = item.image;
        offline.thumbnail_cloudfront_url = item.thumbnail_cloudfront_url;
        offline.type = item.type;
        offline.ref_code = item.ref_code;
        offline.download_url = item.download_url;
        return offline;
    }

    /** The offline row of an episode of the given season. */
    public OfflineModel makeOffLineEpisodeModelNew(TvShowSeasonItemModel model, String seasonNo) {
        OfflineModel offline = makeOffLineModel(makeOffLineModelSeason(model));
        offline.season_no = seasonNo;
        return offline;
    }

    /** The download descriptor of a stored offline row. */
    public AppInfo makeAppInfoObjectFormOfflineObject(OfflineModel offline) {
        AppInfo info = new AppInfo();
        info.code = offline.code;
        info.ref_code = offline.ref_code;
        info.season_no = offline.season_no;
        info.episode_no = offline.episode_no;
        info.type = offline.type;
        info.title = offline.title;
        info.hour = offline.hour;
        info.min = offline.min;
        info.sec = offline.sec;
        info.size = offline.size;
        info.total_episode = offline.total_episode;
        info.download_status = offline.download_status;
        info.setName(offline.title);
        info.setImage(offline.image);
        info.setImage_cloudfront_url(offline.thumbnail_cloudfront_url);
        info.setUrl(offline.url);
        return info;
    }
}
