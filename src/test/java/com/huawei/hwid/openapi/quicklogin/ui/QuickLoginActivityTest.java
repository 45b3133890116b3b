/*
 * Drives the quick-login screen against the test server. A tap on the login button sends an SMS
 * with an auth code and logs in, then opens either a reset-password web dialog or, inside the
 * account app, the set-password screen. Other tests cover the toasts that block a login, the error
 * view and its retry, the countdown, and the two ways out of the screen. Every test starts a
 * server and calls TestSupport.chinaSim() before opening the screen.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import static com.huawei.hwid.openapi.quicklogin.TestSupport.await;
import static com.huawei.hwid.openapi.quicklogin.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.TestSupport;
import com.huawei.hwid.openapi.quicklogin.ui.webdialog.WebLoginDialog;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {
    private AccountServerStub server;

    /** The account app itself hosting the login screen. */
    public static class AccountApp extends Application {
        @Override
        public String getPackageName() {
            return "com.huawei.hwid";
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.chinaSim();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void loginTapSendsTheSmsAndOpensTheResetPasswordPage() throws Exception {
        QuickLoginActivity activity = TestSupport.openScreen();
        view(activity, "quick_login_comp").performClick();
        // While the login runs, the loading view replaces the befor_loading view.
        assertEquals(View.VISIBLE, view(activity, "loading").getVisibility());
        assertEquals(View.GONE, view(activity, "befor_loading").getVisibility());

        await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        String code = LoginResultHolder.getInstance().getSmsAuthCode();
        // The test server answers the access-code request with 1069 followed by the request's plmn
        // field, so this expects the plmn 46001.
        assertEquals("106946001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The SMS text carries the auth code held in LoginResultHolder between two fixed words.
        assertEquals("QL " + code + " 10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        TestSupport.smsSent();

        await(() -> TestSupport.resetDialog() != null);
        WebLoginDialog dialog = TestSupport.resetDialog();
        WebView page = TestSupport.find(dialog.getWindow().getDecorView(), WebView.class);
        String account = LoginResultHolder.getInstance().getAccountName();
        // The holder keeps the number without the +86 prefix that the server's account names
        // carry: 138 plus eight digits.
        assertTrue(account, account.matches("138[0-9]{8}"));
        // The dialog opens the reset page with the same number and auth code as query parameters.
        assertEquals("https://auth.example/oauth2/web/resetpwdbysms.jsp?mobilephone=" + account + "&smsAuthCode=" + code
                + "&reqClientType=2090&ifSetPassword=1&lang=zh-cn", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(activity, "befor_loading").getVisibility());
    }

    /**
     * Hosted in the account app, the same login opens SetPassWordActivity instead of the reset
     * dialog and stores the account in AccountManager.
     */
    @Test
    @Config(application = AccountApp.class)
    public void inTheAccountAppTheLoginOpensSetPasswordAndSavesTheAccount() throws Exception {
        QuickLoginActivity activity = TestSupport.openScreen();
        view(activity, "quick_login_comp").performClick();
        TestSupport.smsSent();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(SetPassWordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.huawei.hwid");
        // Exactly one account of the app's type is added, named with the bundle's accountName,
        // which keeps the +86 prefix.
        assertEquals(1, accounts.length);
        assertEquals(LoginResultHolder.getInstance().getBundle().getString("accountName"), accounts[0].name);
        assertTrue(accounts[0].name.startsWith("+86138"));
        assertNull(TestSupport.resetDialog());
    }

    /**
     * Each blocking condition is checked on its own: first a missing network, then an unchecked
     * agreement box. Neither may send an SMS or leave the start view.
     */
    @Test
    public void loginTapWithoutNetworkOrAgreementOnlyShowsAToast() {
        QuickLoginActivity activity = TestSupport.openScreen();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network means no connection; the original is put back before the second
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view(activity, "quick_login_comp").performClick();
        assertEquals(activity.getString(ResourceUtil.getStringId(activity,
                "ql_network_not_available")), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((CheckBox) view(activity, "check_aggree")).setChecked(false);
        view(activity, "quick_login_comp").performClick();
        assertEquals(activity.getString(ResourceUtil.getStringId(activity,
                "ql_please_check_aggree")), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(activity, "befor_loading").getVisibility());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void failedRequestShowsTheErrorViewAndRetryLogsInAgain() throws Exception {
        QuickLoginActivity activity = TestSupport.openScreen();
        // Requests under /down match no service of the test server and get 404, which must show
        // the error view in place of the login body.
        System.setProperty("quicklogin.server", server.getBaseUrl() + "/down");
        view(activity, "quick_login_comp").performClick();
        await(() -> view(activity, "error_window").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(activity, "quick_login_body").getVisibility());

        // The address is restored before the retry, so the retry's requests reach the real paths
        // and end in the reset dialog.
        System.setProperty("quicklogin.server", server.getBaseUrl());
        view(activity, "retry").performClick();
        TestSupport.smsSent();
        await(() -> TestSupport.resetDialog() != null);
    }

    @Test
    public void countdownShowsTheSecondsLeftAndAtZeroTheErrorView() {
        QuickLoginActivity activity = TestSupport.openScreen();
        // Each run of CountdownTask lowers countdown by one and shows what is left: from 3 the
        // text becomes 2.
        activity.countdown = 3;
        new CountdownTask(activity).run();
        await(() -> "2".contentEquals(((TextView) view(activity, "progress_text")).getText()));

        // From 1 the next run reaches zero, shows the error view and resets countdown to 30.
        activity.countdown = 1;
        new CountdownTask(activity).run();
        await(() -> view(activity, "error_window").getVisibility() == View.VISIBLE);
        assertEquals(30, activity.countdown);
    }

    /**
     * The footer during a running login finishes the screen with a fail result. The close icon on
     * a fresh screen finishes it without adding a second result.
     */
    @Test
    public void footerDuringLoginCancelsAndTheCloseIconOnlyCloses() {
        QuickLoginActivity activity = TestSupport.openScreen();
        view(activity, "quick_login_comp").performClick();
        view(activity, "quick_login_footer").performClick();
        assertTrue(activity.isFinishing());
        assertEquals("com.huawei.hwid.opensdk.smsauth.fail", TestSupport.results().get(0).getAction());

        QuickLoginActivity second = TestSupport.openScreen();
        view(second, "close").performClick();
        assertTrue(second.isFinishing());
        assertEquals(1, TestSupport.results().size());
    }
}
