// Stand-in for the Pangle/CSJ ad SDK: the init configuration (not used by the stand-in).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * Setters ignore arguments here, and build returns a blank config, unlike the SDK's.
     */
    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder themeStatus(int status) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
