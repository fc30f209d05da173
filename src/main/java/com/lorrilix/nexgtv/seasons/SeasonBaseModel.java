package com.lorrilix.nexgtv.seasons;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorrilix.nexgtv.models.SeasonModel;

import java.util.List;

/** Reply of the seasons call: error code and the seasons of a series. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonBaseModel {

    @JsonProperty("error_code")
    private String errorCode;
    @JsonProperty("result")
    private List<SeasonModel> result;

    public SeasonBaseModel() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<SeasonModel> getResult() {
        return result;
    }
}
