/*
 * Builds the XML body of the SMS login call. Account, auth code, client id, client type, network
 * operator and device id and type are written into an SMSLoginReq document, which RequestExecutor
 * POSTs to the fixed address. The client type is fixed at construction from the package of the
 * context, and replies are parsed as SmsLoginResponse.
 */
package com.huawei.hwid.openapi.quicklogin.request;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hwid.openapi.quicklogin.request.factory.HandlerFactory;
import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.util.DeviceUtil;
import com.huawei.hwid.openapi.quicklogin.util.XmlUtil;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlSerializer;

/**
 * Login with the auth code of the SMS sent to the access number
 */
public class SmsLoginRequest extends BaseRequest {
    private String url = "https://accounts.example/AccountServer/IUserInfoMng/smsLogin";

    private Context context;

    private String userAccount;

    private String clientId;

    private String smsAuthCode;

    private String plmn;

    private int phoneId;

    /**
     * Same client-type rule as SmsAccessCodeRequest, on the package of the given context.
     */
    public SmsLoginRequest(Context context, String userAccount, String clientId, String smsAuthCode, Bundle jsonInput,
            int phoneId) {
        this.context = context;
        this.userAccount = userAccount;
        this.clientId = clientId;
        this.smsAuthCode = smsAuthCode;
        this.phoneId = phoneId;
        // For example, a context whose package is the account app itself sends "7", and any other
        // package sends "2090".
        if (context.getPackageName().equalsIgnoreCase("com.huawei.hwid")) {
            reqClientType = "7";
        } else {
            reqClientType = "2090";
        }
        // Read once here from the chosen SIM, whereas the device id is read again on each
        // createEntity call.
        this.plmn = DeviceUtil.getPlmn(context, phoneId);
    }

    @Override
    public ResponseHandler getHandler(String version) {
        return HandlerFactory.createSmsLoginHandler(version);
    }

    @Override
    public HttpEntity createEntity() {
        ByteArrayOutputStream outSr = new ByteArrayOutputStream();
        try {
            String deviceId = DeviceUtil.getDeviceId(context, phoneId);
            XmlSerializer serializer = XmlUtil.createSerializer(outSr);
            // UTF-8 with standalone="yes"; the elements below are sent in the order they are
            // written.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "SMSLoginReq");
            XmlUtil.writeTag(serializer, "version", "01.01");
            XmlUtil.writeTag(serializer, "userAccount", userAccount);
            XmlUtil.writeTag(serializer, "smsAuthCode", smsAuthCode);
            XmlUtil.writeTag(serializer, "clientID", clientId);
            XmlUtil.writeTag(serializer, "reqClientType", reqClientType);
            XmlUtil.writeTag(serializer, "plmn", plmn);
            // Derived from the same id written next; for example, a 15-digit IMEI gives "0".
            XmlUtil.writeTag(serializer, "deviceType", DeviceUtil.getDeviceType(context, deviceId));
            XmlUtil.writeTag(serializer, "deviceID", deviceId);
            serializer.endTag(null, "SMSLoginReq");
            serializer.endDocument();
            return new StringEntity(outSr.toString("UTF-8"), "UTF-8");
        } catch (IOException e) {
            Log.e("HwID_OpenSDK_LOG[1006/1007]", StringMasker.maskFirstThird(e.getMessage()));
            // The error is logged with masked text and no entity is returned.
            return null;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public RequestType getType() {
        return RequestType.XMLType;
    }
}
