/*
 * Binds each episode of one season into a row that shows the number and title, the duration, a
 * thumbnail, watch progress, a free or paid badge, the download state and a synopsis that can be
 * expanded. Tapping the thumbnail turns the episode's seek-bar data into a resume position. It
 * then either asks the host AssetDetailActivity to play the episode or opens PacksActivity with
 * the episode code. Tapping the download area builds an offline model, hands it to the activity
 * and records the row position on the SeasonEpisodeFragment. The click handlers cast the context
 * to AssetDetailActivity and the fragment to SeasonEpisodeFragment, so the adapter only works with
 * those hosts.
 */
package com.lorrilix.nexgtv.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.activities.MainActivity;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.fragments.SeasonEpisodeFragment;
import com.lorrilix.nexgtv.models.ItemModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.models.SeasonModel;
import com.lorrilix.nexgtv.models.TvShowSeasonItemModel;
import com.lorrilix.nexgtv.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.nexgtv.utils.AppConstants;
import com.lorrilix.nexgtv.utils.AppUtils;
import com.lorrilix.nexgtv.utils.ImageUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class SeasonEpisodeRecycletViewAdapter extends RecyclerView.Adapter<SeasonEpisodeRecycletViewAdapter.MyViewHolder> {

    private Context mActivity;
    private LayoutInflater inflater;

    private Fragment fragment;
    private Handler handler = new Handler();
    private DecimalFormat DF = new DecimalFormat("0.00");
    private SeasonModel seasonContentModel;
    /**
     * Shared across all binds and overwritten by each one; it only carries the value from
     * getDuration to the two duration views.
     */
    String totalTime = null;
    String seasonNo = "";
    /**
     * Reused by every bind to hold the stored download percent string read from the database for
     * the current row.
     */
    private String percent;

    /**
     * The season number is read once here and later stamped into every offline episode model this
     * adapter builds.
     */
    public SeasonEpisodeRecycletViewAdapter(Fragment fragment, Context context,
                                            SeasonModel seasonContentModel) {
        inflater = LayoutInflater.from(context);
        this.mActivity = context;
        this.fragment = fragment;
        this.seasonContentModel = seasonContentModel;
        seasonNo = this.seasonContentModel.season_number;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_season_episode_items, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The whole bind runs in one try that also catches OutOfMemoryError. A failure at any step
        // stops binding there, so the views after it keep whatever the recycled holder last
        // showed.
        try {
            holder.view_more.setTag(position);
            // Position indexes the same assets list that getItemCount sizes, so it is always in
            // range for a bind that RecyclerView requests.
            final TvShowSeasonItemModel model = seasonContentModel.assets.get(position);

            if (model.name != null) {
                // For example, an episode with no 3 shows "3. " beside its name; number and title
                // are written only when the name is non-null.
                String episodeNo = model.no + ". ";
                holder.tv_episode_name.setText(episodeNo);
                holder.tv_title.setText(model.name);
            }

            // Hours and minutes must both be present, while seconds are passed to getDuration even
            // when null; the same text feeds the collapsed and expanded duration views.
            if (model.hours != null && model.min != null) {
                holder.tv_duration.setVisibility(View.VISIBLE);
                try {
                    totalTime = AppUtils.getDuration(model.hours,
                            model.min, model.sec);
                    holder.tv_duration.setText(totalTime);
                    holder.tv_duration_up.setText(totalTime);

                } catch (Exception ex) {
                    holder.tv_duration.setVisibility(View.GONE);
                    ex.printStackTrace();
                }

            } else {
                holder.line.setVisibility(View.GONE);
                holder.tv_duration.setVisibility(View.GONE);
            }

            String imageURL;
            // When the global filter enables CloudFront, the URL is built from its bucket and the
            // episode's CloudFront path at a 480x270 (16:9) size. Otherwise the plain image field
            // is used.
            if (MainActivity.filterType != null &&
                    MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                ImageUtils imageUtils = new ImageUtils();
                imageURL = imageUtils.getImageUrl(MainActivity.filterType.bucket,
                        model.image_cloudfront_url, 480, 270);
            } else {
                imageURL = model.image;
            }

            // Blank or null URLs skip Picasso entirely and show the placeholder at once.
            if (imageURL != null && imageURL.trim().length() > 0) {
                Picasso.get()
                        .load(imageURL)
                        .fit()
                        .placeholder(R.drawable.assets_placeholder)
                        .into(holder.iv_logo, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            // A failed load swaps in the same placeholder that Picasso showed
                            // while loading.
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                holder.iv_logo.setImageResource(R.drawable.assets_placeholder);

                            }
                        });
            } else {
                holder.iv_logo.setImageResource(R.drawable.assets_placeholder);
            }


            holder.iv_logo.setOnClickListener(v -> {
                // This runs on tap, outside the bind's try, so an empty or non-numeric duration
                // counts as 0 here. A null or empty stop counts as 0.
                int mdur = 0;
                try {
                    mdur = Integer.parseInt(model.getSeekBarData().getDuration());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A non-empty stop is parsed as the resume point, while the string sent to the
                // player is forced to "0" in every branch that restarts.
                String stopTimeString = model.getSeekBarData().getStop();
                int mstop = 0;
                if (stopTimeString == null || model.getSeekBarData().getStop().length() == 0) {
                    stopTimeString = "0";

                } else {
                    stopTimeString = model.getSeekBarData().getStop();
                    mstop = (Integer.parseInt(stopTimeString));
                }
                int progress = 0;
                // Integer division gives the watched percent. With stop 1200 and duration 1250 it
                // gives 96, so playback resumes at 1200. With stop 1230 it gives 98, so the
                // episode restarts at 0. A duration of 0 skips the division and also restarts.
                if (mdur > 0) {
                    progress = (mstop * 100) / mdur;
                    if (progress >= 98) {
                        stopTimeString = "0";
                        ((AssetDetailActivity) mActivity).resumeProgressTime = 0;
                    } else {
                        ((AssetDetailActivity) mActivity).resumeProgressTime = Integer.parseInt(stopTimeString);
                    }
                } else {
                    stopTimeString = "0";
                    ((AssetDetailActivity) mActivity).resumeProgressTime = 0;
                }

                // Free episodes (any letter case) and episodes with an active pack go straight to
                // the player; all others open the packs screen with the episode code as
                // "charge_code".
                if ("free".equalsIgnoreCase(model.content_availability) || model.is_pack_active == 1) {
                    ((AssetDetailActivity) mActivity).openPlayerActivity(model.code, stopTimeString);
                } else {
                    Intent intent = new Intent(mActivity, PacksActivity.class);
                    intent.putExtra("charge_code", model.code);
                    mActivity.startActivity(intent);
                }

            });

            try {

                // A hide_tag of "1" hides the badge whatever the availability. Otherwise "free" or
                // "paid" (any case) picks the drawable, and any other value hides it.
                if (model.hide_tag.equals("1")) {
                    holder.premium.setVisibility(View.GONE);
                } else if (model.content_availability != null && model.content_availability.equalsIgnoreCase("free")) {
                    holder.premium.setVisibility(View.VISIBLE);
                    holder.premium.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.free_tag));
                } else if (model.content_availability != null && model.content_availability.equalsIgnoreCase("paid")) {
                    holder.premium.setVisibility(View.VISIBLE);
                    holder.premium.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.premium_icon));
                } else {
                    holder.premium.setVisibility(View.GONE);
                }

                // An empty stop is written back into the model as "0", so the later reads in this
                // bind and in the click handler see "0".
                if (model.getSeekBarData().getStop() == null || model.getSeekBarData().getStop().isEmpty()) {
                    model.getSeekBarData().setStop("0");
                }

                // The bar uses duration as its maximum and stop as its progress, in the same
                // units. Non-numeric values end this inner try only, and the bind continues.
                holder.seekprogressBar.setMax(Integer.parseInt(model.getSeekBarData().getDuration()));
                holder.seekprogressBar
                        .setProgress(Integer.parseInt(model.getSeekBarData().getStop()));



            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            DataBaseHelper db = new DataBaseHelper(mActivity);
            String duration = model.getSeekBarData().getDuration();
            String stopD = model.getSeekBarData().getStop();

            if (stopD == null || stopD.equalsIgnoreCase(""))
                stopD = "0";

            // The thumbnail is dimmed when stop equals duration as a string or exceeds it
            // numerically. For example, duration "1800" with stop "1800" gives 0.5, and stop "900"
            // gives 1.0.
            if (!duration.equalsIgnoreCase(stopD)) {

                if (Integer.parseInt(stopD) > Integer.parseInt(duration)) {
                    holder.iv_logo.setAlpha(0.5f);

                } else {
                    holder.iv_logo.setAlpha(1.0f);
                }

            } else {
                holder.iv_logo.setAlpha(0.5f);
            }

            // Position is captured at bind time. Types other than episode and tvshow are saved
            // through the single-asset offline model. Episodes carry the season number and the
            // season's episode count, and the fragment's quedIndex is set to this row.
            holder.rl_circularDownload.setOnClickListener(view -> {

                if (!model.type.equalsIgnoreCase("episode") && !model.type.equalsIgnoreCase("tvshow")) {

                    AppUtils appUtils = new AppUtils();
                    ItemModel offlineitem = appUtils.makeOffLineModelSeason(model);
                    OfflineModel offline = appUtils
                            .makeOffLineModel(offlineitem);
                    ((AssetDetailActivity) mActivity).saveOffline(model.download_url, offline);

                } else {

                    AppUtils appUtils = new AppUtils();
                    OfflineModel offline = appUtils.makeOffLineEpisodeModelNew(model, seasonNo);
                    offline.total_episode = seasonContentModel.assets.size() + "";
                    ((AssetDetailActivity) mActivity).saveOfflineEpisode(model.download_url, offline, position);
                    ((SeasonEpisodeFragment) fragment).quedIndex = position;
                }

            });


            String status;

            // The same type split as the download click decides which status lookup is used, so a
            // row reads the status stored the way it was saved.
            if (!model.type.equalsIgnoreCase("episode") && !model.type.equalsIgnoreCase("tvshow")) {
                status = db.getAssetDownloadStatus(model.code);
            } else {
                status = db.getAssetDownloadStatusEpisode(model.code);
            }

            if (status != null) {

                // A started or running download shows the pause icon and the stored percent on the
                // circular bar.
                if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_PROGRESS) || status.equalsIgnoreCase(AppConstants.DOWNLOAD_START)) {
                    holder.rl_circularDownload.setVisibility(View.VISIBLE);
                    percent = db.getEpidosePercent(model.code);
                    holder.bar_Percentage.setVisibility(View.VISIBLE);

                    // A stored 0 is set too, so the bar never keeps the recycled row's value.
                    if (Integer.parseInt(percent) >= 0) {
                        holder.bar_Percentage.setProgress(Math.round(Integer.parseInt(percent)));
                    }


                    holder.iv_download.setImageResource(R.drawable.download_pause);

                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_COMPLETE)) {
                    // A finished download empties the ring and shows the completed icon.
                    holder.rl_circularDownload.setVisibility(View.VISIBLE);
                    holder.bar_Percentage.setVisibility(View.VISIBLE);
                    holder.bar_Percentage.setProgress(0);
                    holder.iv_download.setImageResource(R.drawable.ic_download_completed);

                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_IN_COMPLETE)) {
                    // An interrupted download keeps its stored percent and offers resume.
                    percent = db.getEpidosePercent(model.code);
                    holder.rl_circularDownload.setVisibility(View.VISIBLE);
                    holder.bar_Percentage.setVisibility(View.VISIBLE);
                    holder.bar_Percentage.setProgress(Math.round(Integer.parseInt(percent)));
                    holder.iv_download.setImageResource(R.drawable.download_resume);


                } else if (status.equalsIgnoreCase(AppConstants.DOWNLOAD_NO_INTERNET)) {
                    // With no connection the resume icon is shown, and the bar's progress is not
                    // touched here.
                    holder.rl_circularDownload.setVisibility(View.VISIBLE);
                    holder.bar_Percentage.setVisibility(View.VISIBLE);
                    holder.iv_download.setImageResource(R.drawable.download_resume);
                }
            } else {
                // No stored status means the episode was never queued, so an empty ring with the
                // resume icon is shown.
                holder.rl_circularDownload.setVisibility(View.VISIBLE);
                holder.bar_Percentage.setVisibility(View.VISIBLE);
                holder.bar_Percentage.setProgress(0);
                holder.iv_download.setImageResource(R.drawable.download_resume);

            }

            // Download rights have the last word on visibility, overriding the status branches
            // above. INVISIBLE keeps the row layout the same width whether or not downloads are
            // allowed.
            if (model.download_rights.equalsIgnoreCase("1") || model.download_rights.equalsIgnoreCase("yes")) {
                holder.rl_circularDownload.setVisibility(View.VISIBLE);
            } else {
                holder.rl_circularDownload.setVisibility(View.INVISIBLE);
            }
            // A recycled holder may still show another episode's expanded synopsis.
            holder.description.setVisibility(View.VISIBLE);
            holder.tv_se_description.setVisibility(View.GONE);
            holder.tv_duration_up.setVisibility(View.GONE);
            holder.view_more.setVisibility(View.VISIBLE);
            // Each bind starts collapsed, with the synopsis as plain text in the short view.
            showDescriptionLess(holder.description, model.synopsis, holder);


            // Expanding moves the synopsis to the second text view, shows the duration in its
            // upper position and appends a "View less" link that reverses these visibility
            // changes.
            holder.view_more.setOnClickListener((v) -> {
                holder.description.setVisibility(View.GONE);
                holder.tv_se_description.setVisibility(View.VISIBLE);
                holder.tv_duration_up.setVisibility(View.VISIBLE);
                holder.view_more.setVisibility(View.GONE);
                holder.tv_duration.setVisibility(View.GONE);
                showDescription(holder.tv_se_description, model.synopsis, holder);
            });

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // One row per asset in the season; the list is read live, so the caller must notify the
        // adapter after changing it.
        return seasonContentModel.assets.size();
    }

    /**
     * Looks up the row's views once per inflated layout; the bind and the description helpers only
     * toggle and fill them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo, iv_menu, iv_download, premium;
        TextView tv_title, description, tv_se_description;
        TextView tv_episode_name_down, tv_duration_up, tv_episode_name, tv_duration,
                view_more, tv_save_offline, tvAddPlaylist;
        View rel_menu, rl_circularDownload;
        CardView card_View;
        LinearLayout lin_dialog, lin_count;
        ProgressBar seekprogressBar, bar_Percentage;
        View line;
        boolean flag = false;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_logo = itemView.findViewById(R.id.iv_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_episode_name_down = itemView.findViewById(R.id.tv_episode_name_down);
            tv_episode_name = itemView.findViewById(R.id.tv_episode_name);
            card_View = itemView.findViewById(R.id.card_View);
            iv_menu = itemView.findViewById(R.id.iv_se_menu);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            description = itemView.findViewById(R.id.description);
            tv_se_description = itemView.findViewById(R.id.tv_se_description);
            bar_Percentage = itemView.findViewById(R.id.circularProgressbar);
            iv_download = itemView.findViewById(R.id.iv_download);
            rl_circularDownload = itemView.findViewById(R.id.rl_circularDownload);
            seekprogressBar = itemView.findViewById(R.id.seekprogressBar);
            premium = itemView.findViewById(R.id.premium);
            view_more = itemView.findViewById(R.id.view_more);
            tv_duration_up = itemView.findViewById(R.id.tv_duration_up);
            line = itemView.findViewById(R.id.line);
        }
    }




    /**
     * The collapsed view is the synopsis alone, with no link appended.
     */
    private void showDescriptionLess(TextView tv, String msg, MyViewHolder holder) {
        tv.setText(msg);
    }

    /**
     * LinkMovementMethod is required for the appended ClickableSpan to receive taps. Without it
     * the "View less" text would show but do nothing.
     */
    private void showDescription(TextView tv, String msg, MyViewHolder holder) {

        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Restores the same collapsed state that each bind sets, and also brings the lower
                // duration back.
                holder.description.setVisibility(View.VISIBLE);
                holder.tv_se_description.setVisibility(View.GONE);
                holder.tv_duration_up.setVisibility(View.GONE);
                holder.view_more.setVisibility(View.VISIBLE);
                holder.tv_duration.setVisibility(View.VISIBLE);

                holder.description.setVisibility(View.VISIBLE);
                showDescriptionLess(holder.description, msg, holder);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the episode accent colour without the default underline.
                ds.setColor(mActivity.getResources().getColor(R.color.episode_view_more));
                ds.setUnderlineText(false);
            }
        };

        Spannable spanString = new SpannableString(" View less");
        // Both the colour span and the click span cover the whole " View less" text, with its
        // leading space separating it from the synopsis.
        spanString.setSpan(new ForegroundColorSpan
                (mActivity.getResources().getColor(R.color.episode_view_more)), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The synopsis is set first and the link appended after it, so the link always ends the
        // text.
        tv.setText(msg);
        tv.append(spanString);
    }
}
