/*
 * Lets the host app report whether it is currently in the foreground.
 */
package com.tencent.qmethod.protection.api;

public interface IAppStateManager {

    /**
     * 当前应用是否处于前台
     *
     * @return true为前台，false为后台
     */
    boolean isAppOnForeground();

}
