/*
 * Robolectric tests of the routes QuickLoginHelper.login can take and of the broadcasts that end
 * them. With no account app installed, it starts this app's own QuickLoginActivity and listens
 * through a non-exported TokenReceiver. With the account app installed, it targets that app and
 * turns the returned service token into a cloud token. With an hwid account already on the device,
 * or a 31026 SIM, it answers at once through regular authorization. Access tokens are checked
 * against Digests.hash of "clientId:value".
 */
package com.huawei.hwid.openapi.quicklogin.adplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hwid.openapi.common.Digests;
import com.huawei.hwid.openapi.common.HwidVersionChecker;
import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.TestSupport;
import com.huawei.hwid.openapi.quicklogin.adplayer.receiver.TokenReceiver;
import com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginHelperTest {
    /**
     * The action every SMS login intent carries, whichever package it targets.
     */
    private static final String SMS_ACTION = "com.huawei.hwid.opensdk.ACTION_QUICKLOGIN_SMS";

    /**
     * Regular authorization answers with a token hashed from the client id and this scope.
     */
    private static final String SCOPE = "https://www.huawei.com/auth/account";

    private Activity app;

    /**
     * Holds the last bundle the handler received; tests reset it to null to prove a later
     * broadcast delivers nothing.
     */
    private Bundle answer;

    private final ResReqHandler handler = new ResReqHandler() {
        @Override
        public void onComplete(Bundle bundle) {
            answer = bundle;
        }
    };

    /**
     * Each test starts with a ready 46001 SIM and a fresh activity acting as the calling app.
     */
    @Before
    public void setUp() {
        TestSupport.chinaSim();
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the activity intent the helper started, or null when it answered without starting
     * one.
     */
    private Intent login() {
        QuickLoginHelper.login(app, "10086", handler, null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Sends a result broadcast and idles the main looper, so receivers and the handler run before
     * the asserts.
     */
    private void broadcast(String action, String serviceToken) {
        app.getApplicationContext().sendBroadcast(new Intent(action).putExtra("serviceToken", serviceToken));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account app, installed at the minimum version, answering the SMS login action. */
    private void installAccountApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        info.versionCode = HwidVersionChecker.MIN_VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.huawei.hwid";
        resolve.activityInfo.name = "com.huawei.hwid.QuickLoginActivity";
        // The resolve info lets the SMS action resolve to the account app, which together with the
        // installed package makes the helper target that app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SMS_ACTION), resolve);
    }

    @Test
    public void ownScreenRouteDeliversTheExchangedTokenToTheApp() {
        Intent intent = login();
        assertEquals(SMS_ACTION, intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals("10086", intent.getStringExtra("clentId"));
        assertEquals(app.getPackageName(), intent.getStringExtra("packname"));
        // On this route the intent targets this app and resolves to the SDK's own
        // QuickLoginActivity.
        assertEquals(QuickLoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // only this app's own screen may deliver the result on this route
        assertTrue(shadowOf(app.getApplication()).getRegisteredReceivers().stream().anyMatch(
                w -> w.broadcastReceiver instanceof TokenReceiver && w.flags == Context.RECEIVER_NOT_EXPORTED));

        broadcast("com.huawei.hwid.opensdk.smsauth.success", "st-0123456789abcdefghij");
        // For example, with service token "st-0123456789abcdefghij" the app gets
        // Digests.hash("10086:st-0123456789abcdefghij") as access_token, and the progress dialog
        // is dismissed.
        assertEquals(Digests.hash("10086:st-0123456789abcdefghij"), answer.getString("access_token"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());

        // A second success broadcast leaves answer null, so only one result per login reaches the
        // app.
        answer = null;
        broadcast("com.huawei.hwid.opensdk.smsauth.success", "st-0123456789abcdefghij");
        assertNull(answer);
    }

    @Test
    public void accountAppRouteSendsTheCloudToken() {
        installAccountApp();
        Intent intent = login();
        assertEquals(SMS_ACTION, intent.getAction());
        assertEquals("com.huawei.hwid", intent.getPackage());
        assertEquals(app.getPackageName(), intent.getStringExtra("packname"));

        String token = "st-0123456789abcdefghij";
        broadcast("com.huawei.hwid.opensdk.smsauth.success", token);
        // The cloud token is the first 20 characters of the service token, here
        // "st-0123456789abcdefg", followed by Digests.hash of the full token, a colon and the
        // package name; the app gets the hash of "10086:" plus that.
        String cloudToken = token.substring(0, 20) + Digests.hash(token + ":" + app.getPackageName());
        assertEquals(Digests.hash("10086:" + cloudToken), answer.getString("access_token"));

        login();
        // "too-short" has only 9 characters, shorter than the 20-character prefix, and the answer
        // carries result_code -1 and no access_token.
        broadcast("com.huawei.hwid.opensdk.smsauth.success", "too-short");
        assertEquals(-1, answer.getInt("result_code"));
        assertNull(answer.getString("access_token"));
    }

    @Test
    public void otherwiseRegularAuthorizationAnswers() {
        // With an hwid account on the device, login starts no activity even though the account app
        // is installed, and it answers with the scope token.
        AccountManager.get(app).addAccountExplicitly(new Account("13800000000", "com.huawei.hwid"), null, null);
        installAccountApp();
        assertNull(login());
        assertEquals(Digests.hash("10086:" + SCOPE), answer.getString("access_token"));

        AccountManager.get(app).removeAccountExplicitly(new Account("13800000000", "com.huawei.hwid"));
        // Once the account is removed, a SIM from operator 31026 also skips the SMS screen and
        // still yields an access_token.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("31026");
        answer = null;
        assertNull(login());
        assertTrue(answer.containsKey("access_token"));
    }

    @Test
    public void switchRunsRegularAuthorizationAndFailGivesNothing() {
        login();
        // A switch broadcast drops the SMS route and answers through regular authorization; a
        // second switch delivers nothing.
        broadcast("com.huawei.hwid.opensdk.switch.other", null);
        assertEquals(Digests.hash("10086:" + SCOPE), answer.getString("access_token"));
        answer = null;
        broadcast("com.huawei.hwid.opensdk.switch.other", null);
        assertNull(answer);

        login();
        // A fail broadcast ends the attempt with no answer, and a later success broadcast is
        // ignored.
        broadcast("com.huawei.hwid.opensdk.smsauth.fail", null);
        broadcast("com.huawei.hwid.opensdk.smsauth.success", "st-0123456789abcdefghij");
        assertNull(answer);
    }
}
