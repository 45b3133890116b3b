/*
 * Builds the XML body that resets an account password with an SMS verification code, sent to the
 * resetPwdBySMS URL. The constructor picks the client type from the caller's package and reads the
 * PLMN for one phone slot. Callers then set the account, the SMS code and the new password.
 * createEntity writes every field in a fixed tag order into a UTF-8 string entity, and getHandler
 * and getType have the reply parsed as XML by the reset-password handler.
 */
package com.huawei.hwid.openapi.quicklogin.request;

import android.content.Context;

import com.huawei.hwid.openapi.quicklogin.request.factory.HandlerFactory;
import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.util.DeviceUtil;
import com.huawei.hwid.openapi.quicklogin.util.PasswordUtil;
import com.huawei.hwid.openapi.quicklogin.util.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reset user password use SMS request
 */
public class ResetPwdBySmsRequest extends BaseRequest {
    /**
     * Kept so that createEntity can encrypt the password and read the device ID when the body is
     * built.
     */
    private Context context;

    private String url = "https://accounts.example/AccountServer/IUserPwdMng/resetPwdBySMS";

    private String version = "02.01";

    private String accountType = "0";

    private String userAccount;

    /**
     * Default used only if setNewPassword is never called; whichever value is held gets encrypted
     * in createEntity, not sent as written.
     */
    private String newPassword = "12345678";

    private String smsAuthCode;

    private String reqClientType = "7";

    private String reloginFlag = "0";

    private String plmn;

    public ResetPwdBySmsRequest(Context context, int phoneId) {
        this.context = context;
        String packageName = context.getPackageName();
        // The literal package gets client type 7 and any other caller gets 2090; the comparison
        // ignores case, so the field's initial 7 holds only for that package.
        if (packageName.equalsIgnoreCase("com.huawei.hwid")) {
            reqClientType = "7";
        } else {
            reqClientType = "2090";
        }
        // phoneId selects the SIM slot whose PLMN is sent; setPlmn can replace it later, before
        // createEntity runs.
        String plmn = DeviceUtil.getPlmn(context, phoneId);
        setPlmn(plmn);
    }

    @Override
    public HttpEntity createEntity() {
        StringEntity entity = null;
        ByteArrayOutputStream outSr = new ByteArrayOutputStream();
        try {
            XmlSerializer serializer = XmlUtil.createSerializer(outSr);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "ResetPwdBySMSReq");
            XmlUtil.writeTag(serializer, "version", version);
            XmlUtil.writeTag(serializer, "accountType", accountType);
            XmlUtil.writeTag(serializer, "userAccount", userAccount);
            // The password passes through PasswordUtil.encrypt with the context before it enters
            // the XML; the other fields are written as held.
            XmlUtil.writeTag(serializer, "newPassword",
                    PasswordUtil.encrypt(context, newPassword));
            XmlUtil.writeTag(serializer, "smsAuthCode", smsAuthCode);
            XmlUtil.writeTag(serializer, "reqClientType", reqClientType);
            XmlUtil.writeTag(serializer, "plmn", plmn);
            XmlUtil.writeTag(serializer, "reloginFlag", reloginFlag);
            // deviceType is always written as 0, next to a device ID that is read fresh each time
            // the body is built.
            XmlUtil.writeTag(serializer, "deviceType", "0");
            XmlUtil.writeTag(serializer, "deviceID", DeviceUtil.getDeviceId(context));
            serializer.endTag(null, "ResetPwdBySMSReq");
            serializer.endDocument();
            String sendMessage = outSr.toString("UTF-8");
            entity = new StringEntity(sendMessage, "UTF-8");
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outSr != null) {
                try {
                    outSr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    @Override
    public ResponseHandler getHandler(String version) {
        return HandlerFactory.createResetPwdHandler(version);
    }

    @Override
    public RequestType getType() {
        return RequestType.XMLType;
    }

    public void setSmsAuthCode(String smsAuthCode) {
        this.smsAuthCode = smsAuthCode;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setNewPassword(String newPassword ) {
        this.newPassword = newPassword;
    }
}
