/*
 * Stand-in for the account server, on 127.0.0.1 at a free port. Point the SDK at it with the
 * system property quicklogin.server set to getBaseUrl(). Each reply is computed from the request:
 * - getUpSMSAccessCode: the access number the login SMS goes to, from the request's PLMN;
 * - smsLogin: an account derived from the device id, its service token from the account and the
 *   SMS auth code; ifs is 1 until a password is set for the account;
 * - resetPwdBySMS: accepted when the auth code was seen by an SMS login and the decrypted password
 *   has 6 to 32 characters;
 * - getAgreement: a zip with one html of the asked type, Base64-encoded in the reply.
 * Errors are HTTP 400 or 404 with an errorCode element.
 */
package com.huawei.hwid.openapi.stub;

import com.huawei.hwid.openapi.common.Digests;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountServerStub {
    /* The key PasswordUtil encrypts with */
    private static final String SHARED_SECRET = "quicklogin-password-key";

    private final HttpServer server;

    private final Set<String> seenAuthCodes = ConcurrentHashMap.newKeySet();

    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

    public AccountServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        int status = 200;
        try {
            if (path.equals("/AccountServer/IUserInfoMng/getUpSMSAccessCode")) {
                reply = accessCode(body);
            } else if (path.equals("/AccountServer/IUserInfoMng/smsLogin")) {
                reply = smsLogin(body);
            } else if (path.equals("/AccountServer/IUserPwdMng/resetPwdBySMS")) {
                reply = resetPassword(body);
            } else if (path.equals("/AccountServer/IUserInfoMng/getAgreement")) {
                reply = agreement(exchange.getRequestURI().getQuery());
            } else {
                status = 404;
                reply = error("70001404", "no such service");
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            reply = error("70002003", e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String accessCode(String body) {
        String appId = required(body, "appID");
        return "<GetUpSMSAccessCodeRsp><accountName>1069" + field(body, "plmn") + "</accountName><appID>" + appId
                + "</appID></GetUpSMSAccessCodeRsp>";
    }

    private String smsLogin(String body) {
        required(body, "userAccount");
        String authCode = lastWord(required(body, "smsAuthCode"));
        seenAuthCodes.add(authCode);
        String device = Digests.hash("device:" + field(body, "deviceID"));
        String accountName = "+86138" + digits(device, 8);
        String ifs = passwords.containsKey(phone(accountName)) ? "0" : "1";
        return "<SMSLoginRsp><accountName>" + accountName + "</accountName><userID>" + digits(Digests.hash(accountName), 12)
                + "</userID><siteID>1</siteID><serviceToken>" + Digests.hash(accountName + ":" + authCode)
                + "</serviceToken><ifs>" + ifs + "</ifs></SMSLoginRsp>";
    }

    private String resetPassword(String body) {
        String account = required(body, "userAccount");
        if (!seenAuthCodes.contains(lastWord(required(body, "smsAuthCode")))) {
            throw new IllegalArgumentException("unknown smsAuthCode");
        }
        String password = decrypt(required(body, "newPassword"));
        if (password.length() < 6 || password.length() > 32) {
            throw new IllegalArgumentException("password needs 6 to 32 characters");
        }
        passwords.put(phone(account), password);
        return "<ResetPwdBySMSRsp><userAccount>" + account + "</userAccount></ResetPwdBySMSRsp>";
    }

    private String agreement(String query) throws IOException {
        boolean isPolicy = "termsOrPolicy=2".equals(query);
        String name = isPolicy ? "policy" : "terms";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry(name + ".html"));
        out.write(("<html><body><h1>" + (isPolicy ? "Privacy policy" : "Terms of use") + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
        out.close();
        return "<GetAgreementRsp><agreement>" + Base64.getEncoder().encodeToString(zip.toByteArray())
                + "</agreement></GetAgreementRsp>";
    }

    private static String decrypt(String encoded) {
        try {
            byte[] data = Base64.getDecoder().decode(encoded);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(SHARED_SECRET.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("unreadable newPassword");
        }
    }

    private static String error(String code, String description) {
        return "<Error><errorCode>" + code + "</errorCode><errorDesc>" + description + "</errorDesc></Error>";
    }

    private static String field(String body, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String required(String body, String name) {
        String value = field(body, name);
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " is missing");
        }
        return value;
    }

    /* the national number, with or without +86 or 0086 */
    private static String phone(String account) {
        return account.replaceFirst("^(\\+|00)86", "");
    }

    private static String lastWord(String text) {
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    /* count decimal digits taken from a hex digest */
    private static String digits(String hex, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; out.length() < count; i++) {
            out.append(Character.digit(hex.charAt(i), 16) % 10);
        }
        return out.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
