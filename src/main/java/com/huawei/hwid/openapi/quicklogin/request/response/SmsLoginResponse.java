/*
 * Reply parser for the SMS login. Each getter returns the raw text of one element, or null if the
 * reply lacked it, so siteID and ifs stay strings and callers convert them.
 */
package com.huawei.hwid.openapi.quicklogin.request.response;

import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;

/**
 * 短信登录应答；ifs 为 1 表示帐号尚未设置密码，siteId 为十进制数
 */
public class SmsLoginResponse extends ResponseHandler {

    public String getAccountName() {
        return getValue("accountName");
    }

    public String getServiceToken() {
        return getValue("serviceToken");
    }

    public String getToken() {
        return getValue("token");
    }

    public String getIfs() {
        return getValue("ifs");
    }

    public String getUserId() {
        return getValue("userID");
    }

    public String getSiteId() {
        return getValue("siteID");
    }
}
