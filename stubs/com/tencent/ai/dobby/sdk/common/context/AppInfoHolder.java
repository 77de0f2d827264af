// Stand-in for the Dobby SDK's app-info holder: keeps the provider the app sets, which tells the
// SDK (here SQUA2Builder) about the app.
package com.tencent.ai.dobby.sdk.common.context;

public final class AppInfoHolder {

    public interface IAppInfoProvider {
        String getPackageName();

        String getGuid();

        String getQAuth();

        String getVersion();

        String getVersionNumber();

        String getProductName();

        String getUserAgent();
    }

    private static volatile IAppInfoProvider provider;

    public static void setAppInfoProvider(IAppInfoProvider appInfoProvider) {
        provider = appInfoProvider;
    }

    public static IAppInfoProvider getAppInfoProvider() {
        return provider;
    }
}
