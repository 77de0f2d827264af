package com.tencent.beacon.event.open;

/**
 * Stand-in for the Beacon analytics SDK (not available here; its servers are out of reach).
 */
public class BeaconConfig {

    final boolean needInitQimei;

    private BeaconConfig(Builder builder) {
        needInitQimei = builder.needInitQimei;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean needInitQimei;

        public Builder setNeedInitQimei(boolean need) {
            needInitQimei = need;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
