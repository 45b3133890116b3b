/*
 * Timer task for the progress monitor: on each tick it posts a PageLoadCheck for this task to the
 * monitor's handler, which moves the work off the timer thread.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.webkit.WebView;

import java.util.TimerTask;

class ProgressCheckTask extends TimerTask {
    final WebViewMonitor monitor;

    final WebView webView;

    ProgressCheckTask(WebViewMonitor monitor, WebView webView) {
        this.monitor = monitor;
        this.webView = webView;
    }

    @Override
    public void run() {
        monitor.handler.post(new PageLoadCheck(this));
    }
}
