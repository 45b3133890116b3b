package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

/**
 * Once the page has fully loaded, hides the progress dialog and stops the timers.
 */
class PageLoadCheck implements Runnable {
    final ProgressCheckTask task;

    PageLoadCheck(ProgressCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.webView.getProgress() >= 100) {
            if (task.monitor.progressDialog != null) {
                task.monitor.progressDialog.dismiss();
            }
            task.monitor.cancelTimers();
        }
    }
}
