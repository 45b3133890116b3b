package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class OptionTwoClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  OptionTwoClickListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Same flow as option one, with the type kept as the string "2".
    this.activity.agreementType = "2";
    this.activity.showAgreementDialog();
  }
}
