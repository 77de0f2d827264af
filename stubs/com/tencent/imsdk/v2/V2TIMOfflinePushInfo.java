package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's offline push info; the relay reaches online users only. */
public class V2TIMOfflinePushInfo {
}
