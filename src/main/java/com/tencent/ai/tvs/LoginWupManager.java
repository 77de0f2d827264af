/*
 * Supplies a cached device GUID to the WUP component and fetches it from the parent class when the
 * cache is empty, invalid or marked for refresh. getGUIDBytes does the fetch and keeps mGuidStr as
 * the hex form of mGuid. getGUIDStr calls getGUIDBytes when its string is stale, so both getters
 * share one cache. If the fetch fails, callers get a fallback GUID rather than null or an empty
 * string, and the cleared string makes the next call fetch again. Pushed GUID changes and WUP
 * responses are ignored.
 */
package com.tencent.ai.tvs;

import android.content.Context;
import android.text.TextUtils;

import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

class LoginWupManager extends QRomComponentWupManager {

  private String mGuidStr = "";
  private byte[] mGuid = null;
  /**
   * When true, the next getter call fetches again even if the cache looks valid; a successful
   * fetch sets it back to false.
   */
  private boolean mIsGuidReFresh;

  /**
   * Fallback handed out when no GUID can be fetched; each caller gets this same array instance.
   */
  private static final byte[] DEFAULT_GUID_BYTES = new byte[]{
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };

  private static final int WUP_DATA_TYPE_GUID = 1;
  private static final int WUP_DATA_TYPE_QUA = 2;

  /**
   * The package name goes into AppConfig before startup is called.
   */
  LoginWupManager(Context context) {
    Context app = context.getApplicationContext();
    AppConfig.packageName = app.getPackageName();
    startup(app);
  }

  @Override
  public String getGUIDStr() {
    if (TextUtils.isEmpty(mGuidStr)
        || !QRomWupDataBuilder.isGuidValidate(mGuidStr)
        || mIsGuidReFresh) {
      getGUIDBytes();
    }

    // getDataFromRemote 失败时会返回null，此时防止返回空字符串。
    if (TextUtils.isEmpty(mGuidStr)) {
      return QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES);
    }

    return mGuidStr;
  }

  @Override
  public byte[] getGUIDBytes() {
    if (mGuid == null
        || !QRomWupDataBuilder.isGuidValidate(mGuidStr)
        || mIsGuidReFresh) {
      mGuid = getDataFromRemote(WUP_DATA_TYPE_GUID);
    }

    if (mGuid != null) {
      mGuidStr = QRomWupDataBuilder.byteToHexString(mGuid);
      mIsGuidReFresh = false;
      return mGuid;
    }
    else {
      // getDataFromRemote 失败时会返回null，此时返回默认GUID。
      mGuidStr = "";
      return DEFAULT_GUID_BYTES;
    }
  }

  @Override
  public void onGuidChanged(byte[] bytes) {}

  @Override
  public void onReceiveAllData(int modelType, int requestId, int operType,
      QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String funcName,
      byte[] data) {}

  @Override
  public void onReceiveError(int modelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
      QRomWupRspExtraData rspExtraData, String funcName, int errorCode, String errorMsg) {}

  /**
   * Calls the parent's getGUIDBytes rather than this class's override, which would loop back
   * through the cache. QUA text is encoded with the platform default charset. An exception or an
   * unknown type yields null.
   */
  private byte[] getDataFromRemote(int type) {
    byte[] data = null;
    try {
      if (type == WUP_DATA_TYPE_GUID) {
        data = super.getGUIDBytes();
      }
      else if (type == WUP_DATA_TYPE_QUA) {
        data = super.getQua().getBytes();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

}
