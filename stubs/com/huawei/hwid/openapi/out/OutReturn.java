/*
 * Stand-in for the sign-in SDK's result bundle helpers: one result-code key (0 is success) and
 * the access token under "access_token".
 */
package com.huawei.hwid.openapi.out;

import android.os.Bundle;

public class OutReturn {
    public static final String RESULT_CODE = "result_code";

    private static final int SUCCESS = 0;

    public static boolean isRequestSuccess(Bundle bundle) {
        return bundle != null && bundle.getInt(RESULT_CODE, -1) == SUCCESS;
    }

    public static String getAccessToken(Bundle bundle) {
        return bundle.getString("access_token");
    }

    public static void addSuccessCode(Bundle bundle) {
        bundle.putInt(RESULT_CODE, SUCCESS);
    }

    public static void addFailCode(Bundle bundle, int code) {
        bundle.putInt(RESULT_CODE, code);
    }
}
