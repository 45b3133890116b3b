/*
 * Stand-in for the sign-in SDK's result handler: the app implements onComplete, and finish
 * hands a result to it.
 */
package com.huawei.hwid.openapi.out;

import android.os.Bundle;

public abstract class ResReqHandler {

    public abstract void onComplete(Bundle bundle);

    public void finish(Bundle bundle) {
        onComplete(bundle);
    }
}
