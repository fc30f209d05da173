package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** Reply of the play call: the stream to open in the player. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetResponseModel implements Serializable {

    public int error_code;
    public AssetData assetData;

    public AssetResponseModel() {
    }

    /** The asset to play and its stream URL. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AssetData implements Serializable {

        public String code;
        public String title;
        public String video_url;

        public AssetData() {
        }
    }
}
