package com.tencent.ai.tvs.core.binding;

/**
 * 音箱信息
 */
public class SpeakerInfo {
    
    /**
     * 音箱昵称
     */
    public String nickname;
}
