package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class TermsClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  TermsClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Set before the dialog opens; the retry listener later reads it to pick the document.
    this.activity.agreementType = "1";
    this.activity.showAgreementDialog();
  }
}
