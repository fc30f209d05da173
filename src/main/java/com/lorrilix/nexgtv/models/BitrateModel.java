package com.lorrilix.nexgtv.models;

import java.io.Serializable;

/** A download quality row: link, label, size and whether it is chosen. */
public class BitrateModel implements Serializable {

    public String url;
    public String name;
    public String size;
    public boolean isSelected;

    public BitrateModel() {
    }
}
