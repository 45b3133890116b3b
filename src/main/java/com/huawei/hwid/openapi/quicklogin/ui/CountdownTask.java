/*
 * Timer tick run on the timer's thread that lowers the activity's countdown by one, then posts
 * 66666 so the handler redraws or ends the countdown.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import java.util.TimerTask;

class CountdownTask
  extends TimerTask
{
  final QuickLoginActivity activity;
  
  CountdownTask(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.countdown -= 1;
    this.activity.handler.sendEmptyMessage(66666);
  }
}
