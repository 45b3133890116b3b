/*
 * Robolectric tests of two login rules. The first is how SmsQuickLoginHelper turns a parsed SMS
 * login reply into the login bundle. The second is which codes a LoginResultHolder step posts to
 * the screen's handler for each kind of server answer. Replies are parsed from literal XML, so
 * every field value is known.
 */
package com.huawei.hwid.openapi.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hwid.openapi.quicklogin.helper.SmsQuickLoginHelper;
import com.huawei.hwid.openapi.quicklogin.request.SmsLoginRequest;
import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.request.response.SmsLoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Builds a parsed reply in which only accountName and serviceToken vary; token "tk", userID
     * 42, siteID 7 and ifs 1 stay fixed.
     */
    private static SmsLoginResponse reply(String accountName, String serviceToken) throws Exception {
        SmsLoginResponse response = new SmsLoginResponse();
        response.parse("<SMSLoginRsp><accountName>" + accountName + "</accountName><serviceToken>" + serviceToken
                + "</serviceToken><token>tk</token><userID>42</userID><siteID>7</siteID><ifs>1</ifs></SMSLoginRsp>");
        return response;
    }

    @Test
    public void loginBundleNormalisesThePhoneForSdkCallersOnly() throws Exception {
        SmsQuickLoginHelper helper = new SmsQuickLoginHelper(RuntimeEnvironment.getApplication());
        // For an SDK caller the +86 prefix is dropped and isUseSDK is set; siteID arrives as the
        // int 7 and ifs as the string "1".
        Bundle sdk = helper.buildLoginBundle(reply("+8613812345678", "st"), "", true);
        assertEquals("13812345678", sdk.getString("accountName"));
        assertTrue(sdk.getBoolean("isUseSDK"));
        assertEquals("st", sdk.getString("serviceToken"));
        assertEquals(7, sdk.getInt("siteId"));
        assertEquals("1", sdk.getString("ifs"));

        // For an app caller the number keeps its +86 and isUseSDK is absent; the empty
        // serviceToken is replaced by the reply's token "tk".
        Bundle app = helper.buildLoginBundle(reply("+8613812345678", ""), "", false);
        assertEquals("+8613812345678", app.getString("accountName"));
        assertFalse(app.containsKey("isUseSDK"));
        assertEquals("tk", app.getString("serviceToken"));

        // A 0086 prefix is dropped too when eleven digits follow; with only ten digits after it,
        // as in the next line, the number is kept whole.
        assertEquals("13812345678", helper.buildLoginBundle(reply("008613812345678", "st"), "", true).getString("accountName"));
        assertEquals("00861381234567", helper.buildLoginBundle(reply("00861381234567", "st"), "", true).getString("accountName"));
    }

    @Test
    public void failedStepsPostTheirCodesToTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> codes = new ArrayList<Integer>();
        // LoginResultHolder is a single shared instance, so this test sets its own client id,
        // package and handler on it before feeding answers.
        LoginResultHolder holder = LoginResultHolder.getInstance();
        holder.init(app, "10086", app.getPackageName());
        holder.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                codes.add(message.what);
            }
        });
        // onReply adds 1 to the list directly, while posted codes reach the list only through
        // handleMessage.
        LoginResultHolder.LoginStep step = new LoginResultHolder.LoginStep() {
            @Override
            public void onReply(ResponseHandler response) {
                codes.add(1);
            }
        };
        SmsLoginRequest request = new SmsLoginRequest(app, "1069", "10086", "QL 123456", null, -999);
        Bundle bundle = new Bundle();
        // Four answers are fed in turn: a server error code, text that is not XML, a failed
        // request, and a reply holding only ifs 0.
        bundle.putString("res_content", "<Error><errorCode>70002003</errorCode></Error>");
        step.onSuccess(request, bundle);
        bundle.putString("res_content", "not xml <");
        step.onSuccess(request, bundle);
        step.onFailure(request, bundle);
        bundle.putString("res_content", "<SMSLoginRsp><ifs>0</ifs></SMSLoginRsp>");
        step.onSuccess(request, bundle);
        // Handler messages wait in the main looper until idle runs them. The single 1 from onReply
        // is therefore listed before the three posted codes 34, 35 and 33, which keep the order
        // they were posted in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 34, 35, 33]", codes.toString());
    }
}
