package com.lorrilix.nexgtv.utils;

/**
 * App-wide constants: the catalogue sent with every request and the download status values stored
 * in the local database ("8", queued, is written as a literal by its callers).
 */
public class AppConstants {
    public static String catlogue = "nexgtv";
    public static String plateform = "android";
    public static String catName = "nexgtv";

    public static final String DOWNLOAD_START = "1";
    public static final String DOWNLOAD_IN_PROGRESS = "2";
    public static final String DOWNLOAD_COMPLETE = "3";
    public static final String DOWNLOAD_IN_COMPLETE = "4";
    public static final String DOWNLOAD_NO_INTERNET = "5";
    public static final String DOWNLOAD_INTERRUPTED = "6";
}
