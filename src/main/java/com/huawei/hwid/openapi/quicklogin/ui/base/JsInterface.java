/*
 * Exposes one method to page JavaScript, registered by WebLoginDialog under the name jsInterface,
 * which logs the value the page passes and forwards it unchanged to the shared login result
 * holder.
 */
package com.huawei.hwid.openapi.quicklogin.ui.base;

import android.webkit.JavascriptInterface;

import com.huawei.hwid.openapi.quicklogin.LoginResultHolder;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;

/**
 * Js 交互接口返回结果
 */
public class JsInterface {

    /**
     * 页面回调，将返回值交给登录结果处理
     */
    @JavascriptInterface
    public void intoApp(String result) {
        Logger.debug("JSInterface", "into app: return value = " + result);
        LoginResultHolder.getInstance().notifyResult(result);
    }
}
