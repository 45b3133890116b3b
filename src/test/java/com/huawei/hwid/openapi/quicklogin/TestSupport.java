package com.huawei.hwid.openapi.quicklogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwid.openapi.quicklogin.datatype.LoginInfo;
import com.huawei.hwid.openapi.quicklogin.request.task.RequestExecutor;
import com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity;
import com.huawei.hwid.openapi.quicklogin.ui.webdialog.WebLoginDialog;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Shared set-up: the stand-in account server, a device on a 460xx SIM, waiting for the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the account server stand-in and points the SDK at it. */
    public static AccountServerStub startServer() throws IOException {
        AccountServerStub server = new AccountServerStub();
        System.setProperty("quicklogin.server", server.getBaseUrl());
        return server;
    }

    public static void stopServer(AccountServerStub server) {
        server.stop();
        System.clearProperty("quicklogin.server");
    }

    /** A ready SIM of a 460xx operator on a 460xx network. */
    public static void chinaSim() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setNetworkOperator("46001");
    }

    /** Runs the main looper, 50 ms of clock at a time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of the given type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the sent SMS be reported by the system, as a phone does once it has sent it. */
    public static void smsSent() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        sms.getLastSentTextMessageParams().getSentIntent().send();
        sms.clearLastSentTextMessageParams();
    }

    /** Runs a login for the app without a screen and returns the login bundle. */
    public static Bundle login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginResultHolder holder = LoginResultHolder.getInstance();
        holder.clear();
        holder.init(app, "10086", app.getPackageName());
        holder.setHandler(new Handler(Looper.getMainLooper()));
        RequestExecutor.execute(new LoginInfo(app, "8"), app);
        smsSent();
        await(() -> holder.getBundle() != null);
        return holder.getBundle();
    }

    /** Opens the login screen as QuickLoginHelper does for the app. */
    public static QuickLoginActivity openScreen() {
        Intent intent = new Intent().putExtra("clentId", "10086")
                .putExtra("packname", RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
    }

    public static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    /** Taps login on the screen and waits for the reset-password dialog that the login opens. */
    public static WebLoginDialog loginOnScreen(QuickLoginActivity activity) throws Exception {
        view(activity, "quick_login_comp").performClick();
        smsSent();
        await(() -> resetDialog() != null);
        return resetDialog();
    }

    /** The login results broadcast so far (smsauth success and fail). */
    public static List<Intent> results() {
        List<Intent> results = new ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().startsWith("com.huawei.hwid.opensdk.smsauth.")) {
                results.add(intent);
            }
        }
        return results;
    }

    /** The reset-password dialog the login screen shows, or null. */
    public static WebLoginDialog resetDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebLoginDialog && dialog.isShowing()) {
                return (WebLoginDialog) dialog;
            }
        }
        return null;
    }
}
