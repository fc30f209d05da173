/*
 * Gson sets the private fields under their own names, so the JSON keys must match them exactly.
 * The getters give read-only access, and every value, price included, is text.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Pack;

/** A pack (Gson); Kotlin reads the pack code as pM_CHARGECODE. */
public class PackItem {
    private String pM_CHARGECODE;
    private String name;
    private String price;
    private String validity;
    private String description;

    public String getPM_CHARGECODE() {
        return pM_CHARGECODE;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }

    public String getDescription() {
        return description;
    }
}
