/*
 * Rebuilds DeviceInfo objects from a Parcel for Android's Parcelable mechanism, and the untyped
 * Creator methods pass their calls on to typed helpers.
 */
package com.huawei.hwid.openapi.quicklogin.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 反序列化
 */
final class DeviceInfoCreator implements Parcelable.Creator {
    /**
     * Reads four strings in a fixed order; a Parcel carries no field names, so this order must
     * match the order the writer used.
     */
    public DeviceInfo fromParcel(Parcel source) {
        DeviceInfo ret = new DeviceInfo();
        ret.deviceType = source.readString();
        ret.deviceAliasName = source.readString();
        ret.deviceId = source.readString();
        ret.terminalType = source.readString();
        return ret;
    }

    public DeviceInfo[] newDeviceInfoArray(int size) {
        return new DeviceInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDeviceInfoArray(size);
    }

}
