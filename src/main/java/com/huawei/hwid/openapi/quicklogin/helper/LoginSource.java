/*
 * Single-constant enum that requestSmsCode passes through to SmsUtil.sendSms.
 */
package com.huawei.hwid.openapi.quicklogin.helper;

public enum LoginSource {
    FROMFOREGROUND
}
