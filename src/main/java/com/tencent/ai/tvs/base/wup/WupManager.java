/*
 * Sends asynchronous WUP calls through the qrom AsyncWupMethod API and delivers results through
 * callbacks. A WupRequestBuilder collects request values and response prototype objects by key.
 * Its send wraps the caller's callback with logging and starts a BuiltWupMethod, which encodes the
 * requests, decodes the responses in place and then chooses between success and error. The typed
 * request method builds a call with one request key and one response key and unwraps that response
 * for the caller. WupManager itself holds no state and is a lazily created singleton.
 */
package com.tencent.ai.tvs.base.wup;

import com.qq.jce.wup.UniPacket;

import com.tencent.ai.tvs.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupException;

/**
 * A manager used to send wup requests.
 */
public class WupManager {
  public WupRequestBuilder newRequest(String servant, String func) {
    return new WupRequestBuilder(servant, func);
  }

  public <T> void request(String servant, String func,
      String requestKey, Object requestValue,
      String responseKey, T responseValue,
      final WupTypedCallback<T> callback) {
    newRequest(servant, func)
        .putRequest(requestKey, requestValue)
        .putResponse(responseKey, responseValue)
        .send(new WupCallback() {
          // Keeps the response key so onSuccess can take the decoded object out of the map and
          // cast it to T without a type check.
          final String responseKey2 = responseKey;
          @Override
          public void onSuccess(Map<String, Object> responseMap) {
            if (callback != null) {
              callback.onSuccess((T)responseMap.get(responseKey2));
            }
          }

          @Override
          public void onError2(int code, String message) {
            if (callback != null) {
              callback.onError(code, message);
            }
          }
        });
  }

  /**
   * Holder idiom: INSTANCE is created on the first call, and class initialization makes that
   * thread-safe.
   */
  public static WupManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private WupManager() {
  }

  private static class InstanceHolder {
    private static final WupManager INSTANCE = new WupManager();
  }

  public static class WupRequestBuilder {
    private final String servant;
    private final String func;
    /**
     * Both maps are handed to BuiltWupMethod by reference, so decoded responses overwrite the
     * prototypes in this same responses map.
     */
    private final Map<String, Object> requests;
    private final Map<String, Object> responses;

    private WupRequestBuilder(String servant, String func) {
      this.servant = servant;
      this.func = func;
      requests = new HashMap<>();
      responses = new HashMap<>();
    }

    public WupRequestBuilder putRequest(String key, Object object) {
      requests.put(key, object);
      return this;
    }

    public WupRequestBuilder putResponse(String key, Object object) {
      responses.put(key, object);
      return this;
    }

    public void send(final WupCallback callback) {
      Logger.info("WupManager", "send: mServant = " + servant + ", mFunc = " + func);
      final WupCallback callback2 = new WupCallback() {
        @Override
        public void onSuccess(Map<String, Object> responseMap) {
          Logger.info("WupManager", "onSuccess");
          if (callback != null) {
            callback.onSuccess(responseMap);
          }
        }

        @Override
        public void onError2(int code, String message) {
          // Errors are published and so reach any LogDelegate, while success is only logged
          // locally.
          Logger.publishInfo("WupManager",
              "onError: code = " + code + ", message = " + message);
          if (callback != null) {
            callback.onError2(code, message);
          }
        }
      };
      final BuiltWupMethod wupMethod = new BuiltWupMethod(servant, func,
          requests, responses, callback2);
      try {
        wupMethod.start();
      } catch (WupException e) {
        e.printStackTrace();
        // A WupException from start is reported synchronously on the calling thread through the
        // same wrapper, with the exception's code and message.
        callback2.onError2(e.getErrorCode(), e.getErrorMsg());
      }
    }
  }

  public interface WupCallback {
    void onSuccess(Map<String, Object> responseMap);

    void onError2(int code, String message);
  }

  public interface WupTypedCallback<T> {
    void onSuccess(T msg);

    void onError(int code, String message);
  }

  public interface Callback extends WupTypedCallback<Object> {
  }

  /**
   * wup method.
   */
  private static class BuiltWupMethod extends AsyncWupMethod {
    private final Map<String, Object> mRequests;
    private final Map<String, Object> mResponses;
    private final WupCallback mCallback;
    /**
     * Server function result, used as the error code when a response struct comes back null.
     */
    private int mFuncRet = 0;
    private boolean mHasNull = false;

    private BuiltWupMethod(String servant, String func,
        Map<String, Object> requests, Map<String, Object> responses,
        WupCallback callback) {
      super(servant, func, new WupOption());
      mRequests = requests;
      mResponses = responses;
      mCallback = callback;
    }

    @Override
    protected void fillReqUniPacket(UniPacket req) {
      for (String key : mRequests.keySet()) {
        req.put(key, mRequests.get(key));
      }
    }

    @Override
    protected void fillFieldsByUniPacket(UniPacket rsp) {
      boolean isV3 = mWupOption.isUseUniPacketV3();
      // 函数返回值存放在空 key 下
      mFuncRet = isV3 ? (Integer)rsp.getByClass("", 0) : (Integer)rsp.get("");
      for (String key : mResponses.keySet()) {
        Object obj = isV3 ? rsp.getByClass(key, mResponses.get(key)) : rsp.get(key);
        // Decoding stops at the first null struct, so later keys keep their prototypes and
        // onFinished reports an error instead of success.
        if (obj == null) {
          Logger.info("WupManager",
              "fillFieldsByUniPacket: Some response struct is null");
          mHasNull = true;
          break;
        }
        mResponses.put(key, obj);
      }
    }

    @Override
    protected void onFinished() {
      // On success the callback gets the responses map, now holding decoded objects instead of
      // prototypes.
      if (mHasNull) {
        mCallback.onError2(mFuncRet, "WUP FUNC ERROR");
      } else {
        mCallback.onSuccess(mResponses);
      }
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
      // Transport failures first submit a published "Transport error" record, then go through
      // send's wrapper, which publishes its own onError line.
      Logger.newDefaultBuilder().transportError()
          .setError(errorCode, errorMsg)
          .submit();
      mCallback.onError2(errorCode, errorMsg);
    }

    private static class WupOption extends AsyncWupOption {
      private WupOption() {
        super(qrom.component.wup.apiv2.WupOption.WupType.WUP_NORMAL_REQUEST, new UIRunner());
        // Calls time out after 10000 ms; WUP_NORMAL_REQUEST and a UIRunner are passed to
        // AsyncWupOption.
        setTimeoutMs(10000);
      }
    }
  }
}
