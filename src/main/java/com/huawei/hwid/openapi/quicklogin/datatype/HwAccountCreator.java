/*
 * Rebuilds HwAccount objects from a Parcel, and createFromParcel and newArray forward to typed
 * helpers so that callers of the raw Creator get HwAccount instances.
 */
package com.huawei.hwid.openapi.quicklogin.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 反序列化
 */
final class HwAccountCreator implements Parcelable.Creator {
    /**
     * Reads seven strings and one int (siteId, sixth in the sequence) in a fixed order; any change
     * to the order or the types must also be made where the account is written, or every later
     * field shifts.
     */
    public HwAccount fromParcel(Parcel source) {
        HwAccount ret = new HwAccount();
        ret.accountName = source.readString();
        ret.userId = source.readString();
        ret.deviceId = source.readString();
        ret.deviceType = source.readString();
        ret.siteId = source.readInt();
        ret.serviceToken = source.readString();
        ret.appId = source.readString();
        ret.accountType = source.readString();
        return ret;
    }

    public HwAccount[] newHwAccountArray(int size) {
        return new HwAccount[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newHwAccountArray(size);
    }
}
