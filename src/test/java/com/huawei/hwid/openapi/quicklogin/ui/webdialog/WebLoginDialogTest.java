/*
 * Tests the reset-password web dialog that a login on the quick-login screen opens, by calling its
 * WebViewClient, page script interface and download listener directly. Result addresses end the
 * run: ok gives a success result and finishes the screen, while cancel gives a fail result and
 * only closes the dialog. Load errors and timeouts close the dialog. Assertions that follow posted
 * work call idle() first to run the main looper's queue.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwid.openapi.quicklogin.TestSupport;
import com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity;
import com.huawei.hwid.openapi.quicklogin.ui.base.JsInterface;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLoginDialogTest {
    private AccountServerStub server;

    private QuickLoginActivity activity;

    private WebLoginDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.chinaSim();
        activity = TestSupport.openScreen();
        dialog = TestSupport.loginOnScreen(activity);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private WebViewClient client() {
        return shadowOf(dialog.webView).getWebViewClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okAddressReportsSuccessAndClosesDialogAndScreen() {
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().contains("resetpwdbysms.jsp?mobilephone="));
        client().shouldOverrideUrlLoading(dialog.webView, "https://auth.example/resultwap?result=ok");
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        Intent result = TestSupport.results().get(0);
        assertEquals("com.huawei.hwid.opensdk.smsauth.success", result.getAction());
        assertEquals(activity.getPackageName(), result.getPackage());
        // The result must carry the service token from the server's login, not an empty or short
        // value.
        assertTrue(result.getStringExtra("serviceToken").length() > 20);
    }

    @Test
    public void cancelAddressReportsFailAndThePageScriptCanReportOk() {
        JsInterface page = (JsInterface) shadowOf(dialog.webView).getJavascriptInterface("jsInterface");
        WebView view = dialog.webView;
        // A cancel address is acted on as soon as the page starts loading, without idling, and the
        // screen stays open.
        client().onPageStarted(view, "https://auth.example/resultwap?result=cancel", null);
        assertFalse(dialog.isShowing());
        assertEquals("com.huawei.hwid.opensdk.smsauth.fail", TestSupport.results().get(0).getAction());
        assertFalse(activity.isFinishing());

        // The page script can still report ok after the cancel; this adds a second, success result
        // and finishes the screen.
        page.intoApp("ok");
        idle();
        assertEquals("com.huawei.hwid.opensdk.smsauth.success", TestSupport.results().get(1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorCloses() {
        // A load error closes the dialog without any result.
        client().onReceivedError(dialog.webView, -2, "host lookup", "https://auth.example/");
        assertFalse(dialog.isShowing());
        assertTrue(TestSupport.results().isEmpty());
    }

    @Test
    public void timeoutClosesUnlessThePageHasLoaded() {
        // A page start shows the progress dialog until the monitor sees the page loaded or times
        // out.
        client().onPageStarted(dialog.webView, "https://auth.example/next", null);
        assertTrue(dialog.progressDialog.isShowing());
        // A WebView that always reports 100 percent progress, so the check sees a finished page.
        WebView loaded = new WebView(activity) {
            @Override
            public int getProgress() {
                return 100;
            }
        };
        new ProgressCheckTask(dialog.monitor, loaded).run();
        idle();
        assertFalse(dialog.progressDialog.isShowing());
        // A finished page hides the progress dialog and clears the timeout timer, leaving the
        // login dialog open.
        assertNull(dialog.monitor.loadTimeoutTimer);
        assertTrue(dialog.isShowing());

        client().onPageStarted(dialog.webView, "https://auth.example/next", null);
        // After a new page start, the timeout task closes the whole dialog.
        new TimeoutTask(dialog.monitor, dialog).run();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadsGoToTheBrowser() {
        // A download is not fetched in the WebView; it starts an ACTION_VIEW activity for the
        // file's URL.
        shadowOf(dialog.webView).getDownloadListener().onDownloadStart("https://auth.example/a.apk", "", "", "", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://auth.example/a.apk", browser.getDataString());
    }
}
