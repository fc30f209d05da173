/*
 * Jackson fills the private error_code and result, which are exposed only through getters. Each
 * Item keeps public fields. Unknown keys are ignored, and result stays null when the reply has
 * none.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** Reply of the recommendation call: error code and the grid rows. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesContentModel {

    /**
     * Stays 0 when the reply omits it.
     */
    private int error_code;
    private List<Item> result;

    public MoviesContentModel() {
    }

    public int getError_code() {
        return error_code;
    }

    public List<Item> getResult() {
        return result;
    }

    /** A recommended asset. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {

        public String code;
        public String name;
        public String type;
        public String charge_code;
        public String image;
        public String thumbnail;

        public Item() {
        }
    }
}
