/*
 * Callback receiving a missed call's history record together with the matching friend's details.
 */
package com.tencent.videocall;

import com.tencent.videocall.model.FriendsInfo;
import com.tencent.videocall.model.HistoryData;

public interface MissedCallListener {
    void onMissedCall(HistoryData historyData, FriendsInfo friend);
}
