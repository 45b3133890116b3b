/*
 * Web view client for the agreement page. When a page finishes loading, it shows the content and
 * hides the retry and waiting views. No link is allowed to load inside the view: http and https
 * links are handed to an external activity through ACTION_VIEW.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

class AgreementWebViewClient
  extends WebViewClient
{
  final QuickLoginActivity activity;
  
  AgreementWebViewClient(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // These three visibility changes end the waiting state that the agreement retry listener sets
    // up.
    this.activity.contentLayout.setVisibility(View.VISIBLE);
    this.activity.retryLayout.setVisibility(View.GONE);
    this.activity.waitingLayout.setVisibility(View.GONE);
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // http and https links open in an external browser; nothing loads inside the view
    if ((url != null) && (url.startsWith("http://") || url.startsWith("https://")))
    {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      try
      {
        // Returning true in both branches tells the WebView the URL was handled, so the view stays
        // on the current page.
        this.activity.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        // startActivity failed, for example when no activity handles ACTION_VIEW for the link. The
        // message is masked before logging, and the click is dropped.
        Logger.error("HwID_OpenSDK_LOG[1006/1007]", "there is no useable browser " + StringMasker.maskFirstThird(e.getMessage()), e);
        return true;
      }
    }
    // Links with any other prefix are neither opened nor loaded.
    return true;
  }
}
