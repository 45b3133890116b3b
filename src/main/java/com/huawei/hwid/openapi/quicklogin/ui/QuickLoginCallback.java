/*
 * Receives the result of a request issued with this callback. A failure, an exception, a null
 * response or any result code other than -1 posts 6, so the handler shows the retry layout. A
 * success starts a ResourceUnzipThread unless one is still running; that thread later posts 97.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.request.BaseRequest;
import com.huawei.hwid.openapi.quicklogin.request.core.callback.LoginCallback;
import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

class QuickLoginCallback
  implements LoginCallback
{
  final QuickLoginActivity activity;
  
  QuickLoginCallback(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onSuccess(BaseRequest request, Bundle bundle)
  {
    try
    {
      // The body is read from the res_content key. A null bundle or a parse error throws and is
      // handled by the catch below.
      ResponseHandler response = request.parseResponse(bundle.getString("res_content"));
      // only a result code of -1 goes on to unpacking
      if ((response == null) || (response.getResultCode() != -1))
      {
        this.activity.handler.sendEmptyMessage(6);
        return;
      }
    }
    catch (Exception e)
    {
      this.activity.handler.sendEmptyMessage(6);
      Logger.error("HwID_OpenSDK_LOG[1006/1007]", StringMasker.maskFirstThird(e.toString()), e);
      return;
    }
    // A new thread starts only when none exists or the last one has ended, so a repeated success
    // during unpacking starts nothing.
    if ((this.activity.unzipThread == null) || (!this.activity.unzipThread.isAlive()))
    {
      this.activity.unzipThread = new ResourceUnzipThread(this);
      this.activity.unzipThread.start();
    }
  }
  
  @Override
  public void onFailure(BaseRequest request, Bundle bundle)
  {
    this.activity.handler.sendEmptyMessage(6);
  }
}
