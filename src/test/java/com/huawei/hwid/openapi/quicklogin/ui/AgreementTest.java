/*
 * Checks that tapping the policy or terms link downloads the agreement from the test server,
 * unpacks it into an html file under the resource directory and loads that file into the screen's
 * WebView. Each test gets its own server and a fresh screen, and a failed download must show the
 * retry view.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import static com.huawei.hwid.openapi.quicklogin.TestSupport.await;
import static com.huawei.hwid.openapi.quicklogin.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.huawei.hwid.openapi.quicklogin.TestSupport;
import com.huawei.hwid.openapi.quicklogin.util.StorageUtils;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private AccountServerStub server;

    private QuickLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.openScreen();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Null until the WebView has loaded something, so the tests poll it to wait for the
     * asynchronous download.
     */
    private String loaded() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void policyIsDownloadedOnceThenShownFromTheLocalCopy() throws Exception {
        String html = StorageUtils.getResourceDir(activity) + "ql_privacy_policy.html";
        view(activity, "policy").performClick();
        assertEquals(View.VISIBLE, activity.waitingLayout.getVisibility());
        await(() -> loaded() != null);
        assertEquals("file:///" + html, loaded());
        assertTrue(new String(Files.readAllBytes(new File(html).toPath()), "UTF-8").contains("Privacy policy"));
        // Only the unpacked html is kept; the downloaded zip must be gone.
        assertFalse(new File(StorageUtils.getResourceDir(activity) + "ql_privacy_policy.zip").exists());
        String link = "https://accounts.example/privacy";
        // Links in the policy are claimed by the WebViewClient and opened as a new activity with
        // the link as its data.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
        assertEquals(Uri.parse(link), shadowOf(activity).getNextStartedActivity().getData());

        // With the server stopped, a second tap must still end at the same local file.
        server.stop();
        view(activity, "policy").performClick();
        assertEquals("file:///" + html, loaded());
    }

    @Test
    public void failedDownloadShowsRetryAndRetryLoadsTheTerms() {
        // No service path of the test server lies under /down, so it answers 404 and the download
        // fails.
        System.setProperty("quicklogin.server", server.getBaseUrl() + "/down");
        view(activity, "terms").performClick();
        await(() -> activity.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.waitingLayout.getVisibility());
        assertEquals(View.GONE, activity.contentLayout.getVisibility());

        System.setProperty("quicklogin.server", server.getBaseUrl());
        TestSupport.find(activity.retryLayout, Button.class).performClick();
        await(() -> loaded() != null);
        assertEquals("file:///" + StorageUtils.getResourceDir(activity) + "ql_user_terms.html", loaded());
    }
}
