/*
 * When the dialog this listener is registered on is dismissed, asks QuickLoginUtils to clear the
 * data of the activity's shared webView field.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.content.DialogInterface;

import com.huawei.hwid.openapi.quicklogin.helper.QuickLoginUtils;

class AgreementDismissListener
  implements DialogInterface.OnDismissListener
{
  final QuickLoginActivity activity;
  
  AgreementDismissListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    QuickLoginUtils.clearWebViewData(this.activity, this.activity.webView);
  }
}
