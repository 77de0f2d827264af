/*
 * Supplies a constant MAC address string and logs each call through TvsLog; it does no hardware
 * lookup.
 */
package com.tencent.dingdang.speakermgr.protection;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public class FakeNetworkUtil {
	public static String getMacAddress(){
		TvsLog.info("FakeNetWorkUtil", "getMacAddress");
		return "02:00:00:00:00:00";
	}
}
