package com.tencent.ai.tvs.web.model;

/**
 * The device whose cookies DeviceWebController writes.
 */
public class DeviceParams {
    public String productId;
    public String devId;
    public String devGuid;
    public String devOem;
    public String devType;
}
