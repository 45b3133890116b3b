/*
 * Lists the body formats a request reports through getType.
 */
package com.huawei.hwid.openapi.quicklogin.request;

public enum RequestType {
    XMLType,
    URLType,
    JSONType;
}
