/*
 * Keeps missed-call identifiers in memory and mirrors them to a preference string under
 * missedcalls_list, each id followed by a comma. The single instance loads the stored string when
 * first requested. updateMissedCall and clearMissedCalls write through at once, while
 * addMissedCall and removeMissedCall change only memory and need saveMissedCalls to persist.
 */
package com.tencent.videocall;

import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class MissedCallMgr {
    /**
     * The adding methods here skip ids already present, so each id normally appears once.
     */
    private List<String> missedCalls = new ArrayList<>();

    private MissedCallMgr() {
        loadMissedCalls();
    }

    /**
     * The holder class defers construction, and so the preference read, until getInstance is first
     * called.
     */
    private static class SingletonHolder {
        private static MissedCallMgr INSTANCE=new MissedCallMgr();
    }

    public static MissedCallMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the live list, so changes made by the caller affect what is later saved.
     */
    public List<String> getMissedCalls() {
        return missedCalls;
    }

    /**
     * isAddOp true adds uuid if absent, false removes it; either way the whole list is then
     * rewritten to preferences.
     */
    public void updateMissedCall(boolean isAddOp, String uuid) {
        TvsLog.info("MissedCallMgr", "MissedCall writeMissedCallSP0 isAddOp = " + isAddOp + ", dsn = " + uuid);
        if (isAddOp) {
            //增加未接去电
            if (!missedCalls.contains(uuid)) {
                missedCalls.add(uuid);
            }
        } else {
            //移除未接去电
            List<String> removeMissedCallList = missedCalls;
            for (int i = 0; i < removeMissedCallList.size(); i++) {
                if (uuid.equals(removeMissedCallList.get(i))) {
                    missedCalls.remove(i);
                }
            }
        }
        TvsLog.info("MissedCallMgr", "MissedCall writeMissedCallSP1 mMissedCallList = " + missedCalls);
        // E.g. [a, b] is written as "a,b,"; an empty list writes an empty string.
        String str = "";
        for (int j = 0; j < missedCalls.size(); j++) {
            str += missedCalls.get(j)+",";
        }
        PrefUtils.putString2(VoiceApplication.getInstance(),"missedcalls_list",str);
    }

    /**
     * Memory only; call saveMissedCalls to keep the change across restarts.
     */
    public void addMissedCall(String uuid){
        if(missedCalls == null){
            return;
        }
        if (!missedCalls.contains(uuid)) {
            missedCalls.add(uuid);
        }
    }

    public void removeMissedCall(String uuid){
        if(missedCalls == null){
            return;
        }
        missedCalls.remove(uuid);
    }

    public void loadMissedCalls() {
        String missedCallListStr = PrefUtils.getString2(VoiceApplication.getInstance(), "missedcalls_list");
        TvsLog.info("MissedCallMgr", "MissedCall readMissedCallSP missedCallListStr = " + missedCallListStr);
        // "a,b," splits to a and b; an empty stored value splits to one empty string, which the
        // check below skips, as it skips ids already loaded.
        String[] missedCallListArray = missedCallListStr.split(",");
        for (int i = 0; i < missedCallListArray.length; i++) {
            if (!missedCallListArray[i].equals("") && !missedCalls.contains(missedCallListArray[i])) {
                missedCalls.add(missedCallListArray[i]);
            }
        }
        TvsLog.info("MissedCallMgr", "MissedCall readMissedCallSP mMissedCallList = " + missedCalls.toString());
    }

    public void saveMissedCalls() {
        String missedCallListStr = "";
        TvsLog.info("MissedCallMgr", "MissedCall writeMissedCall mMissedCallList = " + missedCalls);
        for (int i = 0; i < missedCalls.size(); i++) {
            missedCallListStr += missedCalls.get(i) + "," ;
        }
        PrefUtils.putString2(VoiceApplication.getInstance(),"missedcalls_list",missedCallListStr);
    }

    /**
     * The stored string is emptied first, then the in-memory list.
     */
    public void clearMissedCalls(){
        TvsLog.info("MissedCallMgr", "MissedCall clearMissedCallSP");
        PrefUtils.putString2(VoiceApplication.getInstance(),"missedcalls_list","");
        // mMissedCallList数量>0时
        if (missedCalls.size() != 0) {
            missedCalls.clear();
        }
    }

    public boolean containsMissedCall(String uuid){
        if(missedCalls != null){
            return missedCalls.contains(uuid);
        }
        return false;
    }

    public boolean hasMissedCalls() {
        return missedCalls != null && missedCalls.size() > 0;
    }
}
