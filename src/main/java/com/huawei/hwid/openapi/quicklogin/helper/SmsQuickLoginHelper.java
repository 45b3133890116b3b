/*
 * Drives one SMS login for a Handler-based caller. updateAccountName must run before
 * requestSmsCode, because the SMS goes to the stored account name. requestSmsCode generates and
 * stores an auth code, registers a receiver tied to message 20, and hands sendSms a message with
 * what 21. scheduleSmsTimeout posts message 22, and completeSmsAuth or onSmsTimeout then
 * unregisters the receiver. buildAuthRequest turns the stored code into a SmsLoginRequest, and
 * buildLoginBundle turns its response into the Bundle kept in resultBundle.
 */
package com.huawei.hwid.openapi.quicklogin.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hwid.openapi.quicklogin.request.SmsLoginRequest;
import com.huawei.hwid.openapi.quicklogin.request.response.AccountResponse;
import com.huawei.hwid.openapi.quicklogin.request.response.SmsLoginResponse;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;
import com.huawei.hwid.openapi.quicklogin.util.SmsUtil;
import com.huawei.hwid.openapi.quicklogin.util.DeviceUtil;

public class SmsQuickLoginHelper {
    /**
     * Used for SmsUtil and DeviceUtil calls and to unregister the receiver.
     */
    private Context context;

    /**
     * Set by requestSmsCode or setSmsPrefix, and read only by buildAuthRequest.
     */
    private String smsPrefix;

    private String smsAuthCode;

    /**
     * Destination of the SMS sent by requestSmsCode, so it must be set through updateAccountName
     * first.
     */
    private String accountName;

    /**
     * Non-null only between registration in requestSmsCode and unregisterSmsReceiver.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Holds the last Bundle built by buildLoginBundle, and is null before that.
     */
    private Bundle resultBundle;

    public SmsQuickLoginHelper(Context context) {
        this.context = context;
    }

    /**
     * This reads the prefix again from SmsUtil instead of using the smsPrefix field. An empty
     * prefix leaves code unchanged. Otherwise the result is "prefix code" with a single space.
     */
    private String withSmsPrefix(Context context, String code) {
        String smsPrefix = SmsUtil.getSmsPrefix(context);
        return TextUtils.isEmpty(smsPrefix) ? code : new StringBuffer(smsPrefix).append(" ").append(code).toString();
    }

    // Turns a leading "+" into "00" and drops the "0086" prefix from 15-digit numbers
    private String normalizePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        } else if (phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.replace("+", "00");
        }
        // Example: "+8613812345678" first becomes "008613812345678", which is 15 characters, and
        // then "13812345678". A null or empty input ends as "".
        if (phoneNumber.startsWith("0086") && phoneNumber.length() == 15) {
            phoneNumber = phoneNumber.substring(4);
        }
        return phoneNumber;
    }

    /**
     * With isUseSdk the normalized account name is stored and the isUseSDK and completed flags are
     * added; without it the raw name from the response is kept. An empty service token falls back
     * to getToken, and Cookie is always an empty string.
     */
    public Bundle buildLoginBundle(SmsLoginResponse response, String loginName, boolean isUseSdk) {
        String oriAccountName = response.getAccountName();
        String accountName = normalizePhoneNumber(oriAccountName);
        String serviceToken = response.getServiceToken();
        String ifs = response.getIfs();
        if (TextUtils.isEmpty(serviceToken)) {
            serviceToken = response.getToken();
        }
        String userId = response.getUserId();
        int siteId = Integer.valueOf(response.getSiteId()).intValue();
        String deviceId = DeviceUtil.getDeviceId(this.context);
        String deviceType = DeviceUtil.getDeviceType(this.context, DeviceUtil.getDeviceId(this.context));
        Bundle bundle = new Bundle();
        if (isUseSdk) {
            bundle.putBoolean("isUseSDK", true);
            bundle.putBoolean("completed", true);
        }
        bundle.putString("accountName", !isUseSdk ? oriAccountName : accountName);
        bundle.putString("serviceToken", serviceToken);
        bundle.putString("userId", userId);
        bundle.putString("Cookie", "");
        bundle.putInt("siteId", siteId);
        bundle.putString("deviceId", deviceId);
        bundle.putString("deviceType", deviceType);
        bundle.putString("ifs", ifs);
        this.resultBundle = bundle;
        return bundle;
    }

    /**
     * Uses the same "prefix code" format as withSmsPrefix, but from the stored fields, so a prefix
     * P and code 123456 become "P 123456".
     */
    public SmsLoginRequest buildAuthRequest(String userAccount, String clientId, int phoneId) {
        String authCode = this.smsAuthCode;
        if (!TextUtils.isEmpty(this.smsPrefix)) {
            authCode = new StringBuilder(this.smsPrefix).append(" ").append(this.smsAuthCode).toString();
        }
        return new SmsLoginRequest(this.context, userAccount, clientId, authCode, null, phoneId);
    }

    public String getAccountName() {
        return this.accountName;
    }

    /**
     * Posts what 22 after 2000 ms; completeSmsAuth removes it if the send finishes first.
     */
    public void scheduleSmsTimeout(Handler handler) {
        handler.sendEmptyMessageDelayed(22, 2000);
    }

    /**
     * The prefix and code are stored before the content is built, so buildAuthRequest later sends
     * the same code.
     */
    public void requestSmsCode(Handler handler, String clientId, int phoneId, LoginSource loginSource) {
        this.smsPrefix = SmsUtil.getSmsPrefix(this.context);
        this.smsAuthCode = SmsUtil.generateAuthCode();
        String smsContent = SmsUtil.buildSmsContent(this.context, this.smsAuthCode, clientId, phoneId);
        this.smsReceiver = SmsUtil.createSmsReceiver(handler, 20);
        SmsUtil.registerSmsReceiver(this.context, this.smsReceiver);
        Message sentMessage = handler.obtainMessage(21);
        // Posts 24 immediately, and the send below is still attempted.
        if (!SmsUtil.canSendSms(this.context, phoneId)) {
            handler.obtainMessage(24).sendToTarget();
        }
        SmsUtil.sendSms(this.context, this.accountName, smsContent, sentMessage, phoneId, loginSource);
    }

    /**
     * Uses the account name, or the user name when the account name is null or empty.
     */
    public void updateAccountName(AccountResponse accountResponse) {
        String name = accountResponse.getAccountName();
        String userName = accountResponse.getUserName();
        this.accountName = TextUtils.isEmpty(name) ? userName : name;
    }

    public void setSmsAuthCode(String code) {
        this.smsAuthCode = code;
    }

    public String getSmsAuthCode() {
        return this.smsAuthCode;
    }

    /**
     * Passes the prefixed code to SmsUtil, drops the receiver, and cancels the pending timeout
     * message 22.
     */
    public void completeSmsAuth(Handler handler) {
        SmsUtil.handleSentSms(this.context, withSmsPrefix(this.context, getSmsAuthCode()));
        unregisterSmsReceiver();
        handler.removeMessages(22);
    }

    /**
     * Repeated calls are harmless because the field is nulled after unregistering. An
     * IllegalArgumentException from unregistering is logged, and the field then keeps its value.
     */
    private void unregisterSmsReceiver() {
        try {
            if (this.smsReceiver != null) {
                Logger.info("QuickLoginHelper", StringMasker.maskFirstThird("sms send success, cancel sms reveiver"));
                this.context.unregisterReceiver(this.smsReceiver);
                this.smsReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            Logger.error("QuickLoginHelper", StringMasker.maskFirstThird("unregisterReceiver error" + e.getMessage()), e);
        }
    }

    public void setSmsPrefix(String smsPrefix) {
        this.smsPrefix = smsPrefix;
    }

    /**
     * Only unregisters the receiver; it does not touch the handler or its queued messages.
     */
    public void onSmsTimeout() {
        Logger.info("QuickLoginHelper", "sms send timeout, cancel sms reveiver");
        unregisterSmsReceiver();
    }

    public Bundle getResultBundle() {
        return this.resultBundle;
    }
}
