package com.huawei.hwid.openapi.quicklogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwid.openapi.stub.AccountServerStub;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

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
}
