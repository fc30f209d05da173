/*
 * Jackson target for the saved vouchers reply, holding an error code and the list of
 * AllVoucherModel entries.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** Reply of the saved vouchers call. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherResponseModel {

    public int error_code;
    public List<AllVoucherModel> result;

    public AllVoucherResponseModel() {
    }
}
