/*
 * Requests recommended items for a content code and shows them in a two-column grid, with an
 * empty-text view when there are none. onCreateView reads the code from the arguments. It then
 * either sends a GET request through ApiCall or, when a successful response was already parsed,
 * rebuilds the adapter from it. onResponse handles type 1 by parsing the body with Jackson into
 * moviesContentModel, the state shared by both paths. It handles type 5 by storing a user profile
 * response in shared preferences and reading fields from it.
 */
package com.lorrilix.nexgtv.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.adapters.RecommendRecycletViewAdapter;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.models.MoviesContentModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to represent Recommend Recyclerview to display similar shows
 */

public class RecommendFragment extends Fragment implements ApiResponseListener {


    /**
     * Set in onCreateView before any request is sent, so onResponse can check whether it is
     * finishing.
     */
    private Activity mActivity;
    private RecyclerView recyclerViewSimilar;
    private RecommendRecycletViewAdapter listMoviesAdapter;
    GridLayoutManager gridLayoutManager;
    String cType;
    private View view;
    private int pos;
    private TextView mTVEmpty;
    private String pin, name, mobile, dob, email;
    private ObjectMapper objectMapper;
    private List<OfflineModel> offlineData;
    HashMap<String , String > params = new HashMap();
    private Boolean isPinCreated = false;

    /**
     * Kept across view recreation. onCreateView reuses it only when its error_code is 200.
     */
    private MoviesContentModel moviesContentModel;
    /**
     * Starts empty. It is overwritten by the one-argument constructor and then by the "code"
     * argument in onCreateView.
     */
    private String code = "";

    public RecommendFragment() {
    }

    /**
     * The code is kept in the arguments too, so a fragment the system recreates through the
     * no-argument constructor still asks for it.
     */
    @SuppressLint("ValidFragment")
    public RecommendFragment(String code) {
        this.code = code;
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        mActivity = getActivity();
        if (getArguments() != null) {
            // The default keeps the current field value when the arguments have no "code" key.
            code = getArguments().getString("code", code);
        }
        recyclerViewSimilar = view.findViewById(R.id.recycler_similar);

        mTVEmpty = view.findViewById(R.id.tv_empty_text);

        // A span count of 2 puts two items on each row.
        gridLayoutManager = new GridLayoutManager(mActivity, 2);


        recyclerViewSimilar.setLayoutManager(gridLayoutManager);


        // moviesContentModel survives view recreation, so an already parsed successful response
        // is shown again without repeating the request.
        if (moviesContentModel == null || moviesContentModel.getError_code() != 200) {
            getRecommendedData();
        } else {
            listMoviesAdapter = new RecommendRecycletViewAdapter(RecommendFragment.this, getActivity(), moviesContentModel);
            recyclerViewSimilar.setAdapter(listMoviesAdapter);
        }

        return view;
    }

    private void getRecommendedData() {
        // This local map shadows the params field, so the field takes no part in the request.
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // search_text is always sent empty here, so only code varies between requests.
        params.put("search_text", "");
        Map<String,String> headers = new HashMap();
        headers.put("appinventiv", "acmemedia");
        headers.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The final 1 is matched against apiType in onResponse, where type 1 is parsed as
        // recommendations.
        ApiCall.getInstance().makeGetRequest(mActivity, ApiConstants.API_ADDRESS.RECOMMEND.path, params, headers, this, "LiveTv", 1);

    }

    /**
     * On failure the grid and the empty text stay as they were.
     */
    @Override
    public void onError(String errorMsg, int apiType) {

    }

    @Override
    public void onResponse(String response, int apiType) throws IOException {

        // Responses that arrive after the fragment is detached or the activity is finishing are
        // dropped, so no view of a dead screen is touched.
        if (isAdded() && !mActivity.isFinishing()) {
            if (apiType == 1) {
                objectMapper = new ObjectMapper();
                try {
                    moviesContentModel = objectMapper.readValue(response, MoviesContentModel.class);
                    // A non-200 code changes no view. The parsed model is still kept, so the next
                    // onCreateView sends the request again.
                    if (moviesContentModel.getError_code() == 200) {

                        if (moviesContentModel.getResult().size() > 0) {

                            mTVEmpty.setVisibility(View.GONE);

                            listMoviesAdapter = new RecommendRecycletViewAdapter(RecommendFragment.this, getActivity(), moviesContentModel);
                            recyclerViewSimilar.setAdapter(listMoviesAdapter);

                        } else {
                            mTVEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (IOException e) {
                    // readValue throws before assigning, so moviesContentModel keeps its earlier
                    // value while the empty text is shown.
                    e.printStackTrace();
                    mTVEmpty.setVisibility(View.VISIBLE);
                }
            } else if (apiType == 5) {

                try {

                    if (response != null) {
                        // The raw response is stored before any check, whatever its error_code.
                        AppSharedPrefrence.putString(mActivity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO,response);

                        JSONObject jsonObject = new JSONObject(response);
                        // getString also accepts a numeric 200, which org.json returns as the text
                        // "200".
                        if (jsonObject.getString("error_code").equals("200")) {
                            name = jsonObject.getJSONObject("result").getString("first_name");
                            mobile = jsonObject.getJSONObject("result").getString("mobile");
                            dob = jsonObject.getJSONObject("result").getString("dob");
                            // A missing "pin" key is tolerated. A missing "first_name", "mobile"
                            // or "dob" throws JSONException, which is caught below.
                            if (jsonObject.getJSONObject("result").has("pin")) {
                                pin = jsonObject.getJSONObject("result").getString("pin");


                                if (!dob.equalsIgnoreCase("")) {
                                    String year = dob.substring(0, 4);
                                    Calendar calfordob = Calendar.getInstance();
                                    int age = calfordob.get(Calendar.YEAR);
                                }

                            }

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
