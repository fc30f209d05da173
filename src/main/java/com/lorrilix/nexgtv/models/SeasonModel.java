/*
 * One season's number as text and its episodes as TvShowSeasonItemModel rows; unknown keys are
 * ignored.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A season with its episodes. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonModel {

    public String season_number;
    public List<TvShowSeasonItemModel> assets;

    public SeasonModel() {
    }
}
