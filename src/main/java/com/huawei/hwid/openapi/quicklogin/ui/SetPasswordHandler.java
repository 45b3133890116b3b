/*
 * Handles the result of a password submit on the set password screen. Code 100 reports "ok" to
 * LoginResultHolder and closes the screen. Code 101 shows a set or reset failure toast, chosen by
 * accountType, and undoes the busy state that the submit listener set up. Other codes are ignored.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;

class SetPasswordHandler
  extends Handler
{
  final SetPassWordActivity activity;
  
  SetPasswordHandler(SetPassWordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    default: 
      return;
    case 101: 
      if (this.activity.accountType == 1) {
        Toast.makeText(this.activity, this.activity.getString(ResourceUtil.getStringId(this.activity, "ql_set_password_fail")), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this.activity, this.activity.getString(ResourceUtil.getStringId(this.activity, "ql_reset_password_fail")), Toast.LENGTH_SHORT).show();
      }
      // These steps reverse the submit listener's changes: the button and field are enabled again,
      // the loading image's animation is cleared and the image hidden, and the button text is
      // updated through updateButtonTextSet.
      this.activity.enterGameButton.setEnabled(true);
      this.activity.loadingImage.clearAnimation();
      this.activity.loadingImage.setVisibility(View.GONE);
      this.activity.passwordInput.setEnabled(true);
      this.activity.passwordInput.requestFocus();
      this.activity.updateButtonTextSet();
      return;
    case 100: 
      LoginResultHolder.getInstance().notifyResult("ok");
      this.activity.finish();
      return;
    }
  }
}
