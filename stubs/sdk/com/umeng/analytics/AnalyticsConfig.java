// Stand-in for the Umeng analytics SDK's AnalyticsConfig: nothing is sent, so there is nothing to encrypt (no-op).
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
