/*
 * Runs on the monitor's handler after the timeout timer fires, and closes the login dialog if the
 * monitored WebView has not reached 100 percent progress.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

class TimeoutCheck implements Runnable {
    final TimeoutTask task;

    TimeoutCheck(TimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(task.monitor.webView.getProgress() < 100){
            Logger.error("testTimeout", "timeout...........");
            task.monitor.closeDialog(task.dialog);
        }
    }
}
