/*
 * Background thread that unpacks resourceDir + agreementFileName + ".zip" into resourceDir, then
 * posts 97 so the activity's handler loads the agreement page.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import com.huawei.hwid.openapi.quicklogin.helper.QuickLoginUtils;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

class ResourceUnzipThread
  extends Thread
{
  final QuickLoginCallback callback;
  
  ResourceUnzipThread(QuickLoginCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    try
    {
      // unpack the archive, then delete it once unpacked
      boolean unzipped = QuickLoginUtils.unzipHtmlFile(this.callback.activity.resourceDir + this.callback.activity.agreementFileName + ".zip", this.callback.activity.resourceDir, this.callback.activity.agreementFileName);
      // The archive is deleted only when unzipHtmlFile reports success; otherwise it stays in
      // place. Message 97 is posted either way.
      if (unzipped) {
        QuickLoginUtils.deleteHtmlFile(this.callback.activity.resourceDir + this.callback.activity.agreementFileName + ".zip");
      }
      this.callback.activity.handler.sendEmptyMessage(97);
      return;
    }
    catch (Exception e)
    {
      // Any exception skips the post, so no message reaches the handler from this run.
      Logger.error("HwID_OpenSDK_LOG[1006/1007]", StringMasker.maskFirstThird(e.toString()), e);
    }
  }
}
