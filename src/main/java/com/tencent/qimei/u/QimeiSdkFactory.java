/*
 * Entry point that returns whatever QimeiSdkImpl.getInstance yields for the given app key.
 */
package com.tencent.qimei.u;

import com.tencent.qimei.init.QimeiSdkImpl;

public class QimeiSdkFactory {

    public static QimeiSdk getInstance(String appKey) {
        return QimeiSdkImpl.getInstance(appKey);
    }

}
