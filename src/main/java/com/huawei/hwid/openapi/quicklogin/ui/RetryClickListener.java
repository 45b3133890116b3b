/*
 * Retry button that only reruns the activity's onLoginClick and resets no state of its own.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class RetryClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  RetryClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.onLoginClick();
  }
}
