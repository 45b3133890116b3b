package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  CloseClickListener(QuickLoginActivity paramQuickLoginActivity)
  {
    this.activity = paramQuickLoginActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Same as FinishClickListener: finish only, no result recorded.
    this.activity.finish();
  }
}
