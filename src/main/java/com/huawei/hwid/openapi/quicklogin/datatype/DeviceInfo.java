/*
 * Parcelable record of a device's type, alias name, id and terminal type, all strings.
 * writeToParcel writes them in declaration order for DeviceInfoCreator to rebuild, so adding or
 * reordering a field means changing both.
 */
package com.huawei.hwid.openapi.quicklogin.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备信息
 */
public class DeviceInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DeviceInfoCreator();

    String deviceType;
    String deviceAliasName;
    String deviceId;
    String terminalType;

    /**
     * Writes in the order DeviceInfoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceType);
        dest.writeString(deviceAliasName);
        dest.writeString(deviceId);
        dest.writeString(terminalType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
