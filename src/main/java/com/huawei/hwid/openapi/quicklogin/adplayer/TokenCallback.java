/*
 * Reduces the exchange response to a bundle that holds either the access token and a success code,
 * or fail code -1. It hands that bundle to the flow's result handler, then posts message 2 so
 * FlowHandler closes the progress dialog.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.os.Bundle;

import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;

class TokenCallback extends ResReqHandler
{
  final AuthFlow owner;

  TokenCallback(AuthFlow owner)
  {
    this.owner = owner;
  }

  public void onComplete(Bundle response)
  {
    Bundle result = new Bundle();
    if (OutReturn.isRequestSuccess(response))
    {
      result.putString("access_token", OutReturn.getAccessToken(response));
      OutReturn.addSuccessCode(result);
    }
    else
    {
      OutReturn.addFailCode(result, -1);
    }
    this.owner.resHandler.finish(result);
    if (this.owner.handler != null)
      this.owner.handler.sendEmptyMessage(2);
  }
}
