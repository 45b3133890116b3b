/*
 * Stand-in for the sign-in service. It answers each call through the handler's finish: an
 * access token computed from the input, or a fail code when a needed input is empty.
 */
package com.huawei.hwid.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.openapi.common.Digests;
import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;

public class OpenHwID {
    public static final int FAIL_EMPTY_INPUT = 1;

    public static void authorize(Activity activity, String scope, ResReqHandler handler, String clientId, Bundle bundle) {
        answer(handler, clientId + ":" + scope, !TextUtils.isEmpty(clientId));
    }

    public static void changSTToAT(Activity activity, String scope, String redirectUri, ResReqHandler handler,
            String clientId, String serviceToken, Bundle bundle) {
        answer(handler, clientId + ":" + serviceToken, !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(serviceToken));
    }

    private static void answer(ResReqHandler handler, String grant, boolean valid) {
        Bundle result = new Bundle();
        if (valid) {
            result.putString("access_token", Digests.hash(grant));
            OutReturn.addSuccessCode(result);
        } else {
            OutReturn.addFailCode(result, FAIL_EMPTY_INPUT);
        }
        handler.finish(result);
    }
}
