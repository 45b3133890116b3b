/*
 * Collects the client, session, device, SIM and account values sent with a quick login and renders
 * them as one pipe-separated string. The constructor fills every field at once from the Context
 * and the utility classes, and nothing in this class changes them afterwards. toString is the only
 * output, and it passes only the phone field through maskPhone.
 */
package com.huawei.hwid.openapi.quicklogin.datatype;

import android.content.Context;

import com.huawei.hwid.openapi.quicklogin.util.DeviceUtil;
import com.huawei.hwid.openapi.quicklogin.util.PhoneNumberChecker;
import com.huawei.hwid.openapi.quicklogin.util.net.ConnectionUtils;

/**
 * 用户登录信息
 */
public class LoginInfo {
    private String clientId;
    private String sessionToken;
    private String channel;
    private String accountName;
    private String deviceId;
    private String phoneNumber;
    private String appVersion;
    private String simInfo;
    private String extraInfo;
    private int retryCount;

    /**
     * Fields not looked up here start as empty strings and retryCount starts at 0; accountName is
     * fetched only when a network connection is present and otherwise stays empty.
     */
    public LoginInfo(Context context, String clientId) {
        this.clientId = clientId;
        sessionToken = ConnectionUtils.getSessionToken();
        channel = "";
        accountName = "";
        deviceId = DeviceUtil.getDeviceId(context, -999);
        phoneNumber = "";
        appVersion = "";
        simInfo = DeviceUtil.getSimInfo(context);
        extraInfo = "";
        retryCount = 0;

        if (ConnectionUtils.isNetworkConnected(context)) {
            accountName = ConnectionUtils.getAccountName(context);
        }
    }

    /**
     * Hides part of a phone number while keeping its length: a value that PhoneNumberChecker
     * accepts and that is longer than 5 keeps all but its last five characters, so "13812345678"
     * becomes "138123*****".
     */
    private String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }

        final StringBuilder result = new StringBuilder();
        int l = phone.length();

        if (PhoneNumberChecker.isPhoneNumber(phone) && (l > 5)) {
            result.append(phone.substring(0, l - 5));
            result.append("*****");
        } else if (l > 1) {
            result.append(phone.charAt(0));
            int m = l / 2;

            for (int i = 0; i < m; i++) {
                result.append("*");
            }

            result.append(phone.substring(m + 1, l));
        } else if (l == 1) {
            result.append("*");
        } else {
            result.append("");
        }

        return result.toString();
    }

    @Override
    public String toString() {

        // The ten fields are joined in a fixed order, each followed by "|", so the string ends
        // with a trailing separator; a null field appears as "null".
        final StringBuilder result = new StringBuilder("");

        result.append(clientId).append("|")
                .append(sessionToken).append("|")
                .append(channel).append("|")
                .append(accountName).append("|")
                .append(deviceId).append("|")
                .append(maskPhone(phoneNumber)).append("|")
                .append(appVersion).append("|")
                .append(simInfo).append("|")
                .append(extraInfo).append("|")
                .append(retryCount).append("|")
        ;

        return result.toString();
    }


}
