/*
 * Enumerates seven device states, including an UNKNOWN_STATUS member.
 */
package com.drarano.mydlink.lite20;

public enum DeviceStatus {
    DEVICE_NEW,
    DEVICE_JOIN,
    DEVICE_SIGNINED,
    DEVICE_UNSIGNIN,
    DEVICE_UPGRADING,
    DEVICE_WIFICHANGE,
    UNKNOWN_STATUS
}
