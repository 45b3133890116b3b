package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

/**
 * 协议资源的存放目录与 WebView Cookie 清理
 */
public class StorageUtils {

    /**
     * One folder for the downloaded archives and their html; it ends with a separator, since
     * callers join file names to it directly.
     */
    public static String getResourceDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "quicklogin" + File.separator;
    }

    public static String getHtmlDirectory(Context context) {
        return getResourceDir(context);
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
