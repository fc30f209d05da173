package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** Reply of the download URL call. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineVideoUrlModel {

    public Result result;

    public OfflineVideoUrlModel() {
    }

    /** The signed download link. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {

        public String download_url;

        public Result() {
        }
    }
}
