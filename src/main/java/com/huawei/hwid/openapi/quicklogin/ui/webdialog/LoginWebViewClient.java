/*
 * Drives the login page inside WebLoginDialog: URL loads stay in the same WebView, and any URL
 * containing resultwap ends the flow by reporting cancel or ok to the login result holder and
 * dismissing the dialog. Each page start arms the 30 s timeout monitor. Each page finish replaces
 * it with the progress monitor and reveals the WebView. Load errors and caught exceptions dismiss
 * the dialog.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

/**
 * <h1>WebClient</h1>
 * <p>
 * 加载WEB页面的客户类
 * </p>
 */
class LoginWebViewClient extends WebViewClient {
    final WebLoginDialog dialog;

    LoginWebViewClient(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            super.onPageFinished(view, url);
            // 页面加载完成后，启动进度监听
            dialog.monitor.startProgressMonitor(view);
            // The WebView is created invisible and is revealed only once a page has finished.
            dialog.webView.setVisibility(View.VISIBLE);

        }
        catch (Exception e)
        {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", e.toString(), e);
            dialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            // Result URLs are checked before the page loads. Cancel wins when both words appear,
            // and a resultwap URL with neither word still dismisses without reporting a result.
            // For example, .../resultwap?state=cancel reports cancel.
            if (url.contains("resultwap"))
            {
                if (url.contains("cancel"))
                {
                    LoginResultHolder.getInstance().notifyResult("cancel");
                }
                else if (url.contains("ok"))
                {
                    LoginResultHolder.getInstance().notifyResult("ok");
                }
                dialog.dismiss();
            }
            else
            {
                Logger.debug("HwID_OpenSDK_LOG[1006/1007]", "Webview loading URL: "
                    + StringMasker.maskAfterEquals(url));
                super.onPageStarted(view, url, favicon);
                // 页面开始加载后，启动监听，若30秒内没有加载完成则关闭页面
                dialog.monitor.startTimeoutMonitor(view, dialog);
            }
        }
        catch (Exception e)
        {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", e.toString(), e);
            dialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
        String description, String failingUrl) {
        try {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error ends the login attempt, and no result is reported here.
            dialog.dismiss();
        }
        catch (Exception e)
        {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", e.toString(), e);
            dialog.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Logger.debug("HwID_OpenSDK_LOG[1006/1007]", "vist URL, baseUrl: "
            + StringMasker.maskAfterEquals(url));
        if (url.contains("resultwap"))
        {
            if (url.contains("cancel"))
            {
                LoginResultHolder.getInstance().notifyResult("cancel");
            }
            else if (url.contains("ok"))
            {
                LoginResultHolder.getInstance().notifyResult("ok");
            }
            dialog.dismiss();
        }
        else
        {
            // Loading the URL here and returning true keeps navigation inside this WebView, so
            // onPageStarted runs again and restarts the timeout monitor.
            view.loadUrl(url);
        }
        return true;
    }
}
