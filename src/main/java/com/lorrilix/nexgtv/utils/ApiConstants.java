/*
 * Names each API endpoint with its path. None of the paths starts with "http", so
 * ApiCall.absoluteUrl appends each one to the api_base_url setting.
 */
package com.lorrilix.nexgtv.utils;

/**
 * Paths of the app's API, relative to the api_base_url setting (see ApiCall).
 */
public class ApiConstants {

    public enum API_ADDRESS {
        ASSET_DETAIL_PAGE("asset_detail_page"),
        RECOMMEND("recommend"),
        PLAYLIST("playlist"),
        GETVIDEOURLFORTRAILER("get_video_url_for_trailer"),
        GET_VIDEO_URL("get_video_url"),
        PACK_DETAIL("pack_detail"),
        GET_COUPONS("get_coupons"),
        CHECK_COUPONS("check_coupons"),
        ALLVOUCHERS("all_vouchers"),
        SAVEDVOUCHERS("saved_vouchers"),
        ACTIVATION_CODE("activation_code"),
        APP_SETTINGS("app_settings");

        /**
         * The text callers pass as url; for example, ASSET_DETAIL_PAGE.path is
         * "asset_detail_page".
         */
        public final String path;

        API_ADDRESS(String path) {
            this.path = path;
        }
    }
}
