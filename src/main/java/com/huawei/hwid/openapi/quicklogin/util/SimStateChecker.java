/*
 * Reports whether the SIM for a phone id is ready, reading its state from the TelephonyManager
 * that DeviceUtil returns for that id.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡状态检查
 */
public class SimStateChecker {

    public static boolean isSimReady(Context context, int phoneId) {
        return DeviceUtil.getTelephonyManager(context, phoneId).getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
