package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;

import java.io.File;

/**
 * 用户协议与隐私策略的本地文件名
 */
public class AgreementLoader {

    public static String getAgreementFileName(Context context, boolean isPolicy) {
        return isPolicy ? "ql_privacy_policy" : "ql_user_terms";
    }

    /**
     * The html of a type is stored under the same name as its archive.
     */
    public static String getHtmlName(Context context, boolean isPolicy) {
        return getAgreementFileName(context, isPolicy);
    }

    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }
}
