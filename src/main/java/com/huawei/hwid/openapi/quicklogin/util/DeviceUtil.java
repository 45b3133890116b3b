/*
 * Reads telephony and device identifiers through TelephonyManager, using either the manager of one
 * subscription or the default one. Each getter returns "" instead of null, and getDeviceType
 * classifies an id by its form, so SmsLoginRequest can send both without null checks.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

/**
 * 设备与 SIM 卡信息；phoneId 为 -999 时取默认卡
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    static TelephonyManager getTelephonyManager(Context context, int phoneId) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any other value is used as a subscription id, giving a manager bound to that
        // subscription.
        return phoneId == -999 ? manager : manager.createForSubscriptionId(phoneId);
    }

    public static String getDeviceId(Context context) {
        return getDeviceId(context, -999);
    }

    /**
     * The telephony device id, else the secure Android id; "" when neither can be read.
     */
    public static String getDeviceId(Context context, int phoneId) {
        String deviceId = null;
        try {
            deviceId = getTelephonyManager(context, phoneId).getDeviceId();
        } catch (SecurityException e) {
            Logger.warn(TAG, "no permission to read the device id");
        }
        if (TextUtils.isEmpty(deviceId)) {
            // Also used when the telephony id is empty.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * "0" for an IMEI (15 digits), "1" for a MEID (14 hex characters), "2" for any other id.
     */
    public static String getDeviceType(Context context, String deviceId) {
        // For example, "123456789012345" gives "0", "A1000012345678" (14 hex characters) gives
        // "1", and "" gives "2".
        if (deviceId != null && deviceId.matches("[0-9]{15}")) {
            return "0";
        }
        if (deviceId != null && deviceId.matches("[0-9A-Fa-f]{14}")) {
            return "1";
        }
        return "2";
    }

    public static String getPlmn(Context context, int phoneId) {
        // The operator code of the registered network, unlike getSimOperator, which reads the
        // SIM's own code.
        String plmn = getTelephonyManager(context, phoneId).getNetworkOperator();
        return plmn == null ? "" : plmn;
    }

    public static String getSimOperator(Context context, int phoneId) {
        String operator = getTelephonyManager(context, phoneId).getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getSimInfo(Context context) {
        String name = getTelephonyManager(context, -999).getSimOperatorName();
        return name == null ? "" : name;
    }
}
