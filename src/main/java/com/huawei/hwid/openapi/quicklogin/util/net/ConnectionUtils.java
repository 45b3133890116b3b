/*
 * Answers three device questions: whether a network is connected, which random token belongs to
 * this process, and the name of the first account of one account type.
 */
package com.huawei.hwid.openapi.quicklogin.util.net;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * 网络状态与会话信息
 */
public class ConnectionUtils {

    /* 每个进程一个会话标识 */
    private static final String SESSION_TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end as null, and so as false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The value is created once when the class loads: a random UUID without dashes, 32 hex
     * characters.
     */
    public static String getSessionToken() {
        return SESSION_TOKEN;
    }

    /**
     * The name of the first account of type "com.huawei.hwid" on the device, or "".
     */
    public static String getAccountName(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.huawei.hwid");
        return accounts.length > 0 ? accounts[0].name : "";
    }
}
