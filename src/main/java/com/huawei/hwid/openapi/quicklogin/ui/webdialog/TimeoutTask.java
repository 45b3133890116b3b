/*
 * Timer task for the load timeout: it only posts a TimeoutCheck to the monitor's handler, so the
 * WebView is inspected there and not on the timer thread.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.app.Dialog;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final WebViewMonitor monitor;

    final Dialog dialog;

    TimeoutTask(WebViewMonitor monitor, Dialog dialog) {
        this.monitor = monitor;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        monitor.handler.post(new TimeoutCheck(this));
    }
}
