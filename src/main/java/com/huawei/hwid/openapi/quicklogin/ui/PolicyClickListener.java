package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class PolicyClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  PolicyClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Same flow as the terms, with the type kept as the string "2".
    this.activity.agreementType = "2";
    this.activity.showAgreementDialog();
  }
}
