package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;

class SetPasswordCancelClickListener
  implements View.OnClickListener
{
  final SetPassWordActivity activity;
  
  SetPasswordCancelClickListener(SetPassWordActivity paramSetPassWordActivity)
  {
    this.activity = paramSetPassWordActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Result string "cancel" pairs with "ok" from the submit path.
    LoginResultHolder.getInstance().notifyResult("cancel");
    this.activity.finish();
  }
}
