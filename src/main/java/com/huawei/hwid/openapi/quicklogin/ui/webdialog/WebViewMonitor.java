/*
 * Runs the two timers that watch a WebView load: a 30 s timeout armed at each page start and a
 * progress timer armed at each page finish. Starting either timer cancels both first, so at most
 * one runs at a time. Timer tasks only post to the shared handler, and closeDialog cancels the
 * timers before dismissing.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于监听和处理WebView加载超时的类
 */
class WebViewMonitor {

    Timer loadTimeoutTimer = null;

    Timer progressTimer = null;

    WebView webView = null;

    ProgressDialog progressDialog = null;

    Handler handler = null;

    /** 
     * 构造函数
     */
    public WebViewMonitor(ProgressDialog progressDialog, Handler handler) {
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    /**
     * 
     * 关闭对话框
     */
    void closeDialog(Dialog dialog) {
        try {
            cancelTimers();
            dialog.dismiss();
        }
        catch (Throwable ex) {
            Logger.error("WebViewMonitor", ex.toString(), ex);
        }

    }

    /**
     * 
     * 注销计时器
     */
    public void cancelTimers() {
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
            // cancel ends the timer thread and purge drops its queued tasks. A cancelled Timer
            // cannot schedule again, so the field is nulled and the next start creates a new one.
            loadTimeoutTimer.purge();
            loadTimeoutTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * 
     * 注册进度计时器
     */
    public void startProgressMonitor(WebView view) {
        this.cancelTimers();
        progressTimer = new Timer();
        TimerTask task = new ProgressCheckTask(this, view);
        // The first check runs after 100 ms, then every 1 ms until cancelled.
        progressTimer.schedule(task, 100, 1);
    }

    /**
     * 
     * 注册加载预期时间计时器
     */
    public void startTimeoutMonitor(WebView webView, Dialog dialog) {
        try{
            // 由于此函数在每次调用网络访问时都会调用，所以需要将之前的计时器更新
            this.cancelTimers();
            // 进度条尚未显示时显示进度条
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            loadTimeoutTimer = new Timer();
            // Kept for TimeoutCheck, which reads this view's progress.
            this.webView = webView;
            TimerTask task = new TimeoutTask(this, dialog);
            // The first check fires after 30000 ms. If the page finished earlier,
            // startProgressMonitor has already cancelled this timer.
            loadTimeoutTimer.schedule(task, 30000, 1);
        }
        catch (Exception e)
        {
            Logger.error("WebViewMonitor", e.toString(), e);
            this.cancelTimers();
        }
    }
}
