package com.huawei.hwid.openapi.quicklogin.ui;

import android.content.DialogInterface;

import com.huawei.hwid.openapi.quicklogin.helper.QuickLoginUtils;

class AgreementDismissListener
  implements DialogInterface.OnDismissListener
{
  final QuickLoginActivity activity;
  
  AgreementDismissListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    // Dismissing the dialog clears the web view data held by the activity.
    QuickLoginUtils.clearWebViewData(this.activity, this.activity.webView);
  }
}
