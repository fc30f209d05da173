package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon;

import com.google.gson.annotations.SerializedName;

/** One coupon of a pack (Gson). */
public class CouponItem {
    @SerializedName("coupon_code")
    public String couponCode;
    @SerializedName("description")
    public String description;
}
