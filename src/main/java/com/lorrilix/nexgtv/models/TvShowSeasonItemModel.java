/*
 * Carries one episode's identity, timing, images, availability and download links as public
 * fields. Its watch progress sits in a private SeekBarData behind accessors. Jackson fills it and
 * skips unknown keys. Timing and numbers arrive as text, except is_pack_active, which is an int
 * and reads 0 when absent.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** An episode of a season. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvShowSeasonItemModel {

    public String code;
    public String name;
    public String no;
    /**
     * Length comes split over hours, min and sec, each as text.
     */
    public String hours;
    public String min;
    public String sec;
    public String image;
    public String image_cloudfront_url;
    public String thumbnail;
    public String thumbnail_cloudfront_url;
    public String content_availability;
    public int is_pack_active;
    public String hide_tag;
    public String type;
    public String download_rights;
    public DownloadUrls download_url;
    public String synopsis;
    /**
     * Both season_no and season_number exist; each is bound to its own JSON key, and nothing here
     * keeps them in step.
     */
    public String season_no;
    public String season_number;
    public String ref_code;
    public String asset_mongo_id;
    public String charge_code;
    public String season_id;
    public String show_id;
    public String languages;
    public String genre_text;
    /**
     * Null when the reply carries no progress for this episode.
     */
    private SeekBarData seekBarData;

    public TvShowSeasonItemModel() {
    }

    public SeekBarData getSeekBarData() {
        return seekBarData;
    }

    public void setSeekBarData(SeekBarData seekBarData) {
        this.seekBarData = seekBarData;
    }

    /** Watch progress of the episode: duration and stop point in seconds. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SeekBarData {

        private String duration;
        private String stop;
        private String start;
        private String code;

        public SeekBarData() {
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getStop() {
            return stop;
        }

        public void setStop(String stop) {
            this.stop = stop;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
