/*
 * Builds the XML request that asks the account server for an upstream SMS access code. The
 * constructor sets the inherited client type from the caller's package, records that package as
 * the app ID and reads the PLMN for the given phone slot. createEntity then writes the version,
 * client type, PLMN and app ID into a UTF-8 string entity. The SMS access code handler from
 * HandlerFactory parses the reply.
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
 * Get SMS AccessCode
 */
public class SmsAccessCodeRequest extends BaseRequest {
    private String url = "https://accounts.example/AccountServer/IUserInfoMng/getUpSMSAccessCode";

    private String plmn;

    private String appId;

    /**
     * The packageName argument serves two roles: it picks client type 7 or 2090 by a
     * case-insensitive match, and it becomes the appID tag.
     */
    public SmsAccessCodeRequest(Context context, String packageName, Bundle jsonInput, int phoneId) {
        if (packageName.equalsIgnoreCase("com.huawei.hwid")) {
            reqClientType = "7";
        } else {
            reqClientType = "2090";
        }
        setAppId(packageName);
        String plmn = DeviceUtil.getPlmn(context, phoneId);
        setPlmn(plmn);
    }

    @Override
    public ResponseHandler getHandler(String version) {
        return HandlerFactory.createSmsAccessCodeHandler(version);
    }

    @Override
    public HttpEntity createEntity() {
        StringEntity entity = null;
        ByteArrayOutputStream outSr = new ByteArrayOutputStream();
        try {
            XmlSerializer serializer = XmlUtil.createSerializer(outSr);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "GetUpSMSAccessCodeReq");
            // Here the protocol version is fixed at 01.01 inside the body, not kept in a field.
            XmlUtil.writeTag(serializer, "version", "01.01");
            XmlUtil.writeTag(serializer, "reqClientType", reqClientType);
            XmlUtil.writeTag(serializer, "plmn", this.plmn);
            XmlUtil.writeTag(serializer, "appID", this.appId);
            serializer.endTag(null, "GetUpSMSAccessCodeReq");
            serializer.endDocument();
            String sendMessage = outSr.toString("UTF-8");
            entity = new StringEntity(sendMessage, "UTF-8");
            return entity;
        } catch (Exception e) {
            // Errors are logged under a fixed tag, with the message passed through
            // StringMasker.maskFirstThird, and null is returned in place of an entity.
            Log.e("HwID_OpenSDK_LOG[1006/1007]", StringMasker.maskFirstThird(e.getMessage()));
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

    /**
     * Public, so the PLMN read in the constructor can be replaced before createEntity serializes
     * it.
     */
    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    @Override
    public RequestType getType() {
        return RequestType.XMLType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
