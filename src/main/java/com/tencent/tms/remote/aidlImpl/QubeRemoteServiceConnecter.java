/*
 * Binds to QubeRemoteService and serves as both the ServiceConnection and the IRemoteCallback stub
 * that the service calls back into. bindBrowserService starts the bind. onServiceConnected stores
 * the IRemoteRequest proxy, registers this object as the callback under mModelType and passes the
 * proxy to the cached wup manager. While mIRemoteRequest is non-null, request methods send Bundles
 * whose "remote_req_type" selects the remote action. When the proxy is null they return -1, null
 * or false instead of calling. Unbinding or disconnection unregisters the callback and clears the
 * proxy. addWupManagerCallback must run before the connection is made, or the manager misses the
 * connect notification.
 */
package com.tencent.tms.remote.aidlImpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.tms.remote.IRemoteCallback;
import com.tencent.tms.remote.IRemoteRequest;
import com.tencent.tms.remote.QubeRemoteData;
import com.tencent.tms.remote.QubeRemoteService;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.remote.wup.model.QubeRemoteWupManager;

public class QubeRemoteServiceConnecter extends IRemoteCallback.Stub implements ServiceConnection
{


    public static final String  TAG                      = "QubeRemoteServiceConnecter";

    /**
     * True from a successful bindService call until onServiceConnected or onServiceDisconnected
     * runs, so it marks a bind that is still pending.
     */
    private boolean             isBind;

    /**
     * True only while connected; bindBrowserService checks it so a live connection is not bound a
     * second time.
     */
    private boolean             isBindRemoteService      = false;

    /**
     * Proxy to the service; null means not connected, and every remote call first checks this.
     */
    protected IRemoteRequest    mIRemoteRequest;

    /**
     * Sent with each remote request and callback registration, so the service can tell which
     * caller model a request belongs to.
     */
    private int                 mModelType               = 1;

    public QubeRemoteServiceConnecter(int nModelType) {
        this.mModelType = nModelType;
    }

    public int getProcessModeType() {
        return mModelType;
    }

    public boolean getBind() {
        return isBind;
    }

    public int getRemoteConnnectType() {
        // Returns -1 when not connected, -2 when the remote call fails, and otherwise the state
        // the service reports for query 1.
        IRemoteRequest iRemoteRequest = getRemoteRequest();
        if (iRemoteRequest == null) {
            return -1;
        }
        try {
            return iRemoteRequest
                    .getRemoteState(1);
        } catch (RemoteException e) {
            return -2;
        }

    }

    /**
     * 
     * @Title: bindBrowserService
     * @Description: 初始化Service 服务
     * @param context
     * 
     */
    public void bindBrowserService(Context context) {
        if (context == null) {
            return;
        }
        if (!isBindRemoteService) {
            Intent intent = null;
            try {
                intent = new Intent(context, QubeRemoteService.class);
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // Set once bindService returns without throwing; onServiceConnected clears it
                // again.
                isBind = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 
     * @Title: unbindBrowserService
     * @Description: 注销service服务
     * @param context
     * 
     */
    public void unbindBrowserService(Context context)  {
        if (context == null) {
            return;
        }
        try {
            // The callback is unregistered first because registBrowserCallBack does nothing once
            // mIRemoteRequest has been nulled below.
            registBrowserCallBack(null);
            context.unbindService(this);
            this.mIRemoteRequest = null;
            this.isBindRemoteService = false;
        } catch (IllegalArgumentException e) {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered; in that case the flag is reset, but the proxy is left as it was because
            // the code below the throw never ran.
            if (e.getCause() == null) {
                this.isBindRemoteService = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 
     * @Title: stopService
     * @Description: 停止QubeRemoteService
     * 
     */
    public void stopService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, QubeRemoteService.class);
        context.stopService(intent);

    }

    /**
     * Tells the service to release this model's state while the proxy is still set, then unbinds,
     * which clears it.
     */
    public void destory(Context context) {
        if (mIRemoteRequest != null) {
            try {
                mIRemoteRequest.destory(mModelType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unbindBrowserService(context);
    }

    public void stop(Context context) {
        stopService(context);
    }

    public IRemoteRequest getRemoteRequest() {
        return mIRemoteRequest;
    }

    /**
     * 
     * @Title: getDataFromRemote
     * @Description: 获取某一个类别的内存数据。
     * @param type
     * @return byte[]
     */
    public byte[] getDataFromRemote(int type) {

        if (this.mIRemoteRequest != null) {

            try {
                return mIRemoteRequest.getDataByType(type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.isBind = false;
        this.isBindRemoteService = true;
        // The proxy must be assigned before registering, since registBrowserCallBack skips the
        // call when mIRemoteRequest is null; the manager is notified last so it receives a live
        // proxy.
        mIRemoteRequest = IRemoteRequest.Stub.asInterface(binder);
        this.registBrowserCallBack(this);
        this.onRemoteServiceConnectCallback();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Runs while the proxy is still set; the remote call may fail because the service is gone,
        // and registBrowserCallBack catches that.
        this.registBrowserCallBack(null);
        this.mIRemoteRequest = null;
        this.onRemoteServiceDisConnectCallback();
        this.isBindRemoteService = false;
        this.isBind = false;
    }

    /**
     * 
     * @Title: registBrowserCallBack
     * @param callBack
     *            void
     */
    public void registBrowserCallBack(IRemoteCallback.Stub callBack) {

        try {
            if (this.mIRemoteRequest != null) {

                // Passing null as callBack unregisters this model's callback on the service side.
                mIRemoteRequest.registerCallback(mModelType, callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务连接成功的回调
     */
    protected void onRemoteServiceConnectCallback() {

        if (this.getRemoteWupManager() != null) {
            this.getRemoteWupManager().onRemoteServiceConnect(this.mIRemoteRequest);
        }

    }

    /**
     * 服务断开的回调，子类可复写此方法
     */
    protected synchronized void onRemoteServiceDisConnectCallback() {
        if (this.getRemoteWupManager() != null) {
            this.getRemoteWupManager().onRemoteServiceDisConnect();
        }

    }

    // 子进程处理各种事件的处理
    @Override
    public boolean handleEvent(int index, Bundle bundle) throws RemoteException {

        RemoteFileLog.saveTraceLog(TAG, "handleEvent -> reqType = " + index);

        // Index 0 is a wup result. resultCode is -1 when the bundle is null and 0 when the bundle
        // lacks the key. Only this branch reports the event as handled.
        if (index == 0) {
            int resultCode = -1;
            if (bundle != null) {
                resultCode = bundle.getInt("resultCode", 0);
            }
            if (this.getRemoteWupManager() != null) {
                this.getRemoteWupManager().onWupCallback(resultCode, bundle);
            }
            return true;
        } else if (4 == index) {
            // Index 4 resets user info on the manager but still returns false.
            if (this.getRemoteWupManager() != null) {
                this.getRemoteWupManager().resetUserInfo();
            }

        }

        return false;
    }

    @Override
    public boolean handleEventRemoteArray(int index, QubeRemoteData[] data) throws RemoteException {
        return false;
    }

    @Override
    public byte[] getJceStructBytes(int index) throws RemoteException {
        return null;
    }

    private QubeRemoteWupManager getRemoteWupManager() {
        // May be null until addWupManagerCallback has run, so every caller checks it.
        return this.mWupManangerCache;
    }

    public int reLoadWupEnviromentConfig() {
        if (this.mIRemoteRequest != null) {
            Bundle data = new Bundle();
            // Request type 1001. The method returns the service's result, or -1 when not connected
            // or when the call throws.
            data.putInt("remote_req_type", 1001);
            try {
                int result = this.mIRemoteRequest.sendRemoteRequest(this.mModelType, data);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getWupEnvConfigFlg() {
        // Sends the same reload request, so reading the flag also triggers a reload on the
        // service.
        return this.reLoadWupEnviromentConfig();
    }

    // 保存远程wup交互的Manager，用于交互回调
    private QubeRemoteWupManager mWupManangerCache;

    /**
     * processModelType is not used; only one manager is kept, and a later call replaces the
     * earlier one.
     */
    public void addWupManagerCallback(int processModelType, QubeRemoteWupManager wupManager) {
        this.mWupManangerCache = wupManager;
    }

    public boolean notifyRemoteQimeiUpdated(String qimei) {
        if (this.mIRemoteRequest == null) {
            return false;
        }

        Bundle data = new Bundle();
        // Request type 2. The service's return value is discarded, so true only means the call was
        // delivered without an exception.
        data.putInt("remote_req_type", 2);
        data.putString("qimei", qimei);
        try {
            this.mIRemoteRequest.sendRemoteRequest(this.getProcessModeType(), data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int requestGuid() {
        if (this.mIRemoteRequest != null) {
            Bundle data = new Bundle();
            // Request type 1002; follows the same -1 convention as reLoadWupEnviromentConfig.
            data.putInt("remote_req_type", 1002);
            try {
                int result = this.mIRemoteRequest.sendRemoteRequest(this.mModelType, data);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int doLogin() {
        if (this.mIRemoteRequest != null) {
            Bundle data = new Bundle();
            // Request type 1003, same pattern: the service's result, or -1.
            data.putInt("remote_req_type", 1003);
            try {
                int result = this.mIRemoteRequest.sendRemoteRequest(this.mModelType, data);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int requestIpList() {
        if (this.mIRemoteRequest != null) {
            Bundle data = new Bundle();
            // Request type 1004, same pattern: the service's result, or -1.
            data.putInt("remote_req_type", 1004);
            try {
                int result = this.mIRemoteRequest.sendRemoteRequest(this.mModelType, data);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
