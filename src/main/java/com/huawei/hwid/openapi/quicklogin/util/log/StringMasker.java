/*
 * Masks values in two ways: by replacing the first 30 percent of characters with '*', or by
 * starring every other character while leaving the separators in SPECIAL_STRING visible.
 * maskAfterEquals uses the second way but leaves the key before the first '=' clear.
 */
package com.huawei.hwid.openapi.quicklogin.util.log;

import android.text.TextUtils;

/**
 * 敏感信息脱敏：前三成替换为*，或隔一脱敏且特殊字符不脱敏
 */
public class StringMasker {

    /* 敏感信息脱敏特殊字符串 */
    private static final String SPECIAL_STRING = "{:=@}/#?%\"(),/\\<>| &";

    private static String repeatChar(char value, int count) {
        StringBuffer result = new StringBuffer(count);
        for (int i = 0; i < count; i++) {
            result.append(value);
        }
        return result.toString();
    }

    public static String maskObject(final Object object) {
        // String.valueOf turns null into "null", which comes out as "**ll".
        return maskFirstThird(String.valueOf(object));
    }

    public static String maskFirstThird(final String value) {
        String result = "";
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        // The length is rounded up, so every non-empty value gets at least one star: length 10
        // gives 3, length 7 gives ceil(2.1) = 3, and length 1 gives 1.
        int first = (int)Math.ceil(value.length() * 30 / (double)100);
        result = repeatChar('*', first) + value.substring(first);
        return result;
    }

    //isSpecial：为true,特殊字符不转换，其他字符隔一脱敏;为false时前三成替换为“*”
    public static String maskSpecial(final String value, boolean isSpecial) {
        String result;
        if (!isSpecial) {
            result = maskFirstThird(value);
            return result;
        }

        if (TextUtils.isEmpty(value)) {
            return "";
        }
        char[] chars = value.toCharArray();
        // Only even indexes are checked, so chars at odd indexes are never masked: "a=b" becomes
        // "*=*".
        for (int i = 0; i < chars.length; i += 2) {
            if (!SPECIAL_STRING.contains(String.valueOf(chars[i]))) {
                chars[i] = '*';
            }
        }
        return String.valueOf(chars);
    }

    public static String maskAfterEquals(final String value) {
        String result;
        if (TextUtils.isEmpty(value)) {
            result = "";
        } else {
            int idx = value.indexOf("=");
            // The whole string is masked and only the part from '=' onward is kept, so the key
            // stays clear: "key=value" gives "key=*a*u*". A value with no '=', or one that starts
            // with '=', is returned unchanged.
            if (idx > 0) {
                result = value.substring(0, idx) + maskSpecial(value, true).substring(idx);
            } else {
                result = value;
            }
        }
        return result;
    }
}
