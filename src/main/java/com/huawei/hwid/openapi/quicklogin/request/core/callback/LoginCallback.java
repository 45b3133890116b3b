/*
 * Callback that RequestExecutor invokes once per request, with the request and a Bundle that holds
 * the reply body.
 */
package com.huawei.hwid.openapi.quicklogin.request.core.callback;

import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.request.BaseRequest;

/**
 * 请求结果回调，在主线程调用；bundle 的 "res_content" 为应答报文
 */
public interface LoginCallback {
    void onSuccess(BaseRequest request, Bundle bundle);

    void onFailure(BaseRequest request, Bundle bundle);
}
