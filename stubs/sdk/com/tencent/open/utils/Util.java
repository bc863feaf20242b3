// Stand-in for the Tencent open (QQ) SDK's com.tencent.open.utils.Util: isMobileQQSupportShare checks that mobile QQ
// 4.1 or later is installed, through the PackageManager.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static boolean isMobileQQSupportShare(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0).versionName;
            String[] v = version == null ? new String[0] : version.split("\\.");
            int major = v.length > 0 ? parse(v[0]) : 0;
            int minor = v.length > 1 ? parse(v[1]) : 0;
            return major > 4 || (major == 4 && minor >= 1);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
