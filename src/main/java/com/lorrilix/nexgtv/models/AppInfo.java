/*
 * Carries one download's identity, its episode and season position, display data, progress and
 * state as a plain bean. Because it is Serializable, it can travel in an intent extra or a bundle.
 */
package com.lorrilix.nexgtv.models;

import java.io.Serializable;

/** A download job: what to save, where from, and its progress. */
public class AppInfo implements Serializable {

    public String code;
    public String ref_code;
    public String season_no;
    public String type;
    public String title;
    /**
     * Progress, time and size values are held as strings, so callers must convert them before
     * doing any arithmetic.
     */
    public String percent;
    public String hour;
    public String min;
    public String sec;
    /**
     * download_status is a string while status below is an int; the two are separate fields with
     * no link between them in this class.
     */
    public String download_status;
    public String download_size;
    public String size;
    public String total_episode;
    public String episode_no;
    /**
     * Unlike the public fields above, these are reached only through the getters and setters
     * below.
     */
    private int id;
    private int status;
    private String image;
    private String image_cloudfront_url;
    private String name;
    private String url;

    public AppInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_cloudfront_url() {
        return image_cloudfront_url;
    }

    public void setImage_cloudfront_url(String image_cloudfront_url) {
        this.image_cloudfront_url = image_cloudfront_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
