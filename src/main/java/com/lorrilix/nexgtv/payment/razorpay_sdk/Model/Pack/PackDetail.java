package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Pack;

import com.google.gson.annotations.SerializedName;

/** Reply of pack_detail (Gson): the pack that unlocks a charge code, else the reason. */
public class PackDetail {
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_string")
    public String errorString;
    @SerializedName("result")
    public PackItem packResult;
}
