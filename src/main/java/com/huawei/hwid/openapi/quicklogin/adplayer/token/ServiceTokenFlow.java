/*
 * Flow for this app's own SMS login page: it passes the broadcast's serviceToken extra unchanged
 * to AuthFlow's exchange, and that value is null when the extra is absent.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer.token;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.adplayer.AuthFlow;

public class ServiceTokenFlow extends AuthFlow
{
  public ServiceTokenFlow(String clientId, ResReqHandler resHandler)
  {
    super(clientId, resHandler);
  }

  @Override
  public void onResult(Activity activity, Bundle bundle)
  {
    exchangeServiceToken(activity, bundle.getString("serviceToken"));
  }
}
