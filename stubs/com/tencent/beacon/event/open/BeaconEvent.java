/*
 * Builds an event from type, code and params; type defaults to NORMAL and the params map is kept
 * as passed, not copied.
 */
package com.tencent.beacon.event.open;

import java.util.Map;

/**
 * Stand-in for the Beacon analytics SDK (not available here).
 */
public class BeaconEvent {

    final EventType type;
    final String code;
    final Map<String, String> params;

    private BeaconEvent(Builder builder) {
        type = builder.type;
        code = builder.code;
        params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventType type = EventType.NORMAL;
        private String code;
        private Map<String, String> params;

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
