/*
 * Base of the account-server requests. Subclasses give the address, the request type, the POST
 * body and the reply parser, RequestExecutor uses them to send, and parseResponse turns the reply
 * body into the parser.
 */
package com.huawei.hwid.openapi.quicklogin.request;

import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 帐号服务器请求：XMLType 以 POST 发送 createEntity() 的报文，URLType 以 GET 访问地址
 */
public abstract class BaseRequest {
    /* 应答报文的版本 */
    private static final String RESPONSE_VERSION = "01.01";

    protected String reqClientType;

    public abstract HttpEntity createEntity();

    public abstract String getUrl();

    public abstract ResponseHandler getHandler(String version);

    public abstract RequestType getType();

    /**
     * Parse errors go to the caller; LoginStep turns them into code 35.
     */
    public ResponseHandler parseResponse(String body) throws XmlPullParserException, IOException {
        ResponseHandler handler = getHandler(RESPONSE_VERSION);
        handler.parse(body);
        return handler;
    }
}
