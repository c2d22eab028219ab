// Stand-in for Umeng Share: platform keys (not used: the stand-in needs none).
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {}

    public static void setWeixin(String appId, String secret) {}

    public static void setWXFileProvider(String authority) {}

    public static void setQQZone(String appId, String key) {}

    public static void setQQFileProvider(String authority) {}
}
