/*
 * Receives the outcome broadcasts of the SMS quick-login screen and routes them to an AuthFlow.
 * register first unregisters every receiver in the shared static list, so at most one receiver
 * registered through it is active, then listens for the success, fail and switch actions.
 * onReceive starts the flow's token step on success, falls back to regular authorization on
 * switch, and only logs otherwise. In each case it unregisters itself, so a receiver handles one
 * broadcast.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.adplayer.AuthFlow;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TokenReceiver extends BroadcastReceiver {
    private AuthFlow flow;
    /**
     * Static and shared by all instances; only register adds to it, and unregisterAll clears it.
     */
    private static List receivers = new ArrayList();
    private Activity activity;

    public TokenReceiver(Activity activity, AuthFlow flow) {
        this.flow = flow;
        this.activity = activity;
    }

    private static void unregisterAll(Context context) {
        Iterator iterator = receivers.iterator();
        while (iterator.hasNext()) {
            TokenReceiver receiver = (TokenReceiver) iterator.next();
            try {
                // A failure, such as a receiver that is already unregistered, is logged and the
                // loop goes on, so the remaining entries still get unregistered.
                context.unregisterReceiver(receiver);
            } catch (Exception exception) {
                Logger.error("HwID_OpenSDK_LOG[1006/1007]", exception.getMessage());
            }
        }
        receivers.clear();
    }

    // flags: Context.RECEIVER_NOT_EXPORTED when this app sends the result, RECEIVER_EXPORTED when the account app does.
    public static void register(Context context, TokenReceiver receiver, int flags) {
        unregisterAll(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hwid.opensdk.smsauth.success");
        filter.addAction("com.huawei.hwid.opensdk.smsauth.fail");
        filter.addAction("com.huawei.hwid.opensdk.switch.other");
        // The overload that takes flags is used only from API 26 up; older devices get the plain
        // call, and flags is ignored.
        if (Build.VERSION.SDK_INT >= 26)
            context.registerReceiver(receiver, filter, flags);
        else
            context.registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public static void unregister(Context context, TokenReceiver receiver) {
        try {
            // The receiver is removed from the list before unregistering, so it is no longer
            // tracked even if unregistering throws.
            if (receiver != null)
                receivers.remove(receiver);
            context.unregisterReceiver(receiver);
        } catch (Exception exception) {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", exception.getMessage());
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            Logger.debug("JSInterface", "receiver brodcast ");
            String action = intent.getAction();
            Logger.debug("JSInterface", "broadcast ation =" + action);
            Bundle extras = intent.getExtras();
            // Any action other than success and switch, including fail, is only logged as a user
            // cancel.
            if (action.equals("com.huawei.hwid.opensdk.smsauth.success")) {
                this.flow.onResult(this.activity, extras);
            } else if (action.equals("com.huawei.hwid.opensdk.switch.other")) {
                this.flow.authorize(this.activity);
            } else {
                Logger.debug("HwID_OpenSDK_LOG[1006/1007]", "user cancel quick login");
            }
            // Unregisters through the application context, the one QuickLoginHelper registered on.
            unregister(this.activity.getApplicationContext(), this);
        } catch (Exception exception) {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", exception.getMessage(), exception);
            // Also unregisters when the flow throws, so a failed broadcast does not leave the
            // receiver listening.
            unregister(this.activity.getApplicationContext(), this);
        }
    }
}
