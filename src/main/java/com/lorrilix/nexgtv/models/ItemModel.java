/*
 * Plain holder with public fields and no Jackson annotations; running time is split over hours,
 * min and sec as text.
 */
package com.lorrilix.nexgtv.models;

/** An episode picked for offline saving. */
public class ItemModel {

    public String code;
    public String name;
    public String no;
    public String season_no;
    public String hours;
    public String min;
    public String sec;
    public String image;
    public String thumbnail_cloudfront_url;
    public String type;
    public String ref_code;
    public String synopsis;
    public DownloadUrls download_url;

    public ItemModel() {
    }
}
