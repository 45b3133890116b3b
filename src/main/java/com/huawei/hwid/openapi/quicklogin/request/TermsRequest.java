package com.huawei.hwid.openapi.quicklogin.request;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.huawei.hwid.openapi.quicklogin.request.handler.ResponseHandler;
import com.huawei.hwid.openapi.quicklogin.util.AgreementLoader;
import com.huawei.hwid.openapi.quicklogin.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetch the archive of the terms ("termsOrPolicy" other than "2") or of the privacy policy ("2")
 */
public class TermsRequest extends BaseRequest {
    private String url = "https://accounts.example/AccountServer/IUserInfoMng/getAgreement?termsOrPolicy=";

    private String termsOrPolicy;

    private File archive;

    /**
     * The archive goes to <resource dir><agreement file name>.zip, where the unzip step reads it.
     */
    public TermsRequest(Context context, Bundle bundle) {
        termsOrPolicy = bundle.getString("termsOrPolicy");
        boolean isPolicy = "2".equals(termsOrPolicy);
        archive = new File(StorageUtils.getResourceDir(context) + AgreementLoader.getAgreementFileName(context, isPolicy)
                + ".zip");
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    @Override
    public String getUrl() {
        return url + termsOrPolicy;
    }

    @Override
    public ResponseHandler getHandler(String version) {
        return new ResponseHandler();
    }

    @Override
    public RequestType getType() {
        return RequestType.URLType;
    }

    /**
     * A reply without error carries the archive Base64-encoded in its "agreement" element; it is
     * written out before the handler is returned.
     */
    @Override
    public ResponseHandler parseResponse(String body) throws XmlPullParserException, IOException {
        ResponseHandler handler = super.parseResponse(body);
        if (handler.getResultCode() == -1) {
            File dir = archive.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            FileOutputStream out = new FileOutputStream(archive);
            try {
                out.write(Base64.decode(handler.getValue("agreement"), Base64.DEFAULT));
            } finally {
                out.close();
            }
        }
        return handler;
    }
}
