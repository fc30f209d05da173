package com.lorrilix.nexgtv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database: series rows (one per downloaded season, code "series-season"), episode rows
 * (one per downloaded file) and the recently watched assets. Status values are the
 * AppConstants.DOWNLOAD_* strings, plus "8" for a series queued behind another.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nexgtv.db";
    private static final int DB_VERSION = 1;
    private static final String SERIES = "offline_series";
    private static final String EPISODES = "offline_episodes";
    private static final String RECENT = "recently_watched";
    private static final String EPISODE_COLUMNS = "code, ref_code, season_no, episode_no, type, title, image,"
            + " thumbnail_cloudfront_url, url, size, hour, min, sec, total_episode, status, percent";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SERIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT UNIQUE,"
                + " ref_code TEXT, season_no TEXT, type TEXT, title TEXT, image TEXT, thumbnail_cloudfront_url TEXT,"
                + " total_episode TEXT, status TEXT, percent TEXT)");
        db.execSQL("CREATE TABLE " + EPISODES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT UNIQUE,"
                + " ref_code TEXT, season_no TEXT, episode_no TEXT, type TEXT, title TEXT, image TEXT,"
                + " thumbnail_cloudfront_url TEXT, url TEXT, size TEXT, hour TEXT, min TEXT, sec TEXT,"
                + " total_episode TEXT, status TEXT, percent TEXT)");
        db.execSQL("CREATE TABLE " + RECENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT UNIQUE, _id TEXT,"
                + " ctype TEXT, name TEXT, image TEXT, type TEXT, charge_code TEXT, packs TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Recently watched assets, oldest first. */
    public List<AssetModel> getRecentlyWatchedData() {
        List<AssetModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT code, _id, ctype, name, image, type, charge_code, packs FROM "
                + RECENT + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                AssetModel model = new AssetModel();
                model.code = c.getString(0);
                model._id = c.getString(1);
                model.ctype = c.getString(2);
                model.name = c.getString(3);
                model.image = c.getString(4);
                model.type = c.getString(5);
                model.charge_code = c.getString(6);
                model.setPacks(c.getString(7));
                list.add(model);
            }
        }
        return list;
    }

    /** Records a watched asset as the newest; an asset already listed moves up instead of repeating. */
    public void addRecentlyWatchedData(AssetModel model) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("code", model.code);
        values.put("_id", model._id);
        values.put("ctype", model.ctype);
        values.put("name", model.name);
        values.put("image", model.image);
        values.put("type", model.type);
        values.put("charge_code", model.charge_code);
        values.put("packs", model.getPacks());
        db.beginTransaction();
        try {
            db.delete(RECENT, "code = ?", new String[]{model.code});
            db.insert(RECENT, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a series row (one season of a series being downloaded). Of the six strings only the
     * 2nd (status) and the 3rd (percent) are kept; the callers pass "1" and zeros for the others.
     */
    public void addOfflineData(AppInfo info, String flag, String status, String percent, String c1, String c2, String c3) {
        ContentValues values = new ContentValues();
        values.put("code", info.code);
        values.put("ref_code", info.ref_code);
        values.put("season_no", info.season_no);
        values.put("type", info.type);
        values.put("title", info.getName());
        values.put("image", info.getImage());
        values.put("thumbnail_cloudfront_url", info.getImage_cloudfront_url());
        values.put("total_episode", info.total_episode);
        values.put("status", status);
        values.put("percent", percent);
        getWritableDatabase().insertWithOnConflict(SERIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores an episode row (one file to download); the six strings mean what they do in addOfflineData. */
    public void addOfflineEpisodeData(AppInfo info, String flag, String status, String percent, String c1, String c2, String c3) {
        ContentValues values = new ContentValues();
        values.put("code", info.code);
        values.put("ref_code", info.ref_code);
        values.put("season_no", info.season_no);
        values.put("episode_no", info.episode_no);
        values.put("type", info.type);
        values.put("title", info.getName());
        values.put("image", info.getImage());
        values.put("thumbnail_cloudfront_url", info.getImage_cloudfront_url());
        values.put("url", info.getUrl());
        values.put("size", info.size);
        values.put("hour", info.hour);
        values.put("min", info.min);
        values.put("sec", info.sec);
        values.put("total_episode", info.total_episode);
        values.put("status", status);
        values.put("percent", percent);
        getWritableDatabase().insertWithOnConflict(EPISODES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Status of a saved asset, a series row or an episode row with this code; null when none. */
    public String getAssetDownloadStatus(String code) {
        return firstString("SELECT status FROM " + SERIES + " WHERE code = ? UNION ALL SELECT status FROM "
                + EPISODES + " WHERE code = ?", code, code);
    }

    /** Percent of a saved asset (see getAssetDownloadStatus); "0" when none. */
    public String getAssetPercent(String code) {
        String percent = firstString("SELECT percent FROM " + SERIES + " WHERE code = ? UNION ALL SELECT percent FROM "
                + EPISODES + " WHERE code = ?", code, code);
        return percent == null ? "0" : percent;
    }

    /** True when a series row or an episode row has this code. */
    public boolean checkAssetExistence(String code) {
        return getAssetDownloadStatus(code) != null;
    }

    /** Status of the episode row; null when the episode is not stored. */
    public String getAssetDownloadStatusEpisode(String code) {
        return firstString("SELECT status FROM " + EPISODES + " WHERE code = ?", code);
    }

    /** Downloaded percent of the episode row, "0" when the episode is not stored. */
    public String getEpidosePercent(String code) {
        String percent = firstString("SELECT percent FROM " + EPISODES + " WHERE code = ?", code);
        return percent == null ? "0" : percent;
    }

    public int getCountOfEpisodeBasisOfStatus(String code, String seasonNo, String status) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + EPISODES
                + " WHERE ref_code = ? AND season_no = ? AND status = ?", new String[]{code, seasonNo, status})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    public void updateDownloadStatusOfSeries(String code, String seasonNo, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update(SERIES, values, "ref_code = ? AND season_no = ?", new String[]{code, seasonNo});
    }

    public void updateDownloadStatusOfEpisode(String code, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update(EPISODES, values, "code = ?", new String[]{code});
    }

    /** Sets the episode's downloaded percent (kept current by DownloadService). */
    public void updatePercentOfEpisode(String code, String percent) {
        ContentValues values = new ContentValues();
        values.put("percent", percent);
        getWritableDatabase().update(EPISODES, values, "code = ?", new String[]{code});
    }

    public boolean checkSeriesExist(String code, String seasonNo) {
        return getSeriesDownloadStatus(code, seasonNo) != null;
    }

    /** Status of the series row of this series and season; null when there is none. */
    public String getSeriesDownloadStatus(String code, String seasonNo) {
        return firstString("SELECT status FROM " + SERIES + " WHERE ref_code = ? AND season_no = ?", code, seasonNo);
    }

    /** The stored episodes of a season, in the order they were added. */
    public List<OfflineModel> getOfflineEpisodeData(String code, String seasonNo) {
        return episodes("ref_code = ? AND season_no = ?", code, seasonNo);
    }

    /** Every stored episode not yet complete, in the order they were added. */
    public List<OfflineModel> getAllOfflineEpisodesNotDownloaded() {
        return episodes("status IS NOT ?", AppConstants.DOWNLOAD_COMPLETE);
    }

    /** Every stored episode, in the order they were added. */
    public List<OfflineModel> getAllOfflineEpisodes() {
        return episodes("1 = 1");
    }

    /** The series rows, in the order they were added. */
    public List<OfflineModel> getAllOfflineSeries() {
        List<OfflineModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT code, ref_code, season_no, type, title, image,"
                + " thumbnail_cloudfront_url, total_episode, status FROM " + SERIES + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                OfflineModel model = new OfflineModel();
                model.code = c.getString(0);
                model.ref_code = c.getString(1);
                model.season_no = c.getString(2);
                model.type = c.getString(3);
                model.title = c.getString(4);
                model.image = c.getString(5);
                model.thumbnail_cloudfront_url = c.getString(6);
                model.total_episode = c.getString(7);
                model.download_status = c.getString(8);
                list.add(model);
            }
        }
        return list;
    }

    public boolean checkEpisodeExist(String code) {
        return getAssetDownloadStatusEpisode(code) != null;
    }

    /** True while some episode is waiting to download or downloading ("1" or "2"). */
    public boolean checkIfOtherSeriesIsDownloading() {
        return firstString("SELECT code FROM " + EPISODES + " WHERE status IN (?, ?)", AppConstants.DOWNLOAD_START, AppConstants.DOWNLOAD_IN_PROGRESS) != null;
    }

    /** The stored episode with this code (to pause or resume it); null when it is not stored. */
    public OfflineModel getPauseEpisodeItem(String code) {
        List<OfflineModel> list = episodes("code = ?", code);
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteOfflineEpisodeData(String code) {
        getWritableDatabase().delete(EPISODES, "code = ?", new String[]{code});
    }

    /** Deletes the series row when the stored episode is the last one of its season. */
    public void checkIfMoroEpisodeExist(OfflineModel model) {
        OfflineModel stored = getPauseEpisodeItem(model.code);
        if (stored != null && getOfflineEpisodeData(stored.ref_code, stored.season_no).size() <= 1) {
            deleteOfflineDataSeries(stored.ref_code, stored.season_no);
        }
    }

    public void deleteOfflineDataSeries(String code, String seasonNo) {
        getWritableDatabase().delete(SERIES, "ref_code = ? AND season_no = ?", new String[]{code, seasonNo});
    }

    private List<OfflineModel> episodes(String where, String... args) {
        List<OfflineModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + EPISODE_COLUMNS + " FROM " + EPISODES
                + " WHERE " + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                OfflineModel model = new OfflineModel();
                model.code = c.getString(0);
                model.ref_code = c.getString(1);
                model.season_no = c.getString(2);
                model.episode_no = c.getString(3);
                model.type = c.getString(4);
                model.title = c.getString(5);
                model.image = c.getString(6);
                model.thumbnail_cloudfront_url = c.getString(7);
                model.url = c.getString(8);
                model.size = c.getString(9);
                model.hour = c.getString(10);
                model.min = c.getString(11);
                model.sec = c.getString(12);
                model.total_episode = c.getString(13);
                model.download_status = c.getString(14);
                list.add(model);
            }
        }
        return list;
    }

    private String firstString(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
