/*
 * Read-only reply: result and each playlist's id and name are private and have getters only, so
 * this code never changes them after deserialization. Unknown keys are skipped, and result stays
 * null if the reply omits it.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** Reply of the playlist call: the user's playlists. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListArrayListModel {

    private List<PlayList> result;

    public PlayListArrayListModel() {
    }

    public List<PlayList> getResult() {
        return result;
    }

    /** A playlist (the watch list). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PlayList {

        private String playlistid;
        private String name;

        public PlayList() {
        }

        public String getPlaylistid() {
            return playlistid;
        }

        public String getName() {
            return name;
        }
    }
}
