/*
 * Reply parser for the access-code request; its getters read accountName and userName from the
 * parsed element map and return null when the element is absent.
 */
package com.huawei.hwid.openapi.quicklogin.request.response;

import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;

/**
 * 上行短信接入码应答：accountName 为短信要发往的接入号
 */
public class AccountResponse extends ResponseHandler {

    public String getAccountName() {
        return getValue("accountName");
    }

    public String getUserName() {
        return getValue("userName");
    }
}
