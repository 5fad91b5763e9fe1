/*
 * Camera model choices used by DeviceConfig's model field, including an UNKNOWN value.
 */
package app.rentefen.model;

public enum CameraModel {
    APPRO, NIPCA, ALPHA, DCS940L, UNKNOWN
}
