/*
 * Stand-in for Google Play services' CastDevice (play-services-cast is served only for AndroidX
 * and needs Google Play services): a cast device, carried in a route's extras.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";

    private final String mDeviceId;

    public CastDevice(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * @return the device the extras carry, or null when they carry none
     */
    public static CastDevice getFromBundle(Bundle extras) {
        String deviceId = extras == null ? null : extras.getString(EXTRA_DEVICE_ID);
        return deviceId == null ? null : new CastDevice(deviceId);
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString(EXTRA_DEVICE_ID, mDeviceId);
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
