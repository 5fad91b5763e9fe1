/*
 * Shows a camera's brightness on a seek bar and sends a new value when the user releases it. setup
 * inflates the layout, finds the views and calls loadSettings, which reads the playback and device
 * settings and looks up the camera session. refreshBrightness then either uses the cached value or
 * asks the controller for it. Results come back as PlayerEvent messages on the PanelHandler, which
 * updates the UI from the cached extras. setup must run before anything else, because every other
 * method uses the views and settings it assigns.
 */
package com.drarano.mydlink.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import app.obtevel.control.CameraController;
import app.obtevel.control.SystemToolsController;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.stream.SessionRegistry;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * View for requesting the brightness status and setting the brightness value.
 *
 */
public class BrightessPanel extends FrameLayout {

    /**
     * Built with no looper argument, so it is bound to the looper of the thread that creates the
     * panel, and each message is handled on that thread, where views may be changed.
     */
    final PanelHandler handler = new PanelHandler(this);

    private Context context;
    /**
     * Handed to the controller each time a sensor fetch is started in refreshBrightness.
     */
    private ConnectionConfig.Protocol listener;
    private AppSettings source;
    private PlaybackState settings;
    private CameraController controller;
    private ProgressBar spinner;
    DeviceSettings device;
    SeekBar brightnessSeekBar;
    private ImageView minIcon;
    private ImageView maxIcon;

    // region Constructors

    public BrightessPanel(Context context) {
        super(context);
        this.context = context;
    }

    public BrightessPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // endregion

    /**
     * Load the playback and device settings and the camera session, then refresh brightness.
     */
    private void loadSettings() {
        this.settings = source.getPlayback();
        this.device = source.getDeviceConfig();
        // May be null if no session is registered under this id; refreshBrightness then requests
        // nothing and the bar stays disabled.
        this.controller = SessionRegistry.getInstance().getSession(settings.getSessionId());

        // The bar is disabled before any value is known, so the user cannot drag it to a value
        // that was never loaded.
        spinner.setVisibility(VISIBLE);
        setViewEnabled(brightnessSeekBar, false);

        refreshBrightness();
    }

    /**
     * Refresh Brightness status.
     * Use the cached values when present, otherwise request them through the controller.
     * Update UI and handle process spinners.
     */
    private void refreshBrightness() {
        // With no device config or loop settings there is nothing to read, so the UI is left as
        // loadSettings set it.
        if (device == null || device.loopSettings == null) {
            return;
        }

        // Empty extras mean no brightness has been read yet, so one is requested; otherwise the
        // index cached by updateFromDevice is shown at once.
        if (device.getExtras() == null || device.getExtras().size() == 0) {
            setViewEnabled(brightnessSeekBar, false);
            if (controller != null) {
                spinner.setVisibility(VISIBLE);
                controller.fetchSensor(new BrightnessResultCallback(this));
                controller.setProtocol(listener);
            }
        } else {
            brightnessSeekBar.setProgress(device.getIndex());
            spinner.setVisibility(INVISIBLE);
            setViewEnabled(brightnessSeekBar, true);
        }
    }

    /**
     * Update Brightness UI from the cached device values.
     */
    private void updateFromDevice() {
        Map<String, String> extras = device.getExtras();
        if (extras == null || extras.size() == 0) {
            return;
        }

        // Models other than NIPCA and ALPHA match neither branch and show 0.
        int val = 0;
        if (settings.getModel() == CameraModel.NIPCA) {
            val = Integer.parseInt(extras.get(SystemToolsController.brightnessKey));
        } else if (settings.getModel() == CameraModel.ALPHA) {
            val = Integer.parseInt(extras.get(SystemToolsController.brightnessControlKey));
        }

        brightnessSeekBar.setProgress(val);
        // Cached so that a later refreshBrightness can show the value without asking the camera
        // again.
        device.setIndex(val);
        spinner.setVisibility(INVISIBLE);
        setViewEnabled(brightnessSeekBar, true);
    }

    /**
     * Inflate the panel, setup seekbar listener and load settings.
     *
     * @param source         camera source
     * @param accessListener access listener
     */
    public void setup(AppSettings source, ConnectionConfig.Protocol accessListener) {
        this.source = source;
        this.listener = accessListener;

        // Removes children inflated by an earlier setup, so calling it twice does not stack two
        // copies of the layout.
        this.removeAllViewsInLayout();
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.view_brightnesspanel, this);

        spinner = (ProgressBar) this.findViewById(ViewIds.spinnerBrightness);
        brightnessSeekBar = (SeekBar) this.findViewById(ViewIds.seekbarBrightess);
        minIcon = (ImageView) this.findViewById(ViewIds.imgBrightessMin);
        maxIcon = (ImageView) this.findViewById(ViewIds.imgBrightessMax);

        brightnessSeekBar.setOnSeekBarChangeListener(new BrightessSeekListener());

        // Must come after the views are found, since loadSettings and refreshBrightness use the
        // spinner and seek bar.
        loadSettings();
    }

    /**
     * Seek bar on change values listener.
     */
    class BrightessSeekListener implements SeekBar.OnSeekBarChangeListener {
        final BrightessPanel panel = BrightessPanel.this;


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int value = seekBar.getProgress();
            String brightnessValueKey;
            Map<String, String> extras = device.getExtras();
            // ALPHA uses the control key and every other model uses brightnessKey, so the
            // comparison below reads the key that updateFromDevice reads for that model.
            if (settings.getModel() == CameraModel.ALPHA) {
                brightnessValueKey = SystemToolsController.brightnessControlKey;

            } else {
                brightnessValueKey = SystemToolsController.brightnessKey;

            }
            // Nothing is sent when the bar is released on the value already stored; for example,
            // stored "40" and release at 40 returns here.
            if (extras != null && Integer.parseInt(extras.get(brightnessValueKey)) == value) {
                return;
            }
            // Rounding happens after the comparison: with "40" stored, a release at 47 passes the
            // check and 40 is sent.
            int brightnessVal = roundToStep(value);

            if (controller != null) {
                spinner.setVisibility(VISIBLE);
                // Stays disabled until the handler gets BRIGHTNESS_SET_VOLUME, which re-enables
                // the bar or restores it from the cached extras.
                seekBar.setEnabled(false);
                controller.fetchImage(brightnessVal, new BrightnessSetCallback(this, brightnessValueKey));
            }
        }

        /**
         * Rounds the seekbar value down to a multiple of ten, keeping 0 and 100.
         */
        private int roundToStep(int progress) {
            int brightnessVal = progress;
            if (brightnessVal == 0 || brightnessVal == 100) {
                return brightnessVal;
            } else {
                // brightnessVal / 10 is integer division, so it truncates before Math.round runs:
                // 47 gives 4 and then 40, 99 gives 90 and 5 gives 0.
                return Math.round(brightnessVal / 10) * 10;
            }
        }
    }

    /**
     * Event handler.
     */
    static class PanelHandler extends Handler {

        /**
         * Weak, so a message still in the queue does not keep a discarded panel reachable; once
         * the panel is collected, get() returns null and the message is dropped.
         */
        private final WeakReference<BrightessPanel> panelRef;

        public PanelHandler(BrightessPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages without an event object are ignored.
                if (null == msg.obj) {
                    return;
                }
                BrightessPanel panel = panelRef.get();
                if (null != panel) {
                    PlayerEvent evt = (PlayerEvent) msg.obj;
                    switch (evt) {
                        case BRIGHTNESS_VOLUME:
                            panel.updateFromDevice();
                            break;
                        case BRIGHTNESS_SET_VOLUME:
                            panel.spinner.setVisibility(INVISIBLE);
                            // what 1 means the set succeeded; any other value shows an error toast
                            // and puts the bar back to the cached value.
                            if (msg.what == 1) {
                                panel.setViewEnabled(panel.brightnessSeekBar, true);
                            } else {
                                Toast.makeText(panel.context, StringResources.push_notification_error_msg, Toast.LENGTH_SHORT).show();
                                panel.updateFromDevice();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Change UI, according to enabled or disabled.
     */
    @SuppressLint("Range")
    private void setViewEnabled(Object tag, Boolean enabled) {
        if (tag == null) {
            return;
        }

        if (tag instanceof ImageView) {
            ImageView imageView = (ImageView) tag;
            // 102 out of 255 is about 40% opacity, matching the 0.4f used for the seek bar below.
            int alpha = enabled ? 255 : 102;
            imageView.getBackground().setAlpha(alpha);
            imageView.setEnabled(enabled);

        } else if (tag instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) tag;
            float alpha2 = enabled ? 1f : 0.4f;
            seekBar.setAlpha(alpha2);
            seekBar.setEnabled(enabled);
            // Enabling or disabling the bar also dims both end icons, so the icons must already
            // have been found in setup.
            minIcon.getBackground().setAlpha(enabled ? 255 : 102);
            maxIcon.getBackground().setAlpha(enabled ? 255 : 102);
        }
    }

    /**
     * Clears pending handler callbacks and messages.
     */
    public void clearMessages() {
        if (handler != null) {
            // A null token removes every pending callback and message, so no queued event reaches
            // the panel after this call.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
