/*
 * Base class for a login flow that holds a client id and a result handler. Subclasses turn a
 * service token from a broadcast into an access token through OpenHwID. A progress dialog is shown
 * while the exchange runs and is closed when TokenCallback posts message 2 to the FlowHandler
 * created here.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.util.log.StringResources;

public abstract class AuthFlow
{
  private ProgressDialog progressDialog;
  protected String clientId;
  protected ResReqHandler resHandler;
  Handler handler;

  public AuthFlow(String clientId, ResReqHandler resHandler)
  {
    this.clientId = clientId;
    this.resHandler = resHandler;
    // The handler is only created when the constructing thread has a looper. Otherwise it stays
    // null, and TokenCallback skips the dismiss message.
    if (Looper.myLooper() != null)
      this.handler = new FlowHandler(this);
    else
      this.handler = null;
  }

  final void dismissDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  private void showDialog(Activity activity)
  {
    if (Build.VERSION.SDK_INT > 10)
      this.progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
    else
      this.progressDialog = new ProgressDialog(activity);
    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.progressDialog.setMessage(StringResources.getString(10100));
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setOnCancelListener(new CancelListener(this));
    this.progressDialog.show();
  }

  public void authorize(Activity activity)
  {
    OpenHwID.authorize(activity, "https://www.huawei.com/auth/account", this.resHandler, this.clientId, null);
  }

  /**
   * Does nothing in the base class; subclasses override it to start the exchange from the
   * broadcast extras.
   */
  public void onResult(Activity activity, Bundle bundle)
  {
  }

  protected void exchangeServiceToken(Activity activity, String serviceToken)
  {
    // The dialog is shown before the exchange starts, so it exists when the dismiss message
    // arrives. dismissDialog checks isShowing, so a repeat dismiss does nothing.
    showDialog(activity);
    OpenHwID.changSTToAT(activity, "https://www.huawei.com/auth/account", "oob", new TokenCallback(this), this.clientId, serviceToken, null);
  }
}
