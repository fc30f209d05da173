/*
 * Gson binds each field to the JSON key named in its annotation; the validity date stays text and
 * is not parsed here.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Voucher;

import com.google.gson.annotations.SerializedName;

/** One saved voucher (Gson). */
public class VoucherItem {
    @SerializedName("voucher_code")
    public String voucherCode;
    @SerializedName("description")
    public String description;
    @SerializedName("validity_date")
    public String validityDate;
}
