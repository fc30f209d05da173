package com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Voucher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of all_vouchers (Gson): the vouchers saved on this device. */
public class Voucher {
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("result")
    public List<VoucherItem> voucherResult;
}
