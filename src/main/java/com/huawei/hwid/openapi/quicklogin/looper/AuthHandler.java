/*
 * Message loop that drives an SMS login session held by a LoginResultHolder. Constructing the
 * handler registers it with the session, and start builds it on the current thread or on a new
 * looper thread. Codes 22 and 24 are forwarded as 20, which completes SMS auth and then finishes
 * the session. Code 23 finishes it directly, and 21 schedules a timeout. Code 9999 records result
 * 37 and removes pending 22 and 23 messages, so they cannot finish the session after the timeout.
 */
package com.huawei.hwid.openapi.quicklogin.looper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.helper.SmsQuickLoginHelper;

public class AuthHandler extends Handler {
    private LoginResultHolder session;
    private SmsQuickLoginHelper smsHelper;

    protected AuthHandler(LoginResultHolder session) {
        this.session = session;
        this.smsHelper = session.getSmsHelper();
        session.setHandler(this);
    }

    // Without a looper on the calling thread, the handler is created on a new looper thread.
    public static void start(LoginResultHolder session) {
        if (Looper.myLooper() == null) {
            (new Thread(new LooperThread(session))).start();
        } else {
            new AuthHandler(session);
        }

    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 20:
                smsHelper.completeSmsAuth(this);
                session.finish();
                break;
            case 21:
                smsHelper.scheduleSmsTimeout(this);
                break;
            case 22:
            case 24:
                sendEmptyMessage(20);
                break;
            case 23:
                session.finish();
                break;
            case 9999:
                smsHelper.onSmsTimeout();
                session.setResultCode(37);
                removeMessages(23);
                removeMessages(22);
                break;
            default:
                break;
        }

        super.handleMessage(message);
    }
}
