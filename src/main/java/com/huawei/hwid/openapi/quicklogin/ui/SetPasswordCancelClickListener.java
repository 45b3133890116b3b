/*
 * Cancel on the set password screen: reports the string "cancel" to the shared LoginResultHolder,
 * then finishes, where the login cancel listener calls cancel() instead.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;

class SetPasswordCancelClickListener
  implements View.OnClickListener
{
  final SetPassWordActivity activity;
  
  SetPasswordCancelClickListener(SetPassWordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    LoginResultHolder.getInstance().notifyResult("cancel");
    this.activity.finish();
  }
}
