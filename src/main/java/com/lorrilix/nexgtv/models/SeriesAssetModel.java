package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** Reply of the asset detail call: error code, the asset and the plan. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeriesAssetModel {

    public int error_code;
    public AssetDetailPageModel result;
    public String plan;

    public SeriesAssetModel() {
    }
}
