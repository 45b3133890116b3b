/*
 * Listener set on AuthFlow's progress dialog; on cancel it calls cancel on that same dialog.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.content.DialogInterface;

class CancelListener
  implements DialogInterface.OnCancelListener
{
  final AuthFlow owner;

  CancelListener(AuthFlow owner)
  {
    this.owner = owner;
  }

  public void onCancel(DialogInterface dialog)
  {
    dialog.cancel();
  }
}
