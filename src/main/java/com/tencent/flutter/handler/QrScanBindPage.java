/*
 * Runs a scan-to-bind flow from a Flutter page handler. It opens the QR scanner, sorts the scanned
 * link into a device bind or a relation join, and turns the link into a product id and dsn. It
 * then registers the user with the server. After registering, it polls the QR session state once a
 * second until the other side confirms or cancels, then polls the user's relation role until one
 * appears, which ends the page with RESULT_OK. Back, home, close and a 75-second timer all lead to
 * cancelAnyProgressAndFinish, which undoes server state before finishing; qrType, the session, the
 * device ids and the three RepeatTasks are fields shared across all these callbacks.
 */
package com.tencent.flutter.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.net.NetworkUtils;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.binding.BindingSession;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.qrcode.ContextHolder2;
import com.tencent.ai.tvs.qrcode.QrBusType;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.activity.ScanQRActivity;
import com.tencent.dingdang.speakermgr.relation.RelationId;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state of one scan, and the qrType chosen in onActivityResult decides each
 * later branch, including which undo path cancelling takes.
 */
public class QrScanBindPage extends CommonHandler {

  private static final String TAG = "DDQRScanEntryActivity";

  /**
   * Request code for the scanner activity; onActivityResult reacts only to this code.
   */
  private static final int REQUESTCODE_BIND = 11002;
  /**
   * Scan types taken from the scanned URL prefix; TYPE_UNSUPPORT finishes the page at once and
   * also makes cancelAnyProgressAndFinish skip any server undo.
   */
  private static final int TYPE_UNSUPPORT = 0;
  private static final int TYPE_BINDDEVICE = 1;
  private static final int TYPE_ADDRELATION = 2;

  private TvsSdk tvsAccount;
  /**
   * Previous polled state; queryQrCodeState compares it with qrState so it reacts only to changes,
   * not to a state that later polls repeat.
   */
  private ScanState lastQrState;
  private ScanState qrState;
  /**
   * Null until fetchInfoFromUrl parses the scan result; the polling and QR cancel steps call into
   * it.
   */
  private ContextHolder2 qrCodeSession;

  private String productId;
  private String dsn;
  /**
   * Set only when both productId and dsn are non-empty; otherwise it keeps its previous value,
   * which starts as null.
   */
  private RelationId deviceKey;
  private String scanResult;
  /**
   * These admin and device fields are filled only for TYPE_ADDRELATION and are passed unchanged to
   * both addMeToRelation and cancelMeFromRelation.
   */
  private String adminAcctType;
  private String adminAcctAppId;
  private String adminAcctId;
  private String deviceInfo;
  private Dialog loadingDialog;

  private int qrType;

  /**
   * Polls the QR session state once a second with no initial delay; a run count of
   * Integer.MAX_VALUE keeps it going until cancelled.
   */
  private final RepeatTask qrCodeStateTask = new RepeatTask("GetQrCodeState",
      this::queryQrCodeState, 0, 1000, Integer.MAX_VALUE);
  /**
   * Polls the user's relation role once a second after confirmation, until a role is returned.
   */
  private RepeatTask checkRelationTask = new RepeatTask("CheckInRelation",
      this::checkInRelation, 0, 1000, Integer.MAX_VALUE);
  /**
   * One-shot deadline: fires once 75000 ms after start, and because runCount is 1 the interval of
   * -1 is never used. It starts together with QR polling and confirmation does not cancel it, so
   * the 75 seconds also cover the relation check.
   */
  private RepeatTask autoUnbindTask = new RepeatTask("AutoUnbind",
      this::onAutoUnbindTimeout, 75 * 1000, -1, 1);


  /**
   * Timeout path: undoes server state like a manual cancel, but ends on the timeout deny dialog
   * instead of a silent finish.
   */
  private void onAutoUnbindTimeout() {
    cancelAnyProgressAndFinish(true);
  }

  @Override public void onCreate() {
    super.onCreate();
    initTvsAccount();
    // Both states start at NOT_SCANNED so the first poll has a baseline; a first reply of
    // SCANNED_AND_CANCELED then counts as a cancel.
    lastQrState = ScanState.NOT_SCANNED;
    qrState = ScanState.NOT_SCANNED;
    scanResult = null;
    qrCodeSession = null;
    // The page shows nothing of its own until the scanner returns through onActivityResult.
    startScanActivity();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes pending posts from the main-looper handlers so no poll or timeout runs against a
    // destroyed activity.
    qrCodeStateTask.cancel();
    checkRelationTask.cancel();
    autoUnbindTask.cancel();
  }

  /**
   * Closing from Flutter (method_common_page_close) takes the same cancel path as back and home,
   * so server state is reverted before the page finishes.
   */
  @Override protected void closePage() {
    cancelAnyProgressAndFinish(false);
  }


  @Override public boolean onOptionsItemSelected(MenuItem item) {

    // The toolbar up arrow takes the same cancel-and-undo path as back; other items go to the
    // superclass.
    if (item.getItemId() == android.R.id.home) {
      cancelAnyProgressAndFinish(false);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected boolean handleBackPressed() {
    // Always consumes back; the activity is finished by the cancel path, possibly only after a
    // server round trip.
    cancelAnyProgressAndFinish(false);
    return true;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    TvsLog.debug(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
    switch (requestCode) {
      case REQUESTCODE_BIND:
        if (resultCode == Activity.RESULT_OK) {
          // The scanner returns the decoded text under the qr_scan_result extra.
          scanResult = data.getStringExtra("qr_scan_result");
          TvsLog.debug(TAG, "onActivityResult: ScanResult = " + scanResult);

          // Only the prefix picks the type: loginQR links on the staging or production host mean a
          // device bind, friendQR links mean joining a relation, and anything else is unsupported.
          if (scanResult.startsWith("https://staging.scan.example/qrcode/loginQR") || scanResult
              .startsWith("https://scan.example/qrcode/loginQR")) {
            qrType = TYPE_BINDDEVICE;
          } else if (scanResult.startsWith("https://staging.scan.example/qrcode/friendQR") || scanResult
              .startsWith("https://scan.example/qrcode/friendQR")) {
            qrType = TYPE_ADDRELATION;
          } else {
            qrType = TYPE_UNSUPPORT;
          }

          TvsLog.debug(TAG, "onActivityResult: mQRType = " + qrType);
          // An unsupported link shows the scanned text in a toast and finishes without setting a
          // result.
          if (qrType == TYPE_UNSUPPORT) {
            TvsLog.debug(TAG, "errorUrl = " + scanResult);
            ToastHelper.makeText(VoiceApplication.getInstance(),
                VoiceApplication.getInstance().getString(R.string.scan_qr_hint_error_link,
                    scanResult), Toast.LENGTH_SHORT).show();
            getActivity().finish();
          } else {
            fetchInfoFromUrl();
          }
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // Backing out of the scanner ends this page as cancelled too, passing that result to the
          // caller.
          getActivity().setResult(Activity.RESULT_CANCELED);
          getActivity().finish();
        }
        break;
    }
  }


  private void initTvsAccount() {
    tvsAccount = TvsSdk.getInstance();
  }

  private void startScanActivity() {
    Intent intent = new Intent(getActivity(), ScanQRActivity.class);
    getActivity().startActivityForResult(intent, REQUESTCODE_BIND);
    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  /**
   * One polling step, run on the main looper by qrCodeStateTask. Example: replies of SCANNED,
   * SCANNED, then SCANNED_AND_CONFIRMED do nothing twice, then stop this poll and start
   * checkRelationTask. A SCANNED_AND_CANCELED reply after SCANNED or NOT_SCANNED shows the deny
   * dialog and stops both polling and the deadline.
   */
  private void queryQrCodeState() {
    TvsLog.debug(TAG, "getQrCodeState");

    qrCodeSession.fetchState(new ResultCallback<BindingSession>() {
      @Override public void onSuccess(BindingSession state) {
        qrState = state.scanState;
        TvsLog.debug(TAG, "getQrCodeState: QRState----------Prev = " + lastQrState + ", Curr = " + qrState);

        if ((lastQrState == ScanState.SCANNED || lastQrState == ScanState.NOT_SCANNED)
            && qrState == ScanState.SCANNED_AND_CANCELED) {
          // 扫码并取消
          showBindDenyDialog(R.string.scanqr_binddeny_dialog_msg);
          qrCodeStateTask.cancel();
          autoUnbindTask.cancel();
        } else if (lastQrState != ScanState.SCANNED_AND_CONFIRMED
            && qrState == ScanState.SCANNED_AND_CONFIRMED) {
          // 扫码并确认
          // 进入监听计时状态
          qrCodeStateTask.cancel();
          checkRelationTask.start();
        }

        // Updated after each successful reply so each change is handled once.
        lastQrState = qrState;
      }

      // A failed query stops polling and offers a retry; both the dialog's button and cancelling
      // the dialog restart polling with zero delay.
      @Override public void onError(int code) {
        TvsLog.info(TAG, "getQrCodeState: onError: code = " + code);
        StatManager.triggerWithParam("scanBind_alertFailure", "errorType", "b");
        qrCodeStateTask.cancel();

        // No dialog is shown on a finishing activity, and polling stays stopped.
        if (getActivity().isFinishing()) {
          return;
        }

        // 弹出网络请求失败的对话框
        TVSDialog dialog = new TVSDialog(getActivity());
        dialog.setTitleText(VoiceApplication.getInstance().getString(R.string.scanqr_binderr_dialog_titile));
        dialog.setTipsText(VoiceApplication.getInstance().getString(R.string.scanqr_binderr_dialog_msg));
        dialog.setButtonText(VoiceApplication.getInstance().getString(R.string.scanqr_binderr_dialog_btn));
        dialog.setClickCallback(() -> onDialogClick(dialog));
        dialog.setOnCancelListener(di -> onDialogCancel(di));
        dialog.show();
      }

      private void onDialogClick(TVSDialog dialog) {
        TvsLog.debug(TAG, "getQrCodeState onClick mQRType = " + qrType);
        // start() cancels any pending run first, so restarting never doubles the poll.
        qrCodeStateTask.start();
        dialog.dismiss();
      }

      private void onDialogCancel(DialogInterface dialog) {
        TvsLog.debug(TAG, "getQrCodeState onClick mQRType = " + qrType);
        qrCodeStateTask.start();
      }
    });
  }

  /**
   * One relation-check step. A null role means the user has not been added yet, and the next tick
   * retries. ADMIN or USER shows its own toast, any other non-null role shows none, and every
   * non-null role ends the page with RESULT_OK. Errors are only logged, so polling continues.
   */
  private void checkInRelation() {
    TvsLog.debug(TAG, "checkInRelation");
    RelationsManager.getInstance().queryRelationAdminStatus(deviceKey,
        new ResultCallback<RelationRole>() {
          @Override public void onSuccess(RelationRole addType) {
            TvsLog.debug(TAG, "checkInRelation: onSuccess: addType = " + addType);

            if (addType == null) {
              return;
            }

            if (addType == RelationRole.ADMIN) {
              ToastHelper.makeText(VoiceApplication.getInstance(),
                  VoiceApplication.getInstance().getString(R.string.admin_binding_toast_text),
                  Toast.LENGTH_SHORT).show();
            } else if (addType == RelationRole.USER) {
              ToastHelper.makeText(VoiceApplication.getInstance(),
                  VoiceApplication.getInstance().getString(R.string.member_binding_toast_text),
                  Toast.LENGTH_SHORT).show();
            }

            checkRelationTask.cancel();

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
          }

          @Override public void onError(int code) {
            TvsLog.info(TAG, "checkInRelation: onError: code = " + code);
          }
        });
  }

  /**
   * Turns the scanned URL into device identity and opens a QR session. The loading dialog is kept
   * in a field so the callbacks can dismiss it, and cancelling it with back finishes the page.
   */
  private void fetchInfoFromUrl() {
    loadingDialog = createLoadingDialog(getActivity(),
        VoiceApplication.getInstance().getString(R.string.scanqr_loading_getdeviceinfo_type));
    ContextHolder2.handleScanResult(scanResult, new ResultCallback<String>() {
      @Override
      public void onSuccess(String result) {
        TvsLog.debug(TAG, "getInfoFromURL: onSuccess result = " + result);

        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }

        try {
          // A parse failure is only logged: the loading dialog is already gone and no session or
          // polling starts.
          JSONObject obj = new JSONObject(result);

          // Only relation joins carry admin account fields; a bind reads just productID and dsn
          // below.
          switch (qrType) {
            case TYPE_BINDDEVICE:
              break;
            case TYPE_ADDRELATION:
              adminAcctType = obj.optString("adminAcctType");
              adminAcctAppId = obj.optString("adminAcctAppId");
              adminAcctId = obj.optString("adminAcctId");
              deviceInfo = obj.optString("deviceInfo");
              break;
            default:
              break;
          }

          // optString gives an empty string for a missing key, so these fields are not null after
          // this point, including when buildPreBindParams splits productId.
          productId = obj.optString("productID");
          dsn = obj.optString("dsn");

          if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(dsn)) {
            deviceKey = new RelationId(productId, dsn);
          }

          // Bind scans use the BIND session type; relation joins use JOIN_RELATIONSHIP.
          qrCodeSession =
              ContextHolder2.create(productId, dsn, (qrType == TYPE_BINDDEVICE)
                  ? QrBusType.BIND
                  : QrBusType.JOIN_RELATIONSHIP);
          // Reports the scan to the server first; checkAndAddRelation runs only after this
          // succeeds, and a failure shows the timeout deny dialog.
          qrCodeSession.setScanState(ScanState.SCANNED, new VoidCallback() {
            @Override
            public void onSuccess() {
              checkAndAddRelation();
            }

            @Override
            public void onError(int code) {
              TvsLog.debug(TAG, "getInfoFromURL: onSuccess failed to setQRCodeStatue");
              showBindDenyDialog(R.string.scanqr_binddeny_timeout_dialog_msg);
            }
          });
        } catch (JSONException e) {
          TvsLog.info(TAG, "getInfoFromURL: onSuccess Fail to parse JSON: " + e.getMessage());
        }
      }

      // Network failure while resolving: retry reruns fetchInfoFromUrl, which shows a fresh
      // loading dialog, while cancelling the dialog finishes the page.
      @Override public void onError(int code) {
        TvsLog.debug(TAG, "getInfoFromURL: onError code = " + code);

        if (getActivity().isFinishing()) {
          return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }

        // 弹出网络请求失败的对话框
        TVSDialog dialog = new TVSDialog(getActivity());
        dialog.setTitleText(VoiceApplication.getInstance().getString(R.string.scanqr_networkerr_dialog_titile));
        dialog.setTipsText(VoiceApplication.getInstance().getString(R.string.scanqr_networkerr_dialog_msg));
        dialog.setButtonText(VoiceApplication.getInstance().getString(R.string.scanqr_networkerr_dialog_btn));
        dialog.setClickCallback(() -> onDialogClick(dialog));
        dialog.setOnCancelListener(di -> onDialogCancel(di));
        dialog.show();
      }

      private void onDialogClick(TVSDialog dialog) {
        dialog.dismiss();
        fetchInfoFromUrl();
      }

      private void onDialogCancel(DialogInterface dialog) {
        getActivity().finish();
      }
    });
  }

  /**
   * Dispatches on qrType once the scan is reported; unsupported types finish directly.
   */
  private void checkAndAddRelation() {
    TvsLog.debug(TAG, "checkAndAddRelationIfNeeded");
    if (qrType == TYPE_BINDDEVICE) {
      requestTokenVerifyForBinding();
    } else if (qrType == TYPE_ADDRELATION) {
      addDevRelation();
    } else {
      getActivity().finish();
    }

  }

  /**
   * Bind path, step one: refreshes the account token before pre-binding. On failure it shows a
   * retry hint and finishes without undoing anything.
   */
  private void requestTokenVerifyForBinding() {
    TvsLog.debug(TAG, "requestTVSTokenVerifyForBinding");

    tvsAccount.refreshToken(new VoidCallback() {

      @Override
      public void onSuccess() {
        TvsLog.info(TAG, "requestTVSTokenVerifyForBinding: onSuccess");
        preBindSpeaker();
      }

      @Override
      public void onError(int code) {
        TvsLog.info(TAG, "requestTVSTokenVerifyForBinding: onError: code = " + code);
        ToastHelper.makeText(VoiceApplication.getInstance(),
            VoiceApplication.getInstance().getString(R.string.ddqr_manageacct_onerror_retry),
            Toast.LENGTH_SHORT).show();
        getActivity().finish();
      }
    });

  }

  /**
   * Registers the pending bind with the flag false and, on success, starts QR polling and the
   * 75-second deadline together. On failure it shows the raw error code in a toast and leaves the
   * page open.
   */
  private void preBindSpeaker() {
    TvsLog.debug(TAG, "preBindSpeaker");

    tvsAccount.requestDataWithFlag(buildPreBindParams(), false, new VoidCallback() {

      @Override
      public void onSuccess() {
        TvsLog.debug(TAG, "preBindSpeaker: onSuccess");
        qrCodeStateTask.start();
        autoUnbindTask.start();
      }

      @Override
      public void onError(int code) {
        TvsLog.info(TAG, "preBindSpeaker: onError: code = " + code);
        ToastHelper.makeText(VoiceApplication.getInstance(), "请求失败，错误码："+code, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Relation counterpart of preBindSpeaker: adds the user to the device's relation, then starts
   * the same polling and deadline.
   */
  private void addDevRelation() {
    TvsLog.debug(TAG, "addDevRelation");
    RelationsManager.getInstance().addMeToRelation(deviceKey, deviceInfo,
        adminAcctType, adminAcctAppId, adminAcctId, new VoidCallback() {
          @Override
          public void onSuccess() {
            TvsLog.debug(TAG, "addDevRelation: onSuccess");
            qrCodeStateTask.start();
            autoUnbindTask.start();
          }

          @Override public void onError(int code) {
            TvsLog.info(TAG, "addDevRelation: onError: code = " + code);
            // Code 1207 gets a toast chosen by an account-info lookup, and other codes go through
            // getErrorMessage. The page finishes at once either way; the toasts use the
            // application context, so the async one can still appear afterwards.
            if (code == 1207) {
              showErrorByBindingStatus();
            } else {
              ToastHelper.makeText(VoiceApplication.getInstance(), getErrorMessage(code),
                  Toast.LENGTH_SHORT).show();
            }
            getActivity().finish();
          }
        });
  }

  /**
   * Bind undo: sends the pre-bind request again with the flag true, then marks the QR session
   * cancelled. A failure at either step finishes without a result and without the deny dialog.
   */
  private void cancelPreBindingDevice(boolean timeout) {
    TvsLog.debug(TAG, "cancelPreBindingDevice: timeout = " + timeout);

    tvsAccount.requestDataWithFlag(buildPreBindParams(), true, new VoidCallback() {
      @Override
      public void onSuccess() {
        TvsLog.debug(TAG, "cancelPreBindingDevice: onSuccess");
        cancelQrCodeState(timeout);
      }

      @Override
      public void onError(int code) {
        TvsLog.info(TAG, "cancelPreBindingDevice: onError: code = " + code);
        getActivity().finish();
      }
    });
  }

  /**
   * On a timeout the deny dialog is shown and its button finishes the page; a user cancel finishes
   * with RESULT_CANCELED.
   */
  private void cancelQrCodeState(boolean timeout) {
    TvsLog.debug(TAG, "cancelQrCodeState: timeout = " + timeout);
    qrCodeSession.setScanState(ScanState.SCANNED_AND_CANCELED,
        new VoidCallback() {
          @Override public void onSuccess() {
            TvsLog.debug(TAG, "cancelQrCodeState: onSuccess");
            if (timeout) {
              showBindDenyDialog(R.string.scanqr_binddeny_timeout_dialog_msg);
            } else {
              getActivity().setResult(Activity.RESULT_CANCELED);
              getActivity().finish();
            }
          }

          @Override public void onError(int code) {
            TvsLog.info(TAG, "cancelQrCodeState: onError: code = " + code);
            getActivity().finish();
          }
        });
  }

  /**
   * Relation undo, using the same fields as the join; unlike the bind path it does not change the
   * QR session state.
   */
  private void cancelAddingRelation(boolean timeout) {
    TvsLog.debug(TAG, "cancelAddingRelation: timeout = " + timeout);
    RelationsManager.getInstance().cancelMeFromRelation(deviceKey, deviceInfo,
        adminAcctType, adminAcctAppId, adminAcctId, new VoidCallback() {
          @Override
          public void onSuccess() {
            TvsLog.debug(TAG, "cancelAddingRelation: onSuccess");

            if (timeout) {
              showBindDenyDialog(R.string.scanqr_binddeny_timeout_dialog_msg);
            } else {
              getActivity().setResult(Activity.RESULT_CANCELED);
              getActivity().finish();
            }
          }

          @Override public void onError(int code) {
            TvsLog.info(TAG, "cancelAddingRelation: onError: code = " + code);
            getActivity().finish();
          }
        });
  }

  /**
   * Builds a fresh DeviceInfo2 from productId and dsn for the pre-bind, its undo and the account
   * lookup. The app key is the part of productId before the first colon, so "abc:123" gives "abc",
   * and a productId with no colon is used whole.
   */
  private DeviceInfo2 buildPreBindParams() {
    DeviceInfo2 deviceInfo = new DeviceInfo2();
    deviceInfo.productId = productId;
    deviceInfo.dsn = dsn;

    JSONObject extraObj = new JSONObject();
    try {
      extraObj.put("strUniqueId", dsn);
      String[] appkey = productId.split(":");
      // split drops trailing empty strings, so a productId made only of colons gives an empty
      // array and strAppKey is left out; an empty productId gives one empty element.
      if (appkey.length > 0) {
        extraObj.put("strAppKey", appkey[0]);
      }
      extraObj.put("strNickname", VoiceApplication.getInstance().getString(R.string.default_devnickname));
      extraObj.put("strProfilePicUrl", UserInfoManager.getInstance().getHeadImgUrl());
      extraObj.put("strOs", "Android");
      extraObj.put("strVersion", "2.4.2");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    deviceInfo.deviceExtra = extraObj.toString();

    deviceInfo.deviceName = "";
    deviceInfo.deviceType = "TVSSpeaker";
    deviceInfo.clientType = ClientType.TVS_SPEAKER;

    return deviceInfo;
  }


  /**
   * Shows one of two fixed toasts depending on whether the account-info lookup for this device
   * succeeds; the returned account info is not read.
   */
  private void showErrorByBindingStatus() {
    TvsLog.debug(TAG, "showErrorByBindingStatus");
    tvsAccount.requestAccountInfo(buildPreBindParams(), new ResultCallback<TvsAccountInfo>() {
      @Override public void onSuccess(TvsAccountInfo bindAcctInfo) {
        ToastHelper.makeText(VoiceApplication.getInstance(),
            VoiceApplication.getInstance().getString(R.string.ddqrentry_albumop_error_0),
            Toast.LENGTH_SHORT).show();

      }

      @Override public void onError(int code) {
        ToastHelper.makeText(VoiceApplication.getInstance(),
            VoiceApplication.getInstance().getString(R.string.ddqrentry_albumop_error_1),
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Maps relation join errors to user text: 1202 says the user is already a member of this circle,
   * 1206 says the circle has no admin so joining is not allowed, and any other code is shown as
   * unknown with its number.
   */
  private String getErrorMessage(int code) {
    String ret;
    switch(code)
    {
      case 1202:
        ret = "你已经是此亲友圈成员，无需再次添加";
        break;
      case 1206:
        ret = "亲友圈无管理员，暂不允许加入";
        break;
      default:
        ret = "未知错误码：" + code;
        break;
    }
    return ret;
  }

  /**
   * 得到自定义的progressDialog
   */
  public Dialog createLoadingDialog(Context context, String msg) {

    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.tvs_dialog_custom, null);
    LinearLayout layout = (LinearLayout) v.findViewById(R.id.qrresult_loading_layout);
    TextView textView = (TextView) v.findViewById(R.id.qrresult_loading_text);
    textView.setText(msg);

    Dialog loadingDialog = new Dialog(context);
    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Back can cancel the dialog but outside touches cannot; a cancel finishes the whole page
    // through finishOnLoadingCancel.
    loadingDialog.setCancelable(true);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setContentView(layout);
    loadingDialog.setOnCancelListener(di -> finishOnLoadingCancel(di));
    loadingDialog.show();

    // The window size is set after show(), with width and height taken from dimension resources.
    Window window = loadingDialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = VoiceApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.qrresult_loading_dialog_width);
    lp.height = VoiceApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.qrresult_loading_dialog_height);
    window.setAttributes(lp);

    return loadingDialog;

  }

  private void finishOnLoadingCancel(DialogInterface dialog) {
    getActivity().finish();
  }

  /**
   * Terminal failure dialog: it logs the failure stat even when the activity is finishing. The
   * dialog can be left only through its button, which finishes the page without setting a result.
   */
  private void showBindDenyDialog(int resId) {
    StatManager.triggerWithParam("scanBind_alertFailure", "errorType", "a");
    if (getActivity().isFinishing()) {
      return;
    }
    TVSDialog dialog = new TVSDialog(getActivity());
    dialog.setTitleText(VoiceApplication.getInstance().getResources().getString(R.string.scanqr_binddeny_dialog_titile));
    dialog.setTipsText(VoiceApplication.getInstance().getResources().getString(resId));
    dialog.setButtonText(VoiceApplication.getInstance().getResources().getString(R.string.scanqr_binddeny_dialog_btn));
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setClickCallback(() -> finishActivity());
    dialog.show();
  }

  private void finishActivity() {
    getActivity().finish();
  }

  /**
   * Single exit for back, home, close and the timeout. Polling stops first so no poll reacts
   * during the undo. With a network, the server registration for the current qrType is undone and
   * the deadline cancelled, so it cannot start a second undo. Offline, or for an unsupported type,
   * the page simply finishes and server state is left as it is.
   */
  private void cancelAnyProgressAndFinish(boolean timeout) {
    TvsLog.debug(TAG, "cancelAnyProgressAndFinish: timeout = " + timeout);
    qrCodeStateTask.cancel();
    checkRelationTask.cancel();
    if (NetworkUtils.isNetworkConnected(getActivity())) {
      TvsLog.debug(TAG, "cancelAnyProgressAndFinish: mQRType = " + qrType);
      if (qrType == TYPE_BINDDEVICE) {
        cancelPreBindingDevice(timeout);
        autoUnbindTask.cancel();
      } else if (qrType == TYPE_ADDRELATION) {
        cancelAddingRelation(timeout);
        autoUnbindTask.cancel();
      } else {
        getActivity().finish();
      }
    } else {
      getActivity().finish();
    }
  }

  /**
   * Main-looper scheduler that runs an action up to runCount times, first after initialDelay and
   * then every interval; a non-positive runCount makes the constructor throw. Example: runCount 1
   * runs once, remainingRuns drops to 0, and nothing is posted again.
   */
  private static class RepeatTask {
    private final String taskName;
    private final Handler handler;
    private final Runnable runnable;
    private final long initialDelay;

    private final int runCount;
    private int remainingRuns;

    private RepeatTask(String name, Runnable action, long initialDelay, long interval, int runCount) {
      if (runCount <= 0) {
        throw new RuntimeException("runCount must be positive");
      }

      taskName = name;
      handler = new Handler(Looper.getMainLooper());
      // Each run decrements remainingRuns and posts itself again only while runs remain; with
      // Integer.MAX_VALUE this means one run per interval until cancelled.
      runnable = new Runnable() {
        @Override
        public void run() {
          action.run();
          --remainingRuns;
          if (remainingRuns > 0) {
            handler.postDelayed(this, interval);
          }
        }
      };
      this.initialDelay = initialDelay;
      this.runCount = runCount;
    }

    /**
     * Cancelling before posting keeps at most one pending run and resets the count, so start also
     * works as restart.
     */
    private void start() {
      TvsLog.debug(TAG, "RepeatTask: start " + taskName);
      cancel();
      remainingRuns = runCount;
      handler.postDelayed(runnable, initialDelay);
    }

    /**
     * Removes only the pending post; if called from inside the running action, the runnable still
     * posts itself again after the action returns.
     */
    private void cancel() {
      TvsLog.debug(TAG, "RepeatTask: cancel " + taskName);
      handler.removeCallbacks(runnable);
    }
  }

}
