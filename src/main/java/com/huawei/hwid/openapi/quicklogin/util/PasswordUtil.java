/*
 * Encrypts a password with AES in CBC mode under a key derived from a fixed string. It returns one
 * Base64 string whose first 16 decoded bytes are the random IV and the rest the ciphertext, so the
 * receiver can split them apart.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/CBC，密钥与帐号服务器共享；结果为 Base64(IV + 密文)
 */
public class PasswordUtil {

    private static final String SHARED_SECRET = "quicklogin-password-key";

    public static String encrypt(Context context, String password) throws GeneralSecurityException {
        // SHA-256 of the string yields 32 bytes, so the cipher runs as AES-256 with the same key
        // on every call.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SHARED_SECRET.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        // A fresh random IV per call makes equal passwords encrypt to different results.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        // With PKCS5 padding a 3-byte password fills one 16-byte block, so out holds 32 bytes and
        // the result is 44 Base64 characters with no line breaks.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
