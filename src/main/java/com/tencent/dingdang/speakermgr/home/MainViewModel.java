/*
 * Holds home-page state for the current speaker relation, token refresh and video calling. The
 * current relation comes from the relations manager's LiveData. The constructor attaches a
 * deduplicating observer that feeds relationSwitched. initialize attaches a second observer that
 * restarts the call module, saves the device dsn and fetches device details. initialize must run
 * before any path that touches tvsClient or videoCallModule, because both are assigned only there;
 * getCallStatus then combines moduleLoaded, signaling readiness and the friend list into a
 * ViewStatus.
 */
package com.tencent.dingdang.speakermgr.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.dingdang.speakermgr.livedata.DualSourceLiveData;
import com.tencent.dingdang.speakermgr.livedata.SingleEventLiveData;
import com.tencent.dingdang.speakermgr.relation.PermissionDetail;
import com.tencent.dingdang.speakermgr.relation.RelationId;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.home.c.PushAdapter;
import com.tencent.dingdang.speakermgr.thirdpush.ThirdPushManager;
import com.tencent.dingdang.speakermgr.thirdpush.ThirdPushMsg;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.videocall.MissedCallMgr;
import com.tencent.videocall.VideoCallProxy;
import com.tencent.videocall.model.FriendsInfo;
import com.tencent.videocall.model.HistoryData;

import java.util.ArrayList;
import java.util.List;

import qrom.component.wup.base.ContextHolder;

/**
 * Main view model of the home page.
 */

public class MainViewModel extends ViewModel {

    private final MutableLiveData<Boolean> tokenValid = new MutableLiveData<>();
    /**
     * Single-event channel fed only by currentRelationObserver, and only when the selected device
     * actually changes.
     */
    private final SingleEventLiveData<DeviceRelationItem> relationSwitched = new SingleEventLiveData<>();

    /**
     * Pairs the relation list with the current relation; instances are built by getRelationState's
     * combine step.
     */
    public static class RelationState {
        public final List<DeviceRelationItem> relations;
        public final DeviceRelationItem currentRelation;

        public RelationState(List<DeviceRelationItem> _relations, DeviceRelationItem _currentRelation) {
            relations = _relations;
            currentRelation = _currentRelation;
        }
    }

    private TvsSdk tvsClient;
    private VideoCallProxy videoCallModule;
    /**
     * False from initVideoCall until the load listener's onLoadFinish; retryLoad and getCallStatus
     * both check it.
     */
    private boolean moduleLoaded;

    /**
     * Results of getCallStatus, one for each branch of its decision chain.
     */
    public enum ViewStatus {
        STATUS_LOADING,
        STATUS_OPEN,
        STATUS_LOGOUT,
        STATUS_NO_SIG,
        STATUS_NO_LIST,
        STATUS_EXCEPTION
    }

    /**
     * In getCallStatus, TYPE_CALL starts a call and TYPE_LOOK starts a home video session.
     */
    public enum CallType {
        TYPE_CALL,
        TYPE_LOOK
    }

    public MainViewModel() {
        // Field initializers run before this body, so currentRelation and currentRelationObserver
        // are already set here. This observer stays attached until onCleared.
        currentRelation.observeForever(currentRelationObserver);
    }

    protected void onPause() {
    }

    @Override
    protected void onCleared() {
        // Both observers were added with observeForever, so they must be removed explicitly or the
        // manager's LiveData keeps referencing this model.
        currentRelation.removeObserver(relationObserver);
        currentRelation.removeObserver(currentRelationObserver);
    }

    protected void retryLoad() {
        // Before the module loads, onLoadFinish clears pending push state itself, so nothing is
        // done here.
        if (moduleLoaded) {
            clearThirdPushState();
        }
    }

    protected void initialize(boolean unbind) {
        // Order matters: tvsClient and videoCallModule are assigned before relationObserver is
        // attached. Attaching can deliver an existing current relation at once, and applyRelation
        // and requestCurrentDeviceInfo use both.
        loadToken(unbind);
        initVideoCall();
        homeHelper.registerPush(ContextHolder.getApplicationContext());
        currentRelation.observeForever(relationObserver);
    }

    private void loadToken(boolean unbind) {
        tvsClient = TvsSdk.getInstance();
        // When unbind is true, the client is still obtained, but no token refresh happens and no
        // extra startLoad follows from it.
        if (!unbind) {
            refreshToken();
        }
    }

    private void refreshToken() {
        // Without a network the refresh is skipped silently and tokenVerifyState is left
        // unchanged.
        if (!RemoteUtil.isNetWorkConnected(ContextHolder.getApplicationContext())) {
            return;
        }

        TvsLog.info("MainViewModel", "refresh Token: " + AccountInfoMgr.getInstance().getPlatform());
        tvsClient.refreshToken(new VoidCallback() {
            @Override
            public void onSuccess() {
                TvsLog.info("MainViewModel", "tvsTokenVerify onSuccess");
                // A verified token restarts the call module load and caches the nickname and
                // avatar URL in preferences.
                videoCallModule.startLoad();
                Context context = ContextHolder.getApplicationContext();
                PrefUtils.putString2(context, "user_nickname", UserInfoManager.getInstance().getNickname());
                PrefUtils.putString2(context, "user_header", UserInfoManager.getInstance().getHeadImgUrl());
            }

            @Override
            public void onError(int i) {
                TvsLog.info("MainViewModel", "tvsTokenVerify ErrCode = " + i);
                // postValue works from any thread; only failures are reported, and success leaves
                // this value untouched.
                tokenVerifyState.postValue(false);
            }
        });
    }

    private void initVideoCall() {
        // Reset so that call actions report loading until the new listener sees onLoadFinish.
        moduleLoaded = false;
        videoCallModule = VideoCallProxy.getInstance(ContextHolder.getApplicationContext());
        videoCallModule.setLoadListener(new VideoCallProxy.LoadListener() {
            @Override
            public void onLoadStart() {
                TvsLog.info("MainViewModel", "initVideoCallModule onLoadStart");
            }

            @Override
            public void onLoadFinish() {
                TvsLog.info("MainViewModel", "initVideoCallModule onLoadEnd");
                moduleLoaded = true;
                // A call requested while signaling was unavailable is started now, and then any
                // stored third-party push message is handled.
                handleCallRelation();
                clearThirdPushState();
            }
        });
        // Missed calls reported by the module go to onCallRequest.
        videoCallModule.setMissedCallListener((data, info) -> onCallRequest(data, info));
        videoCallModule.initVideoModule();
        videoCallModule.startLoad();
    }

    private void onCallRequest(HistoryData data, FriendsInfo info) {
        // Records the caller's unique id both for observers of getCallerId and in the missed-call
        // list; dismissCall removes it again.
        String id = info.uniqueId;
        postCallerId(id);
        MissedCallMgr.getInstance().addMissedCall(id);
    }

    private final MutableLiveData<String> callerId = new MutableLiveData<>();

    public LiveData<String> getCallerId() {
        return callerId;
    }

    private void postCallerId(String id) {
        // A null id is not posted, so observers never receive null from this path.
        if (id != null) {
            callerId.postValue(id);
        }
    }

    /**
     * Removes an entry added by onCallRequest; getCallStatus calls this before starting a call.
     */
    protected void dismissCall(String id) {
        MissedCallMgr.getInstance().removeMissedCall(id);
    }

    public void clearThirdPushState() {
        ThirdPushManager manager = ThirdPushManager.getInstance();
        // The message is handled once and then cleared, so a repeat call with no new message does
        // nothing.
        if (manager.getCurrentMsg() != null) {
            manager.handlePushMsg();
            manager.setCurrentMsg((ThirdPushMsg) null);
        }
    }

    private void handleCallRelation() {
        if (CallSignaling.getInstance().isInitialized()) {
            // The pending id is the dsn saved by getCallStatus while signaling was not ready. It
            // is reset to an empty string after the call starts, so it fires only once.
            if (!TextUtils.isEmpty(videoCallModule.getPendingUserId())) {
                videoCallModule.startCall(videoCallModule.getPendingUserId());
                videoCallModule.setPendingUserId("");
            }
        } else {
            // With no user signature, a long toast is shown; if a signature exists but signaling
            // is not initialized, nothing happens.
            if (CallSignaling.getInstance().getUserSig() == null) {
                ToastHelper.makeText(ContextHolder.getApplicationContext(),
                        "\u6b63\u5728\u52a0\u8f7d\u8054\u7cfb\u4eba\u5217\u8868\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    LiveData<Boolean> getTokenValid() {
        return tokenValid;
    }

    private final MutableLiveData<Boolean> tokenVerifyState = new MutableLiveData<>();

    LiveData<Boolean> getTokenVerifyState() {
        return tokenVerifyState;
    }

    void loadDevRelations(boolean selectDef) {
        // Cached relations are used directly; only a null or empty cache triggers a load.
        List<DeviceRelationItem> relations = RelationsManager.getInstance().getRelations();
        TvsLog.debug("MainViewModel", "loadDevRelationItems relations = " + relations);
        if (relations == null || relations.isEmpty()) {
            RelationsManager.getInstance().loadRelations(new ResultCallback<List<DeviceRelationItem>>() {
                @Override
                public void onSuccess(List<DeviceRelationItem> relations) {
                    selectDefaultRelation(selectDef, relations);
                }

                @Override
                public void onError(int code) {
                    // Passing null only logs in setCurrentRelation, so a failed load leaves the
                    // current selection as it was.
                    setCurrentRelation(null);
                }
            });
        } else {
            selectDefaultRelation(selectDef, relations);
        }
    }

    private void selectDefaultRelation(boolean selectDef, List<DeviceRelationItem> relations) {
        String focusDsn = PrefUtils.getString2(ContextHolder.getApplicationContext(),
                "focus_devDSN");
        int size = relations.size();
        DeviceRelationItem target = null;

        // The saved dsn is consulted only when selectDef is set, more than one relation exists and
        // a dsn was saved. Example: for relations [A, B, C] where the saved dsn equals B's device
        // dsn, B is picked. With only [A], or with no match, A is chosen.
        if (selectDef && size > 1 && !TextUtils.isEmpty(focusDsn)) {
            for (DeviceRelationItem relation : relations) {
                if (matchesDsn(relation, focusDsn)) {
                    target = relation;
                    break;
                }
            }
        }

        setCurrentRelation(target == null ? relations.get(0) : target);
    }

    LiveData<PermissionDetail> getMonitorPermission() {
        // Permission state is looked up in the relations manager under this fixed name.
        return RelationsManager.getInstance().getPermissionLiveData("PERMISSION_HOME_MONITOR");
    }

    LiveData<RelationState> getRelationState() {
        RelationsManager mgr = RelationsManager.getInstance();
        // Each call returns a new combined LiveData, so a caller should keep and observe one
        // instance rather than call this repeatedly.
        return new DualSourceLiveData<List<DeviceRelationItem>, DeviceRelationItem, RelationState>(
                mgr.getRelationsLiveData(), mgr.getCurrentRelationLiveData(), false) {
            @Override
            protected void combine(List<DeviceRelationItem> relations, DeviceRelationItem current) {
                setValue(new RelationState(relations, current));
            }
        };
    }

    LiveData<DeviceRelationItem> getCurrentRelation() {
        return currentRelation;
    }

    LiveData<DeviceRelationItem> getSwitchedRelation() {
        return relationSwitched;
    }

    /**
     * Returns the relation package's DeviceInfo2, a different type from the binding DeviceInfo2
     * that getDeviceInfo publishes.
     */
    com.tencent.ai.tvs.relation.DeviceInfo2 getCurrentRelationInfo() {
        DeviceRelationItem item = currentRelation.getValue();
        return item != null ? item.device : null;
    }

    void setCurrentRelation(DeviceRelationItem relation) {
        TvsLog.info("MainViewModel", "setCurDevRelationItem: " + relation);
        // This class keeps no copy of the selection; it only sets the manager's relation id, and
        // both observers here watch the manager's current-relation LiveData.
        if (relation == null) {
            return;
        }

        RelationsManager.getInstance().setCurrentRelationId(RelationId.fromRelationDetail(relation));
    }

    /**
     * Runs for every value delivered to relationObserver. The dsn saved here is what
     * selectDefaultRelation prefers next time. A non-null relation must have a device.
     */
    private void applyRelation(DeviceRelationItem relation) {
        TvsLog.info("MainViewModel", "setCurDevRelationItem: " + relation);
        if (relation == null) {
            return;
        }

        // Each new relation restarts the call module load.
        videoCallModule.startLoad();
        PrefUtils.putString2(ContextHolder.getApplicationContext(),
                "focus_devDSN", relation.device.dsn);
        // Fetches details for whatever currentRelation holds at this moment, not for the argument
        // itself.
        requestCurrentDeviceInfo();
    }

    /**
     * Returns false rather than throwing for a null relation or missing device.
     */
    private boolean matchesDsn(DeviceRelationItem relation, String dsn) {
        return relation != null && relation.device != null &&
                TextUtils.equals(relation.device.dsn, dsn);
    }

    /**
     * The manager's current-relation LiveData; both observers and every current-selection read in
     * this class use it.
     */
    private final LiveData<DeviceRelationItem> currentRelation =
            RelationsManager.getInstance().getCurrentRelationLiveData();

    /**
     * Attached in initialize, not in the constructor, so applyRelation never runs before
     * videoCallModule and tvsClient exist.
     */
    private final Observer<DeviceRelationItem>
            relationObserver = relation -> applyRelation(relation);

    // Publishes a relation only when its product id or dsn actually changes
    private final Observer<DeviceRelationItem> currentRelationObserver =
            new Observer() {
                // The last relation that was published. It starts as null, so an initial null
                // delivery is dropped and the first non-null one is published.
                private DeviceRelationItem lastRelation = null;

                @Override
                public void onChanged(Object o) {
                    onRelationChanged((DeviceRelationItem) o);
                }

                public void onRelationChanged(DeviceRelationItem relation) {
                    DeviceRelationItem oldRelation = lastRelation;
                    // Identity check: delivering the same object twice is ignored.
                    if (oldRelation == relation) {
                        return;
                    }
                    // With both non-null, device is read without a null check. A change
                    // between null and non-null is always published.
                    if (oldRelation != null && relation != null) {
                        if (TextUtils.equals(oldRelation.device.productId,
                                relation.device.productId) && TextUtils.equals(
                                lastRelation.device.dsn, relation.device.dsn)) {
                            // Example: switching from a relation with product p1 and dsn d1 to a
                            // new object that also has p1 and d1 returns here, and lastRelation
                            // keeps the older object.
                            return;
                        }
                    }
                    TvsLog.debug("MtaSDK", new StringBuilder()
                            .append("mOnCurrentRelationSwitchedObserver: relation switched to ")
                            .append(relation == null ? null : RelationId.fromRelationDetail(relation).toString())
                            .toString());
                    lastRelation = relation;
                    // setValue is valid here because LiveData delivers observer callbacks on the
                    // main thread.
                    relationSwitched.setValue(relation);
                }
            };

    private final MutableLiveData<DeviceInfo2> deviceInfo = new MutableLiveData<>();

    LiveData<DeviceInfo2> getDeviceInfo() {
        return deviceInfo;
    }

    void requestCurrentDeviceInfo() {
        DeviceRelationItem relation = currentRelation.getValue();

        // Nothing is requested when there is no current relation or it has no device.
        if (relation == null || relation.device == null) {
            return;
        }

        String productId = relation.device.productId;
        String dsn = relation.device.dsn;
        TvsLog.debug("MainViewModel",
                "requestCurrentDeviceInfo productID=" + productId + ", dsn=" + dsn);
        tvsClient.requestListData(ClientType.TVS_SPEAKER, productId, dsn,
                new ResultCallback<ArrayList<DeviceInfo2>>() {

                    @Override
                    public void onSuccess(ArrayList<DeviceInfo2> t) {
                        TvsLog.info("MtaSDK", "requestCurrentDeviceInfo success devices = " + t);
                        // Only the first device of the returned list is published; an empty list
                        // or an error leaves deviceInfo unchanged.
                        if (t.isEmpty()) {
                            return;
                        }
                        DeviceInfo2 device = t.get(0);
                        TvsLog.info("MtaSDK", "requestCurrentDeviceInfo success device = "
                                + device.toString());
                        deviceInfo.postValue(device);
                    }

                    @Override
                    public void onError(int errorCode) {
                        TvsLog.info("MtaSDK", "requestCurrentDeviceInfo onError = " + errorCode);
                    }
                });
    }

    /**
     * Registers push handling when initialize runs.
     */
    private PushAdapter homeHelper = new PushAdapter();

    boolean hasDevRelations() {
        // Returns the manager's owner check for the current user, not whether any relation exists.
        return RelationsManager.getInstance().isCurrentUserOwner();
    }

    public ViewStatus getCallStatus(final CallType type) {
        // Checks run in this order: module load, then signaling, then the friend list.
        if (!moduleLoaded) {
            return ViewStatus.STATUS_LOADING;
        } else {
            final String sn = getCurrentDsn();
            if (!CallSignaling.getInstance().isInitialized()) {
                // A user signature present without initialized signaling is reported as logged
                // out.
                if (CallSignaling.getInstance().getUserSig() != null) {
                    return ViewStatus.STATUS_LOGOUT;
                }
                // For a call, the current dsn is saved so that handleCallRelation starts it once
                // the reload finishes; a look request is not queued.
                if (type == CallType.TYPE_CALL && !TextUtils.isEmpty(sn)) {
                    videoCallModule.setPendingUserId(sn);
                }
                videoCallModule.startLoad();
                return ViewStatus.STATUS_NO_SIG;
            } else {
                // The current device is reachable only if its dsn matches a friend's unique id.
                // Example: dsn d1 with friends [d2, d1] gives OPEN; friends [d2] gives EXCEPTION;
                // no friends gives NO_LIST.
                List<FriendsInfo> friends = videoCallModule.getFriendsList();
                if (friends != null && !friends.isEmpty()) {
                    boolean hit = false;
                    for (FriendsInfo friend : friends) {
                        // sn may be null; String.equals then simply returns false.
                        if (friend.uniqueId.equals(sn)) {
                            hit = true;
                            break;
                        }
                    }
                    if (hit) {
                        if (type == CallType.TYPE_CALL) {
                            // Calling clears any missed-call entry for this device before the call
                            // starts.
                            dismissCall(sn);
                            videoCallModule.startCall(sn);
                        } else if (type == CallType.TYPE_LOOK) {
                            videoCallModule.startHomeVideoCall(sn);
                        }
                        return ViewStatus.STATUS_OPEN;
                    }
                    return ViewStatus.STATUS_EXCEPTION;
                } else {
                    return ViewStatus.STATUS_NO_LIST;
                }
            }
        }
    }

    /**
     * null when there is no current relation or it lacks a device.
     */
    private String getCurrentDsn() {
        DeviceRelationItem relationItem = currentRelation.getValue();
        if (relationItem != null && relationItem.device != null) {
            return relationItem.device.dsn;
        }
        return null;
    }
}
