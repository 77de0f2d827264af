package com.tencent.dingdang.speakermgr.protection;

import com.tencent.dingdang.speakermgr.util.LogUtils;

public class FakeNetworkUtil {
	/**
	 * Returns the same constant address on every call, logging each call.
	 */
	public static String getMacAddress(){
		LogUtils.TvsLog.info("FakeNetWorkUtil", "getMacAddress");
		return "02:00:00:00:00:00";
	}
}
