/*
 * Flow used when the HwID app handles SMS login: it reads serviceToken from the broadcast extras,
 * rewrites it for the calling package with buildToken, and passes the result to AuthFlow's
 * exchange.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer.token;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.openapi.common.Digests;
import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.adplayer.AuthFlow;

public class CloudTokenFlow extends AuthFlow
{
  public CloudTokenFlow(String clientId, ResReqHandler resHandler)
  {
    super(clientId, resHandler);
  }

  // Other packages than "cloud" get the first 20 characters of the token followed by a hash of token and package name.
  private String buildToken(String serviceToken, String packageName)
  {
    StringBuffer buffer = new StringBuffer();
    // A missing or empty token or package name gives an empty string, which is still passed to the
    // exchange.
    if ((!TextUtils.isEmpty(serviceToken)) && (!TextUtils.isEmpty(packageName)))
    {
      if ("cloud".equals(packageName))
      {
        buffer.append(serviceToken);
      }
      else if (serviceToken.length() >= 20)
      {
        String prefix = serviceToken.substring(0, 20);
        String digest = Digests.hash(serviceToken + ":" + packageName);
        buffer.append(prefix).append(digest);
      }
    }
    return buffer.toString();
  }

  @Override
  public void onResult(Activity activity, Bundle bundle)
  {
    String serviceToken = bundle.getString("serviceToken");
    String packageName = activity.getApplicationContext().getPackageName();
    String token = buildToken(serviceToken, packageName);
    exchangeServiceToken(activity, token);
  }
}
