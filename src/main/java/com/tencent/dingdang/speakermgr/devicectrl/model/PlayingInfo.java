/*
 * Describes one media item and its play mode, parsed from JSON by fromJson and used both as the
 * current item in MediaController and as a playlist entry. The play mode is held as a name string.
 * getPlayModeIndex and toPlayModeName convert between that name and the indices 0 to 3, and
 * setPlayModeIndex stores an index through that conversion. When the item's controls report no
 * mode support, fromJson blanks the mode, so getPlayModeIndex then gives -1.
 */
package com.tencent.dingdang.speakermgr.devicectrl.model;

import org.json.JSONObject;

public class PlayingInfo {
    private String token;
    /**
     * Holds one of the four mode names, or an empty string when the mode is unknown or
     * unsupported; getPlayModeIndex maps any other value to -1.
     */
    private String playMode;
    private String singer;
    private String coverUrl;
    private String albumId;
    private String albumName;
    private String mediaId;
    private String mediaName;
    private String extra;
    private String semantic;
    private String domain;
    private PlaybackControls control;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    /**
     * Stores the name for the index, so 3 becomes RandomMode; an index outside 0 to 3 stores an
     * empty string.
     */
    public void setPlayModeIndex(int playMode) {
        this.playMode = toPlayModeName(playMode);
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSemantic() {
        return semantic;
    }

    public void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public PlaybackControls getControl() {
        return control;
    }

    public void setControl(PlaybackControls control) {
        this.control = control;
    }

    /**
     * Returns null only for null input. String fields read with optString become empty strings
     * when their keys are missing, and semantic is not read here, so it stays null.
     */
    public static PlayingInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayingInfo info = new PlayingInfo();
        info.setToken(json.optString("token"));
        info.setPlayMode(json.optString("playMode"));
        info.setSinger(json.optString("singer"));
        info.setCoverUrl(json.optString("coverUrl"));
        info.setAlbumId(json.optString("albumId"));
        info.setAlbumName(json.optString("albumName"));
        info.setMediaId(json.optString("mediaId"));
        info.setMediaName(json.optString("mediaName"));
        info.setExtra(json.optString("extra"));

        JSONObject controls = json.optJSONObject("control");
        if (controls != null) {
            PlaybackControls playbackControls = PlaybackControls.fromJson(controls);
            info.setControl(playbackControls);
            // A control object whose supportMode is false or missing replaces any playMode from
            // the JSON with an empty string. Without a control object, the parsed mode is kept and
            // control stays null.
            if (playbackControls != null && !playbackControls.getSupportMode()) {
                info.setPlayMode("");
            }
        }

        info.setDomain(json.optString("domain"));
        return info;
    }

    /**
     * Inverse of toPlayModeName for the four known names: SingleCycleMode gives 2, while empty,
     * null or any other text gives -1.
     */
    public int getPlayModeIndex() {
        if ("ListCycleMode".equals(playMode)) {
            return 0;
        } else if ("ListMode".equals(playMode)) {
            return 1;
        } else if ("SingleCycleMode".equals(playMode)) {
            return 2;
        } else if ("RandomMode".equals(playMode)) {
            return 3;
        }
        return -1;
    }

    @Override
    public String toString() {
        return "{" + "token = " + token + ", playMode = " + playMode + ", singer = " + singer + ", coverUrl = " + coverUrl + ", albumId = " + albumId + ", albumName = " + albumName + ", mediaId = " + mediaId + ", mediaName = " + mediaName + ", extra = " + extra + ", semantic = " + semantic
                + ", controlInfo = [" + control + "]" + "}";
    }

    /**
     * Round trip example: toPlayModeName(1) is ListMode, and getPlayModeIndex on that name returns
     * 1. Any index other than 0 to 3 maps to an empty string.
     */
    public static String toPlayModeName(int playModeIndex) {
        if (playModeIndex == 0) {
            return "ListCycleMode";
        } else if (playModeIndex == 1) {
            return "ListMode";
        } else if (playModeIndex == 2) {
            return "SingleCycleMode";
        } else if (playModeIndex == 3) {
            return "RandomMode";
        }
        return "";
    }
}
