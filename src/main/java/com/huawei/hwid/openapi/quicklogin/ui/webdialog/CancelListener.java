/*
 * Closes the WebLoginDialog it was built with when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog closes the web dialog.
 */
class CancelListener implements DialogInterface.OnCancelListener {
    final WebLoginDialog dialog;

    CancelListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
    }
}
