/*
 * Holds one row's identifiers, title, image, type and charge code as public fields, with packs
 * kept private behind a getter and setter.
 */
package com.lorrilix.nexgtv.models;

import java.io.Serializable;

/** A recently watched row. */
public class AssetModel implements Serializable {

    public String code;
    public String _id;
    public String ctype;
    public String name;
    public String image;
    public String type;
    public String charge_code;
    private String packs;

    public AssetModel() {
    }

    public String getPacks() {
        return packs;
    }

    public void setPacks(String packs) {
        this.packs = packs;
    }
}
