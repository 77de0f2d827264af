/*
 * Process-wide holder for the current device and the BusinessExtra and IconUrls derived from it.
 * setDevice parses both from the device's JSON strings and replaces them.
 */
package com.tencent.dingdang.speakermgr.home.b;

import com.tencent.ai.tvs.core.binding.DeviceInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/** 家的相关配置 */
public class HomeConfig {

  private BusinessExtra extra;
  private IconUrls iconUrls;
  private DeviceInfo2 device;

  private HomeConfig() {

  }

  public static HomeConfig getInstance() {
    // SingletonHolder is initialised by the class loader on first access, so the single instance
    // is created lazily without explicit locking.
    return HomeConfig.SingletonHolder.instance;
  }

  public BusinessExtra getExtra() {
    return extra;
  }

  public void setExtra(BusinessExtra extra) {
    this.extra = extra;
  }

  public IconUrls getIconUrls() {
    return iconUrls;
  }

  public DeviceInfo2 getDevice() {
    return device;
  }

  /**
   * Overwrites any value given earlier to setExtra, so call setExtra afterwards to keep an
   * override. Malformed JSON falls back to default-constructed objects.
   */
  public void setDevice(DeviceInfo2 device) {
    this.device = device;
    BusinessExtra extra2;
    try {
      extra2 = BusinessExtra.parse(new JSONObject(device.deviceBusinessExtra));
    } catch (JSONException e) {
      extra2 = new BusinessExtra();
      e.printStackTrace();
    }
    extra = extra2;
    IconUrls iconUrls2;
    try {
      iconUrls2 = IconUrls.parse(new JSONObject(device.deviceConfigInfo));
    } catch (JSONException e) {
      iconUrls2 = new IconUrls();
      e.printStackTrace();
    }
    iconUrls = iconUrls2;
  }

  public static class SingletonHolder {
    private static final HomeConfig instance = new HomeConfig();
  }
}
