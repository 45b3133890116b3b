/*
 * Hosts the login page in a fixed-size dialog over the calling activity. The constructor sizes the
 * content. onCreate builds the progress dialog, then the hidden WebView with its client,
 * JavaScript bridge, download listener and timeout monitor. Showing the dialog also shows the
 * progress dialog. Results arrive through the page's redirects or its JavaScript call, and dismiss
 * tears the WebView down, clears cookies and cancels timers.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.hwid.openapi.quicklogin.ui.base.JsInterface;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.quicklogin.util.StorageUtils;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;
import com.huawei.hwid.openapi.quicklogin.util.log.StringResources;

public class WebLoginDialog extends Dialog {

    /** 内容承载器 */
    private FrameLayout contentFrame;

    /**
     * Parent of the WebView, kept so that dismiss can detach the WebView before destroying it.
     */
    RelativeLayout webContainer = null;

    /** 登录使用的WebView */
    WebView webView;

    /** 弹框式进度条 */
    ProgressDialog progressDialog;

    /** 当前Activity */
    private Activity activity;

    /** 登录页面地址 */
    private String url;

    /** 页面监听器 */
    WebViewMonitor monitor = null;

    /** 监听器关联的handler */
    private Handler handler = null;

    private DisplayMetrics metrics = new DisplayMetrics();

    private FrameLayout.LayoutParams layoutParams;

    public WebLoginDialog(Activity activity, String url) {
        super(activity, ResourceUtil
            .getStyleId(activity.getApplicationContext(), "ql_dialog"));
        // 获取屏幕的大小
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 根据屏幕密度计算对话框尺寸
        int layoutWidth = (int) (318 * metrics.density + 0.5f);
        int layoutHeight = (int) (280 * metrics.density + 0.5f);
        // The same params size both the WebView and its container.
        layoutParams =
            new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        this.url = url;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Holo light theme exists from API 11 on, so older devices get the default theme.
        if (Build.VERSION.SDK_INT > 10) {
            progressDialog =
                new ProgressDialog(this.activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        else {
            progressDialog = new ProgressDialog(this.activity);
        }
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(StringResources.getString(10100));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelListener(this));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentFrame = new FrameLayout(getContext());

        // Must come after progressDialog is created, because initWebView hands it to the new
        // WebViewMonitor.
        initWebView();
        addContentView(contentFrame, layoutParams);
        setOnShowListener(new DialogShowListener(this));
    }

    /**
     * 初始化WEBVIEW
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webContainer = new RelativeLayout(getContext());
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // webview启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        webView.addJavascriptInterface(new JsInterface(), "jsInterface");
        // The client's callbacks use monitor, which is created at the end of this method.
        webView.loadUrl(url);
        webView.setLayoutParams(layoutParams);
        webView.setVisibility(View.INVISIBLE);
        // 屏蔽保存密码时弹出密码框
        webView.getSettings().setSavePassword(false);
        // 下载请求交给系统浏览器处理
        webView.setDownloadListener(new BrowserDownloadListener(this));
        webContainer.addView(webView);

        contentFrame.addView(webContainer, layoutParams);
        // Created on the thread running onCreate, so checks posted by the timer tasks run on the
        // UI thread where the WebView lives.
        handler = new Handler();
        monitor = new WebViewMonitor(progressDialog, handler);
    }

    /**
     * 关闭页面
     */
    @Override
    public void dismiss()
    {
        try {
            progressDialog.dismiss();

            // 清理Cookie信息
            StorageUtils.clearCookies(getContext());
            // The null checks let dismiss run again, since the client may call it more than once,
            // without touching an already destroyed WebView.
            if (webView != null) {
                webView.stopLoading();
                webView.clearHistory();

                if (null != webContainer) {
                    // The WebView is detached from its parent before destroy, so a destroyed view
                    // does not stay in the view tree.
                    webContainer.removeView(webView);
                }

                webView.removeAllViews();
                webView.freeMemory();
                webView.destroy();
                webView = null;
            }

            if (null != webContainer) {
                webContainer.removeAllViews();
                webContainer = null;
            }

            // Stops any pending timeout and progress checks so none of them fire against the
            // destroyed WebView.
            monitor.cancelTimers();

            super.dismiss();
        }
        catch (Exception e)
        {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", StringMasker.maskFirstThird(e.toString()), e);
        }
    }
}
