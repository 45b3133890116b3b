/*
 * Click listener that only finishes the quick login activity and reports no result to
 * LoginResultHolder.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  CloseClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
