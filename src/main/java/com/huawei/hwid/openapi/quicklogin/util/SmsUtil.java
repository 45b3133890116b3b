/*
 * Builds and sends the login SMS. generateAuthCode makes a six-digit code, buildSmsContent puts it
 * behind a fixed prefix, and sendSms hands the text to SmsManager with a sent-report
 * PendingIntent. The receiver from createSmsReceiver turns that report into a Handler message, so
 * registerSmsReceiver has to run before sendSms or the report broadcast finds no listener.
 * handleSentSms then deletes the sent text from the SMS outbox.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.hwid.openapi.quicklogin.helper.LoginSource;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

import java.security.SecureRandom;

/**
 * 上行短信：生成验证码、发送短信并监听发送结果
 */
public class SmsUtil {

    private static final String TAG = "SmsUtil";

    /* 本 SDK 自己的"短信已发出"广播 */
    private static final String ACTION_SMS_SENT = "com.huawei.hwid.opensdk.quicklogin.SMS_SENT";

    private static final String SMS_PREFIX = "QL";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getSmsPrefix(Context context) {
        return SMS_PREFIX;
    }

    /**
     * Six random digits.
     */
    public static String generateAuthCode() {
        // nextInt(1000000) gives 0 to 999999 and %06d pads with zeros, so 42 becomes "000042"; the
        // code always has six digits.
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /**
     * "prefix code", followed by " clientId" when a client id is given.
     */
    public static String buildSmsContent(Context context, String code, String clientId, int phoneId) {
        String content = getSmsPrefix(context) + " " + code;
        // With code "123456" and client id "10086" the text is "QL 123456 10086"; a null or empty
        // client id leaves "QL 123456".
        return TextUtils.isEmpty(clientId) ? content : content + " " + clientId;
    }

    public static BroadcastReceiver createSmsReceiver(final Handler handler, final int what) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's result code is only logged; the Handler gets the same what value
                // whether the radio reported success or an error.
                Logger.info(TAG, "sms sent, result " + getResultCode());
                handler.sendEmptyMessage(what);
            }
        };
    }

    public static void registerSmsReceiver(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_SMS_SENT));
    }

    public static boolean canSendSms(Context context, int phoneId) {
        return SimStateChecker.isSimReady(context, phoneId);
    }

    /**
     * The message is sent after the send attempt, whether or not the SMS could be handed over.
     */
    public static void sendSms(Context context, String destination, String content, Message message, int phoneId,
            LoginSource loginSource) {
        Logger.info(TAG, "send sms, source " + loginSource);
        try {
            // setPackage limits the sent broadcast to this app, where the receiver from
            // registerSmsReceiver listens for the same action.
            Intent sent = new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName());
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE);
            // -999 selects the default SmsManager; any other phoneId is passed on as a
            // subscription id.
            SmsManager smsManager = phoneId == -999 ? SmsManager.getDefault()
                    : SmsManager.getSmsManagerForSubscriptionId(phoneId);
            // No delivery intent is given, so only the sent report comes back.
            smsManager.sendTextMessage(destination, null, content, sentIntent, null);
        } catch (RuntimeException e) {
            Logger.error(TAG, "sms not sent: " + e.getMessage(), e);
        }
        message.sendToTarget();
    }

    /**
     * Removes the sent login SMS, which starts with the given content, from the outbox.
     */
    public static void handleSentSms(Context context, String content) {
        // The LIKE pattern content + "%" removes every sent message whose body starts with
        // content; a failure such as a SecurityException is only logged.
        try {
            context.getContentResolver().delete(Uri.parse("content://sms/sent"), "body LIKE ?",
                    new String[] {content + "%"});
        } catch (RuntimeException e) {
            Logger.warn(TAG, "sent sms not removed: " + e.getMessage());
        }
    }
}
