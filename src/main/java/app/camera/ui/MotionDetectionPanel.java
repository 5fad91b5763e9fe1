package app.camera.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.rentefen.model.CameraModel;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.logging.Logger;
import com.drarano.mydlink.fragment.view.MotionDetection;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Fragment to show Motion detection panel contain active area grid
 */
public class MotionDetectionPanel extends BottomBarFragment {
    // Sensitivity when the panel was opened, used to detect changes
    private int sensitivity = 30;
    private SeekBar sensitivitySlider;
    // Mask when the panel was opened, used to detect changes
    private String maskString = "";
    // The snapshot View
    private ImageView snapshotView;
    /**
     * cameraData information
     */
    private AppSettings cameraData;
    /**
     * settings of camera
     */
    private PlaybackState cameraSettings;

    /**
     * Motion detection active area view
     */
    MotionDetection motionView;
    /**
     * Device settings information which is retrieve from cameraData information
     */
    DeviceSettings settings;

    /**
     * clear text that resets the mask
     */
    private TextView clearButton;
    /**
     * percentage text of the sensitivity
     */
    TextView percentageText;
    /**
     * Tag String for logging
     */
    private static String tag = "LullabyPanel";

    /**
     * Get top bar information such as title and left icon.
     *
     * @return bar style object
     */
    @Override
    protected BaseFragment.BarStyle getHostActivity() {
        // Uses cameraData, so this is only valid after onCreateView has loaded it.
        BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();
        barStyle.rightImageRes = this.cameraData.getSelectedIndex();
        barStyle.leftImageRes = this.cameraData.getAccentColor();

        barStyle.title = this.getString(StringResources.camrea_setting_active_area);
        return barStyle;
    }

    /**
     * Set layout id for current fragment.
     *
     * @return fragment layout id
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_motion_activearea;
    }

    /**
     * Set data and view after onCreateView
     *
     * @param inflater           LayoutInflater receives as a parameter in the onCreateView() method.
     * @param container          parent view of the fragment's view
     * @param savedInstanceState saved state, or null
     * @return Current view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the camera data
        this.cameraData = (AppSettings) this.getData("id_camera_data");
        // The slider listener and onDestroy both write into settings.
        this.cameraSettings = this.cameraData.getPlayback();
        this.settings = this.cameraData.getDeviceConfig();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /*
         * Set the mask
         */
        this.motionView = ((MotionDetection) getContentView().findViewById(ViewIds.motionView));
        // A 5 x 5 grid in both orientations, matching the 25 cells that toApproMask and
        // toNipcaMask read.
        this.motionView.setLandCount(5);
        this.motionView.setPortCount(5);
        // settings.deviceName holds the stored mask string that seeds the grid.
        this.motionView.setMask(settings.deviceName);

        snapshotView = (ImageView) getContentView().findViewById(ViewIds.imageView);
        Boolean privacyMode = (Boolean) this.getData("id_camera_privacy_mode");
        // A missing privacy flag counts as off; with no thumbnail the view keeps its layout image.
        if (privacyMode != null && privacyMode instanceof Boolean && privacyMode) {
            // No snapshot is shown in privacy mode
            this.snapshotView.setImageBitmap(null);
        } else {
            // Set the bitmap for camera thumbnail
            Bitmap cameraThumbnail = (Bitmap) this.getData("id_camera_thumnail");
            if (cameraThumbnail != null) {
                snapshotView.setImageBitmap(cameraThumbnail);
            }
        }

        this.clearButton = (TextView) getContentView().findViewById(ViewIds.txtClear);
        this.clearButton.setOnClickListener(new ClearMaskClickListener(this));
        this.sensitivitySlider = (SeekBar) getContentView().findViewById(ViewIds.sliderSensitivity);
        // Progress is set before the listener is attached, so this initial value never reaches the
        // listener, whose percentageText is assigned only further down.
        this.sensitivitySlider.setProgress(this.settings.batteryLevel);
        this.sensitivitySlider.setOnSeekBarChangeListener(new SensitivitySeekBarListener(this));

        // Opening values; onDestroy compares against them because the slider writes
        // settings.batteryLevel directly.
        this.maskString = this.settings.deviceName;
        this.sensitivity = this.settings.batteryLevel;

        this.percentageText = (TextView) getContentView().findViewById(ViewIds.textPercentage);
        // For example, batteryLevel 30 shows "30%".
        percentageText.setText(this.settings.batteryLevel + "%");

        return view;
    }

    @Override
    protected void onRightBarClick() {
    }

    /**
     * Get bottom bar information such as text on the button.
     *
     * @return Motion bottom bar information
     */
    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onRightClicked() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    protected void onLeftBarClick() {
    }

    /**
     * Store the mask and mark whether the motion settings changed when the fragment is destroyed
     */
    @Override
    public void onDestroy() {
        // Models other than NIPCA and APPRO keep the grid's own mask string unchanged.
        String convertedMaskStr = this.motionView.getMaskString();
        // Convert the mask to the NIPCA format
        if (this.cameraSettings.getCameraModel() == CameraModel.NIPCA) {
            convertedMaskStr = toNipcaMask(this.motionView.getMaskString());
        }
        // Convert the mask to the APPRO format
        else if (this.cameraSettings.getCameraModel() == CameraModel.APPRO) {
            convertedMaskStr = toApproMask(this.motionView.getMaskString());
        }

        // Locale.ENGLISH makes upper-casing the same on every device locale; toApproMask's
        // "fe000000" becomes "FE000000".
        if (convertedMaskStr != null) {
            //Change characters to UpperCase
            convertedMaskStr = convertedMaskStr.toUpperCase(Locale.ENGLISH);
        }
        this.settings.deviceName = convertedMaskStr;

        // rotated is true when either the sensitivity or the stored mask differs from what
        // onCreateView saw; a null mask counts as changed.
        if (this.sensitivity == this.settings.batteryLevel && this.maskString.equals(settings.deviceName)) {
            this.settings.rotated = false;
        } else {
            this.settings.rotated = true;
        }

        super.onDestroy();
    }

    /**
     * checked if the header of fragment needed show or not
     */
    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    /**
     * Transform bit mask from holding to expected type.
     * Covert the present motion panel to AppPro camera mask:
     * each row of the 5x5 grid is widened to 32 bits and written as hex,
     * the middle row is repeated four times and the other rows three times.
     *
     * @param maskStr mask of the 5x5 panel, one '0' or '1' per cell
     * @return String formatted
     */
    public String toApproMask(String maskStr) {
        // Returns "" when maskStr is null or shorter than 25 characters, because the exception is
        // caught before any row is written.
        String returnStr = "";
        StringBuilder changeForAppro = new StringBuilder();

        try {
            // Bits per row: 7 + 6 + 6 + 6 + 7 = 32, so 25 cells give 160 bits and 40 hex digits.
            for (int i = 1; i < 26; i++) {
                int mod = i % 5;
                if (maskStr.charAt(i - 1) == '1') {
                    if (mod == 1 || mod == 0)
                        // Cells at the row edges take seven bits, the others six
                        changeForAppro.append("1111111");
                    else
                        changeForAppro.append("111111");
                } else {
                    if (mod == 1 || mod == 0)
                        changeForAppro.append("0000000");
                    else
                        changeForAppro.append("000000");
                }
            }

            // Example: row "10000" gives seven ones then 25 zeros, which is "fe000000"; a full row
            // is "ffffffff".
            String hexStr = this.binaryToHex(changeForAppro.toString());
            // Rows repeat 3, 3, 4, 3, 3 times: 16 lines of 8 digits, 128 characters in all.
            for (int j = 0; j < 5; j++) {
                int offset = j * 8;
                String temp = hexStr.substring(offset, offset + 8);
                int num = 3;
                if (j == 2) {
                    num = 4;
                } else {
                    num = 3;
                }
                for (int k = 0; k < num; k++) {
                    returnStr = returnStr + temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "convertMaskStringForAPPro", "Exception: " + e.getMessage());
        }
        return returnStr;
    }

    /**
     * Transform bit mask from holding to expected type.
     * Covert the present motion panel to NIPCA camera mask
     *
     * @param maskStr present motion panel status
     * @return String formatted
     */
    public String toNipcaMask(String maskStr) {
        // maskStr needs at least 25 characters; with no catch here, a shorter or null string
        // throws to the caller.
        String returnStr = "";
        StringBuilder lineBuffer = new StringBuilder();

        for (int i = 1; i < 26; i++) {
            // Each cell becomes one byte as two hex digits; for example, row "10100" gives
            // "FF00FF0000".
            int mod = i % 5;
            if (maskStr.charAt(i - 1) == '1')
                lineBuffer.append("FF");
            else
                lineBuffer.append("00");
            // After every fifth cell the row is emitted six times and the buffer cleared, giving 5
            // x 6 x 10 = 300 characters.
            if (mod == 0) {
                // Repeat each row six times for nipca cam
                for (int k = 0; k < 6; k++) {
                    returnStr = returnStr + lineBuffer;
                }

                lineBuffer.delete(0, lineBuffer.length());
            }
        }
        return returnStr;
    }

    /**
     * Transform bit to Hex mask from holding to expected type.
     *
     * @param binaryStr bit created from mask binary
     * @return String formatted in Hex type
     */
    public String binaryToHex(String binaryStr) {
        String hexStr = "";
        // Null input or a length that is not a multiple of four yields "".
        if (binaryStr == null || binaryStr.length() % 4 != 0) {
            return hexStr;
        }
        try {
            int len = binaryStr.length() / 4;
            for (int i = 0; i < len; i++) {
                // Each four bits become one lowercase digit, e.g. "1110" gives "e"; a character
                // other than 0 or 1 stops the loop and the digits made so far are returned.
                hexStr = hexStr + new BigInteger(binaryStr.substring(i * 4, i * 4 + 4), 2).toString(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "binary_to_hex", "Exception: " + e.getMessage());
        }
        return hexStr;
    }
}
