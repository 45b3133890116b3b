/*
 * Stand-in for the sign-in SDK's version check: the account app "com.huawei.hwid" must be
 * installed at MIN_VERSION_CODE or above.
 */
package com.huawei.hwid.openapi.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HwidVersionChecker {
    public static final int MIN_VERSION_CODE = 20000000;

    public static boolean isSupported(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return info.versionCode >= MIN_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
