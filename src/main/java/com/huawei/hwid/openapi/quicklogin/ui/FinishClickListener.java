/*
 * Click listener that closes the quick login activity directly; unlike the cancel listener, it
 * reports nothing first.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  FinishClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
