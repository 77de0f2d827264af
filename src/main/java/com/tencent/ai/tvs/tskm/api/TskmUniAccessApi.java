package com.tencent.ai.tvs.tskm.api;

import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;

/**
 *
 * TSKM 业务的网络接口描述
 *
 */
public interface TskmUniAccessApi {
  /**
   * Tskm 统一接口
   */
  void requestTskmUniAccess(DeviceInfo2 deviceInfo, TvsAccountInfo cachedAccount, String strDomain, String strIntent,
          String strJsonBlobInfo, ResultCallback<String> callback);
}
