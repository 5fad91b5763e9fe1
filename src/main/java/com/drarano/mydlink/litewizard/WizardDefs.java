package com.drarano.mydlink.litewizard;

/**
 * Keys and the small records the setup wizard's pages hand on to each other through the data
 * manager ("SelectDeviceData", "QRCODE_SETTINGS", "RouterWifiInfo").
 */
public class WizardDefs {
    /** Argument key of SetupStepFragment's step: 1 Ethernet, 2 AP, 3 PLC, 4 WPS, 5 BLE. */
    public static final String KEY_STEP = "step";
    public static final String DEVICE_TYPE = KEY_STEP;
    public static final String KEY_SETUP_TYPE = KEY_STEP;
    public static final String KEY_SETUP_STEP = KEY_STEP;
    /** Argument key of the setup mode; 2 is manual setup. */
    public static final String ARG_MODE = WizardExtras.MODE;
    public static final int PAGE_TEXT_DEFAULT = 0;
    public static final int PAGE_TEXT_SETUP = 1;

    /** The model the user picked or scanned. */
    public static class SelectDeviceData {
        public String modelName = "";
        public String hwVersion = "";
        /** The catalog entry of the model and hardware version. */
        public CameraSelection.CameraEntry deviceEntry = new CameraSelection.CameraEntry();
        /** How the device is being linked: 2 soft-AP, 5 BLE. */
        public int connectMode = 0;
    }

    /** The fields of a scanned setup QR code. */
    public static class QrCodeSettings {
        public String modelName = "";
        public String hwVersion = "";
        /** The PIN code printed on the device. */
        public String setupCode = "";
        public String deviceCode = "";
        public String decodedDeviceCode = "";
        /** The device's own name (its soft-AP and BLE name). */
        public String extraCode = "";
        public String optionalCode = "";
    }

    /** The router network the camera is to join. */
    public static class RouterWifiInfo {
        public String ssid = "";
        /** 0 open, 1 WEP, 3 WPA. */
        public int securityType = 0;
        /** 9000 none, 9001 TKIP. */
        public int encryption = 9000;
        public int protocol = 0;
        public int cipherCode = 0;
        public int keyIndex = 0;
        public String rawHeader = "";
    }
}
