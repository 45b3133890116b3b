package com.huawei.hwid.openapi.quicklogin.ui;

import static com.huawei.hwid.openapi.quicklogin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.TestSupport;
import com.huawei.hwid.openapi.quicklogin.ui.webdialog.WebLoginDialog;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.stub.AccountServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {
    private AccountServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.chinaSim();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private QuickLoginActivity open() {
        String pack = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().putExtra("clentId", "10086").putExtra("packname", pack);
        return Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
    }

    private static View view(QuickLoginActivity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    static WebLoginDialog resetDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebLoginDialog && dialog.isShowing()) {
                return (WebLoginDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void loginTapSendsTheSmsAndOpensTheResetPasswordPage() throws Exception {
        QuickLoginActivity activity = open();
        view(activity, "quick_login_comp").performClick();
        assertEquals(View.VISIBLE, view(activity, "loading").getVisibility());

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        String code = LoginResultHolder.getInstance().getSmsAuthCode();
        assertEquals("106946001", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("QL " + code + " 10086", sms.getLastSentTextMessageParams().getText());
        sms.getLastSentTextMessageParams().getSentIntent().send();

        await(() -> resetDialog() != null);
        Dialog dialog = resetDialog();
        WebView page = TestSupport.find(dialog.getWindow().getDecorView(), WebView.class);
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        String account = LoginResultHolder.getInstance().getAccountName();
        assertTrue(account, account.matches("138[0-9]{8}"));
        assertEquals("https://auth.example/oauth2/web/resetpwdbysms.jsp?mobilephone=" + account + "&smsAuthCode=" + code
                + "&reqClientType=2090&ifSetPassword=1&lang=zh-cn", url);
        assertEquals(View.VISIBLE, view(activity, "befor_loading").getVisibility());
    }
}
