/*
 * Flat holder for one offline entry: status, link, size, title and running time as text, with HD
 * and SD links nested in download_url. Being Serializable, it relies on DownloadUrls being
 * serializable too.
 */
package com.lorrilix.nexgtv.models;

import java.io.Serializable;

/** A saved (downloaded or queued) video as stored in the offline table. */
public class OfflineModel implements Serializable {

    public String code;
    public String type;
    public String download_status;
    public String url;
    public String episode_no;
    public String image;
    public String thumbnail_cloudfront_url;
    public String ref_code;
    public String season_no;
    public String size;
    public String title;
    public String hour;
    public String min;
    public String sec;
    public String total_episode;
    public DownloadUrls download_url;

    public OfflineModel() {
    }
}
