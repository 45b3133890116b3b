package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class TermsClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  TermsClickListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Set before the dialog opens; the retry listener later reads it to pick the document.
    this.activity.agreementType = "1";
    this.activity.showAgreementDialog();
  }
}
