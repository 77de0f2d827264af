/*
 * Declares device binding operations keyed by DeviceInfo2. They cover setting or reporting bind
 * state, binding and unbinding, and listing devices for a client identity. They also cover finding
 * the account a device is bound to and updating device info with business extras and an event
 * type. Every result arrives through a callback.
 */
package com.tencent.ai.tvs.core.binding.device;

import SmartService.KeyValue;

import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;

import java.util.ArrayList;

public interface DeviceBindingService {

    void setDeviceBindState(DeviceInfo2 deviceInfo, boolean reportOnly, VoidCallback callback);

    void bindDevice(DeviceInfo2 deviceInfo, VoidCallback callback);

    void getDeviceList(ClientType clientType, String id, String idExtra, ResultCallback<ArrayList<DeviceInfo2>> callback);

    void unbindDevice(DeviceInfo2 deviceInfo2, VoidCallback callback);

    void getBoundAccount(DeviceInfo2 deviceInfo, ResultCallback<TvsAccountInfo> callback);

    void updateDeviceInfo(DeviceInfo2 deviceInfo, ArrayList<KeyValue> businessExtra, int eventType, VoidCallback callback);
}
