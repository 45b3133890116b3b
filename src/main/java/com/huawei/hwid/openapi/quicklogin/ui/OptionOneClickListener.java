package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class OptionOneClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  OptionOneClickListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Set before the dialog opens; the toggle listener later reads it to pick the document.
    this.activity.agreementType = "1";
    this.activity.showAgreementDialog();
  }
}
