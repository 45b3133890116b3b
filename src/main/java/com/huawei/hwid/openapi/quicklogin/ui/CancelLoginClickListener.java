/*
 * Cancel button: reports cancel to the shared LoginResultHolder singleton first, then finishes the
 * activity, so the result is recorded before the screen closes.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;

class CancelLoginClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  CancelLoginClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    LoginResultHolder.getInstance().cancel();
    this.activity.finish();
  }
}
