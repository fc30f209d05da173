/*
 * Holds one episode as private text fields behind plain getters and setters, with is_pack_active
 * the only int. The setters store values exactly as given, with no checks or conversion. The field
 * names match those of TvShowSeasonItemModel and its SeekBarData, so duration, stop, start and
 * seek_bar_code sit beside the episode data in one flat object. Being Serializable, it can pass
 * through Java serialization, so every field type must stay serializable.
 */
package com.lorrilix.nexgtv.models;

import java.io.Serializable;

/** An episode in the next/previous list handed to the player. */
public class NextPreviousItemsModel implements Serializable {

    private String asset_mongo_id;
    private String type;
    private String code;
    private String charge_code;
    /**
     * Episode and season numbers are text; compared as strings, "10" sorts before "9", so parse
     * them before ordering.
     */
    private String episode_no;
    private String season_no;
    private String season_id;
    private String show_id;
    /**
     * Duration, stop and start are text; a user that needs numbers must parse them, and any value
     * never set is null.
     */
    private String duration;
    private String stop;
    private String start;
    /**
     * Kept separate from code; the two are set independently by their own setters.
     */
    private String seek_bar_code;
    private String content_availability;
    private String languages;
    private String genre_text;
    private String synopsis;
    private String name;
    private String image;
    /**
     * Defaults to 0 when never set, while the String fields default to null.
     */
    private int is_pack_active;

    public NextPreviousItemsModel() {
    }

    public String getAsset_mongo_id() {
        return asset_mongo_id;
    }

    public void setAsset_mongo_id(String asset_mongo_id) {
        this.asset_mongo_id = asset_mongo_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCharge_code() {
        return charge_code;
    }

    public void setCharge_code(String charge_code) {
        this.charge_code = charge_code;
    }

    public String getEpisode_no() {
        return episode_no;
    }

    public void setEpisode_no(String episode_no) {
        this.episode_no = episode_no;
    }

    public String getSeason_no() {
        return season_no;
    }

    public void setSeason_no(String season_no) {
        this.season_no = season_no;
    }

    public String getSeason_id() {
        return season_id;
    }

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getSeek_bar_code() {
        return seek_bar_code;
    }

    public void setSeek_bar_code(String seek_bar_code) {
        this.seek_bar_code = seek_bar_code;
    }

    public String getContent_availability() {
        return content_availability;
    }

    public void setContent_availability(String content_availability) {
        this.content_availability = content_availability;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getGenre_text() {
        return genre_text;
    }

    public void setGenre_text(String genre_text) {
        this.genre_text = genre_text;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_pack_active() {
        return is_pack_active;
    }

    /**
     * Any int is accepted; nothing limits it to 0 or 1.
     */
    public void setIs_pack_active(int is_pack_active) {
        this.is_pack_active = is_pack_active;
    }
}
