package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  FinishClickListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Closes only; no result is recorded in LoginResultHolder.
    this.activity.finish();
  }
}
