/*
 * Hands WebView download requests to whatever app handles an ACTION_VIEW intent for the URL,
 * instead of downloading inside the login dialog.
 */
package com.huawei.hwid.openapi.quicklogin.ui.webdialog;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

class BrowserDownloadListener implements DownloadListener {
    final WebLoginDialog dialog;

    BrowserDownloadListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
        String mimetype, String contentDisposition, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Any failure, such as no app being able to open the URL, is caught and reported with
            // a short toast instead of reaching the WebView.
            dialog.getContext().startActivity(intent);
        }
        catch (Exception ex) {
            Toast.makeText(dialog.getContext(),
                "browser is abnormal, can not download!", Toast.LENGTH_SHORT)
                .show();
        }
    }
}
