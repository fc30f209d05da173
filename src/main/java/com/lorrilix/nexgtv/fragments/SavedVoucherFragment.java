/*
 * Lists the user's saved vouchers fetched from the server, switching between a voucher list and an
 * empty state. onCreateView binds the views, underlines three labels, starts the request through
 * getSavedVouchers and sets the back and add handlers. ApiCall answers through onResponse or
 * onError. onResponse parses the body with Jackson into AllVoucherResponseModel and fills the
 * list. onError shows the empty state. Both callbacks hide the progress bar first. The add link
 * casts the host to MyVouchersActivity and asks it to switch to position 0, so the host must be
 * that activity.
 */
package com.lorrilix.nexgtv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.MyVouchersActivity;
import com.lorrilix.nexgtv.adapters.SelectionVoucherAdapter;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.models.AllVoucherResponseModel;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppConstants;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;
import com.lorrilix.nexgtv.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to represent Saved Vouchers
 */
public class SavedVoucherFragment extends Fragment implements ApiResponseListener {
    private Activity activity;
    private ListView lv_voucher;
    private Button bt_back;
    private TextView tv_add_voucher,tv_till,tv_code;
    private RelativeLayout rel_empty,rel_voucher;
    /**
     * Shown when the request starts and hidden in both callbacks.
     */
    private ProgressBar bar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_vouchers,container,false);
        activity = getActivity();
        lv_voucher = view.findViewById(R.id.lv_voucher);
        bt_back = view.findViewById(R.id.bt_back);
        rel_voucher=view.findViewById(R.id.rel_saved);
        rel_empty=view.findViewById(R.id.rel_empty);
        tv_add_voucher = view.findViewById(R.id.tv_add_voucher);
        tv_code = view.findViewById(R.id.tv_code);
        tv_till=view.findViewById(R.id.tv_till);

        // The span runs from 0 to the text length, so the whole label is underlined. The same
        // pattern is used for the two headers below.
        SpannableString content = new SpannableString("Add vouchers here now");
        content.setSpan(new UnderlineSpan(),0,content.length(),0);
        tv_add_voucher.setText(content);

        SpannableString vouchercode = new SpannableString("VOUCHER CODE");
        vouchercode.setSpan(new UnderlineSpan(),0,vouchercode.length(),0);
        tv_code.setText(vouchercode);


        SpannableString validtill = new SpannableString("VALID TILL");
        validtill.setSpan(new UnderlineSpan(),0,validtill.length(),0);
        tv_till.setText(validtill);

        // The bar must be bound before getSavedVouchers, which shows it at once.
        bar = view.findViewById(R.id.bar);
        getSavedVouchers();
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than only leaving this fragment.
                getActivity().finish();
            }
        });
        tv_add_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyVouchersActivity)activity).setFragmentPosition(0);
            }
        });
        return view;
    }

    public void getSavedVouchers() {
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // The device id and AppConstants.catName are joined with no separator.
        params.put("device_id", AppUtils.getDeviceId(activity) + AppConstants.catName);
        Map<String, String> headers = new HashMap();
        headers.put("appinventiv", "acmemedia");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // onResponse does not check apiType, so any response to this listener is treated as the
        // voucher list.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.SAVEDVOUCHERS.path, params, headers, this, "voucher", 1);
    }

    @Override
    public void onResponse(String response, int apiType) throws IOException {
        // Views are only touched while the activity is alive and the fragment is attached.
        if (!activity.isFinishing() && isAdded()) {
            bar.setVisibility(View.GONE);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // A parse or binding exception shows the empty state, as a failed request does.
                AllVoucherResponseModel allVoucherResponseModel = objectMapper.readValue(response,AllVoucherResponseModel.class);
                // Any other error_code leaves both layouts as they were. Only the progress bar is
                // hidden.
                if(allVoucherResponseModel.error_code==200){
                    if(allVoucherResponseModel.result.size()>0){
                        rel_empty.setVisibility(View.GONE);
                        rel_voucher.setVisibility(View.VISIBLE);
                        // Each response builds a new adapter, replacing any list shown before.
                        SelectionVoucherAdapter selectionVoucherAdapter = new SelectionVoucherAdapter(allVoucherResponseModel.result, activity);
                        lv_voucher.setAdapter(selectionVoucherAdapter);
                    } else {
                        rel_empty.setVisibility(View.VISIBLE);
                        rel_voucher.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                rel_empty.setVisibility(View.VISIBLE);
                rel_voucher.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(String errorMsg, int apiType) {
        // The same guard as onResponse applies. errorMsg is not shown to the user.
        if (!activity.isFinishing() && isAdded()) {
            bar.setVisibility(View.GONE);
            rel_empty.setVisibility(View.VISIBLE);
            rel_voucher.setVisibility(View.GONE);
        }
    }
}
