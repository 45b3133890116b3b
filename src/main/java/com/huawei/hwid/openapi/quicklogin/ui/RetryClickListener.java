package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class RetryClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  RetryClickListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Retry repeats the whole login click flow from the start.
    this.activity.onLoginClick();
  }
}
