/*
 * Runs the whole quick login once on Robolectric and prints each stage. The app calls
 * QuickLoginHelper.login, and the started intent opens QuickLoginActivity. Tapping login sends the
 * SMS, and the reported send leads to a WebLoginDialog page. A result redirect in that page
 * delivers the access token to the app's handler. The local account server is started first and
 * stopped at the end, and the SIM is set up as a ready 46001 SIM.
 */
package com.huawei.hwid.openapi.quicklogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.adplayer.QuickLoginHelper;
import com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity;
import com.huawei.hwid.openapi.quicklogin.ui.webdialog.WebLoginDialog;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The README's example: an app calls QuickLoginHelper.login, the quick login screen opens, login
 * is tapped, and the app receives its access token. Run it with
 * mvn -B -q test -Dtest=QuickLoginExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginExample {

    @Test
    public void run() throws Exception {
        AccountServerStub server = TestSupport.startServer();
        System.out.println("account server stand-in at " + server.getBaseUrl());
        TestSupport.chinaSim();
        // A one-element array lets the anonymous handler store the token where the test can still
        // read it.
        final String[] token = new String[1];
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        QuickLoginHelper.login(app, "10086", new ResReqHandler() {
            @Override
            public void onComplete(Bundle bundle) {
                token[0] = bundle.getString("access_token");
            }
        }, null);

        // Robolectric does not launch started activities by itself, so the intent the helper
        // started is taken from the shadow and used below to build QuickLoginActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("app started: " + started.getAction() + " in " + started.getPackage()
                + " with clentId=" + started.getStringExtra("clentId"));
        QuickLoginActivity screen = Robolectric.buildActivity(QuickLoginActivity.class, started).setup().get();
        // TestSupport.find walks the view tree and returns the first TextView at or under the
        // quick_login_comp view.
        System.out.println("screen shows: " + ((android.widget.TextView) TestSupport.find(
                screen.findViewById(ResourceUtil.getId(screen, "quick_login_comp")), android.widget.TextView.class)).getText());

        screen.findViewById(ResourceUtil.getId(screen, "quick_login_comp")).performClick();
        // The test reads the shadow of the default SmsManager, so the SMS is expected to go out
        // through SmsManager.getDefault.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // await runs the main looper in 50 ms steps until the SMS appears, failing after 10
        // seconds.
        TestSupport.await(() -> sms.getLastSentTextMessageParams() != null);
        System.out.println("SMS sent to " + sms.getLastSentTextMessageParams().getDestinationAddress() + ": "
                + sms.getLastSentTextMessageParams().getText());
        // Firing the sent PendingIntent plays the system's sent report, which the SDK's receiver
        // turns into the next login step.
        sms.getLastSentTextMessageParams().getSentIntent().send();

        TestSupport.await(() -> pageDialog() != null);
        WebView page = TestSupport.find(pageDialog().getWindow().getDecorView(), WebView.class);
        System.out.println("screen opens the page: " + shadowOf(page).getLastLoadedUrl());
        System.out.println("logged in as " + LoginResultHolder.getInstance().getAccountName());

        // Handing a resultwap URL with result=ok to the page's WebViewClient plays the page
        // finishing; the test then waits for onComplete to store the token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://auth.example/resultwap?result=ok");
        TestSupport.await(() -> token[0] != null);
        System.out.println("screen closed: " + screen.isFinishing());
        System.out.println("app received access_token=" + token[0]);
        TestSupport.stopServer(server);
    }

    /**
     * Returns the first shown WebLoginDialog that is still showing, or null while none is.
     */
    private static Dialog pageDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebLoginDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
