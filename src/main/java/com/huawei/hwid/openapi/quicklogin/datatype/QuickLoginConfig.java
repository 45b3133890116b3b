package com.huawei.hwid.openapi.quicklogin.datatype;

/**
 * Holds quick-login settings: app id, request client type and default channel, each set through a
 * setter. It also has popLogin and chooseAccount flags, which have no setters here and so stay
 * false. toString prints all five values.
 */
public class QuickLoginConfig {
    private String appId;
    private String reqClientType;
    /* 默认的渠道 */
    private String defaultChannel;
    private boolean popLogin = false;
    private boolean chooseAccount = false;


    public String getDefaultChannel() {
        return defaultChannel;
    }

    public void setReqClientType(String reqClientType) {
        this.reqClientType = reqClientType;
    }

    public String getAppId() {
        return appId;
    }

    public void setDefaultChannel(String defaultChannel) {
        this.defaultChannel = defaultChannel;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "mAppID:" + this.appId + " ;" + "mReqClientType:" + this.reqClientType + " ;" + "mDefaultChannel:" + this.defaultChannel + " ;" + "popLogin:" + popLogin + " ;" + "chooseAccount:" + chooseAccount;
    }
}
