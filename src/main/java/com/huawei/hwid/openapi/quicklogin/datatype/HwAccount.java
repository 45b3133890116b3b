/*
 * Parcelable account record, filled through its setters and read by AccountStorage. writeToParcel
 * writes seven strings and the int siteId in declaration order, and HwAccountCreator must read the
 * same order and types, so adding, removing or reordering a field means changing both. Only name,
 * user id, site id and service token have accessors; the other fields are reachable only from the
 * same package and through the parcel.
 */
package com.huawei.hwid.openapi.quicklogin.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帐号信息
 */
public class HwAccount implements Parcelable {
    public static final Parcelable.Creator CREATOR = new HwAccountCreator();

    String accountName;
    String userId;
    String deviceId;
    String deviceType;
    /**
     * Written with writeInt in fifth place, between the strings; AccountStorage stores it as a
     * decimal string.
     */
    int siteId;
    String serviceToken;
    String appId;
    String accountType;

    /**
     * Writes in the order HwAccountCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(userId);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeInt(siteId);
        dest.writeString(serviceToken);
        dest.writeString(appId);
        dest.writeString(accountType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }
}
