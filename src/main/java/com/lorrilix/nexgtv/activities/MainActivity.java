/*
 * Builds the home screen: a search field whose result pages come from GetTypesenceResult, buttons
 * to the downloads and the vouchers, and a content frame whose fragment is swapped. search()
 * records the query and page, so typesenceResponse knows whether to replace or extend the list and
 * whether to offer more. Server calls go through ApiCall with this activity as listener, and the
 * codes SETTINGS and VIDEO_URL tell onResponse which reply it has. getVideoUrlFromChargeCode reads
 * the public charge_code field, so a caller sets it first.
 */
package com.lorrilix.nexgtv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.fragments.RecentlyWatchedFragment;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.interfaces.TypesenceListener;
import com.lorrilix.nexgtv.models.AssetResponseModel;
import com.lorrilix.nexgtv.models.FilterTypeModel;
import com.lorrilix.nexgtv.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.nexgtv.search.GetTypesenceResult;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's start: loads the app settings, searches the catalogue and shows the recently watched
 * list, or the downloads when opened with OPEN_DOWNLOAD.
 */
public class MainActivity extends AppCompatActivity implements ApiResponseListener, TypesenceListener {
    /**
     * Request codes handed to ApiCall and given back to onResponse and onError, which is how the
     * two calls are told apart.
     */
    private static final int SETTINGS = 1;
    private static final int VIDEO_URL = 2;

    /** The app settings loaded at start. */
    public static FilterTypeModel filterType;

    /**
     * Read when the video request is built and again when its reply opens the packs screen, so it
     * must keep its value until the reply arrives.
     */
    public String charge_code;
    public String packs;
    public String asset_id;
    public boolean isResume;
    public ImageView iv_clicked_image;

    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * The two lists stay in step: the name at a position is the "name" of the hit document at the
     * same index, which is how a tapped row maps back to its hit.
     */
    private final List<String> searchNames = new ArrayList<>();
    private final List<JsonNode> searchHits = new ArrayList<>();
    private ArrayAdapter<String> searchAdapter;
    private Button searchMore;
    /**
     * Query and page of the last search started; the more button asks for page searchPage + 1 of
     * searchQuery.
     */
    private String searchQuery;
    private int searchPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EditText searchField = findViewById(R.id.search_field);
        ListView searchResults = findViewById(R.id.search_results);
        searchMore = findViewById(R.id.search_more);
        // The adapter wraps searchNames itself, so changes to that list show once
        // notifyDataSetChanged is called.
        searchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchNames);
        searchResults.setAdapter(searchAdapter);
        searchResults.setOnItemClickListener((parent, view, position, id) -> openDetail(searchHits.get(position)));
        // Only the search action starts a search, but returning true consumes every editor action,
        // search or not.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString(), 1);
            }
            return true;
        });
        searchMore.setOnClickListener(v -> search(searchQuery, searchPage + 1));
        findViewById(R.id.open_downloads).setOnClickListener(v -> showContent(new MyDownloadActivity()));
        findViewById(R.id.open_vouchers).setOnClickListener(v -> startActivity(new Intent(this, MyVouchersActivity.class)));
        // The settings load in the background, so the content is shown at once without waiting for
        // them.
        loadSettings();
        openRequestedContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, openRequestedContent would read the extras the activity was first
        // created with rather than the new ones.
        setIntent(intent);
        openRequestedContent();
    }

    private void openRequestedContent() {
        // Any value of the extra, even an empty string, selects the downloads; only its absence
        // selects recently watched.
        boolean openDownload = getIntent().getStringExtra("OPEN_DOWNLOAD") != null;
        showContent(openDownload ? new MyDownloadActivity() : new RecentlyWatchedFragment());
    }

    private void showContent(Fragment fragment) {
        // Each call commits a new fragment in place of the current one, so every new intent
        // rebuilds the content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    private void loadSettings() {
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.APP_SETTINGS.path, new HashMap<>(), ApiCall.sessionHeaders(this), this, "settings", SETTINGS);
    }

    /** Searches the catalogue; page 1 starts a new list, a later page adds to it. */
    private void search(String query, int page) {
        searchQuery = query;
        searchPage = page;
        new GetTypesenceResult(query, page, this).execute();
    }

    @Override
    public void typesenceResponse(String response) {
        try {
            JsonNode result = objectMapper.readTree(response);
            // With 10 hits per page and found 25: page 1 shows 10 and the more button; page 2
            // makes 20, still below 25; page 3 makes 25 and hides the button.
            if (searchPage == 1) {
                searchNames.clear();
                searchHits.clear();
            }
            // A reply without "hits" iterates nothing, so page 1 ends empty and a later page adds
            // nothing.
            for (JsonNode hit : result.path("hits")) {
                searchHits.add(hit.path("document"));
                searchNames.add(hit.path("document").path("name").asText());
            }
            searchAdapter.notifyDataSetChanged();
            findViewById(R.id.search_results).setVisibility(View.VISIBLE);
            searchMore.setVisibility(result.path("found").asInt() > searchNames.size() ? View.VISIBLE : View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void typesenceError() {
        AppUtils.showToast(this, getString(R.string.server_error));
    }

    /** Opens the detail screen of a search hit by its type, as AssetDetailActivity.assetDetailsPage routes them. */
    private void openDetail(JsonNode document) {
        String type = document.path("type").asText();
        // Case is ignored; any other type, including an empty or missing one, opens the movie
        // screen.
        Class<?> screen = type.equalsIgnoreCase("event") ? LiveEventDetailActivity.class
                : type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow") ? AssetDetailActivity.class
                : MoviesAssetDetailActivity.class;
        // Fields missing from the hit become empty strings through asText rather than null.
        startActivity(new Intent(this, screen).putExtra("TYPE", type).putExtra("CODE", document.path("code").asText())
                .putExtra("CHARGE_CODE", document.path("charge_code").asText()));
    }

    /** Asks for the video of charge_code and plays it, or offers its pack when it is locked. */
    public void getVideoUrlFromChargeCode(int startTime) {
        // Offline, no request is sent, so no reply will arrive.
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("charge_code", charge_code);
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.GET_VIDEO_URL.path, params, ApiCall.sessionHeaders(this), this, "url", VIDEO_URL);
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        JsonNode reply = objectMapper.readTree(response);
        // A settings reply with any other error_code leaves filterType as it was, which is null
        // until a successful load.
        if (requestCode == SETTINGS && reply.path("error_code").asInt() == 200) {
            filterType = objectMapper.treeToValue(reply.path("result"), FilterTypeModel.class);
        } else if (requestCode == VIDEO_URL) {
            if (reply.path("error_code").asInt() == 200) {
                Intent intent = new Intent(this, PlayerActivity.class);
                // The whole reply is mapped, and PlayerActivity reads it back from this
                // "ResponseModel" extra.
                intent.putExtra("ResponseModel", objectMapper.treeToValue(reply, AssetResponseModel.class));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PacksActivity.class);
                intent.putExtra("charge_code", charge_code);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // Both request codes get the same toast, and nothing is retried.
        AppUtils.showToast(this, getString(R.string.server_error));
    }
}
