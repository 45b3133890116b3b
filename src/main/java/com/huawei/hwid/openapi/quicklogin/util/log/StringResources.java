/*
 * Maps a fixed set of numeric ids to built-in text; only the loading id has an entry.
 */
package com.huawei.hwid.openapi.quicklogin.util.log;

/**
 * 按编号取用的文字，供没有资源上下文的对话框使用
 */
public class StringResources {

    /* 进度对话框的加载提示 */
    private static final int LOADING = 10100;

    public static String getString(int id) {
        switch (id) {
            case LOADING:
                return "Loading…";
            default:
                // Any other id yields an empty string rather than null.
                return "";
        }
    }
}
