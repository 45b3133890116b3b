/*
 * Validates the trimmed password, then either shows an error, skips setting a password, or submits
 * it through LoginResultHolder with a SetPasswordResultCallback. After a submit, the input stays
 * locked until SetPasswordHandler gets the result.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;

class SetPasswordSubmitClickListener
  implements View.OnClickListener
{
  final SetPassWordActivity activity;
  
  SetPasswordSubmitClickListener(SetPassWordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    String password = this.activity.passwordInput.getText().toString().trim();
    // An empty entry is an error only for accountType 1; any other type may skip this step and is
    // reported as "ok".
    if (password.length() == 0)
    {
      if (this.activity.accountType == 1)
      {
        this.activity.passwordInput.setError(this.activity.getString(ResourceUtil.getStringId(this.activity, "ql_newuser_enter_without_setpassword_error")));
        this.activity.passwordInput.requestFocus();
      }
      else
      {
        LoginResultHolder.getInstance().notifyResult("ok");
        this.activity.finish();
      }
    }
    else if (password.length() < 6)
    {
      // For example, "12345" has 5 characters after trimming and lands here, while "123456" is
      // submitted.
      this.activity.passwordInput.setError(this.activity.getString(ResourceUtil.getStringId(this.activity, "ql_password_length_not_enough_error")));
      this.activity.passwordInput.requestFocus();
    }
    else
    {
      // The button and the field are disabled right after the submit, so a second tap cannot send
      // another request; SetPasswordHandler enables them again on code 101.
      LoginResultHolder.getInstance().submitPassword(LoginResultHolder.getInstance().getAccountName(), password, new SetPasswordResultCallback(this));
      this.activity.enterGameButton.setEnabled(false);
      this.activity.updateButtonTextSetting();
      this.activity.loadingImage.setVisibility(View.VISIBLE);
      this.activity.startLoadingAnimation();
      this.activity.passwordInput.setEnabled(false);
    }
  }
}
