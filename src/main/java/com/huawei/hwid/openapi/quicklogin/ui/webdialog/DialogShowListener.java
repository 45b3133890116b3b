/*
 * Shows the login dialog's progress dialog as soon as the login dialog appears, so loading is
 * visible while the WebView is still hidden.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final WebLoginDialog dialog;

    DialogShowListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.progressDialog.show();
    }
}
