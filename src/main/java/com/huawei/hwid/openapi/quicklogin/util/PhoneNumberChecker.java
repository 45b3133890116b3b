/*
 * Checks input against two whole-string regular expressions: a phone number of 7 to 15 digits with
 * an optional leading plus, and password text made only of printable ASCII.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import java.util.regex.Pattern;

/**
 * 手机号与密码字符校验
 */
public class PhoneNumberChecker {

    /* 可带 "+" 的 7 到 15 位数字 */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?[0-9]{7,15}");

    /* 密码允许的字符：字母、数字和 ASCII 符号，不含空格 */
    private static final Pattern PASSWORD_CHARS = Pattern.compile("[\\x21-\\x7E]*");

    public static boolean isPhoneNumber(String value) {
        // matches() needs the whole string to fit, so "+8613812345678" passes while "138 1234
        // 5678" fails on its spaces.
        return value != null && PHONE_NUMBER.matcher(value).matches();
    }

    /**
     * Every entry must be non-null; the pattern's * admits an empty string, and an empty array
     * returns true.
     */
    public static boolean isValid(String[] values) {
        for (String value : values) {
            if (value == null || !PASSWORD_CHARS.matcher(value).matches()) {
                return false;
            }
        }
        return true;
    }
}
