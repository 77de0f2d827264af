/*
 * Holds the boolean control flags for one playing item, parsed from a control JSON object.
 * PlayingInfo.fromJson reads supportMode from it to decide whether to keep the item's play mode.
 */
package com.tencent.dingdang.speakermgr.devicectrl.model;

import org.json.JSONObject;

public class PlaybackControls {
    private boolean hasList;
    private boolean next;
    private boolean previous;
    private boolean pause;
    private boolean supportMode;

    public boolean getHasList() {
        return hasList;
    }

    public void setHasList(boolean hasList) {
        this.hasList = hasList;
    }

    public boolean getNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public boolean getPrevious() {
        return previous;
    }

    public void setPrevious(boolean previous) {
        this.previous = previous;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean getSupportMode() {
        return supportMode;
    }

    public void setSupportMode(boolean supportMode) {
        this.supportMode = supportMode;
    }

    /**
     * Returns null only for null input. Each flag read with optBoolean is false when its key is
     * missing or cannot be read as a boolean.
     */
    public static PlaybackControls fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        PlaybackControls controls = new PlaybackControls();
        controls.setHasList(json.optBoolean("hasList"));
        controls.setNext(json.optBoolean("next"));
        controls.setPrevious(json.optBoolean("previous"));
        controls.setPause(json.optBoolean("pause"));
        controls.setSupportMode(json.optBoolean("supportMode"));
        return controls;
    }

    @Override
    public String toString() {
        return "{" + "hasList = " + hasList + ", next = " + next + ", previous = " + previous + ", pause = " + pause + ", supportMode = " + supportMode + "}";
    }
}
