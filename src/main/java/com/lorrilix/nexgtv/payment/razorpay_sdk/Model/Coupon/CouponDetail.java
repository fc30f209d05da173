package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon;

import com.google.gson.annotations.SerializedName;

/** Reply of check_coupons (Gson): the coupon when it applies to the pack, else the reason. */
public class CouponDetail {
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_string")
    public String errorString;
    @SerializedName("result")
    public CouponItem couponResult;
}
