package com.huawei.hwid.openapi.quicklogin.ui.base;

import android.app.Activity;

/**
 * 一键登录各界面的基类
 */
public class Base extends Activity {
}
