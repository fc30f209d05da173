/*
 * Jackson target for one saved voucher, holding its code, validity date and image; unknown JSON
 * keys are skipped.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A saved voucher. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherModel {

    public String voucher_code;
    public String validity_date;
    public String voucher_image;

    public AllVoucherModel() {
    }
}
