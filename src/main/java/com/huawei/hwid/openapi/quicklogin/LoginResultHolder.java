/*
 * Holds the state of one one-tap login in a single shared instance, reached through getInstance.
 * init stores the caller's context, client id and package and creates the SMS helper, so it must
 * run before finish, submitPassword or notifyResult, which read those fields. The login screen
 * registers a Handler that receives result codes as message numbers, and each attempt registers
 * its AuthHandler. finish sends the SMS login through RequestExecutor. LoginStep turns a reply
 * into a failure code or hands it to onReply, which keeps the login bundle for the screen and for
 * the broadcast from notifyResult until clear drops it.
 */
package com.huawei.hwid.openapi.quicklogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwid.openapi.quicklogin.helper.SmsQuickLoginHelper;
import com.huawei.hwid.openapi.quicklogin.looper.AuthHandler;
import com.huawei.hwid.openapi.quicklogin.request.BaseRequest;
import com.huawei.hwid.openapi.quicklogin.request.ResetPwdBySmsRequest;
import com.huawei.hwid.openapi.quicklogin.request.core.callback.LoginCallback;
import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.request.response.SmsLoginResponse;
import com.huawei.hwid.openapi.quicklogin.request.task.RequestExecutor;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

/**
 * 一次一键登录的状态：调用方、短信步骤、登录结果，以及登录界面与短信步骤的两个 handler
 */
public class LoginResultHolder {
    private static final String TAG = "LoginResultHolder";

    /**
     * Created eagerly, so LoginStep can post codes through it without a caller passing the holder
     * in.
     */
    private static final LoginResultHolder INSTANCE = new LoginResultHolder();

    private Context context;

    private String clientId;

    private String packName;

    /**
     * Created anew on each init; finish, getSmsAuthCode and submitPassword all go through it.
     */
    private SmsQuickLoginHelper smsHelper;

    /* 登录界面的 handler，接收结果码 */
    private Handler handler;

    /* 驱动短信步骤的 handler */
    private AuthHandler authHandler;

    /**
     * Milliseconds that finish waits after a successful reply before giving the bundle to the
     * screen, as Handler.postDelayed takes them.
     */
    private int delay;

    /**
     * Read when the delay in finish ends; clear sets it false, so a bundle still waiting is then
     * not delivered.
     */
    private boolean countdownActive;

    /* 本次尝试的短信登录是否已发出 */
    private boolean loginSent;

    private Bundle bundle;

    public static LoginResultHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String packName) {
        this.context = context;
        this.clientId = clientId;
        this.packName = packName;
        this.smsHelper = new SmsQuickLoginHelper(context);
    }

    public SmsQuickLoginHelper getSmsHelper() {
        return smsHelper;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPackName() {
        return packName;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each login attempt starts a new AuthHandler, which registers itself here.
     */
    public void setHandler(AuthHandler authHandler) {
        this.authHandler = authHandler;
        // Reset so that finish can send the SMS login once more for the new attempt.
        this.loginSent = false;
    }

    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setCountdownActive(boolean countdownActive) {
        this.countdownActive = countdownActive;
    }

    public void setResultCode(int code) {
        // Without a registered screen handler the code is dropped; otherwise it arrives as the
        // message's what, such as 33, 34, 35 or 38.
        if (handler != null) {
            handler.sendEmptyMessage(code);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getAccountName() {
        // Null before a successful login and after clear.
        return bundle == null ? null : bundle.getString("accountName");
    }

    public String getSmsAuthCode() {
        return smsHelper.getSmsAuthCode();
    }

    /**
     * Sends the SMS login once per attempt. On success the login bundle is kept and message 1
     * carries it to the screen after the delay, if the countdown is still active then.
     */
    public void finish() {
        // Repeated calls in one attempt return here, so only the first one sends a request.
        if (loginSent) {
            return;
        }
        loginSent = true;
        // True when the running app's package differs, ignoring case, from the fixed account
        // package; the login bundle is built with this flag.
        final boolean isUseSdk = !"com.huawei.hwid".equalsIgnoreCase(context.getPackageName());
        // -999 is the value DeviceUtil treats as the default SIM.
        BaseRequest request = smsHelper.buildAuthRequest(smsHelper.getAccountName(), clientId, -999);
        RequestExecutor.execute(context, request, new LoginStep() {
            @Override
            public void onReply(ResponseHandler response) {
                bundle = smsHelper.buildLoginBundle((SmsLoginResponse) response, smsHelper.getAccountName(), isUseSdk);
                // Captured at reply time, so the delayed post goes to the screen that was
                // registered then.
                final Handler screen = handler;
                screen.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both values are read again when the delay ends, so a clear in between
                        // stops the message.
                        if (countdownActive && bundle != null) {
                            screen.obtainMessage(1, bundle).sendToTarget();
                        }
                    }
                }, delay);
            }
        });
    }

    public void submitPassword(String account, String password, LoginCallback callback) {
        // Resets the password with the auth code the SMS helper holds now, on the default SIM
        // (-999); the caller's callback gets the raw result.
        ResetPwdBySmsRequest request = new ResetPwdBySmsRequest(context, -999);
        request.setUserAccount(account);
        request.setSmsAuthCode(getSmsAuthCode());
        request.setNewPassword(password);
        RequestExecutor.execute(context, request, callback);
    }

    /**
     * "ok" sends the success broadcast with the login bundle to the calling app and closes the
     * login screen (38); any other result sends the fail broadcast.
     */
    public void notifyResult(String result) {
        Intent intent = new Intent();
        // Limits the broadcast to the calling app's package.
        intent.setPackage(packName);
        if ("ok".equals(result)) {
            intent.setAction("com.huawei.hwid.opensdk.smsauth.success");
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // The screen gets code 38 before the broadcast is sent.
            setResultCode(38);
        } else {
            intent.setAction("com.huawei.hwid.opensdk.smsauth.fail");
        }
        context.sendBroadcast(intent);
    }

    /**
     * The user left a running login: pending SMS steps stop and the fail broadcast goes out.
     */
    public void cancel() {
        if (authHandler != null) {
            // A null token removes every pending callback and message of this attempt's handler.
            authHandler.removeCallbacksAndMessages(null);
        }
        notifyResult("cancel");
    }

    public void clear() {
        // Turning the countdown off also stops a delayed bundle message still waiting in finish.
        bundle = null;
        countdownActive = false;
        if (smsHelper != null) {
            smsHelper.setSmsAuthCode(null);
        }
    }

    /**
     * The reply of one login step. Failure codes for the screen: 33 when the request got no
     * successful reply, 34 when the reply reports an error, 35 when the reply can't be used.
     */
    public abstract static class LoginStep implements LoginCallback {

        public abstract void onReply(ResponseHandler response);

        @Override
        public void onSuccess(BaseRequest request, Bundle bundle) {
            try {
                ResponseHandler response = request.parseResponse(bundle.getString("res_content"));
                // -1 means the reply had no errorCode element; any errorCode, even 0, leads to 34.
                if (response.getResultCode() != -1) {
                    INSTANCE.setResultCode(34);
                    return;
                }
                onReply(response);
            } catch (Exception e) {
                Logger.error(TAG, StringMasker.maskFirstThird(e.toString()), e);
                INSTANCE.setResultCode(35);
            }
        }

        @Override
        public void onFailure(BaseRequest request, Bundle bundle) {
            // RequestExecutor calls this for a status other than 200 or for any error while
            // sending.
            INSTANCE.setResultCode(33);
        }
    }
}
