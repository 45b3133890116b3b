/*
 * Passes the password submit outcome to the activity's SetPasswordHandler, which it reaches
 * through the listener that created it. Success posts 100 and failure posts 101, so the handling
 * runs on the handler's thread and not in the request callback.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.request.BaseRequest;
import com.huawei.hwid.openapi.quicklogin.request.core.callback.LoginCallback;

class SetPasswordResultCallback
  implements LoginCallback
{
  final SetPasswordSubmitClickListener listener;
  
  SetPasswordResultCallback(SetPasswordSubmitClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onSuccess(BaseRequest request, Bundle bundle)
  {
    this.listener.activity.handler.sendEmptyMessage(100);
  }
  
  @Override
  public void onFailure(BaseRequest request, Bundle bundle)
  {
    this.listener.activity.handler.sendEmptyMessage(101);
  }
}
