// Stand-in for the Dobby SDK's QUA2 builder: the app's description from the provider set in
// AppInfoHolder, as '&'-separated key=value pairs; "" while no provider is set.
package com.tencent.ai.dobby.sdk.common.context;

public final class SQUA2Builder {

    public static String getSQUA2() {
        AppInfoHolder.IAppInfoProvider p = AppInfoHolder.getAppInfoProvider();
        if (p == null) {
            return "";
        }
        return "PP=" + p.getPackageName() + "&PR=" + p.getProductName() + "&VE=" + p.getVersion()
                + "&VN=" + p.getVersionNumber() + "&GUID=" + p.getGuid();
    }
}
