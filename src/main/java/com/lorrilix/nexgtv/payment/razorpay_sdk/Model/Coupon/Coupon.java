package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of get_coupons (Gson): the coupons of a pack. */
public class Coupon {
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("result")
    public List<CouponItem> couponResult;
}
