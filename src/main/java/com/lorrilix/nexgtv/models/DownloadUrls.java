package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** HD and SD download links of a video with their sizes in bytes. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadUrls implements Serializable {

    public String hd_url;
    public String sd_url;
    public String hd_size;
    public String sd_size;

    public DownloadUrls() {
    }
}
