/*
 * Creates a fresh reply parser on each call, so no parsed state is shared between requests. The
 * version argument is ignored, and each request type maps to one parser class.
 */
package com.huawei.hwid.openapi.quicklogin.request.factory;

import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.request.response.AccountResponse;
import com.huawei.hwid.openapi.quicklogin.request.response.SmsLoginResponse;

/**
 * 按请求创建应答解析器；各版本的应答格式相同
 */
public class HandlerFactory {

    public static AccountResponse createSmsAccessCodeHandler(String version) {
        return new AccountResponse();
    }

    public static SmsLoginResponse createSmsLoginHandler(String version) {
        return new SmsLoginResponse();
    }

    public static ResponseHandler createResetPwdHandler(String version) {
        return new ResponseHandler();
    }
}
