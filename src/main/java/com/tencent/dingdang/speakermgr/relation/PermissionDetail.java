/*
 * Immutable value that records whether one permission switch is on, plus an integer source for who
 * set it. RelationsManager builds these from parsed business JSON with source 0, and from
 * setHomeMonitorPermission with an origin the caller supplies.
 */
package com.tencent.dingdang.speakermgr.relation;

/**
 * 资源权限的详细信息，表征某个权限开关的状态。
 */
public final class PermissionDetail {
    private final boolean granted;
    private final int source;

    /**
     * The source defaults to 0, which is also the value used for permissions parsed from relation
     * JSON.
     */
    public PermissionDetail(boolean granted) {
        this(granted, 0);
    }

    /**
     * 创建权限
     *
     * @param granted 当前打开状态
     * @param source 开启或关闭本权限的来源。
     */
    public PermissionDetail(boolean granted, int source) {
        this.granted = granted;
        this.source = source;
    }

    public boolean getGranted() {
        return granted;
    }

    public int getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "PermissionDetail{" +
                "mGranted=" + granted +
                ", mSource=" + source +
                '}';
    }
}
