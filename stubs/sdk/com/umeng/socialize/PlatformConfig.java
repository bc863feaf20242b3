// Stand-in for the Umeng social SDK's PlatformConfig: sharing goes through Android's own share chooser, so the
// platform keys are not needed (no-op).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setSinaWeibo(String key, String secret) {
    }

    public static void setQQZone(String appId, String key) {
    }
}
