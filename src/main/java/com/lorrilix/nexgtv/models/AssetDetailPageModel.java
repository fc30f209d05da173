/*
 * Jackson target for the detail page reply, with nested types for the rating, previews, trailers,
 * CloudFront preview URL and last watch position. Field names match the JSON keys, unknown keys
 * are skipped at every level, and absent keys leave null, 0 or false. InfoFragment reads the name,
 * synopsis, languages, rating name and recently watched genre from it.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A movie or series as shown on the detail page. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetDetailPageModel {

    public String name;
    public String channel_name;
    public String code;
    public String type;
    public String asset_mongo_id;
    public String thumbnail;
    public String thumbnail_cloudfront_url;
    public String languages;
    public String synopsis;
    public String watch;
    public String share_url;
    public String content_availability;
    /**
     * A missing is_pack_active or total_season reads as 0, and a missing is_watchlist_added reads
     * as false, the same as an explicit zero or false.
     */
    public int is_pack_active;
    public int total_season;
    public boolean is_watchlist_added;
    public DownloadUrls download_url;
    public ViewerRating viewerRating;
    public List<Preview> preview;
    public RecentlyWatched recently_watched;
    private List<Trailer> new_trailer;
    private CloudFront cloud_front;

    /**
     * Jackson needs this no-argument constructor to build the object before it fills the fields.
     */
    public AssetDetailPageModel() {
    }

    public List<Trailer> getNew_trailer() {
        return new_trailer;
    }

    public void setNew_trailer(List<Trailer> new_trailer) {
        this.new_trailer = new_trailer;
    }

    public CloudFront getCloud_front() {
        return cloud_front;
    }

    public void setCloud_front(CloudFront cloud_front) {
        this.cloud_front = cloud_front;
    }

    /** Age rating of the asset. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ViewerRating {

        /**
         * Jackson fills this private field even though there is no setter, because by default a
         * visible getter lets it set the field directly.
         */
        private String ratingName;

        public ViewerRating() {
        }

        public String getRatingName() {
            return ratingName;
        }
    }

    /** A preview clip. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Preview {

        /**
         * preview is a list, so several clips can come, each holding only its URL.
         */
        private String previewUrl;

        public Preview() {
        }

        public String getPreviewUrl() {
            return previewUrl;
        }
    }

    /** A trailer. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Trailer {

        private String trailerTitle;
        private String trailerId;

        public Trailer() {
        }

        public String getTrailerTitle() {
            return trailerTitle;
        }

        public String getTrailerId() {
            return trailerId;
        }
    }

    /** Preview stream served through CloudFront. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CloudFront {

        private String cloud_url;

        public CloudFront() {
        }

        public String getCloud_url() {
            return cloud_url;
        }
    }

    /** Where the user stopped watching this asset. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RecentlyWatched {

        /**
         * stop, duration, remaining_time and no arrive as strings and are kept as text; callers
         * parse them if they need numbers.
         */
        public String download_rights;
        private String code;
        private String stop;
        private String duration;
        private String no;
        private String remaining_time;
        private String content_availability;
        private String genre_text;
        private String type;
        private String show_id;
        /**
         * season is itself an object in the JSON, wrapping the season number.
         */
        private Season season;

        public RecentlyWatched() {
        }

        public String getCode() {
            return code;
        }

        public String getStop() {
            return stop;
        }

        public String getDuration() {
            return duration;
        }

        public String getNo() {
            return no;
        }

        public String getRemaining_time() {
            return remaining_time;
        }

        public String getContent_availability() {
            return content_availability;
        }

        public String getGenre_text() {
            return genre_text;
        }

        public String getType() {
            return type;
        }

        public String getShow_id() {
            return show_id;
        }

        public Season getSeason() {
            return season;
        }

        /** Season of the last watched episode. */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Season {

            /**
             * Kept as a string, as sent, so a season 2 reads as "2".
             */
            private String season_number;

            public Season() {
            }

            public String getSeason_number() {
                return season_number;
            }
        }
    }
}
