/*
 * Tests the set-password screen after a login done by TestSupport.login() against the test server,
 * which reports through ifs whether the account still needs a password. A valid password goes to
 * the server's reset service and ends the run with a success result carrying the service token.
 * The input watcher and the submit checks reject bad input before any request, and a refused
 * request shows a toast and frees the input.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import static com.huawei.hwid.openapi.quicklogin.TestSupport.await;
import static com.huawei.hwid.openapi.quicklogin.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.TestSupport;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPassWordActivityTest {
    private AccountServerStub server;

    private SetPassWordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.chinaSim();
        TestSupport.login();
        activity = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private String text(String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /**
     * Resolves a string resource by its name through ResourceUtil, so expectations follow the
     * app's own texts.
     */
    private String string(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    /**
     * Fills the input and taps the submit button; every submit in these tests goes through this
     * path.
     */
    private void submit(String password) {
        activity.passwordInput.setText(password);
        activity.enterGameButton.performClick();
    }

    @Test
    public void newPasswordIsSetOnTheServerAndTheRunEndsOk() throws Exception {
        assertEquals(string("ql_set_password_title"), text("set_password_title"));
        // A first login (ifs 1) shows the set-password title with the reset hint hidden.
        assertEquals(View.GONE, view(activity, "reset_password_hint").getVisibility());
        assertTrue(text("account").endsWith(LoginResultHolder.getInstance().getAccountName()));

        submit("secret-123");
        // The input is disabled while the request is in flight.
        assertFalse(activity.passwordInput.isEnabled());
        await(activity::isFinishing);
        Intent result = TestSupport.results().get(0);
        assertEquals("com.huawei.hwid.opensdk.smsauth.success", result.getAction());
        assertEquals(LoginResultHolder.getInstance().getBundle().getString("serviceToken"),
                result.getStringExtra("serviceToken"));

        // The server now holds a password for this number, so a new login reports ifs 0. The
        // screen then switches to the registered title and shows the reset hint.
        Bundle again = TestSupport.login();
        assertEquals("0", again.getString("ifs"));
        SetPassWordActivity registered = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        assertEquals(string("ql_set_password_title_registed"),
                ((TextView) view(registered, "set_password_title")).getText().toString());
        assertEquals(View.VISIBLE, view(registered, "reset_password_hint").getVisibility());
    }

    @Test
    public void refusedPasswordShowsTheFailToastAndEnablesTheInput() {
        // The server accepts only auth codes seen by an SMS login, so replacing the code makes it
        // answer 400 and the screen must show the fail toast.
        LoginResultHolder.getInstance().getSmsHelper().setSmsAuthCode("000000");
        submit("secret-123");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string("ql_set_password_fail"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.passwordInput.isEnabled());
        assertTrue(activity.enterGameButton.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void watcherKeepsAtMost32AllowedCharacters() {
        // Forty digits are cut to the 32-character limit, and the length error is set on the
        // input.
        activity.passwordInput.setText("0123456789012345678901234567890123456789");
        assertEquals(32, activity.passwordInput.getText().length());
        assertEquals(string("ql_password_length_over_error"), activity.passwordInput.getError().toString());

        // A space is not allowed: the text is cut before it and the wrong-character error is set.
        activity.passwordInput.setText("pass word");
        assertEquals("pass", activity.passwordInput.getText().toString());
        assertEquals(string("ql_password_length_wrong_char_input"), activity.passwordInput.getError().toString());
    }

    @Test
    public void submitChecksEmptyAndShortInputAndCloseCancels() {
        // Whitespace only counts as empty, and three characters are too short; neither submit
        // sends a result.
        submit("  ");
        assertEquals(string("ql_newuser_enter_without_setpassword_error"), activity.passwordInput.getError().toString());
        submit("abc");
        assertEquals(string("ql_password_length_not_enough_error"), activity.passwordInput.getError().toString());
        assertTrue(TestSupport.results().isEmpty());

        // With accountType 0 an empty password is accepted and the screen finishes with success.
        activity.accountType = 0;
        submit("");
        assertTrue(activity.isFinishing());
        assertEquals("com.huawei.hwid.opensdk.smsauth.success", TestSupport.results().get(0).getAction());

        SetPassWordActivity other = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        // Closing a fresh screen adds the fail result as the second entry and shows no toast.
        view(other, "close").performClick();
        assertTrue(other.isFinishing());
        assertEquals("com.huawei.hwid.opensdk.smsauth.fail", TestSupport.results().get(1).getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
