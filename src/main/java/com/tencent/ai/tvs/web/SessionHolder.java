/*
 * Gives static access to the SDK's login provider and to one shared Flags object. Flags answers
 * the initialized and logged-in questions by querying the TvsSdk singleton on every call, without
 * caching. Its three boolean fields start false.
 */
package com.tencent.ai.tvs.web;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.LoginProvider;

public final class SessionHolder {

    private static boolean initialized = false;
    /**
     * Created when the class is initialized, so every getInstance call returns this same object.
     */
    private static final Flags instance = new Flags();

    public static LoginProvider getAccount() {
        return TvsSdk.getInstance().getAccountCallback();
    }

    public static Flags getInstance() {
        return instance;
    }

    public static class Flags{
        private boolean flagOne;
        private  boolean flagTwo;
        private  boolean flagThree;

        public Flags(){
            this.flagOne = false;
            this.flagTwo = false;
            this.flagThree = false;
        }

        public boolean getFlagOne(){
            return this.flagOne;
        }

        public boolean getFlagTwo(){
            return this.flagTwo;
        }

        public boolean getFlagThree(){
            return this.flagThree;
        }

        /**
         * This is true once the SDK holds an account callback, and it is checked live on each
         * call.
         */
        public boolean isInitialized() {
            return TvsSdk.getInstance().getAccountCallback() != null;
        }

        public boolean isLoggedIn() {
            return TvsSdk.getInstance().isAnyPlatformLoggedIn();
        }

        /**
         * This returns flagThree directly.
         */
        public boolean useDefaultTitle() {
            return getFlagThree();
        }
    }
}
