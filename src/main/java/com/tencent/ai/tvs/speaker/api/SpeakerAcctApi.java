/*
 * Single network operation storing SpeakerInfo for a product ID and DSN pair, answered through
 * callback.
 */
package com.tencent.ai.tvs.speaker.api;

import com.tencent.ai.tvs.core.binding.SpeakerInfo;
import com.tencent.ai.tvs.core.binding.VoidCallback;

/**
 * 扬声器绑定器依赖的网络接口
 */
public interface SpeakerAcctApi {

    void setSpeakerInfo(String strProductID, String strDSN, SpeakerInfo speakerInfo, VoidCallback callback);
}
