/*
 * Shows the detail page of a TV series: it fetches the series, its seasons and its
 * recommendations, then fills the header, the tabs and the action buttons, plays an inline
 * preview, and manages season-wide or single-episode downloads. Every network reply comes back
 * through onResponse, which dispatches on a request code: 1 is the detail, 4 the seasons, 333 a
 * download link, 101, 104 and 105 the watchlist, and 5 a trailer link. setAssetData turns the
 * detail into layout, further requests and a download-state check. A download runs from
 * chooseDownloadBitrate through DataBaseHelper rows, a link request, GetImageBitmap and
 * DownloadService. DownloadReceiver then mirrors the service's broadcasts into the database and
 * the download button.
 */
package com.lorrilix.nexgtv.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.DownloadManager;
import com.devs.readmoreoption.ReadMoreOption;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.adapters.BitrateOptAdapter;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.downloads.MovieDownloadOptionAdapter;
import com.lorrilix.nexgtv.exo.PlaybackActivityTrailer;
import com.lorrilix.nexgtv.exo.PlaybackActivityWithAds;
import com.lorrilix.nexgtv.firebase.FirebaseAnalyticsLog;
import com.lorrilix.nexgtv.fragments.FragmentPlaylistBottomDialog;
import com.lorrilix.nexgtv.fragments.InfoFragment;
import com.lorrilix.nexgtv.fragments.RecommendFragment;
import com.lorrilix.nexgtv.fragments.SeasonEpisodeFragment;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.interfaces.OnClickEvents;
import com.lorrilix.nexgtv.interfaces.OnPLayPreview;
import com.lorrilix.nexgtv.livetv.ItemClickListners;
import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.AssetDetailPageModel;
import com.lorrilix.nexgtv.models.AssetResponseModel;
import com.lorrilix.nexgtv.models.BitrateModel;
import com.lorrilix.nexgtv.models.DownloadUrls;
import com.lorrilix.nexgtv.models.NextPreviousItemsModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.models.OfflineVideoUrlModel;
import com.lorrilix.nexgtv.models.PlayListArrayListModel;
import com.lorrilix.nexgtv.models.SeasonModel;
import com.lorrilix.nexgtv.models.SeriesAssetModel;
import com.lorrilix.nexgtv.models.TvShowSeasonItemModel;
import com.lorrilix.nexgtv.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.nexgtv.player.PlayerClassWithIMASdkForPreview;
import com.lorrilix.nexgtv.seasons.SeasonBaseModel;
import com.lorrilix.nexgtv.services.DownloadService;
import com.lorrilix.nexgtv.trailer_previews.TrailersPreviewsFragment;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppConstants;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;
import com.lorrilix.nexgtv.utils.AppUtils;
import com.lorrilix.nexgtv.utils.HomePagerSlidingTabStrip;
import com.lorrilix.nexgtv.utils.ImageUtils;
import com.lorrilix.nexgtv.utils.NetworkConnection;
import com.lorrilix.nexgtv.utils.Utils;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several roles meet in one class. It is the listener for every ApiCall it starts, the click
 * listener for the page's buttons and tabs, and the target of the download-options list through
 * onClick(String). It also receives the preview player's onPlay and onItemClick callbacks, and it
 * finishes itself when DroidNet reports the connection lost.
 */
public class AssetDetailActivity extends AppCompatActivity implements ApiResponseListener, View.OnClickListener, DroidListener, AppBarLayout.OnOffsetChangedListener, ItemClickListners, OnPLayPreview, OnClickEvents {
    /**
     * Underline bars under the Episodes, Similar and More Info tabs. Exactly one bar takes
     * button_color to mark the selected tab; the others take color_background_bg.
     */
    View mVEpisodesLine, mSimilarLine, mMoreInfoLine;
    private String TAG = AssetDetailActivity.class.getSimpleName();
    private AppBarLayout mAppBarLayout;
    private TextView mChannel_title_tv, mMoreInfo_tv, mLanguage_tv;
    private TextView mDes_tv;
    private TextView mEpisodes_tv, mSimilar_tv;
    private TextView mGenre_tv;
    private CollapsingToolbarLayout toolBarLayout;
    /**
     * Clickable rows of the header action bar and the tab strip. Which rows are visible is decided
     * in setAssetData from trailer count, mongo id, rights and stop position.
     */
    private LinearLayout mLinearLayoutEpisodes, mLinearLayoutSimilar, mLinearLayout_more_info, ll_watch_list, ll_share, ll_download, ll_trailer, ll_watch_from_start, ll_more, ll_play_trailer;
    /**
     * Fragments swapped into detail_page_container by the tabs. mSeasonfragment is rebuilt on each
     * season reply. The other three are built in setAssetData, so a tab click before the detail
     * reply has nothing to show.
     */
    private Fragment mSeasonfragment, mSimilarfragment, mMoreInfofragment, trailerFragment;
    private Toolbar toolbar;
    private ImageView imgChannel;
    private LinearLayout mLL_Play_Paid, mLL_Play_Free;
    private ProgressBar mProgressBar;
    private NestedScrollView mNestedScrollView;
    /**
     * Detail of the series, set only in setAssetData. Click handlers, download code and the
     * receiver dereference it, so they rely on request 1 having succeeded.
     */
    private AssetDetailPageModel assetDetailPageModel;
    private Dialog dialog;
    private Handler handler;
    private Dialog createDialog = null;
    /**
     * type, code and charge_code start as the intent extras TYPE, CODE and CHARGE_CODE.
     * setAssetData replaces charge_code with the recently watched episode's code, and the
     * single-episode download paths replace it with the episode code.
     */
    private String type;
    private String code;
    private String charge_code;
    private String image;
    private String title;
    private String des;
    private PlayListArrayListModel playListArrayListModel;
    /**
     * asset_id, asset_type and playingType are sent as the assetId, assetType and playingtype
     * fields of the watchlist save and remove requests.
     */
    public String asset_id = "";
    public String asset_type = "";
    public String playingType = "";
    /**
     * Whole parsed reply of request 1. Its result feeds setAssetData, and its plan and trailer
     * list are read again when the player or trailer screens open.
     */
    private SeriesAssetModel seriesAssetModel;
    private Boolean isMyDownload = false;
    /**
     * Index into the two-item quality list built by chooseDownloadBitrate: 0 is HD and anything
     * else is SD. It is reset to 0 each time the dialog opens and read when Done is pressed.
     */
    public int bitratePosition = 0;
    private ImageView watch_list;
    private DroidNet mDroidNet;
    private TextView content_rating;
    private View download_view;
    private DataBaseHelper dataBaseHelper;
    private LinearLayout ll_tab_bar;
    private ImageView iv_asset_download;
    private ImageView iv_download;
    private TextView tv_donwload;
    private ProgressBar circularProgressbar;
    private TextView tv_donwloading;
    /**
     * Download percentage string read from the database. It is parsed as an integer before it
     * reaches the circular progress bar.
     */
    private String percent;
    /**
     * Episode whose download link is being requested or whose download is being started. The 333
     * reply and downloadOfflineVideo both read it, so it must be assigned before getDownloadedUrl
     * is called.
     */
    private OfflineModel offlineModel;
    /**
     * Whether the series is in the user's watchlist. The playlist reply (101) uses it to choose
     * between a remove request (105) and a save request (104).
     */
    private boolean isAssetAddedToWatchList;
    private boolean isSeason;
    /**
     * Seasons reply (request 4). Download code indexes its getResult() list with
     * selectedSeasonIndex, so season downloads need this reply to have arrived.
     */
    private SeasonBaseModel seasonBaseModel;
    private ProgressDialog progressDialogDownloadingStart;

    View ll_trailers;
    View v_trailer;
    private TextView tv_trailers;
    private LinearLayout ll_continue_watch;
    private TextView remaining_text;
    private TextView trailer_tv;
    private TextView play_text;
    private ProgressBar seekprogressBar;
    /**
     * True while the first detail request is outstanding. Replies 1 and 4 and any error clear it.
     * onResume refetches only when it is false, so the fetch started in onCreate is not repeated
     * by the onResume that follows it.
     */
    private boolean isCallDetailsData;

    /**
     * Set when the user leaves to play an episode or trailer. After a resume, setAssetData
     * restarts the preview only if this is set, then clears it, so one departure gives one
     * restart.
     */
    private boolean isPlayPreview;
    private FrameLayout playerFrameContainer;
    private PlayerClassWithIMASdkForPreview playerClassForTrailer;
    /**
     * Becomes true at the first onPause or onStop. From then on setAssetData waits for
     * isPlayPreview before starting a preview.
     */
    private boolean isResumePreview;
    PlayerView playerView;

    private static final int MAX_LINES_COLLAPSED = 3;
    private final boolean INITIAL_IS_COLLAPSED = true;
    private boolean isCollapsed = INITIAL_IS_COLLAPSED;
    /**
     * Stop position, in the server's units, of the recently watched episode. It is taken from
     * recently_watched.getStop(), or set to 0 by watch-from-start.
     */
    public long resumeProgressTime = 0;

    /**
     * Flat list of every episode of every season, rebuilt from each seasons reply. It is passed to
     * the player so the player can step between episodes.
     */
    ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    private String premiumAssetCode = "";
    private View rl_circularProgressbar;
    private HomePagerSlidingTabStrip tabs;
    private ObjectMapper objectMapper;
    private DownloadReceiver mReceiver;
    /**
     * Chooses season mode over single-episode mode. When true, status lookups use the series row
     * for the selected season; when false, they use the episode row named by episodeCode. It also
     * decides whether the bitrate dialog shows season totals or one episode's sizes.
     */
    boolean isDownloadingMultipleVideo = false;
    /**
     * Zero-based row of the episode list to refresh after a download event.
     * getIndexOfDownloadingEpisode derives it from the episode number.
     */
    int itemIndexMultipleDownlod = 0;
    /**
     * Remembered by showDownlaodOptionDialog so that the later option choice in onClick(String)
     * and deleteOfflineEpisode act on the same series and episode.
     */
    private String episodeCode, seasonCode;
    private Dialog bitrateDialog;
    private Dialog downloadOptionsDialog;
    /**
     * One-based season number kept as a string, always the stored SEASON_SELECTED_VALUE index plus
     * one. For example, index 1 gives "2".
     */
    private String selectedSeasonNo = "1";
    private int selectedSeasonIndex = 0;
    /**
     * Set when the user starts a season download while another series is downloading. The new
     * series row is then stored with status "8", which the code labels Queued, and no episode
     * fetch starts.
     */
    private boolean isOtherSeriesIsDownloading = false;
    private View back;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Sum of HD and SD sizes of the selected season's episodes that have no database row yet.
     * getHdAndSdSizeOfAllVideo fills them, and the bitrate dialog shows them in season mode.
     */
    long totalSizeHD, totalSizeSD;

    /**
     * Builds the preparing-for-download dialog once. showDialog and hideDialog dereference it
     * without a null check, so onCreate calls this before anything that could reach them.
     */
    private void createProgressDialog() {
        progressDialogDownloadingStart = new ProgressDialog(this);
        progressDialogDownloadingStart.setCancelable(true);
        progressDialogDownloadingStart.setMessage("Preparing for download, Please wait...");
    }

    /**
     * The isShowing guard lets repeated calls leave a single visible dialog.
     */
    private void showDialog() {
        if (!progressDialogDownloadingStart.isShowing()) {
            progressDialogDownloadingStart.show();
        }
    }

    private void hideDialog() {
        if (progressDialogDownloadingStart.isShowing()) {
            progressDialogDownloadingStart.dismiss();
        }
    }

    /**
     * Order matters here: views are bound before the app-bar listener and the toolbar are used,
     * and the extras are read last. The detail request starts only when both TYPE and CODE are
     * present. Without a connection the screen closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_detail);
        // Full-screen and keep-screen-on flags apply for the whole life of the activity, so an
        // inline preview does not let the display sleep.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.color_primary_dark));
        }

        playerFrameContainer = findViewById(R.id.playerFrameContainer);
        playerView = findViewById(R.id.exoPlayerView);
        mDroidNet = DroidNet.getInstance();
        // Registers this activity for connectivity changes; onInternetConnectivityChanged finishes
        // it when the connection drops. onDestroy removes the registration.
        mDroidNet.addInternetConnectivityListener(this);
        FirebaseAnalyticsLog.getInstance(this).screenView("Series Detail");

        dataBaseHelper = new DataBaseHelper(this);
        handler = new Handler();
        // progress dialog..
        createProgressDialog();

        initializeUIViews();
        // The local variable shadows the field of the same name. It is looked up from the same
        // view id, so both refer to one AppBarLayout.
        AppBarLayout mAppBarLayout = findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                scrollRange = appBarLayout.getTotalScrollRange();
                // Collapsed means scrolled by the full range. For example, with a total range of
                // 300 px an offset of -300 matches and the series name becomes the title; an
                // offset of -299 clears the title instead.
                if (Math.abs(verticalOffset) == scrollRange) {
                    // Collapsed
                    if (assetDetailPageModel != null) {
                        toolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.color_text_enable));
                        // A blank name falls back to channel_name, the same rule used for the
                        // header title in setAssetData.
                        if (assetDetailPageModel.name != null && assetDetailPageModel.name.trim().length() > 0) {
                            toolBarLayout.setTitle(assetDetailPageModel.name);
                        } else {
                            toolBarLayout.setTitle(assetDetailPageModel.channel_name);
                        }
                    }

                    // The collapsed bar shows only the centered title. The back arrow returns
                    // whenever the bar is even partly expanded.
                    toolbar.setNavigationIcon(null);
                } else {
                    toolBarLayout.setTitle("");
                    toolbar.setNavigationIcon(R.drawable.back1);
                }
            }
        });
        // back is looked up by id in initializeUIViews; the null check covers layouts that have no
        // such view.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        // getExtras() is dereferenced directly, so the activity must be started with extras, as
        // assetDetailsPage does with TYPE, CODE and CHARGE_CODE.
        type = getIntent().getExtras().getString("TYPE");
        code = getIntent().getExtras().getString("CODE");
        charge_code = getIntent().getExtras().getString("CHARGE_CODE");

        if (type != null && code != null) {
            // Resets the stored season selection to the first season. Every later season lookup
            // reads this preference, so stale values from another series would point at the wrong
            // season.
            AppSharedPrefrence.putCount(this, "SEASON_SELECTED_VALUE", 0);
            if (AppUtils.isInternetOn(this)) {
                mProgressBar.setVisibility(View.VISIBLE);
                getAssetDetailPageData();
                // The flag is set after the request is queued. The onResume that follows onCreate
                // therefore sees it set and does not start a second fetch.
                isCallDetailsData = true;
            } else {
                AppUtils.showToast(this, getString(R.string.no_internet_connection));
                finish();
            }
        }
    }


    public void setPageTitle(String title) {
        toolBarLayout.setTitle(title);
    }

    /**
     * Each resume resumes the preview, forces portrait and re-registers the download receiver.
     * Once no detail request is pending, for example after returning from the player, it waits
     * 2000 ms, expands the app bar, scrolls to the top and refetches the detail. The refetch
     * updates the resume point and the download state.
     */
    @Override
    protected void onResume() {
        if (playerClassForTrailer != null)
            playerClassForTrailer.play();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // register unregisters the previous receiver first, so repeated resumes leave one
        // receiver.
        register();
        if (!isCallDetailsData) {
            if (AppUtils.isInternetOn(AssetDetailActivity.this)) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAppBarLayout.setExpanded(true);
                        mNestedScrollView.scrollTo(0, 0);
                        getAssetDetailPageData();
                    }
                }, 2000);
            } else {
                AppUtils.showToast(this, getString(R.string.no_internet_connection));
                finish();
            }
        }
        super.onResume();
    }

    /**
     * Binds every view field and wires this activity as the click listener for the buttons and
     * tabs. Later methods dereference these fields freely, so it must run before any data arrives.
     */
    private void initializeUIViews() {
        toolBarLayout = findViewById(R.id.toolbar_layout);
        toolBarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mAppBarLayout = findViewById(R.id.app_bar);
        imgChannel = findViewById(R.id.iv_asset_img);
        mChannel_title_tv = findViewById(R.id.tv_channel_title);
        mDes_tv = findViewById(R.id.tv_channel_description);
        mGenre_tv = findViewById(R.id.tv_genre);
        mLanguage_tv = findViewById(R.id.tv_lang);
        content_rating = findViewById(R.id.content_rating);
        mLL_Play_Paid = findViewById(R.id.ll_play_paid);
        mLL_Play_Free = findViewById(R.id.ll_play_free);
        mProgressBar = findViewById(R.id.progressBar);
        watch_list = findViewById(R.id.watch_list);
        ll_tab_bar = findViewById(R.id.ll_tab_bar);
        download_view = findViewById(R.id.download_view);


        findViewById(R.id.ll_play_free).setOnClickListener(this);
        findViewById(R.id.ll_continue_watch).setOnClickListener(this);
        findViewById(R.id.ll_play_paid).setOnClickListener(this);
        findViewById(R.id.ll_watch_from_start).setOnClickListener(this);
        // The activity's own onOffsetChanged has an empty body; collapse behaviour comes from the
        // anonymous listener added in onCreate.
        mAppBarLayout.addOnOffsetChangedListener(this);
        share_down_list = findViewById(R.id.share_down_list);
        ll_watch_list = findViewById(R.id.ll_watch_list);
        ll_share = findViewById(R.id.ll_share);
        ll_download = findViewById(R.id.ll_download);
        ll_watch_from_start = findViewById(R.id.ll_watch_from_start);
        ll_trailer = findViewById(R.id.ll_trailer);
        ll_more = findViewById(R.id.ll_more);
        trailer_tv = findViewById(R.id.trailer_tv);
        ll_play_trailer = findViewById(R.id.ll_play_trailer);

        ll_play_trailer.setOnClickListener(this);
        ll_watch_list.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_download.setOnClickListener(this);
        ll_watch_from_start.setOnClickListener(this);
        ll_trailer.setOnClickListener(this);
        ll_more.setOnClickListener(this);

        mNestedScrollView = findViewById(R.id.detail_page_info);
        mEpisodes_tv = findViewById(R.id.tv_episodes);
        mSimilar_tv = findViewById(R.id.tv_similar);
        mMoreInfo_tv = findViewById(R.id.tv_more_info);
        mLinearLayoutEpisodes = findViewById(R.id.ll_episodes);
        mLinearLayoutSimilar = findViewById(R.id.ll_similar);
        mLinearLayout_more_info = findViewById(R.id.ll_more_info);


        mLinearLayoutEpisodes.setOnClickListener(this);
        mLinearLayoutSimilar.setOnClickListener(this);
        mLinearLayout_more_info.setOnClickListener(this);
        mVEpisodesLine = findViewById(R.id.v_episodes_uline);
        mSimilarLine = findViewById(R.id.v_similar_uline);
        mMoreInfoLine = findViewById(R.id.v_more_info_uline);
        ll_trailers = findViewById(R.id.ll_trailers);
        tv_trailers = findViewById(R.id.tv_trailers);
        v_trailer = findViewById(R.id.v_trailer);
        ll_trailers.setOnClickListener(this);

        ll_continue_watch = findViewById(R.id.ll_continue_watch);
        remaining_text = findViewById(R.id.remaining_text);
        play_text = findViewById(R.id.play_text);
        seekprogressBar = findViewById(R.id.seekprogressBar);

        rl_circularProgressbar = findViewById(R.id.rl_circularProgressbar);
        iv_asset_download = findViewById(R.id.iv_asset_download);
        iv_download = findViewById(R.id.iv_download);
        tv_donwload = findViewById(R.id.tv_donwload);
        circularProgressbar = findViewById(R.id.circularProgressbar);
        tv_donwloading = findViewById(R.id.tv_donwloading);
        download_view = findViewById(R.id.download_view);
        parental_controm_message_ll = findViewById(R.id.parental_controm_message_ll);
        no_data_found = findViewById(R.id.no_data_found);
        back = findViewById(R.id.back);

    }

    LinearLayout share_down_list;
    private View parental_controm_message_ll;
    private View no_data_found;

    /**
     * Routes an asset to the screen for its type and closes this one so the back stack does not
     * grow. The match ignores case, so "EVENT" opens LiveEventDetailActivity and "TvShow" or
     * "episode" open this class again. Any other type opens MoviesAssetDetailActivity. Nothing
     * happens when type or code is null, and offline only a toast is shown.
     */
    public void assetDetailsPage(String type, String code, String charge_code) {
        if (type != null && code != null) {
            try {
                if (AppUtils.isInternetOn(this)) {
                    Intent intent;
                    try {
                        if (type.equalsIgnoreCase("event")) {
                            intent = new Intent(this, LiveEventDetailActivity.class);
                        } else if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
                            intent = new Intent(this, AssetDetailActivity.class);
                        } else {
                            intent = new Intent(this, MoviesAssetDetailActivity.class);
                        }
                        intent.putExtra("TYPE", type);
                        intent.putExtra("CODE", code);
                        intent.putExtra("CHARGE_CODE", charge_code);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Brings the download button and any stalled work in line with the database for the selected
     * season. When the series row is complete in all but name, it is first marked complete. Then,
     * if DownloadService is not running, pending work is restarted and the button is drawn. If the
     * service is running, the button is drawn from the stored status and only start or no-internet
     * states restart a fetch. With no series row the button simply offers Download.
     */
    public void checkDownloadStatus(String assetCode) {
        // For example, a stored index of 1 selects season "2" and the second entry of
        // seasonBaseModel's result list.
        selectedSeasonIndex = AppSharedPrefrence.getCount(this, "SEASON_SELECTED_VALUE");
        selectedSeasonNo = "" + (selectedSeasonIndex + 1);
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        // Counts this series' episodes already complete in the selected season. If the count
        // equals the number of episodes the season lists, for example 10 of 10, the series row is
        // promoted to complete.
        int count = dataBaseHelper.getCountOfEpisodeBasisOfStatus(assetDetailPageModel.code, selectedSeasonNo, AppConstants.DOWNLOAD_COMPLETE);
        // seasonBaseModel is null until the seasons reply (4) arrives, and in that case the
        // promotion is skipped.
        if (seasonBaseModel != null && count == seasonBaseModel.getResult().get(selectedSeasonIndex).assets.size()) {
            dataBaseHelper.updateDownloadStatusOfSeries(assetDetailPageModel.code, selectedSeasonNo, AppConstants.DOWNLOAD_COMPLETE);
        }

        if (dataBaseHelper != null && dataBaseHelper.checkSeriesExist(assetCode, selectedSeasonNo)) {
            String status = dataBaseHelper.getSeriesDownloadStatus(assetCode, selectedSeasonNo);
            if (status == null) return;
            // In progress, start and "8" all mean a season download is under way, so season mode
            // is switched on before the button is drawn.
            if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_START) || status.equalsIgnoreCase("8")) {
                isDownloadingMultipleVideo = true;
            }

            // A recorded in-progress or start status with no running service means the worker is
            // gone. That is why this branch restarts work instead of only drawing state.
            if (!isMyServiceRunning(DownloadService.class)) {
                if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                    if (isDownloadingMultipleVideo) {
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwload.setText("Cancel");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.cancel_download));
                    } else if (status.equalsIgnoreCase("8")) {
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwloading.setText("Queued");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                    } else {
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwloading.setText("Download");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                    }

                    // Restarts the stalled season. Episodes and tvshow items restart at the first
                    // one still at DOWNLOAD_START: a fresh link is requested, and the loop stops
                    // there. Any other item type that is not complete is restarted from its stored
                    // URL, and the loop goes on.
                    List<OfflineModel> array = dataBaseHelper.getOfflineEpisodeData(assetCode, selectedSeasonNo);
                    if (array != null && AppUtils.isInternetOn(this)) {
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                OfflineModel model = array.get(i);
                                if (model.type.equalsIgnoreCase("episode") || model.type.equalsIgnoreCase("tvshow")) {
                                    if (array.get(i).download_status.
                                            equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                                        offlineModel = model;
                                        itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(offlineModel.episode_no);
                                        getDownloadedUrl(model.url);
                                        break;
                                    }
                                } else {
                                    if (!array.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                                        downloadOfflineVideoForPendingTask(array.get(i));
                                    }
                                }
                            }
                        }
                    }
                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_START) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
                    if (isDownloadingMultipleVideo) {
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwload.setText("Cancel");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.cancel_download));
                    } else {
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwload.setText("Download");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                    }
                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                    rl_circularProgressbar.setVisibility(View.GONE);
                    download_view.setVisibility(View.VISIBLE);
                    iv_asset_download.setImageResource(R.drawable.down_complet_detail_page);
                    tv_donwload.setText("Downloaded");
                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE)) {
                    rl_circularProgressbar.setVisibility(View.GONE);
                    download_view.setVisibility(View.VISIBLE);
                    tv_donwload.setText("Download");
                    iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                } else if (status.equalsIgnoreCase("8")) {
                    rl_circularProgressbar.setVisibility(View.GONE);
                    download_view.setVisibility(View.VISIBLE);
                    tv_donwload.setText("Queued");
                    iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                } else {
                    rl_circularProgressbar.setVisibility(View.GONE);
                    download_view.setVisibility(View.VISIBLE);
                    tv_donwload.setText("Download");
                }
            } else {
                // With the service alive, only the start or no-internet state needs a push. The
                // first episode at DOWNLOAD_START in any series has its link requested; the
                // episodes are read from all series, not only this one.
                if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_START) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
                    List<OfflineModel> array = dataBaseHelper.getAllOfflineEpisodesNotDownloaded();
                    if (array != null && AppUtils.isInternetOn(this)) {
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                if (array.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                                    offlineModel = array.get(i);
                                    itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(offlineModel.episode_no);
                                    getDownloadedUrl(offlineModel.url);
                                    break;
                                }
                            }
                        }
                    }
                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                    if (isDownloadingMultipleVideo) {
                        // The stored percent must be an integer string, or parsing throws.
                        // setAssetData calls this method inside a try, so such a failure leaves
                        // the button as it was.
                        percent = dataBaseHelper.getEpidosePercent(assetDetailPageModel.code);
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwload.setText("Cancel");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.cancel_download));
                        circularProgressbar.setProgress(Math.round(Integer.parseInt(percent)));
                    } else {
                        download_view.setVisibility(View.VISIBLE);
                        rl_circularProgressbar.setVisibility(View.GONE);
                        tv_donwload.setText("Download");
                        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                    }
                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE)) {
                    download_view.setVisibility(View.VISIBLE);
                    rl_circularProgressbar.setVisibility(View.GONE);
                    tv_donwload.setText("Download");
                    iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                    rl_circularProgressbar.setVisibility(View.GONE);
                    download_view.setVisibility(View.VISIBLE);
                    iv_asset_download.setImageResource(R.drawable.down_complet_detail_page);
                    tv_donwload.setText("Downloaded");
                } else if (status.equalsIgnoreCase("8")) {
                    rl_circularProgressbar.setVisibility(View.GONE);
                    download_view.setVisibility(View.VISIBLE);
                    tv_donwload.setText("Queued");
                    iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                } else {
                    tv_donwload.setText("Download");
                }
            }
        } else {
            tv_donwload.setText("Download");
            iv_asset_download.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Turns a detail reply into the page. It starts the recommendation and season requests, loads
     * the artwork, and sets the watchlist icon and the language line. It then lays out the tab
     * strip and picks the play buttons and the action row, starts the inline preview, and finally
     * checks the download state. A null model returns before anything changes.
     */
    private void setAssetData(AssetDetailPageModel assetDetailPageModel) {
        if (assetDetailPageModel == null) return;


        // Recommendation request (code 3). onResponse has an empty branch for that code, so the
        // request's reply changes nothing here.
        getRecommendedData(assetDetailPageModel.code);
        try {
            FirebaseAnalyticsLog.getInstance(this).contentViewed(assetDetailPageModel.name, assetDetailPageModel.type, assetDetailPageModel.code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.assetDetailPageModel = assetDetailPageModel;

        // A missing or empty asset_mongo_id is treated as a series without episodes: the Episodes
        // tab is hidden and no season request is made.
        this.asset_id = assetDetailPageModel.asset_mongo_id;

        if (this.asset_id != null && !this.asset_id.equalsIgnoreCase("")) {
            getSeasonData();
        }

        // With CloudFront enabled in MainActivity.filterType, a 480×270 URL is built from the
        // bucket and the asset's CloudFront path. Otherwise the plain thumbnail URL is used as
        // given.
        if (MainActivity.filterType != null && MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            ImageUtils imageUtils = new ImageUtils();
            image = imageUtils.getImageUrl(MainActivity.filterType.bucket, this.assetDetailPageModel.thumbnail_cloudfront_url, 480, 270);
        } else {
            image = this.assetDetailPageModel.thumbnail;
        }
        if (image != null && image.trim().length() > 0) {
            // fit() scales to imgChannel's measured size. A failed load falls back to the same
            // placeholder that a missing URL gets.
            Picasso.get().load(image).fit().placeholder(R.drawable.assets_placeholder).into(imgChannel, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    imgChannel.setImageResource(R.drawable.assets_placeholder);
                }
            });
        } else {
            imgChannel.setImageResource(R.drawable.assets_placeholder);
        }

        try {
            // seriesAssetModel is the reply that produced this model, so its flag sets both the
            // icon and the later add-or-remove choice.
            isAssetAddedToWatchList = seriesAssetModel.result.is_watchlist_added;
            if (isAssetAddedToWatchList) {
                watch_list.setImageResource(R.drawable.ic_watchlist_remove);
            } else {
                watch_list.setImageResource(R.drawable.ic_watchlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Builds "languages | genre", for example "Hindi | Drama". A missing language gives "
            // | Drama", and with neither part present the line is hidden.
            String language = "";
            if (this.assetDetailPageModel.languages != null) {
                language = this.assetDetailPageModel.languages;
            }
            if (this.assetDetailPageModel.recently_watched.getGenre_text() != null && !this.assetDetailPageModel.recently_watched.getGenre_text().equalsIgnoreCase("")) {
                language = language + " | " + this.assetDetailPageModel.recently_watched.getGenre_text();
            }
            Log.e(TAG, "setAssetData: " + language);
            if (!language.isEmpty()) {
                mLanguage_tv.setVisibility(View.VISIBLE);
                mLanguage_tv.setText(language);
            } else {
                mLanguage_tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAssetData: " + e);

        }

        mNestedScrollView.setVisibility(View.VISIBLE);
        // Recommendations are keyed on the recently watched episode's code when one exists,
        // otherwise on the series code.
        if (this.assetDetailPageModel.recently_watched != null) {
            mSimilarfragment = new RecommendFragment(this.assetDetailPageModel.recently_watched.getCode());
        } else {
            mSimilarfragment = new RecommendFragment(this.assetDetailPageModel.code);
        }
        mMoreInfofragment = new InfoFragment(this.assetDetailPageModel);
        LinearLayout.LayoutParams lp_middle, lp_bottom, lp_top;

        // Tab widths come from layout weights. With trailers, each visible tab gets weight 1, and
        // the sum is 4 for four tabs or 3 when the Trailers tab is hidden. Without episodes but
        // with several trailers, Similar and More Info get 1 each and Trailers gets 1.6, so the
        // sum is 3.6.
        if (this.assetDetailPageModel.getNew_trailer() != null && !this.assetDetailPageModel.getNew_trailer().isEmpty()) {
            lp_top = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_top.weight = 0.8f;

            lp_middle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_middle.weight = 1.6f;

            lp_bottom = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_bottom.weight = 1f;

            // trailerFragment exists only on this branch, and the Trailers tab that shows it is
            // made visible only here.
            trailerFragment = new TrailersPreviewsFragment(this.assetDetailPageModel.getNew_trailer());
            if (this.asset_id != null && !this.asset_id.equalsIgnoreCase("")) {
                mLinearLayoutEpisodes.setVisibility(View.VISIBLE);
                mLinearLayoutEpisodes.setLayoutParams(lp_bottom);
                mLinearLayoutSimilar.setLayoutParams(lp_bottom);
                mLinearLayout_more_info.setLayoutParams(lp_bottom);

                // A single trailer does not get a tab; it stays reachable through the trailer
                // button in the action row.
                if (this.assetDetailPageModel.getNew_trailer().size() > 1) {
                    ll_tab_bar.setWeightSum(4f);

                    ll_trailers.setVisibility(View.VISIBLE);
                    ll_trailers.setLayoutParams(lp_bottom);
                } else {
                    ll_tab_bar.setWeightSum(3f);
                    ll_trailers.setVisibility(View.GONE);
                }

                mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                v_trailer.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                mEpisodes_tv.setTextColor(getResources().getColor(R.color.color_text_enable));

                // The Episodes tab is highlighted now, but its fragment goes into the container
                // only when the seasons reply (4) arrives.
                getSeasonData();
            } else {
                if (this.assetDetailPageModel.getNew_trailer().size() > 1) {
                    ll_tab_bar.setWeightSum(3.6f);

                    mLinearLayoutEpisodes.setVisibility(View.GONE);
                    mLinearLayoutSimilar.setLayoutParams(lp_bottom);
                    mLinearLayout_more_info.setLayoutParams(lp_bottom);
                    ll_trailers.setLayoutParams(lp_middle);

                    mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                    mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                    v_trailer.setBackgroundColor(this.getResources().getColor(R.color.button_color));

                    tv_trailers.setTextColor(getResources().getColor(R.color.color_text_enable));
                    ll_trailers.setVisibility(View.VISIBLE);

                    // With no episodes, the Trailers tab is both highlighted and placed into the
                    // container at once.
                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, trailerFragment).commit();

                } else {
                    ll_tab_bar.setWeightSum(2f);
                    mLinearLayoutEpisodes.setVisibility(View.GONE);
                    mLinearLayoutSimilar.setLayoutParams(lp_bottom);
                    mLinearLayout_more_info.setLayoutParams(lp_bottom);
                    ll_trailers.setVisibility(View.GONE);


                    mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                    mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));

                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSimilarfragment).commit();
                }
            }
        } else {
            // Without trailers, every visible tab gets weight 1: the sum is 3 with Episodes and 2
            // without.
            lp_top = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_top.weight = 1f;

            if (this.asset_id != null && !this.asset_id.equalsIgnoreCase("")) {
                ll_tab_bar.setWeightSum(3f);
                mLinearLayoutEpisodes.setVisibility(View.VISIBLE);
                mLinearLayoutEpisodes.setLayoutParams(lp_top);
                mLinearLayoutSimilar.setLayoutParams(lp_top);
                mLinearLayout_more_info.setLayoutParams(lp_top);
                mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                getSeasonData();
            } else {
                ll_tab_bar.setWeightSum(2f);
                mLinearLayoutEpisodes.setVisibility(View.GONE);
                mLinearLayoutSimilar.setLayoutParams(lp_top);
                mLinearLayout_more_info.setLayoutParams(lp_top);
                mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSimilarfragment).commit();
            }
        }

        mEpisodes_tv.setTextColor(getResources().getColor(R.color.color_text_enable));
        mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_disable));
        mMoreInfo_tv.setTextColor(getResources().getColor(R.color.color_text_disable));

        // Any positive total_season marks the asset as having seasons.
        if (this.assetDetailPageModel.total_season > 0) {
            isSeason = true;
        } else {
            isSeason = false;
        }

        // Get Response Data
        this.asset_id = this.assetDetailPageModel.asset_mongo_id;
        // Fixed values sent with watchlist changes for this screen.
        this.asset_type = "episode";
        this.playingType = "Video";
        // From here on, play buttons and the paid-pack route use the recently watched episode's
        // charge code instead of the intent's CHARGE_CODE.
        charge_code = this.assetDetailPageModel.recently_watched.getCode();
        if (this.assetDetailPageModel.name != null && this.assetDetailPageModel.name.trim().length() > 0) {
            mChannel_title_tv.setText(this.assetDetailPageModel.name);
        } else {
            mChannel_title_tv.setText(this.assetDetailPageModel.channel_name);
        }
        try {
            String ratingName = this.assetDetailPageModel.viewerRating.getRatingName();
            if (ratingName != null && ratingName.length() > 0) {
                content_rating.setVisibility(View.VISIBLE);
                content_rating.setText(ratingName);
            } else {
                content_rating.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            try {
                content_rating.setVisibility(View.GONE);
                e.printStackTrace();
            } catch (Exception f) {
                f.printStackTrace();
            }
        }

        showDescription(mDes_tv, this.assetDetailPageModel.synopsis);

        // A watch value of "trailer" hides every play button and leaves only the trailer button.
        if (this.assetDetailPageModel.watch != null && this.assetDetailPageModel.watch.equalsIgnoreCase("trailer")) {
            mLL_Play_Paid.setVisibility(View.GONE);
            mLL_Play_Free.setVisibility(View.GONE);
            ll_continue_watch.setVisibility(View.GONE);
            ll_play_trailer.setVisibility(View.VISIBLE);
        } else {
            // Playback is offered when the episode is free or a pack is active; otherwise only the
            // paid button shows, and it leads to PacksActivity.
            if (this.assetDetailPageModel.recently_watched.getContent_availability().equalsIgnoreCase("free") || this.assetDetailPageModel.is_pack_active == 1) {
                mLL_Play_Paid.setVisibility(View.GONE);
                String stop = this.assetDetailPageModel.recently_watched.getStop();
                // A non-"0" stop means the episode was part-watched. For example, stop "1200" with
                // duration "2400" fills the bar halfway, and the label reads "S<season> Episode
                // <no> | <time> LEFT". A non-numeric duration or stop leaves the bar unset.
                if (stop != null && !stop.equalsIgnoreCase("0")) {
                    resumeProgressTime = Long.parseLong(this.assetDetailPageModel.recently_watched.getStop());
                    ll_continue_watch.setVisibility(View.VISIBLE);
                    seekprogressBar.setVisibility(View.VISIBLE);
                    remaining_text.setVisibility(View.VISIBLE);

                    mLL_Play_Free.setVisibility(View.GONE);
                    play_text.setText("Continue watching");
                    String time = AppUtils.getContinueWatchDuration(this.assetDetailPageModel.recently_watched.getRemaining_time());
                    remaining_text.setText("S" + this.assetDetailPageModel.recently_watched.getSeason().getSeason_number() + " Episode " + this.assetDetailPageModel.recently_watched.getNo() + " | " + time + " LEFT");
                    try {
                        seekprogressBar.setMax(Integer.parseInt(this.assetDetailPageModel.recently_watched.getDuration()));
                        seekprogressBar.setProgress(Integer.parseInt(this.assetDetailPageModel.recently_watched.getStop()));
                    } catch (NumberFormatException f) {
                        f.printStackTrace();
                    }
                } else {
                    // An unstarted episode shows WATCH NOW with its season and episode label and
                    // no progress bar, whatever its number is.
                    String episodeNo = this.assetDetailPageModel.recently_watched.getNo();
                    if (episodeNo.equalsIgnoreCase("1")) {
                        mLL_Play_Free.setVisibility(View.GONE);
                        ll_continue_watch.setVisibility(View.VISIBLE);
                        remaining_text.setVisibility(View.VISIBLE);
                        seekprogressBar.setVisibility(View.GONE);

                        play_text.setText("WATCH NOW");
                        remaining_text.setText("S" + this.assetDetailPageModel.recently_watched.getSeason().getSeason_number() + " Episode " + this.assetDetailPageModel.recently_watched.getNo());
                    } else {
                        ll_continue_watch.setVisibility(View.VISIBLE);
                        remaining_text.setVisibility(View.VISIBLE);
                        mLL_Play_Free.setVisibility(View.GONE);

                        play_text.setText("WATCH NOW");
                        remaining_text.setText("S" + this.assetDetailPageModel.recently_watched.getSeason().getSeason_number() + " Episode " + this.assetDetailPageModel.recently_watched.getNo());
                        try {
                            seekprogressBar.setVisibility(View.GONE);
                        } catch (NumberFormatException f) {
                            f.printStackTrace();
                        }
                    }
                }
            } else {
                mLL_Play_Free.setVisibility(View.GONE);
                ll_continue_watch.setVisibility(View.GONE);
                mLL_Play_Paid.setVisibility(View.VISIBLE);
            }
        }

        // The action row depends on whether the series has episodes and on the recently watched
        // episode's download rights and stop position. Watch-from-start appears only when there is
        // a non-"0" stop. When trailers exist, the trailer button is labelled with the first
        // trailer's title.
        if (this.asset_id != null && !this.asset_id.equalsIgnoreCase("")) {
            if (this.assetDetailPageModel.recently_watched.download_rights.equalsIgnoreCase("Yes") || this.assetDetailPageModel.recently_watched.download_rights.equalsIgnoreCase("1")) {
                if (this.assetDetailPageModel.recently_watched.getStop() != null && !this.assetDetailPageModel.recently_watched.getStop().equalsIgnoreCase("0")) {
                    ll_watch_from_start.setVisibility(View.VISIBLE);
                    ll_download.setVisibility(View.GONE);
                    if (this.assetDetailPageModel.getNew_trailer() != null && this.assetDetailPageModel.getNew_trailer().size() > 0) {
                        ll_trailer.setVisibility(View.VISIBLE);

                        trailer_tv.setText(assetDetailPageModel.getNew_trailer().get(0).getTrailerTitle());
                        ll_more.setVisibility(View.GONE);
                        ll_watch_list.setVisibility(View.VISIBLE);
                        ll_share.setVisibility(View.VISIBLE);
                    } else {
                        ll_trailer.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);
                        ll_watch_list.setVisibility(View.VISIBLE);
                        ll_share.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (this.assetDetailPageModel.getNew_trailer() != null && this.assetDetailPageModel.getNew_trailer().size() > 0) {
                        ll_trailer.setVisibility(View.VISIBLE);
                        trailer_tv.setText(assetDetailPageModel.getNew_trailer().get(0).getTrailerTitle());
                        ll_more.setVisibility(View.GONE);

                        ll_watch_list.setVisibility(View.VISIBLE);
                        ll_share.setVisibility(View.VISIBLE);
                    } else {
                        ll_trailer.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);

                        ll_watch_list.setVisibility(View.VISIBLE);
                        ll_share.setVisibility(View.VISIBLE);
                    }
                    ll_download.setVisibility(View.GONE);
                    ll_watch_from_start.setVisibility(View.GONE);
                }
            } else {
                if (this.assetDetailPageModel.recently_watched.getStop() != null && !this.assetDetailPageModel.recently_watched.getStop().equalsIgnoreCase("0")) {
                    ll_download.setVisibility(View.GONE);
                    ll_watch_from_start.setVisibility(View.VISIBLE);
                    if (this.assetDetailPageModel.getNew_trailer() != null && this.assetDetailPageModel.getNew_trailer().size() > 0) {
                        ll_trailer.setVisibility(View.VISIBLE);
                        trailer_tv.setText(assetDetailPageModel.getNew_trailer().get(0).getTrailerTitle());
                        ll_more.setVisibility(View.GONE);

                    } else {
                        ll_trailer.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);

                    }
                    ll_watch_list.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);
                } else {
                    share_down_list.setWeightSum(4f);
                    ll_download.setVisibility(View.GONE);
                    ll_watch_from_start.setVisibility(View.GONE);
                    if (this.assetDetailPageModel.getNew_trailer() != null && this.assetDetailPageModel.getNew_trailer().size() > 0) {
                        ll_trailer.setVisibility(View.VISIBLE);

                        trailer_tv.setText(assetDetailPageModel.getNew_trailer().get(0).getTrailerTitle());
                        ll_more.setVisibility(View.GONE);
                    } else {
                        ll_trailer.setVisibility(View.GONE);
                        ll_more.setVisibility(View.GONE);
                    }
                    ll_watch_list.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_watch_from_start.setVisibility(View.GONE);
            ll_download.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            if (this.assetDetailPageModel.getNew_trailer() != null && this.assetDetailPageModel.getNew_trailer().size() > 0) {
                ll_trailer.setVisibility(View.VISIBLE);
                trailer_tv.setText(assetDetailPageModel.getNew_trailer().get(0).getTrailerTitle());
            } else {
                ll_trailer.setVisibility(View.GONE);
            }
            ll_more.setVisibility(View.GONE);
            ll_watch_list.setVisibility(View.GONE);
        }
        // On first display a preview starts straight away, preferring the CloudFront source over
        // the first plain preview URL. After a pause it restarts only if the user left to play
        // something, and clearing isPlayPreview makes that a single restart.
        if (!isResumePreview) {
            if (this.assetDetailPageModel.getCloud_front() != null && this.assetDetailPageModel.getCloud_front().getCloud_url() != null) {
                playCloudFrontPreview(assetDetailPageModel.getCloud_front());
            } else if (this.assetDetailPageModel.preview != null && this.assetDetailPageModel.preview.size() > 0) {
                playPreview(this.assetDetailPageModel.preview.get(0).getPreviewUrl());
            }
        } else {
            if (isPlayPreview) {
                isPlayPreview = false;
                if (this.assetDetailPageModel.getCloud_front() != null && this.assetDetailPageModel.getCloud_front().getCloud_url() != null) {
                    playCloudFrontPreview(assetDetailPageModel.getCloud_front());
                } else if (this.assetDetailPageModel.preview != null && this.assetDetailPageModel.preview.size() > 0) {
                    playPreview(this.assetDetailPageModel.preview.get(0).getPreviewUrl());
                }
            }
        }

        try {
            // The download check dereferences database results and parses percent strings, so its
            // failures are caught here to keep the rest of the page shown.
            checkDownloadStatus(assetDetailPageModel.code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds up the sizes of episodes of one season that are not yet in the database. Empty size
     * strings are skipped. For example, HD sizes "100", "200" and "" over three new episodes give
     * totalSizeHD = 300. A non-numeric size throws NumberFormatException, and an out-of-range
     * season index throws.
     */
    private void getHdAndSdSizeOfAllVideo(List<SeasonModel> seasonArrayList, int seson_index) {
        totalSizeHD = 0;
        totalSizeSD = 0;
        for (int j = 0; j < seasonArrayList.get(seson_index).assets.size(); j++) {
            if (!dataBaseHelper.checkEpisodeExist(seasonArrayList.get(seson_index).assets.get(j).code)) {
                if (!seasonArrayList.get(seson_index).assets.get(j).download_url.hd_size.isEmpty()) {
                    totalSizeHD += Long.parseLong(seasonArrayList.get(seson_index).assets.get(j).download_url.hd_size);
                }
                if (!seasonArrayList.get(seson_index).assets.get(j).download_url.sd_size.isEmpty()) {
                    totalSizeSD += Long.parseLong(seasonArrayList.get(seson_index).assets.get(j).download_url.sd_size);
                }
            } else {
                List<OfflineModel> array = dataBaseHelper.getOfflineEpisodeData(assetDetailPageModel.code, seasonArrayList.get(seson_index).assets.get(j).code);
                for (int k = 0; k < array.size(); k++) {
                }
            }
        }
    }

    /**
     * Detail request (code 1). Episode and tvshow types are both sent as "tvshow", so an episode
     * deep link loads its parent series. Any other type is sent unchanged.
     */
    private void getAssetDetailPageData() {
        if (AppUtils.isInternetOn(this)) {
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("header_tab_filter", "");
            mParams.put("genre", "");
            mParams.put("language", "");
            mParams.put("platform", AppConstants.plateform);
            mParams.put("catlogue", AppConstants.catlogue);
            if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
                mParams.put("type", "tvshow");
            } else {
                mParams.put("type", type);
            }
            mParams.put("code", code);
            mParams.put("charge_code", charge_code);

            Map<String, String> sendHeaders = new HashMap<String, String>();

            sendHeaders.put("appinventiv", "example-client");
            // Every request in this class sends the OTP session id from preferences as its
            // authorization header.
            sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, mParams, sendHeaders, this, "LiveTv", 1);
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void getRecommendedData(String code) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("code", code);
        mParams.put("search_text", "");

        Map<String, String> sendHeaders = new HashMap<String, String>();

        sendHeaders.put("appinventiv", "example-client");
        sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.RECOMMEND.path, mParams, sendHeaders, this, "LiveTv", 3);

    }

    /**
     * Uses the same endpoint as the detail request with type "seasons". Its reply arrives under
     * code 4.
     */
    private void getSeasonData() {
        if (AppUtils.isInternetOn(this)) {
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("header_tab_filter", "");
            mParams.put("genre", "");
            mParams.put("language", "");
            mParams.put("platform", AppConstants.plateform);
            mParams.put("catlogue", AppConstants.catlogue);
            mParams.put("type", "seasons");
            mParams.put("code", code);
            mParams.put("charge_code", charge_code);

            Map<String, String> sendHeaders = new HashMap<String, String>();

            sendHeaders.put("appinventiv", "example-client");
            sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, mParams, sendHeaders, this, "LiveTv", 4);
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Stops the preview and sets isPlayPreview so that the preview restarts on return, then opens
     * the player. The start position travels under the extra key "0" and defaults to "0" when null
     * or empty. The episode list and seriesAssetModel.plan are added, so request 1 must have
     * succeeded first.
     */
    public void openPlayerActivity(String charge_code, String startTime) {
        isPlayPreview = true;
        handlePlayerClose();
        String stopTime = "0";
        if (startTime != null && !startTime.isEmpty()) {
            stopTime = startTime;
        }
        Intent intent = new Intent(this, PlaybackActivityWithAds.class);
        intent.setData(null);
        intent.putExtra("contentCode", charge_code);
        intent.putExtra("0", stopTime);
        intent.putExtra("nextPreviousItems", nextPreviousItemsModelArrayList);
        intent.putExtra("plan", seriesAssetModel.plan);
        startActivity(intent);
    }

    /**
     * Opens the trailer player online for the given trailer id and title. When there is no
     * connection only a toast appears, and any thrown exception is logged.
     */
    public void openTrailerActivity(String charge_code, String videoId, String videoTitle) {
        try {
            if (Utils.isInternetAvailable(this)) {
                Intent intent = new Intent(this, PlaybackActivityTrailer.class);
                intent.setData(null);
                intent.putExtra("ContentTitle", videoTitle);
                intent.putExtra("ContentIdExtra", videoId);
                intent.putExtra("content_code", charge_code);
                intent.putExtra("playing_type", "online");
                startActivity(intent);
            } else {
                Utils.showCustomToast(this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgerssBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgerssBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Logs a share event, then offers share_url as plain text through the system chooser. Request
     * code 100 brings control back to onActivityResult, which hides the progress bar.
     */
    public void shareVideo() {
        String name = "";
        try {
            FirebaseAnalyticsLog.getInstance(this).shareEvent("Share", assetDetailPageModel.code, assetDetailPageModel.name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi i am watching " + assetDetailPageModel.name);

            if (assetDetailPageModel.name != null) {
                name = assetDetailPageModel.name;
            } else {
                name = assetDetailPageModel.channel_name;
            }
            mIntent.putExtra(Intent.EXTRA_TEXT, assetDetailPageModel.share_url);

            this.startActivityForResult(Intent.createChooser(mIntent, "Choose to share"), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the STOPALLNOTIFICATION action to DownloadService.
     */
    private void stopALLNotification() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("STOPALLNOTIFICATION");
        startService(intent);
    }

    /**
     * Routes every ApiCall reply by its request code. The reply is parsed as JSON first, so a body
     * that is not JSON skips all branches. The progress bar is hidden after every reply.
     */
    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        try {
            JSONObject object = new JSONObject(response);
            if (requestCode == 1) {

                // The detail request is no longer pending, so a later onResume may refetch.
                isCallDetailsData = false;

                try {
                    try {
                        objectMapper = new ObjectMapper();
                        // Unknown fields are ignored, so fields the server adds do not break
                        // parsing.
                        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        seriesAssetModel = objectMapper.readValue(response, SeriesAssetModel.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (seriesAssetModel.error_code == 200) {
                        mProgressBar.setVisibility(View.GONE);
                        // An empty result code in a 200 reply shows no_data_found instead of the
                        // page.
                        if (seriesAssetModel.result.code != null && !seriesAssetModel.result.code.equalsIgnoreCase("")) {
                            parental_controm_message_ll.setVisibility(View.GONE);
                            mNestedScrollView.setVisibility(View.VISIBLE);
                            setAssetData(seriesAssetModel.result);
                        }else {
                            parental_controm_message_ll.setVisibility(View.GONE);
                            no_data_found.setVisibility(View.VISIBLE);
                            mNestedScrollView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any failure above, including a model left null by a parse error, falls
                    // through to here. The raw error_code is read, and "401" shows
                    // parental_controm_message_ll in place of the page.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String error_code = jsonObject.getString("error_code");
                        if(error_code!= null &&error_code.equalsIgnoreCase("401")){
                            parental_controm_message_ll.setVisibility(View.VISIBLE);
                            mNestedScrollView.setVisibility(View.GONE);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    e.printStackTrace();
                }
            } else if (requestCode == 2) {

            } else if (requestCode == 3) {

            } else if (requestCode == 333) {
                // Download-link reply. It belongs to the episode in offlineModel, which
                // getDownloadedUrl's caller set. A null link shows "Please try again" and closes
                // the preparing dialog.
                ObjectMapper mapper = new ObjectMapper();
                Utils.showMessage(getClass().getSimpleName() + " get download onResponse() url : response : " + response);
                try {
                    OfflineVideoUrlModel offlineVideoUrlModel = mapper.readValue(response, OfflineVideoUrlModel.class);
                    String url = offlineVideoUrlModel.result.download_url;
                    Utils.showMessage(getClass().getSimpleName() + " get download onResponse() : code : " + offlineModel.code + " url : " + url);
                    if (AppUtils.isInternetOn(this)) {
                        if (url != null) {
                            downloadOfflineVideo(url);
                        } else {
                            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                            hideDialog();
                        }
                    } else {
                        Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 101) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String error_code = jsonObject.getString("error_code");
                    // The first playlist returned is treated as the watchlist. Its id is passed to
                    // remove (105) or save (104), depending on the current state.
                    if (error_code.equals("200")) {
                        ObjectMapper mapper = new ObjectMapper();
                        playListArrayListModel = mapper.readValue(response, PlayListArrayListModel.class);

                        if (isAssetAddedToWatchList) {
                            removeVideoToPlayList(playListArrayListModel.getResult().get(0).getPlaylistid());
                        } else {
                            saveVideoToPlayList(playListArrayListModel.getResult().get(0).getPlaylistid());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 104) {
                AppUtils.hideKeyBoard(this);
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A 200 reply flips the local state and the icon. A 209 reply only shows the
                    // server's message, and the state stays unchanged.
                    if (jsonObject.getString("error_code").equals("200")) {
                        isAssetAddedToWatchList = true;
                        watch_list.setImageResource(R.drawable.ic_watchlist_remove);
                        Toast.makeText(this, jsonObject.getString("error_string"), Toast.LENGTH_SHORT).show();
                    }
                    if (jsonObject.getString("error_code").equals("209")) {
                        Toast.makeText(this, jsonObject.getString("error_string"), Toast.LENGTH_SHORT).show();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 105) {
                AppUtils.hideKeyBoard(this);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("error_code").equals("200")) {
                        watch_list.setImageResource(R.drawable.ic_watchlist);
                        isAssetAddedToWatchList = false;
                        Toast.makeText(this, jsonObject.getString("error_string"), Toast.LENGTH_SHORT).show();
                    }
                    if (jsonObject.getString("error_code").equals("209")) {
                        Toast.makeText(this, jsonObject.getString("error_string"), Toast.LENGTH_SHORT).show();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 4) {
                isCallDetailsData = false;
                try {
                    objectMapper = new ObjectMapper();
                    try {
                        seasonBaseModel = objectMapper.readValue(response, SeasonBaseModel.class);

                        // The episode list for the player is rebuilt from every season before the
                        // episode fragment is shown.
                        makeNextAndPreviousItemArrayForSeason(seasonBaseModel);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only a 200 reply with at least one season replaces the container with a
                    // fresh SeasonEpisodeFragment and highlights Episodes. Any exception is only
                    // logged.
                    if (seasonBaseModel.getErrorCode().equalsIgnoreCase("200") && seasonBaseModel != null && seasonBaseModel.getResult() != null &&
                            seasonBaseModel.getResult().size() > 0) {
                        mSeasonfragment = new SeasonEpisodeFragment(seasonBaseModel, assetDetailPageModel);
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSeasonfragment).commit();
                        mEpisodes_tv.setTextColor(this.getResources().getColor(R.color.color_text_enable));
                        mSimilar_tv.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mMoreInfo_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        v_trailer.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                        mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 5) {
                // Trailer-link reply (code 5). It opens PlayerActivity with the parsed model and
                // isTrailer "Yes" when asset data is present.
                if (object.getInt("error_code") == 200) {
                    mProgressBar.setVisibility(View.GONE);

                    objectMapper = new ObjectMapper();
                    AssetResponseModel responseModel = objectMapper.readValue(response, AssetResponseModel.class);

                    if (responseModel.assetData != null) {
                        Intent intent = new Intent(this, PlayerActivity.class);
                        intent.putExtra("ResponseModel", responseModel);
                        intent.putExtra("isTrailer", "Yes");
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgerssBar();
    }

    /**
     * Any error clears the pending-detail flag and the progress bar. For a failed download link
     * (333), the episode is marked interrupted when online or no-internet when offline, which
     * makes the options dialog offer to resume it later.
     */
    @Override
    public void onError(String error, int requestCode) {
        isCallDetailsData = false;
        hideProgerssBar();
        Utils.showMessage(getClass().getSimpleName() + " onError : requestCode : " + requestCode + " error " + error);
        if (requestCode == 2) {
            Toast.makeText(this, R.string.video_error_server_unaccessible, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 3) {

        } else if (requestCode == 333) {
            hideDialog();
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
            if (offlineModel != null && offlineModel.code != null) {
                if (AppUtils.isInternetOn(this)) {
                    dataBaseHelper.updateDownloadStatusOfEpisode(offlineModel.code, AppConstants.DOWNLOAD_INTERRUPTED);
                } else {
                    dataBaseHelper.updateDownloadStatusOfEpisode(offlineModel.code, AppConstants.DOWNLOAD_NO_INTERNET);

                }
            }
        }
    }

    /**
     * Opens the playlist bottom sheet with the asset id, asset type and playing type as arguments.
     */
    public void showPlayList(String assetId, String assetType, String playingType) {
        Bundle bundle = new Bundle();
        bundle.putString("asset_id", assetId);
        bundle.putString("asset_type", assetType);
        bundle.putString("playingType", playingType);
        FragmentPlaylistBottomDialog bottomSheetDialog = new FragmentPlaylistBottomDialog();
        bottomSheetDialog.setArguments(bundle);
        bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resumes the recently watched episode from its stored stop. The stop string is also
            // parsed into resumeProgressTime, and an empty stop gives 0.
            case R.id.ll_continue_watch:
                if (AppUtils.isInternetOn(this)) {
                    isPlayPreview = true;
                    handlePlayerClose();
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (assetDetailPageModel != null && assetDetailPageModel.recently_watched != null && assetDetailPageModel.recently_watched.getStop() != null) {
                        if (assetDetailPageModel.recently_watched.getStop() != null && !assetDetailPageModel.recently_watched.getStop().isEmpty()) {
                            resumeProgressTime = Long.parseLong(assetDetailPageModel.recently_watched.getStop());
                        } else {
                            resumeProgressTime = 0;
                        }
                    }
                    openPlayerActivity(charge_code, assetDetailPageModel.recently_watched.getStop());
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_download:
                // Taps are ignored while the progress bar shows, which keeps a download from
                // starting before the data it needs has loaded.
                if (mProgressBar.getVisibility() == View.GONE) {
                    if (AppUtils.isInternetOn(this)) {
                        // With an active pack, a season download starts, and checking for another
                        // downloading series decides whether this one is queued. Without a pack
                        // the user goes to PacksActivity: free content passes an empty charge
                        // code, and paid content passes the episode's code.
                        if (assetDetailPageModel.is_pack_active == 1) {
                            isDownloadingMultipleVideo = true;
                            isOtherSeriesIsDownloading = dataBaseHelper.checkIfOtherSeriesIsDownloading();
                            saveSeriesOffline(assetDetailPageModel);
                        } else if (assetDetailPageModel.content_availability.equalsIgnoreCase("free")) {
                            Intent intent = new Intent(this, PacksActivity.class);
                            intent.putExtra("charge_code", "");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, PacksActivity.class);
                            intent.putExtra("charge_code", assetDetailPageModel.recently_watched.getCode());
                            startActivity(intent);
                        }
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                }
                break;
            case R.id.ll_episodes:

                if (AppUtils.isInternetOn(this)) {
                    // A tap on the tab already shown does nothing. The cached seasons reply is
                    // reused, and the seasons are fetched only when none has arrived yet.
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof SeasonEpisodeFragment)) {
                        mEpisodes_tv.setTextColor(this.getResources().getColor(R.color.color_text_enable));
                        mSimilar_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        mMoreInfo_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        v_trailer.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                        mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        if (seasonBaseModel != null) {

                            if (seasonBaseModel != null && seasonBaseModel.getResult() != null && seasonBaseModel.getResult().size() > 0) {
                                {
                                    mSeasonfragment = new SeasonEpisodeFragment(seasonBaseModel, assetDetailPageModel);
                                    getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSeasonfragment).commit();

                                }

                            }
                        } else {
                            getSeasonData();
                        }
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_more:
                showShareDialog();
                break;
            case R.id.ll_more_info:
                if (AppUtils.isInternetOn(this)) {
                    // The More Info fragment is reused from setAssetData and swapped in only when
                    // it is not already showing.
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof InfoFragment)) {
                        mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                        v_trailer.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mEpisodes_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        mSimilar_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        mMoreInfo_tv.setTextColor(this.getResources().getColor(R.color.color_text_enable));
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mMoreInfofragment).commit();
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // Plays the recently watched episode from the start ("0").
            case R.id.ll_play_free:
                if (AppUtils.isInternetOn(this)) {
                    isPlayPreview = true;
                    handlePlayerClose();
                    mProgressBar.setVisibility(View.VISIBLE);
                    openPlayerActivity(charge_code, "0");
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // A locked episode sends the user to PacksActivity with the current charge code; the
            // preview is stopped first.
            case R.id.ll_play_paid:
                if (AppUtils.isInternetOn(this)) {
                    isPlayPreview = true;
                    handlePlayerClose();
                    Intent intent = new Intent(this, PacksActivity.class);
                    intent.putExtra("charge_code", charge_code);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // Plays the first trailer. Its numeric id is passed as a string and logged with the
            // series code. Exceptions, for example before request 1 returns, are only logged.
            case R.id.ll_play_trailer:
                try {
                    if (AppUtils.isInternetOn(this)) {
                        isPlayPreview = true;
                        handlePlayerClose();
                        if (seriesAssetModel.result.getNew_trailer() != null && seriesAssetModel.result.getNew_trailer().size() > 0) {
                            openTrailerActivity(seriesAssetModel.result.code, String.valueOf(seriesAssetModel.result.getNew_trailer().get(0).getTrailerId()), seriesAssetModel.result.getNew_trailer().get(0).getTrailerTitle());
                            FirebaseAnalyticsLog.getInstance(this).trailerEvent(seriesAssetModel.result.getNew_trailer().get(0).getTrailerTitle(), seriesAssetModel.result.code);
                        }
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_share:
                if (AppUtils.isInternetOn(this)) {
                    shareVideo();
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_similar:

                if (AppUtils.isInternetOn(this)) {
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof RecommendFragment)) {
                        mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                        mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        v_trailer.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_disable));
                        mEpisodes_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        mSimilar_tv.setTextColor(this.getResources().getColor(R.color.color_text_enable));
                        mMoreInfo_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, mSimilarfragment).commit();
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.ll_trailer:
                try {
                    if (AppUtils.isInternetOn(this)) {
                        isPlayPreview = true;
                        handlePlayerClose();
                        if (seriesAssetModel.result.getNew_trailer() != null && seriesAssetModel.result.getNew_trailer().size() > 0) {
                            openTrailerActivity(seriesAssetModel.result.code, String.valueOf(seriesAssetModel.result.getNew_trailer().get(0).getTrailerId()), seriesAssetModel.result.getNew_trailer().get(0).getTrailerTitle());
                            FirebaseAnalyticsLog.getInstance(this).trailerEvent(seriesAssetModel.result.getNew_trailer().get(0).getTrailerTitle(), seriesAssetModel.result.code);
                        }
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows trailerFragment, which setAssetData builds only when trailers exist and the
            // tab is visible.
            case R.id.ll_trailers:
                if (AppUtils.isInternetOn(this)) {
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_page_container) instanceof TrailersPreviewsFragment)) {
                        mVEpisodesLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mSimilarLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        mMoreInfoLine.setBackgroundColor(this.getResources().getColor(R.color.color_background_bg));
                        v_trailer.setBackgroundColor(this.getResources().getColor(R.color.button_color));
                        tv_trailers.setTextColor(getResources().getColor(R.color.color_text_enable));
                        mEpisodes_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        mSimilar_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        mMoreInfo_tv.setTextColor(this.getResources().getColor(R.color.color_text_disable));
                        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, trailerFragment).commit();
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // Playable episodes restart at position 0. Locked ones go to PacksActivity with an
            // empty charge code for free content or the current charge code otherwise.
            case R.id.ll_watch_from_start:
                if (AppUtils.isInternetOn(this)) {
                    if (assetDetailPageModel.recently_watched.getContent_availability().equalsIgnoreCase("free") || assetDetailPageModel.is_pack_active == 1) {
                        isPlayPreview = true;
                        handlePlayerClose();
                        resumeProgressTime = 0;

                        mProgressBar.setVisibility(View.VISIBLE);
                        openPlayerActivity(charge_code, "0");
                    } else {
                        try {
                            if (AppUtils.isInternetOn(this)) {
                                Intent intent;
                                if (assetDetailPageModel.content_availability.equalsIgnoreCase("free")) {
                                    intent = new Intent(this, PacksActivity.class);
                                    intent.putExtra("charge_code", "");
                                } else

                                {
                                    intent = new Intent(this, PacksActivity.class);
                                    intent.putExtra("charge_code", charge_code);

                                }
                                startActivity(intent);
                            } else {
                                AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            // Starts the two-step watchlist toggle: request 101 fetches the playlist id, then 104
            // or 105 adds or removes the series.
            case R.id.ll_watch_list:
                if (NetworkConnection.getInstance().isConnected(this)) {
                    getPlayList();
                    FirebaseAnalyticsLog.getInstance(this).watchListEvent(seriesAssetModel.result.code, seriesAssetModel.result.name);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Season download entry point. It reads the selected season and adds up the sizes still to
     * fetch. With a series row already stored, a complete or in-progress season opens the options
     * dialog. Any other state opens the quality dialog when both totals are non-zero and the
     * options dialog otherwise. With no series row, it goes straight to the quality dialog.
     * seasonBaseModel must already be loaded.
     */
    private void saveSeriesOffline(AssetDetailPageModel item) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        selectedSeasonIndex = AppSharedPrefrence.getCount(this, "SEASON_SELECTED_VALUE");
        selectedSeasonNo = "" + (selectedSeasonIndex + 1);
        getHdAndSdSizeOfAllVideo(seasonBaseModel.getResult(), selectedSeasonIndex);
        if (dataBaseHelper != null && dataBaseHelper.checkSeriesExist(item.code, selectedSeasonNo)) {
            if (isDownloadingMultipleVideo) {
                String downloadStatus = dataBaseHelper.getSeriesDownloadStatus(item.code, selectedSeasonNo);
                if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                    showDownlaodOptionDialog(dataBaseHelper, item.code, "");
                } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                    showDownlaodOptionDialog(dataBaseHelper, item.code, "");
                } else {
                    // When permission is missing, the request is made and nothing more happens
                    // here; the download goes ahead only on a later tap.
                    if (isStoragePermissionGranted()) {
                        if (totalSizeSD != 0 && totalSizeHD != 0) {
                            chooseDownloadBitrate(item.download_url);
                        } else
                            showDownlaodOptionDialog(dataBaseHelper, item.code, "");
                    }
                }
            }
        } else {
            if (AppUtils.isInternetOn(this)) {
                if (isStoragePermissionGranted()) {
                    chooseDownloadBitrate(item.download_url);
                }
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Builds the option labels for the current status and shows them in a non-cancelable dialog.
     * onClick(String) matches these labels case-insensitively, so any text change must be made in
     * both places. For example, a single in-progress episode gets PAUSE, VIEW IN Downloads and
     * CANCEL, while a whole season in progress gets only CANCEL. A null status shows nothing.
     */
    public void showDownlaodOptionDialog(DataBaseHelper dataBaseHelper, String code, String episodeCode) {
        String downloadStatus;
        List<String> list = new ArrayList<>();
        this.seasonCode = code;
        this.episodeCode = episodeCode;
        if (isDownloadingMultipleVideo) {
            downloadStatus = dataBaseHelper.getSeriesDownloadStatus(code, selectedSeasonNo);
        } else {
            downloadStatus = dataBaseHelper.getAssetDownloadStatusEpisode(episodeCode);
        }
        if (downloadStatus == null) {
            return;
        } else if (downloadStatus.equalsIgnoreCase("8")) {
            list.add("CANCEL Download");
        } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
            list.add("VIEW IN Downloads");
            list.add("CANCEL Download");
        } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
            if (isDownloadingMultipleVideo) {
                list.add("CANCEL Download");
            } else {
                list.add("PAUSE Download");
                list.add("VIEW IN Downloads");
                list.add("CANCEL Download");
            }
        } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE) || downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET) || downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_INTERRUPTED)) {
            // A paused, offline or interrupted item gets resume options only while online and only
            // if its paused row exists; otherwise the dialog opens with an empty list.
            if (AppUtils.isInternetOn(this)) {
                OfflineModel offlineModel = dataBaseHelper.getPauseEpisodeItem(episodeCode);
                if (offlineModel != null) {
                    list.add("RESUME Download");
                    list.add("VIEW IN Downloads");
                    list.add("CANCEL Download");
                }
            }
        } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
            list.add("GO TO DOWNLOADS");
            list.add("DELETE");
        }

        downloadOptionsDialog = new Dialog(this);
        downloadOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadOptionsDialog.setContentView(R.layout.download_dialog_layout);
        downloadOptionsDialog.setCancelable(false);
        downloadOptionsDialog.getWindow().setDimAmount(0.5f);
        downloadOptionsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        downloadOptionsDialog.getWindow().setGravity(Gravity.CENTER);
        downloadOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadOptionsDialog.show();
        TextView tv_cancel = downloadOptionsDialog.findViewById(R.id.tv_cancel);
        ListView listView = downloadOptionsDialog.findViewById(R.id.list_download_option);
        listView.setAdapter(new MovieDownloadOptionAdapter(this, list, this));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOptionsDialog.dismiss();
            }
        });

        // Returning true consumes every key, so Back closes the dialog and no other key reaches
        // the activity.
        downloadOptionsDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                downloadOptionsDialog.cancel();
            }
            return true;
        });
    }

    /**
     * Stores one series row per series and season, once only. Its code is the series code and
     * season number joined by "-", for example "ABC123-2". The thumbnail is saved off the main
     * thread. When another series is downloading, the row is stored with status "8" and the button
     * shows Queued; otherwise the row starts at DOWNLOAD_START. A recently watched item whose type
     * is not "episode" adds nothing and shows "Series not found".
     */
    private void addSeriesObjectInDatabase(AssetDetailPageModel item, DataBaseHelper dataBaseHelper, int seasonIndex) {
        if (dataBaseHelper.checkSeriesExist(item.code, seasonBaseModel.getResult().get(seasonIndex).season_number))
            return;

        String src = null;
        try {
            if (MainActivity.filterType != null && MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                ImageUtils imageUtils = new ImageUtils();
                src = imageUtils.getImageUrl(MainActivity.filterType.bucket, item.thumbnail_cloudfront_url, 480, 270);
            } else {
                src = AppUtils.resizeImageUrl(320, 180, item.thumbnail);
            }
            new SaveImageIntoDb(src, dataBaseHelper, item.code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppInfo appObject = new AppInfo();
        if (item.recently_watched.getType().equalsIgnoreCase("episode")) {
            appObject.code = item.code + "-" + seasonBaseModel.getResult().get(seasonIndex).season_number;
            appObject.ref_code = item.code;
            appObject.season_no = seasonBaseModel.getResult().get(seasonIndex).season_number;
            appObject.setImage(item.thumbnail);
            appObject.setImage_cloudfront_url(item.thumbnail_cloudfront_url);
            appObject.type = item.recently_watched.getType();
            appObject.title = item.name;
            appObject.setName(item.name);
            appObject.percent = "100";
            appObject.hour = "0";
            appObject.min = "0";
            appObject.sec = "0";
            appObject.download_status = "0";
            appObject.download_size = "0";
            appObject.size = "10";
            appObject.total_episode = seasonBaseModel.getResult().get(seasonIndex).assets.size() + "";
            System.out.println(appObject);
            if (isOtherSeriesIsDownloading) {
                dataBaseHelper.addOfflineData(appObject, "1", "8", "0", "0", "0", "0");
                tv_donwload.setText("Queued");
                iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            } else {
                dataBaseHelper.addOfflineData(appObject, "1", AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
            }

        } else {
            Toast.makeText(this, "Series not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores one episode row with the chosen quality's URL and size at DOWNLOAD_START. An episode
     * already present is left as it is, so repeated taps do not duplicate rows.
     */
    private void addEpisodeInDatabase(OfflineModel item, DataBaseHelper dataBaseHelper, BitrateModel bitrateModel) {
        AppInfo appObject = new AppInfo();
        appObject.code = item.code;
        appObject.ref_code = assetDetailPageModel.code;
        appObject.season_no = item.season_no;
        appObject.setImage(item.image);
        appObject.setImage_cloudfront_url(assetDetailPageModel.thumbnail_cloudfront_url);
        appObject.setUrl(bitrateModel.url);
        appObject.type = item.type;
        appObject.download_status = AppConstants.DOWNLOAD_START;
        appObject.download_size = bitrateModel.size;
        appObject.title = item.title;
        appObject.setName(item.title);
        appObject.hour = item.hour;
        appObject.min = item.min;
        appObject.sec = item.sec;
        appObject.episode_no = item.episode_no;
        appObject.total_episode = seasonBaseModel.getResult().get(selectedSeasonIndex).assets.size() + "";
        appObject.percent = "0";
        appObject.size = bitrateModel.size;
        System.out.println(appObject);
        if (!dataBaseHelper.checkEpisodeExist(item.code)) {
            dataBaseHelper.addOfflineEpisodeData(appObject, "1", AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
        }
    }

    /**
     * Adds every episode of the season that has no row yet, using the HD URL and size when
     * bitratePosition is 0 and SD otherwise. An episode missing either value for that quality is
     * skipped. Then, unless the series is queued behind another, the link for the first stored
     * episode at DOWNLOAD_START is requested.
     */
    private void addEpisodesInDatabase(AssetDetailPageModel item, DataBaseHelper dataBaseHelper, int seasonIndex) {
        List<TvShowSeasonItemModel> array = seasonBaseModel.getResult().get(seasonIndex).assets;
        for (int i = 0; i < array.size(); i++) {
            TvShowSeasonItemModel arrayItem = array.get(i);
            if (!dataBaseHelper.checkEpisodeExist(arrayItem.code)) {
                AppInfo appObject = new AppInfo();
                appObject.code = arrayItem.code;
                appObject.ref_code = item.code;
                appObject.season_no = seasonBaseModel.getResult().get(seasonIndex).season_number;
                appObject.setImage(arrayItem.thumbnail);
                appObject.setImage_cloudfront_url(arrayItem.thumbnail_cloudfront_url);
                appObject.type = arrayItem.type;
                appObject.download_status = AppConstants.DOWNLOAD_START;
                appObject.title = arrayItem.name;
                appObject.setName(arrayItem.name);
                appObject.hour = arrayItem.hours;
                appObject.min = arrayItem.min;
                appObject.sec = arrayItem.sec;
                appObject.episode_no = arrayItem.no;
                appObject.total_episode = seasonBaseModel.getResult().get(seasonIndex).assets.size() + "";
                appObject.percent = "0";
                if (bitratePosition == 0) {
                    if (!arrayItem.download_url.hd_url.isEmpty() && !arrayItem.download_url.hd_size.isEmpty()) {
                        appObject.setUrl(arrayItem.download_url.hd_url);
                        appObject.download_size = arrayItem.download_url.hd_size;
                        appObject.size = arrayItem.download_url.hd_size;
                    } else {
                        continue;
                    }
                } else {
                    if (!arrayItem.download_url.sd_url.isEmpty() && !arrayItem.download_url.sd_size.isEmpty()) {
                        appObject.setUrl(arrayItem.download_url.sd_url);
                        appObject.download_size = arrayItem.download_url.sd_size;
                        appObject.size = arrayItem.download_url.sd_size;
                    } else {
                        continue;
                    }
                }

                dataBaseHelper.addOfflineEpisodeData(appObject, "1", AppConstants.DOWNLOAD_START, "0", "0", "0", "0");
            }
        }
        if (!isOtherSeriesIsDownloading) {
            List<OfflineModel> storedEpisodes = dataBaseHelper.getOfflineEpisodeData(item.code, selectedSeasonNo);
            if (storedEpisodes.size() > 0) {
                for (int i = 0; i < storedEpisodes.size(); i++) {
                    if (storedEpisodes.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                        offlineModel = storedEpisodes.get(i);
                        itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(offlineModel.episode_no);
                        getDownloadedUrl(storedEpisodes.get(i).url);
                        return;
                    }
                }
            }

        } else {
            // The queued flag applies to one season request only, so it is cleared once that
            // request is handled.
            isOtherSeriesIsDownloading = false;
        }

    }

    /**
     * Returning from the share chooser or any other started activity hides the progress bar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        hideProgerssBar();
    }

    private void hideOption() {
        mChannel_title_tv.setVisibility(View.GONE);
    }

    private void showOption() {
        mChannel_title_tv.setVisibility(View.VISIBLE);
    }

    public boolean checkExistence(String code) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        // for checking if asset is added in db
        return dataBaseHelper.checkAssetExistence(code);
    }


    /**
     * Single-episode download. An episode already stored opens the delete dialog. Otherwise the
     * episode becomes offlineModel and the charge code, and the quality dialog opens once storage
     * permission is granted.
     */
    public void saveOffline(DownloadUrls item, OfflineModel offlineItem) {
        isDownloadingMultipleVideo = false;
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        if (dataBaseHelper != null && dataBaseHelper.checkAssetExistence(offlineItem.code)) {
            openDeleteOfflineEpisodeDialog(offlineItem.code);
        } else {
            if (AppUtils.isInternetOn(this)) {
                charge_code = offlineItem.code;
                offlineModel = offlineItem;
                isMyDownload = false;
                if (isStoragePermissionGranted()) {
                    chooseDownloadBitrate(item);
                }
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Row index of the tapped episode in the season list. The fragment refreshes that row after a
     * delete.
     */
    int selectedItemIndex = 0;

    /**
     * Single-episode download from the episode list. It needs an active pack; without one the user
     * goes to PacksActivity. A stored episode opens the options dialog for that episode, and a new
     * one opens the quality dialog.
     */
    public void saveOfflineEpisode(DownloadUrls item, OfflineModel offlineModel, int selectedItemIndex) {
        if (AppUtils.isInternetOn(this)) {
            this.offlineModel = offlineModel;
            charge_code = offlineModel.code;
            this.selectedItemIndex = selectedItemIndex;
            isDownloadingMultipleVideo = false;

            if (assetDetailPageModel.is_pack_active == 1) {
                if (dataBaseHelper == null) {
                    dataBaseHelper = new DataBaseHelper(this);
                }
                if (dataBaseHelper != null && dataBaseHelper.checkEpisodeExist(offlineModel.code)) {
                    showDownlaodOptionDialog(dataBaseHelper, assetDetailPageModel.code, offlineModel.code);
                } else {
                    isMyDownload = false;
                    if (isStoragePermissionGranted()) {
                        chooseDownloadBitrate(item);
                    }
                }
            } else if (assetDetailPageModel.content_availability.equalsIgnoreCase("free")) {
                Intent intent = new Intent(this, PacksActivity.class);
                intent.putExtra("charge_code", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PacksActivity.class);
                intent.putExtra("charge_code", assetDetailPageModel.recently_watched.getCode());
                startActivity(intent);
            }
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Asks for confirmation before deleting a stored episode. Done deletes it, refreshes that row
     * in the season list and resets the download icon.
     */
    private void openDeleteOfflineEpisodeDialog(String assetCode) {
        Dialog popUpDialog = new Dialog(this);
        popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUpDialog.setContentView(R.layout.dialog_delete_offline);
        popUpDialog.setCancelable(false);
        popUpDialog.getWindow().setDimAmount(0.5f);
        popUpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popUpDialog.getWindow().setGravity(Gravity.CENTER);
        popUpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUpDialog.show();
        TextView done = popUpDialog.findViewById(R.id.tv_done);
        TextView cancel = popUpDialog.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDialog.dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOfflineEpisode(assetCode);
                Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
                if (selectedFragment instanceof SeasonEpisodeFragment) {
                    ((SeasonEpisodeFragment) selectedFragment).updateAdapterAfterDeleteWithIndex(selectedItemIndex);
                }
                iv_asset_download.setImageResource(R.drawable.ic_download);
                popUpDialog.cancel();
            }
        });
    }

    /**
     * Cancels and deletes the episode in the download manager, removes its row and file, and
     * returns the series row to DOWNLOAD_START. It then stops the notification whose id is the
     * code's last three characters, for example "EP00123" gives "123". Finally it requests the
     * link for the next episode still waiting in seasonCode's selected season. Codes shorter than
     * three characters throw.
     */
    private void deleteOfflineEpisode(String code) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        Utils.showMessage("removed deleteOfflineEpisodeData : " + code);
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager != null) {
            downloadManager.cancel(code);
            downloadManager.delete(code);
        }
        dataBaseHelper.deleteOfflineEpisodeData(code);
        dataBaseHelper.updateDownloadStatusOfSeries(assetDetailPageModel.code, selectedSeasonNo, AppConstants.DOWNLOAD_START);
        deleteItemFiles(code);
        String id = code.substring(code.length() - 3, code.length());
        stopNotification(id);
        List<OfflineModel> array = dataBaseHelper.getOfflineEpisodeData(seasonCode, selectedSeasonNo);
        if (array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                    offlineModel = array.get(i);
                    getDownloadedUrl(array.get(i).url);
                    return;
                }
            }
        }
    }

    /**
     * Removes every stored episode of one season: each is cancelled, checked with
     * checkIfMoroEpisodeExist, and has its row and file deleted. With no episode rows, the series
     * row is deleted directly. The season list is refreshed, and the first episode still at
     * DOWNLOAD_START in any series then has its link requested.
     */
    public void deleteOfflineSeason(String code, String season_number) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        List<OfflineModel> offLineModelArray = dataBaseHelper.getOfflineEpisodeData(code, season_number);
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (offLineModelArray.size() > 0) {
            for (int i = 0; i < offLineModelArray.size(); i++) {
                if (downloadManager != null) {
                    downloadManager.cancel(offLineModelArray.get(i).code);
                    downloadManager.delete(offLineModelArray.get(i).code);
                }
                dataBaseHelper.checkIfMoroEpisodeExist(offLineModelArray.get(i));
                dataBaseHelper.deleteOfflineEpisodeData(offLineModelArray.get(i).code);
                deleteItemFiles(offLineModelArray.get(i).code);
                Utils.showMessage(getClass().getSimpleName(), "item removed deleteOfflineEpisodeData() : code : " + offLineModelArray.get(i).code);
            }
        } else {
            dataBaseHelper.deleteOfflineDataSeries(code, season_number);
        }

        Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
        if (selectedFragment instanceof SeasonEpisodeFragment) {
            ((SeasonEpisodeFragment) selectedFragment).updateAfterDeleteAllEpisode();
        }
        List<OfflineModel> array = dataBaseHelper.getAllOfflineEpisodesNotDownloaded();
        if (array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                    offlineModel = array.get(i);
                    getDownloadedUrl(array.get(i).url);
                    return;
                }
            }
        }
    }

    private void stopNotification(String episodeId) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("id", episodeId);
        intent.setAction("STOPNOTIFICATION");
        startService(intent);
    }

    /**
     * Downloaded episodes live at <filesDir>/Downloads/<code>.mp4.
     */
    private void deleteItemFiles(String code) {
        File fileDir = new File(getFilesDir(), "/Downloads/" + code + ".mp4");
        deleteRecursive(fileDir);
    }

    /**
     * Children are deleted before their parent because File.delete does not remove a non-empty
     * directory.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    /**
     * On API 33 and up, READ_MEDIA_IMAGES is checked and the three media permissions are requested
     * together. From API 23 to 32, WRITE_EXTERNAL_STORAGE is checked and requested. Below 23 the
     * permission is granted at install. Every request uses code 13, and each returns false until
     * the permission is granted.
     */
    public boolean isStoragePermissionGranted() {
        String TAG = "TAG";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}, 13);
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission is granted");
                    return true;
                } else {
                    Log.v(TAG, "Permission is revoked");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                    return false;
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                Log.v(TAG, "Permission is granted");
                return true;
            }
        }
    }

    /**
     * Starts the download of offlineModel from the link just received. The thumbnail URL follows
     * the same CloudFront rule as the page image, and GetImageBitmap fetches it before handing
     * off.
     */
    public void downloadOfflineVideo(String url) {
        String src = null;

        if (MainActivity.filterType != null && MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            ImageUtils imageUtils = new ImageUtils();
            src = imageUtils.getImageUrl(MainActivity.filterType.bucket, offlineModel.thumbnail_cloudfront_url, 480, 270);
        } else {
            src = AppUtils.resizeImageUrl(320, 180, offlineModel.image);
        }
        new GetImageBitmap(offlineModel, src, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Variant that always uses a resized 320×180 thumbnail URL for the given episode.
     */
    public void downloadMultipleEpisode(OfflineModel offlineModel, String url) {
        String src = AppUtils.resizeImageUrl(320, 180, offlineModel.image);
        new GetImageBitmap(offlineModel, src, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    public void downloadOfflineMultipleVideo(String url) {
        String src = AppUtils.resizeImageUrl(320, 180, offlineModel.image);
        new GetImageBitmap(offlineModel, src, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Handles the option chosen in the download dialog. The two downloads labels open MainActivity
     * on its downloads section, reusing the existing instance, and close this screen. Other labels
     * act on the current status, read from the series row in season mode or from the episode row
     * otherwise. Cancel deletes, Pause pauses through the service, and Resume restarts from the
     * stored URL or a fresh link. Delete removes completed items. The dialog is dismissed
     * afterwards.
     */
    @Override
    public void onClick(String msg) {
        if (msg.equalsIgnoreCase("VIEW IN Downloads") || msg.equalsIgnoreCase("GO TO DOWNLOADS")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("OPEN_DOWNLOAD", "OPEN_DOWNLOAD");
            startActivity(intent);
            finish();
        } else {
            if (dataBaseHelper == null) {
                dataBaseHelper = new DataBaseHelper(this);
            }
            String downloadStatus;
            if (isDownloadingMultipleVideo) {
                downloadStatus = dataBaseHelper.getSeriesDownloadStatus(assetDetailPageModel.code, selectedSeasonNo);
            } else {
                downloadStatus = dataBaseHelper.getAssetDownloadStatusEpisode(episodeCode);
            }

            if (downloadStatus == null) {
                Toast.makeText(this, "Could not delete", Toast.LENGTH_SHORT).show();
                return;
            } else if (downloadStatus.equalsIgnoreCase("8")) {
                // A queued ("8") season is removed entirely, whichever option was chosen.
                if (isDownloadingMultipleVideo) {
                    openDeleteOfflineSeriesDialog(assetDetailPageModel.code, "Your download has been canceled.");
                }
            } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_START) || downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                if (msg.equalsIgnoreCase("Cancel Download")) {
                    if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                        if (isDownloadingMultipleVideo) {
                            openDeleteOfflineSeriesDialog(assetDetailPageModel.code, "Your download has been canceled.");
                        } else {
                            deleteOfflineEpisode(episodeCode);
                        }
                    } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS) || downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                        if (isDownloadingMultipleVideo) {
                            deleteOfflineEpisodes();
                        } else {
                            deleteOfflineEpisode(episodeCode);
                        }
                    }
                } else if (!isDownloadingMultipleVideo) {
                    AppInfo appInfo = new AppUtils().makeAppInfoObjectFormOfflineObject(dataBaseHelper.getPauseEpisodeItem(episodeCode));
                    dataBaseHelper.updateDownloadStatusOfEpisode(episodeCode, AppConstants.DOWNLOAD_IN_COMPLETE);
                    downloadPauseEpisode(this, episodeCode, appInfo);
                }
            } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE) || downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
                // Paused or offline items are cancelled or resumed. Resuming restarts from the
                // stored row's URL without fetching a new link.
                if (msg.equalsIgnoreCase("Cancel Download")) {
                    if (isDownloadingMultipleVideo) {
                        openDeleteOfflineSeriesDialog(assetDetailPageModel.code, "Your download has been canceled.");
                    } else {
                        deleteOfflineEpisode(episodeCode);
                    }
                } else {
                    if (AppUtils.isInternetOn(this)) {
                        OfflineModel model = dataBaseHelper.getPauseEpisodeItem(episodeCode);
                        if (model != null) {
                            downloadOfflineVideoForPendingTask(model);
                        }
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                }
            } else if (downloadStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_INTERRUPTED)) {
                if (msg.equalsIgnoreCase("Cancel Download")) {
                    openDeleteOfflineSeriesDialog(assetDetailPageModel.code, "Your download has been canceled.");
                } else {
                    if (AppUtils.isInternetOn(this)) {
                        // An interrupted episode asks for a fresh link. When its stored URL is
                        // missing, the row is deleted without a toast and the SD URL is used
                        // instead.
                        if (offlineModel != null) {
                            if (offlineModel.url != null) {
                                getDownloadedUrl(offlineModel.url);
                            }else {
                                deleteOfflineEpisodeData(offlineModel,false);
                                if (offlineModel.download_url.sd_url!= null){
                                    getDownloadedUrl(offlineModel.download_url.sd_url);
                                }
                            }
                        }
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                    }
                }
            } else {
                if (msg.equalsIgnoreCase("Cancel Download") || msg.equalsIgnoreCase("Delete")) {
                    if (isDownloadingMultipleVideo) {
                        openDeleteOfflineSeriesDialog(assetDetailPageModel.code, "Your download has been deleted.");
                    } else {
                        if (offlineModel != null) {
                            deleteOfflineEpisodeData(offlineModel, true);
                        } else {
                            AppUtils.showToast(this, "Could not delete please try again");
                        }
                    }
                }
            }
        }
        if (downloadOptionsDialog != null) {
            downloadOptionsDialog.dismiss();
        }
    }

    /**
     * Cancels and deletes one episode's download, removes its row and file, and refreshes the
     * tapped row of the season list. The toast is optional, so silent internal removals can reuse
     * this method.
     */
    public void deleteOfflineEpisodeData(OfflineModel offlineModel,boolean showToast) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }
        Log.e("remove", "deleteOfflineEpisodeData()");

        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager != null) {
            downloadManager.cancel(offlineModel.code);
            downloadManager.delete(offlineModel.code);
        }
        dataBaseHelper.checkIfMoroEpisodeExist(offlineModel);
        dataBaseHelper.deleteOfflineEpisodeData(offlineModel.code);
        deleteItemFiles(offlineModel.code);
        Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
        if (selectedFragment instanceof SeasonEpisodeFragment) {
            ((SeasonEpisodeFragment) selectedFragment).updateAdapterWithIndex(selectedItemIndex);
        }
        if (showToast){
            AppUtils.showToast(this, "Episode has been deleted");

        }
    }

    /**
     * Forwards the pause to DownloadService together with the episode's row data.
     */
    public void downloadPauseEpisode(Context context, String code, AppInfo appObject) {
        DownloadService.intentPauseEpisode(this, code, appObject);
    }

    /**
     * Resets the download button to Download, shows the message and deletes the whole selected
     * season.
     */
    public void openDeleteOfflineSeriesDialog(String code, String message) {
        rl_circularProgressbar.setVisibility(View.GONE);
        download_view.setVisibility(View.VISIBLE);
        iv_asset_download.setVisibility(View.VISIBLE);
        iv_asset_download.setImageResource(R.drawable.ic_download);
        tv_donwload.setText("Download");

        AppUtils.showToast(this, message);
        deleteOfflineSeason(code, selectedSeasonNo);
    }

    /**
     * Cancels only the unfinished episodes of the selected season: completed files and their rows
     * stay. The button is reset, and then the first episode at DOWNLOAD_START in any series has
     * its link requested. That episode's series row is set back to DOWNLOAD_START.
     */
    public void deleteOfflineEpisodes() {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(this);
        }

        List<OfflineModel> offLineModelArray = dataBaseHelper.getOfflineEpisodeData(assetDetailPageModel.code, selectedSeasonNo);
        if (offLineModelArray.size() > 0) {
            for (int i = 0; i < offLineModelArray.size(); i++) {
                OfflineModel model = offLineModelArray.get(i);
                if (!model.download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                    DownloadManager downloadManager = DownloadManager.getInstance();
                    if (downloadManager != null) {
                        downloadManager.cancel(model.code);
                        downloadManager.delete(model.code);
                    }

                    dataBaseHelper.updateDownloadStatusOfSeries(assetDetailPageModel.code, selectedSeasonNo, AppConstants.DOWNLOAD_START);
                    dataBaseHelper.checkIfMoroEpisodeExist(offLineModelArray.get(i));
                    dataBaseHelper.deleteOfflineEpisodeData(model.code);
                    deleteItemFiles(model.code);
                }
            }
        }
        Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (selectedFragment instanceof MyDownloadActivity) {
            ((MyDownloadActivity) selectedFragment).newAdapter();
        }
        tv_donwload.setText("Download");
        iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));


        List<OfflineModel> offlineModels = dataBaseHelper.getAllOfflineEpisodesNotDownloaded();
        if (offlineModels.size() > 0) {
            for (int i = 0; i < offlineModels.size(); i++) {
                if (offlineModels.get(i).download_status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                    this.offlineModel = offlineModels.get(i);
                    getDownloadedUrl(offlineModels.get(i).url);
                    break;
                }
            }
        }
        if (offlineModel != null) {
            dataBaseHelper.updateDownloadStatusOfSeries(offlineModel.ref_code, offlineModel.season_no, AppConstants.DOWNLOAD_START);
        }
    }

    /**
     * Saves an asset's thumbnail on a pool thread to the app-private imageDir directory as
     * <code>.jpg. The bitmap is written losslessly, since PNG ignores the quality argument.
     * Network failures return early, and write failures are only logged.
     */
    private class SaveImageIntoDb extends AsyncTask<Void, Void, Void> {
        private DataBaseHelper dataBaseHelper;
        private String src;
        private String code;

        public SaveImageIntoDb(String src, DataBaseHelper dataBaseHelper, String code) {
            this.dataBaseHelper = dataBaseHelper;
            this.src = src;
            this.code = code;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Bitmap bitmap;
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // thumbnail is stored in the app's private image directory, named by asset code
            File directory = new ContextWrapper(AssetDetailActivity.this).getDir("imageDir", Context.MODE_PRIVATE);
            File imagePath = new File(directory, code + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Fetches the thumbnail on a pool thread and then hands it with the episode to startDownload
     * on a new thread. The decoded bitmap stays in the task, so each download gets its own.
     */
    private class GetImageBitmap extends AsyncTask<Void, Void, Void> {
        private String src;
        private String url;
        private OfflineModel bean;
        private Bitmap bitmap;

        public GetImageBitmap(OfflineModel offlineModel, String src, String url) {
            this.src = src;
            this.bean = offlineModel;
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // If the fetch throws, the bitmap stays null and the download still starts.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the main thread after the fetch; startDownload is moved to a new thread so
            // its work stays off the UI thread.
            super.onPostExecute(unused);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startDownload(bitmap, bean, url);
                }
            });
            thread.start();
        }
    }

    /**
     * Starts a download for one episode. The numeric id comes from the code's last three
     * characters, for example "EP00123" gives 123. A "-" among them, as in a series row code such
     * as "ABC-12", ends the call without a download. Other non-digit characters make parseInt
     * throw. The thumbnail is saved, the row data is copied into an AppInfo with the fresh URL,
     * and it goes to DownloadService.
     */
    private void startDownload(Bitmap bitmap, OfflineModel item, String url) {
        String code = item.code.substring(item.code.length() - 3, item.code.length());
        if (code.contains("-")) {
            return;
        }

        String src = "";

        if (MainActivity.filterType != null && MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            ImageUtils imageUtils = new ImageUtils();
            src = imageUtils.getImageUrl(MainActivity.filterType.bucket, item.thumbnail_cloudfront_url, 480, 270);
        } else {
            src = AppUtils.resizeImageUrl(320, 180, item.image);
        }
        try {
            new SaveImageIntoDb(src, dataBaseHelper, item.code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppInfo appObject = new AppInfo();
        appObject.setId(Integer.parseInt(code));
        appObject.season_no = item.season_no;
        appObject.ref_code = item.ref_code;
        appObject.episode_no = item.episode_no;
        appObject.total_episode = item.total_episode;
        appObject.code = item.code;
        appObject.setName(item.title);
        appObject.setImage(item.image);
        appObject.setImage_cloudfront_url(item.thumbnail_cloudfront_url);
        appObject.size = item.size;
        appObject.setUrl(url);
        appObject.hour = item.hour;
        appObject.min = item.min;
        appObject.sec = item.sec;
        appObject.type = item.type;
        download(appObject, bitmap);
    }

    /**
     * Hands the episode and its thumbnail to DownloadService to start the transfer.
     */
    private void download(AppInfo appObject, Bitmap bitmap) {
        DownloadService.intentDownload(this, appObject, bitmap);
    }

    private void downloadPause(Context context, String code) {
        DownloadService.intentPause(this, code);
    }

    public void register() {
        // The receiver of an earlier resume goes first, so only one handles each broadcast.
        unRegister();
        mReceiver = new DownloadReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadService.ACTION_DOWNLOAD_BROAD_CAST);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The old receiver is removed from LocalBroadcastManager, which register and onDestroy both
     * rely on.
     */
    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Turns a one-based episode number into a list index: "3" gives 2. Null, empty, "0" or
     * non-numeric input gives 0.
     */
    private int getIndexOfDownloadingEpisode(String index) {
        int newIndex = 0;
        Utils.showMessage(getClass().getSimpleName() + " getIndexOfDownloadingEpisode()");
        if (index != null && !index.isEmpty() && !index.equalsIgnoreCase("0")) {
            try {
                newIndex = Integer.parseInt(index) - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Utils.showMessage(getClass().getSimpleName() + " getIndexOfDownloadingEpisode() index : " + newIndex);
        return newIndex;
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the service's download broadcast is handled; a broadcast with no action is
            // ignored.
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(DownloadService.ACTION_DOWNLOAD_BROAD_CAST)) {

                // Every broadcast carries the episode's AppInfo, and its status drives the switch
                // below. A broadcast without one is dropped.
                final AppInfo appObject = (AppInfo) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO);
                if (appObject == null) return;

                // numeric download state carried by the broadcast AppInfo
                switch (appObject.getStatus()) {
                    // Not started: if the episode is stored as no-internet during a series download,
                    // the button shows "Waiting".
                    case DownloadService.STATUS_NOT_DOWNLOAD:

                        itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(appObject.episode_no);
                        downloadAdapterUpdate();

                        String status = dataBaseHelper.getAssetDownloadStatusEpisode(appObject.code);
                        if (isDownloadingMultipleVideo && status != null && status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
                            tv_donwload.setText("Waiting");
                            iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                        }

                        break;
                    // Connecting changes no stored state and only refreshes the rows.
                    case DownloadService.STATUS_CONNECTING:
                        downloadAdapterUpdate();
                        break;
                    // Downloading: the episode is marked in progress and, for a series download, so is
                    // the series row. A "Waiting" label left over from not started or an error turns into
                    // "Cancel".
                    case DownloadService.STATUS_DOWNLOADING:
                        if (dataBaseHelper == null) {
                            dataBaseHelper = new DataBaseHelper(AssetDetailActivity.this);
                        }
                        if (isDownloadingMultipleVideo && appObject.ref_code != null && appObject.season_no != null) {
                            String seriesStatus = dataBaseHelper.getSeriesDownloadStatus(appObject.ref_code, appObject.season_no);
                            if (seriesStatus != null && seriesStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS)) {
                                if (selectedSeasonNo.equalsIgnoreCase(appObject.season_no) && assetDetailPageModel.code.equalsIgnoreCase(appObject.ref_code)) {
                                    download_view.setVisibility(View.VISIBLE);
                                    rl_circularProgressbar.setVisibility(View.GONE);
                                    tv_donwload.setText("Cancel");
                                    iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.cancel_download));
                                }

                            }
                        } else {
                            if (tv_donwload.getText().toString().equalsIgnoreCase("Waiting")) {
                                tv_donwload.setText("Cancel");
                                iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.cancel_download));
                            }
                        }
                        // This write runs for every downloading broadcast, including ones for other
                        // series, so the row reflects the library's state and not just what is on
                        // screen.
                        dataBaseHelper.updateDownloadStatusOfEpisode(appObject.code, AppConstants.DOWNLOAD_IN_PROGRESS);
                        itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(appObject.episode_no);
                        if (isDownloadingMultipleVideo && appObject.ref_code != null && appObject.season_no != null) {
                            dataBaseHelper.updateDownloadStatusOfSeries(appObject.ref_code, appObject.season_no, AppConstants.DOWNLOAD_IN_PROGRESS);
                        }
                        downloadAdapterUpdate();
                        break;
                    // A pause only refreshes the paused episode's row; the stored status is left
                    // to the pause path.
                    case DownloadService.STATUS_PAUSED:
                        itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(appObject.episode_no);
                        downloadAdapterUpdate();
                        break;
                    // An error shows "Waiting" only when the broadcast season equals the selected
                    // season. The series code is not compared.
                    case DownloadService.STATUS_DOWNLOAD_ERROR:
                        itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(appObject.episode_no);
                        downloadAdapterUpdate();
                        if (selectedSeasonNo.equalsIgnoreCase(appObject.season_no)) {
                            tv_donwload.setText("Waiting");
                            iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                        }
                        break;
                    // Complete marks the episode complete. Once no episode of that series and season
                    // is left at DOWNLOAD_START, the completed count is compared with the season's
                    // episode count to choose "Downloaded" or "Download".
                    case DownloadService.STATUS_COMPLETE:
                        try {
                            if (dataBaseHelper == null) {
                                dataBaseHelper = new DataBaseHelper(AssetDetailActivity.this);
                            }
                            String episodeStatus = dataBaseHelper.getAssetDownloadStatusEpisode(appObject.code);
                            if (episodeStatus != null && episodeStatus.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {

                            }
                            dataBaseHelper.updateDownloadStatusOfEpisode(appObject.code, AppConstants.DOWNLOAD_COMPLETE);
                            itemIndexMultipleDownlod = getIndexOfDownloadingEpisode(appObject.episode_no);

                            downloadAdapterUpdate();
                            // Counts this episode's series and season rows still waiting at
                            // DOWNLOAD_START. Zero means the season has nothing left to start.
                            int count = dataBaseHelper.getCountOfEpisodeBasisOfStatus(appObject.ref_code, appObject.season_no, AppConstants.DOWNLOAD_START);

                            if (count <= 0) {
                                int totalEpisode = dataBaseHelper.getCountOfEpisodeBasisOfStatus(assetDetailPageModel.code, selectedSeasonNo, AppConstants.DOWNLOAD_COMPLETE);
                                int seasonEpisodeCount = seasonBaseModel.getResult().get(selectedSeasonIndex).assets.size();
                                // The completed icon is set first and replaced by the plain icon
                                // when some episodes are still missing. For example, 8 complete
                                // out of 10 listed gives "Download".
                                iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_completed));
                                if (totalEpisode == seasonEpisodeCount) {
                                    tv_donwload.setText("Downloaded");
                                    dataBaseHelper.updateDownloadStatusOfSeries(assetDetailPageModel.code, selectedSeasonNo, AppConstants.DOWNLOAD_COMPLETE);
                                } else {
                                    tv_donwload.setText("Download");
                                    iv_asset_download.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Refreshes the list rows affected by a download event: the row at itemIndexMultipleDownlod
     * and the fragment's quedIndex row in the season list. It also refreshes the downloads list
     * when content_frame holds one.
     */
    public void downloadAdapterUpdate() {
        Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (selectedFragment instanceof MyDownloadActivity) {
            ((MyDownloadActivity) selectedFragment).newAdapter();
        }
        Fragment selectedFragmentSeason = getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
        if (selectedFragmentSeason instanceof SeasonEpisodeFragment) {
            SeasonEpisodeFragment fragment = (SeasonEpisodeFragment) selectedFragmentSeason;
            fragment.updateAdapterWithIndex(itemIndexMultipleDownlod);
            fragment.updateAdapterWithIndex(fragment.quedIndex);
        }
    }

    /**
     * Resumes an item from the URL stored in its row; no new link is requested, unlike
     * getDownloadedUrl.
     */
    public void downloadOfflineVideoForPendingTask(OfflineModel item) {
        String src = null;

        if (MainActivity.filterType != null && MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
            ImageUtils imageUtils = new ImageUtils();
            src = imageUtils.getImageUrl(MainActivity.filterType.bucket, item.thumbnail_cloudfront_url, 480, 270);
        } else {
            src = AppUtils.resizeImageUrl(320, 180, item.image);
        }
        new GetImageBitmap(item, src, item.url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Requests the download link for an item. The item path is appended to the download_link_url
     * string resource, and the reply arrives as code 333, which starts downloadOfflineVideo for
     * offlineModel.
     */
    private void getDownloadedUrl(String item) {
        if (AppUtils.isInternetOn(this)) {
            HashMap<String, String> mParams = new HashMap<>();

            Map<String, String> sendHeaders = new HashMap<String, String>();

            sendHeaders.put("appinventiv", "example-client");
            sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeSaveOfflineVideoGetRequest(this, getString(R.string.download_link_url) + item, mParams, sendHeaders, this, "url", 333);
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Offers HD, preselected, and SD. In season mode the sizes are the season totals; otherwise
     * they are the single episode's sizes. Done re-reads the selected season. Season mode then
     * writes the series row and every episode row. Single mode first checks the chosen URL, then
     * writes the series and episode rows and requests the link. The chosen quality is logged
     * either way.
     */
    public void chooseDownloadBitrate(DownloadUrls item) {
        bitratePosition = 0;
        List<BitrateModel> bitrate = new ArrayList<>();
        BitrateModel hdModel = new BitrateModel();
        hdModel.url = item.hd_url;
        hdModel.name = "HD";
        if (isDownloadingMultipleVideo) {
            hdModel.size = "" + totalSizeHD;
        } else {
            hdModel.size = item.hd_size;
        }
        hdModel.isSelected = true;
        bitrate.add(hdModel);

        BitrateModel sdModel = new BitrateModel();
        sdModel.url = item.sd_url;
        if (isDownloadingMultipleVideo) {
            sdModel.size = "" + totalSizeSD;
        } else {
            sdModel.size = item.sd_size;
        }
        sdModel.name = "SD";
        bitrate.add(sdModel);

        bitrateDialog = new Dialog(this);
        bitrateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bitrateDialog.setContentView(R.layout.dialog_select_quality);
        bitrateDialog.setCancelable(false);
        bitrateDialog.getWindow().setDimAmount(0.5f);
        bitrateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bitrateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bitrateDialog.getWindow().setGravity(Gravity.CENTER);
        bitrateDialog.show();
        TextView change = bitrateDialog.findViewById(R.id.tvChange);
        SpannableString content = new SpannableString("");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        change.setText(content);
        TextView cancel = bitrateDialog.findViewById(R.id.tv_cancel);
        TextView done = bitrateDialog.findViewById(R.id.tv_done);
        ListView listView = bitrateDialog.findViewById(R.id.list_bitrate);
        listView.setAdapter(new BitrateOptAdapter(this, bitrate));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrateDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = AppSharedPrefrence.getCount(AssetDetailActivity.this, "SEASON_SELECTED_VALUE");
                selectedSeasonNo = "" + (position + 1);
                if (isDownloadingMultipleVideo) {
                    addSeriesObjectInDatabase(assetDetailPageModel, dataBaseHelper, position);
                    addEpisodesInDatabase(assetDetailPageModel, dataBaseHelper, position);
                } else {
                    // An empty URL for the chosen quality stops the single-episode download before
                    // any row is written.
                    if (!bitrate.get(bitratePosition).url.isEmpty()) {
                        offlineModel.size = bitrate.get(bitratePosition).size;
                        addSeriesObjectInDatabase(assetDetailPageModel, dataBaseHelper, position);
                        addEpisodeInDatabase(offlineModel, dataBaseHelper, bitrate.get(bitratePosition));
                        getDownloadedUrl(bitrate.get(bitratePosition).url);
                    } else {
                        Toast.makeText(AssetDetailActivity.this, "Download url is not available", Toast.LENGTH_SHORT).show();

                    }
                }
                String quality = "HD";
                if (bitratePosition == 0) {
                    quality = "HD";
                } else {
                    quality = "SD";
                }
                FirebaseAnalyticsLog.getInstance(AssetDetailActivity.this).videoDownloadEvent(quality, assetDetailPageModel.code, assetDetailPageModel.name);

                bitrateDialog.dismiss();
            }
        });

        bitrateDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                bitrateDialog.cancel();
            }
            return true;
        });
    }

    /**
     * Free bytes on the data partition, found by multiplying available blocks by block size. For
     * example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
     */
    public long freeMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory()
                .getAbsolutePath());
        statFs.restat(Environment.getDataDirectory().getPath());
        long mAvailableBlockCount = statFs.getAvailableBlocksLong();
        long mBlockSize = statFs.getBlockSizeLong();

        return mAvailableBlockCount * mBlockSize;
    }


    /**
     * Reads the stored percent for this asset when its download is in progress or waiting to
     * start; errors are only logged.
     */
    private void checkDownload() {
        try {
            if (dataBaseHelper == null) {
                dataBaseHelper = new DataBaseHelper(this);
            }
            String status = dataBaseHelper.getAssetDownloadStatus(assetDetailPageModel.code);
            if (status != null && (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_START))) {
                percent = dataBaseHelper.getAssetPercent(assetDetailPageModel.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the watchlist toggle (code 101); the reply decides between save and remove.
     */
    public void getPlayList() {
        if (!AppUtils.isInternetOn(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            showProgerssBar();
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("action", "getplaylist");
            mParams.put("platform", AppConstants.plateform);
            mParams.put("catlogue", AppConstants.catlogue);

            Map<String, String> sendHeaders = new HashMap<String, String>();

            sendHeaders.put("appinventiv", "example-client");
            sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, mParams, sendHeaders, this, "playlist", 101);
            mParams.clear();
        }
    }

    /**
     * Removes the asset from the given playlist (code 105). An empty recently watched type is sent
     * as "movie".
     */
    public void removeVideoToPlayList(String assetId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("playlistid", assetId);
        params.put("assetId", asset_id);
        params.put("action", "deleteAssetFromPlaylist");
        params.put("assetType", asset_type);
        params.put("playingtype", playingType);
        params.put("platform", AppConstants.plateform);
        params.put("catlogue", AppConstants.catlogue);
        String type = assetDetailPageModel.recently_watched.getType();
        if (type == null || type.equalsIgnoreCase("")) {
            type = "movie";
        }
        params.put("show_id", "");
        params.put("type", type);
        Map<String, String> sendHeaders = new HashMap<String, String>();

        sendHeaders.put("appinventiv", "example-client");
        sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, params, sendHeaders, this, "playlist", 105);
    }

    /**
     * Adds the asset to the given playlist (code 104) with the recently watched show id. An empty
     * type is sent as "episode".
     */
    public void saveVideoToPlayList(String assetId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("playlistid", assetId);
        params.put("assetId", asset_id);
        params.put("action", "saveAssetInPlaylist");
        params.put("show_id", assetDetailPageModel.recently_watched.getShow_id());
        String type = assetDetailPageModel.recently_watched.getType();
        if (type == null || type.equalsIgnoreCase("")) {
            type = "episode";
        }
        params.put("type", type);
        params.put("assetType", asset_type);
        params.put("playingtype", playingType);
        params.put("platform", AppConstants.plateform);
        params.put("catlogue", AppConstants.catlogue);
        Map<String, String> sendHeaders = new HashMap<String, String>();

        sendHeaders.put("appinventiv", "example-client");
        sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.PLAYLIST.path, params, sendHeaders, this, "playlist", 104);
    }

    /**
     * Flattens every season's episodes, in season then episode order, into one list with their
     * seek data and pack state. For example, seasons of 3 and 4 episodes give 7 entries. Clearing
     * first keeps repeated season replies from adding duplicates.
     */
    private void makeNextAndPreviousItemArrayForSeason(SeasonBaseModel model) {
        nextPreviousItemsModelArrayList.clear();
        if (model.getResult() != null && model.getResult().size() > 0) {
            for (int i = 0; i < model.getResult().size(); i++) {
                for (int j = 0; j < model.getResult().get(i).assets.size(); j++) {
                    NextPreviousItemsModel nextPreviousItemsModel = new NextPreviousItemsModel();

                    TvShowSeasonItemModel item = model.getResult().get(i).assets.get(j);

                    nextPreviousItemsModel.setAsset_mongo_id(item.asset_mongo_id);
                    nextPreviousItemsModel.setType(item.type);
                    nextPreviousItemsModel.setCode(item.code);
                    nextPreviousItemsModel.setCharge_code(item.charge_code);
                    nextPreviousItemsModel.setEpisode_no(item.no);
                    nextPreviousItemsModel.setSeason_no(item.season_number);
                    nextPreviousItemsModel.setSeason_id(item.season_id);
                    nextPreviousItemsModel.setShow_id(item.show_id);
                    nextPreviousItemsModel.setDuration(item.getSeekBarData().getDuration());
                    nextPreviousItemsModel.setStop(item.getSeekBarData().getStop());
                    nextPreviousItemsModel.setStart(item.getSeekBarData().getStart());
                    nextPreviousItemsModel.setSeek_bar_code(item.getSeekBarData().getCode());
                    nextPreviousItemsModel.setContent_availability(item.content_availability);
                    nextPreviousItemsModel.setIs_pack_active(assetDetailPageModel.is_pack_active);
                    nextPreviousItemsModel.setLanguages(item.languages);
                    nextPreviousItemsModel.setGenre_text(item.genre_text);
                    nextPreviousItemsModel.setSynopsis(item.synopsis);
                    nextPreviousItemsModel.setName(item.name);
                    nextPreviousItemsModel.setImage(item.image);

                    nextPreviousItemsModelArrayList.add(nextPreviousItemsModel);
                }
            }
        }
    }

    /**
     * Scans the running services for DownloadService by class name. Android only reports the
     * caller's own services from API 26, which is enough for this check.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Losing the connection closes the screen, since every action on it needs the network.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected) {
            finish();
        }
    }


    /**
     * Shows the synopsis collapsed, with "View more" and " View less" labels in the
     * episode_view_more color and an animated expand.
     */
    private void showDescription(TextView textView, String text) {
        new ReadMoreOption.Builder(this)
                .textLength(150, 2)
                .moreLabel("View more")
                .lessLabel(" View less")
                .moreLabelColor(this.getResources().getColor(R.color.episode_view_more))
                .lessLabelColor(this.getResources().getColor(R.color.episode_view_more))
                .labelUnderLine(false)
                .expandAnimation(true)
                .build()
                .addReadMoreTo(textView, text);
    }

    /**
     * Bottom sheet with watchlist and share actions. FLAG_NOT_TOUCH_MODAL passes touches outside
     * the dialog to the window behind it. The watchlist icon reflects the current state, and
     * either action dismisses the sheet.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.share_dialog);
        final Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);


        window.setBackgroundDrawableResource(R.color.translucent_black);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;

        window.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView watchlist = dialog.findViewById(R.id.watchlist);
        if (isAssetAddedToWatchList) {
            watchlist.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_watchlist_remove), null, null, null);
        } else {
            watchlist.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_watchlist), null, null, null);
        }
        TextView share = dialog.findViewById(R.id.share);

        LinearLayout linearLayout = dialog.findViewById(R.id.dialog_layout);

        watchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkConnection.getInstance().isConnected(AssetDetailActivity.this)) {
                    getPlayList();
                    FirebaseAnalyticsLog.getInstance(AssetDetailActivity.this).watchListEvent(seriesAssetModel.result.code, seriesAssetModel.result.name);
                } else {
                    Toast.makeText(AssetDetailActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        share.setOnClickListener(v -> {
            if (AppUtils.isInternetOn(this)) {
                shareVideo();
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
            }
            dialog.dismiss();
        });
    }

    /**
     * Trailer-link request (code 5) for the given trailer id. It sends the activity's code field
     * as charge_code, and a null charge_code argument only shows the no-connection toast.
     */
    public synchronized void getVideoUrlForTrailerFromServer(String charge_code, String playing_code) {
        if (AppUtils.isInternetOn(this) && charge_code != null) {
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("appv", "2.11.08");
            mParams.put("build", "21108");
            mParams.put("nmode", AppUtils.getNetworkMode(this));
            mParams.put("charge_code", code);
            mParams.put("trailerId", playing_code);
            mParams.put("isPurchased", "0");

            Map<String, String> sendHeaders = new HashMap<String, String>();

            sendHeaders.put("appinventiv", "example-client");
            sendHeaders.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.GETVIDEOURLFORTRAILER.path, mParams, sendHeaders, this, "url", 5);

        } else {
            AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Marks that the page has been left, so the next setAssetData does not restart the preview
     * unless isPlayPreview is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumePreview = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumePreview = true;
        if (playerClassForTrailer != null) {
            playerClassForTrailer.pause();
        }
    }

    /**
     * Tears the preview down before the activity is popped.
     */
    @Override
    public void onBackPressed() {
        handlePlayerClose();
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver, releases the preview and removes the connectivity listener before
     * the activity goes.
     */
    @Override
    protected void onDestroy() {
        unRegister();
        handlePlayerClose();
        mDroidNet.removeInternetConnectivityChangeListener(this);
        super.onDestroy();
    }

    /**
     * Creates a new preview player for each call and looks the views up again, because
     * handlePlayerClose clears playerView.
     */
    private void playPreview(String url) {
        playerFrameContainer = findViewById(R.id.playerFrameContainer);
        playerView = findViewById(R.id.exoPlayerView);
        playerClassForTrailer = new PlayerClassWithIMASdkForPreview(this, this, this);
        playerClassForTrailer.playVideoForPreview(playerFrameContainer, url);
    }

    private void playCloudFrontPreview(AssetDetailPageModel.CloudFront cloudFront) {
        playerFrameContainer = findViewById(R.id.playerFrameContainer);
        playerView = findViewById(R.id.exoPlayerView);
        playerClassForTrailer = new PlayerClassWithIMASdkForPreview(this, this, this);
        playerClassForTrailer.playVideoForCloudFrontPreview(playerFrameContainer, cloudFront);
    }

    /**
     * Preview playback began: the player replaces the static artwork.
     */
    @Override
    public void onPlay() {
        playerView.setVisibility(View.VISIBLE);
        imgChannel.setVisibility(View.GONE);
    }

    /**
     * Preview ended or was left: the artwork returns, and no restart is pending.
     */
    @Override
    public void onItemClick() {
        playerView.setVisibility(View.GONE);
        imgChannel.setVisibility(View.VISIBLE);
        isPlayPreview = false;
    }

    /**
     * Hides the player surface, shows the artwork and drops playerView, then asks the preview
     * player to close. playPreview and playCloudFrontPreview look playerView up again before the
     * next preview.
     */
    private void handlePlayerClose() {
        if (playerView != null) {
            playerView.getVideoSurfaceView().setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            imgChannel.setVisibility(View.VISIBLE);
            playerView = null;
        }

        if (playerClassForTrailer != null) {
            playerClassForTrailer.handlePlayreClose();
        }
    }

    /**
     * Plays a trailer chosen from the trailer list. It stops the preview and sets isPlayPreview so
     * the preview restarts on return, but only once trailers are known from request 1.
     */
    public void playTrailerFromListing(String playing_code, String videoTitle) {
        try {
            if (AppUtils.isInternetOn(this)) {
                isPlayPreview = true;
                handlePlayerClose();
                if (seriesAssetModel.result.getNew_trailer() != null && seriesAssetModel.result.getNew_trailer().size() > 0) {
                    openTrailerActivity(seriesAssetModel.result.code, playing_code, videoTitle);
                    FirebaseAnalyticsLog.getInstance(this).trailerEvent(videoTitle, seriesAssetModel.result.code);
                }
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the AppBarLayout listener interface; collapse handling lives in the listener
     * added in onCreate.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }
}
