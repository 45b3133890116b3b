package com.huawei.hwid.openapi.quicklogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

/**
 * Reveals the agreement once loaded and keeps every link out of the in-app view.
 */
class AgreementWebViewClient
  extends WebViewClient
{
  final QuickLoginActivity activity;
  
  AgreementWebViewClient(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // 0 is View.VISIBLE and 8 is View.GONE: content shown, retry and waiting hidden.
    this.activity.contentLayout.setVisibility(0);
    this.activity.retryLayout.setVisibility(8);
    this.activity.waitingLayout.setVisibility(8);
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // http and https links open in an external browser; nothing loads inside the view
    if ((paramString != null) && (paramString.startsWith("http://") || paramString.startsWith("https://")))
    {
      Uri localUri = Uri.parse(paramString);
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      try
      {
        this.activity.startActivity(localIntent);
        return true;
      }
      catch (Exception localException)
      {
        Logger.error("HwID_OpenSDK_LOG[1006/1007]", "there is no useable browser " + StringMasker.maskFirstThird(localException.getMessage()), localException);
        return true;
      }
    }
    // Links with any other prefix are neither opened nor loaded.
    return true;
  }
}
