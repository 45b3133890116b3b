/*
 * Turns message codes from callbacks, threads and the countdown timer into UI changes on the
 * activity. Codes 33, 34, 35 and 37 all move the view to state 1. Code 6 shows the retry layout,
 * 38 closes the activity and 97 loads the agreement page. Code 1 carries a Bundle with a login
 * result and ends in state 2, as 17 does. Code 66666 is the countdown tick.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.hwid.openapi.quicklogin.datatype.HwAccount;
import com.huawei.hwid.openapi.quicklogin.util.AccountStorage;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;

class LoginActivityHandler
  extends Handler
{
  final QuickLoginActivity activity;
  
  LoginActivityHandler(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return;
    case 6: 
      this.activity.showRetryLayout();
      return;
    case 33: 
      this.activity.updateViewState(1);
      return;
    case 37: 
      this.activity.updateViewState(1);
      return;
    case 35: 
      this.activity.updateViewState(1);
      return;
    case 34: 
      this.activity.updateViewState(1);
      return;
    case 1: 
      // Code 1 needs message.obj to be a Bundle; any other type fails this cast.
      Bundle bundle = (Bundle)message.obj;
      // The password screen opens and the account is stored only when the host package is
      // com.huawei.hwid. Every other host gets the reset password dialog instead, and both paths
      // end in view state 2.
      if (this.activity.getApplicationContext().getPackageName().equals("com.huawei.hwid"))
      {
        Intent intent = new Intent(this.activity, SetPassWordActivity.class);
        this.activity.startActivity(intent);
        String serviceToken = bundle.getString("serviceToken");
        String userId = bundle.getString("userId");
        int siteId = bundle.getInt("siteId");
        String accountName = bundle.getString("accountName");
        // The account is saved only if token, user id and name are all non-empty. siteId is 0 when
        // its key is absent, because Bundle.getInt defaults to 0.
        if ((!TextUtils.isEmpty(serviceToken)) && (!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(accountName)))
        {
          AccountStorage accountStorage = new AccountStorage();
          HwAccount account = new HwAccount();
          account.setSiteId(siteId);
          account.setUserId(userId);
          account.setAccountName(accountName);
          account.setServiceToken(serviceToken);
          accountStorage.saveAccount(this.activity.getApplicationContext(), account);
        }
      }
      else
      {
        this.activity.showResetPasswordDialog();
      }
      this.activity.updateViewState(2);
      return;
    case 17: 
      this.activity.showResetPasswordDialog();
      this.activity.updateViewState(2);
      return;
    case 38: 
      this.activity.finish();
      return;
    case 97: 
      this.activity.loadAgreementPage();
      return;
    case 66666: 
      // countdown tick: show the remaining value, or time out at zero
      if (this.activity.countdown > 0)
      {
        TextView countdownView = this.activity.findViewById(ResourceUtil.getId(this.activity, "progress_text"));
        countdownView.setText(String.valueOf(this.activity.countdown));
        return;
      }
      // At zero or below, the tick posts 37 to this same handler and so reaches view state 1. For
      // example, a countdown of 1 ticks to 0 and lands here, while a countdown of 3 would have
      // shown "3" above.
      sendEmptyMessage(37);
      return;
    }
  }
}
