/*
 * Handles a tap on the agreement retry view. If a local HTML copy is found for the current
 * agreementType, it loads that page with no new request; otherwise it deletes the cached page,
 * requests the document again and shows the waiting view.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

import com.huawei.hwid.openapi.quicklogin.helper.QuickLoginUtils;

class AgreementRetryClickListener
  implements View.OnClickListener
{
  final QuickLoginActivity activity;
  
  AgreementRetryClickListener(QuickLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // A non-null file name sends the tap straight to loadAgreementPage, and the network branch
    // below is skipped.
    if (QuickLoginUtils.getLocalHtmlFileName(this.activity, this.activity.agreementType) != null)
    {
      this.activity.loadAgreementPage();
      return;
    }
    String htmlPath = this.activity.resourceDir + this.activity.agreementFileName + ".html";
    QuickLoginUtils.deleteHtmlFile(htmlPath);
    QuickLoginUtils.openTermsOrPolicy(this.activity, this.activity.agreementType, this.activity.loginCallback);
    // The retry view is swapped for the waiting view while the request runs; onPageFinished in the
    // web view client hides both once a page loads.
    this.activity.retryLayout.setVisibility(View.GONE);
    this.activity.waitingLayout.setVisibility(View.VISIBLE);
  }
}
