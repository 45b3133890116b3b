/*
 * Forwards clicks on the login area to the onLoginClick method of the QuickLoginActivity it was
 * built with.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final QuickLoginActivity activity;

    LoginClickListener(QuickLoginActivity quickLoginActivity) {
        activity = quickLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onLoginClick();
    }

}
