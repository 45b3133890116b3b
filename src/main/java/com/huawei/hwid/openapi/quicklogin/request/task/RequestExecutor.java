/*
 * Sends account-server requests and starts the one-tap login. The generic execute runs the HTTP
 * call on a new thread, puts the body into a Bundle and calls back on the main looper. The login
 * execute registers a new AuthHandler and asks for the access code through that same execute; in
 * its LoginStep it passes the reply to the SMS helper, which requests the SMS code through the
 * holder's AuthHandler. The quicklogin.server system property redirects every request to another
 * host.
 */
package com.huawei.hwid.openapi.quicklogin.request.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.datatype.LoginInfo;
import com.huawei.hwid.openapi.quicklogin.helper.LoginSource;
import com.huawei.hwid.openapi.quicklogin.looper.AuthHandler;
import com.huawei.hwid.openapi.quicklogin.request.BaseRequest;
import com.huawei.hwid.openapi.quicklogin.request.RequestType;
import com.huawei.hwid.openapi.quicklogin.request.SmsAccessCodeRequest;
import com.huawei.hwid.openapi.quicklogin.request.core.callback.LoginCallback;
import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.request.response.AccountResponse;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送帐号服务器请求，并启动一键登录流程
 */
public class RequestExecutor {
    private static final String TAG = "RequestExecutor";

    /* 设置后替换每个请求地址的协议与主机，如 http://127.0.0.1:8080 */
    private static final String SERVER_PROPERTY = "quicklogin.server";

    /**
     * Sends the request off the main thread; the reply body goes under "res_content" and the
     * callback runs on the main looper: onSuccess on HTTP 200, onFailure otherwise or on an error.
     */
    public static void execute(final Context context, final BaseRequest request, final LoginCallback callback) {
        // Built on the caller's thread from the main looper, so the callbacks run on the main
        // thread whichever thread calls execute.
        final Handler mainHandler = new Handler(context.getMainLooper());
        // A new thread for each request, so requests don't queue behind one another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle bundle = new Bundle();
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) resolveUrl(request.getUrl()).openConnection();
                    // Only XMLType requests write a POST body; URLType requests use the default
                    // GET.
                    if (request.getType() == RequestType.XMLType) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        request.createEntity().writeTo(out);
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // A status of 400 or above carries its body on the error stream.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    // Once a status is read, the bundle has res_content, "" when the stream is
                    // null.
                    bundle.putString("res_content", in == null ? "" : read(in));
                    // Only exactly 200 counts as success; for example, 204 or 302 lead to
                    // onFailure, though the body is still in the bundle.
                    success = status == 200;
                } catch (Exception e) {
                    Logger.error(TAG, "request failed: " + StringMasker.maskFirstThird(e.toString()), e);
                }
                // Copied into a final local so the posted runnable can read it.
                final boolean ok = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(request, bundle);
                        } else {
                            callback.onFailure(request, bundle);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts one-tap login: the SMS steps' handler, then the access-code request; its access
     * number receives the login SMS.
     */
    public static void execute(LoginInfo loginInfo, Context context) {
        Logger.info(TAG, "quick login: " + loginInfo);
        final LoginResultHolder holder = LoginResultHolder.getInstance();
        // Registers the attempt's AuthHandler with the holder, which also resets its sent flag,
        // before the request whose reply uses it.
        AuthHandler.start(holder);
        // Asks with the caller's package and the default SIM (-999).
        SmsAccessCodeRequest request = new SmsAccessCodeRequest(context, holder.getPackName(), null, -999);
        execute(context, request, new LoginResultHolder.LoginStep() {
            @Override
            public void onReply(ResponseHandler response) {
                holder.getSmsHelper().updateAccountName((AccountResponse) response);
                holder.getSmsHelper().requestSmsCode(holder.getAuthHandler(), holder.getClientId(), -999,
                        LoginSource.FROMFOREGROUND);
            }
        });
    }

    private static URL resolveUrl(String url) throws java.net.MalformedURLException {
        URL target = new URL(url);
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? target : new URL(server + target.getFile());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until the end of the stream, then decodes all the bytes at
        // once as UTF-8, so a multibyte character split across chunks stays intact.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
