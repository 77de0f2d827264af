/*
 * Holds one page of a playlist: album and domain fields, the numbers total, start and curPos, and
 * the tracks parsed into PlayingInfo entries. fromJson is the only code here that fills the track
 * list, while the setters cover the scalar fields.
 */
package com.tencent.dingdang.speakermgr.devicectrl.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayList {
    private String domain;
    private String albumId;
    private String album;
    private int total;
    private int start;
    private int curPos;
    /**
     * Assigned only by fromJson; it stays null on a PlayList made with the default constructor.
     */
    private List<PlayingInfo> list;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    /**
     * Returns the internal list itself, so changes made through it show in this PlayList.
     */
    public List<PlayingInfo> getList() {
        return list;
    }

    /**
     * Returns null only for null input; otherwise the returned list is non-null, though possibly
     * empty.
     */
    public static PlayList fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlayList playList = new PlayList();
        playList.setDomain(json.optString("domain"));
        playList.setAlbumId(json.optString("albumId"));
        playList.setAlbum(json.optString("album"));
        // optInt yields 0 for a missing or non-numeric key, so total, start and curPos default to
        // 0.
        playList.setTotal(json.optInt("total"));
        playList.setStart(json.optInt("start"));
        playList.setCurPos(json.optInt("curPos"));

        playList.list = new ArrayList<PlayingInfo>();
        JSONArray arr = json.optJSONArray("list");
        if (arr != null) {
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                // Array elements that are not JSON objects give null here and are skipped, so the
                // list can be shorter than the array. For example, an array of three with one
                // string yields two entries.
                PlayingInfo info = PlayingInfo.fromJson(arr.optJSONObject(i));
                if (info != null) {
                    playList.list.add(info);
                }
            }
        }

        return playList;
    }
}
