/*
 * Saves a login as a system account of the fixed account type. The user id and site id go into the
 * account's user data, and the service token is stored as its "serviceToken" auth token. A
 * SecurityException from the account manager is logged and the save ends there.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.datatype.HwAccount;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

/**
 * 将登录得到的帐号存入系统帐户管理
 */
public class AccountStorage {

    private static final String ACCOUNT_TYPE = "com.huawei.hwid";

    public void saveAccount(Context context, HwAccount hwAccount) {
        Bundle userData = new Bundle();
        userData.putString("userId", hwAccount.getUserId());
        // For example, a siteId of 1 is stored as "1".
        userData.putString("siteId", String.valueOf(hwAccount.getSiteId()));
        Account account = new Account(hwAccount.getAccountName(), ACCOUNT_TYPE);
        try {
            AccountManager accountManager = AccountManager.get(context);
            accountManager.addAccountExplicitly(account, null, userData);
            accountManager.setAuthToken(account, "serviceToken", hwAccount.getServiceToken());
        } catch (SecurityException e) {
            Logger.error("AccountStorage", "can not save the account", e);
        }
    }
}
