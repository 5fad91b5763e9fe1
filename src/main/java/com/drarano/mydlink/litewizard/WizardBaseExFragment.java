/*
 * Base for wizard pages that place a content layout chosen by the subclass inside a shared frame
 * with a bottom bar. onCreateView reads the wizard settings and device definition, sets up the
 * LogUploader, builds all of the page's dialogs, then inflates the frame and adds the content
 * layout to its tabletContent area. The page keeps the screen on while it is resumed and keeps
 * id_isSetupFlow true in the data manager until it is destroyed. Subclasses supply
 * getContentLayoutId and isSplitLayoutEnabled, and they must set noBackground before the view is
 * created for it to take effect.
 */
package com.drarano.mydlink.litewizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;

public abstract class WizardBaseExFragment extends BottomBarFragment {

    final String logTag = "Wizard_BaseEx";
    private BarStyle pageData = new BarStyle();
    private BottomBarConfig wizardSession = new BottomBarConfig();
    /**
     * Assigned in onCreateView; it is null before then, and updateProgress checks for that.
     */
    public LogUploader wizardNavigator;
    /**
     * Rebuilt by initDialogs on each onCreateView; all of them stay null if the activity cast
     * there fails.
     */
    protected CustomDialog locationDialog, cameraFailedDialog, setupAbortDialog, routerConnectDialog, connectFailDialogA,
            connectFailDialogB, dcpScanFailDialog, wifiDisconnectDialog, mobileDataDialog, localPasswordFailedDialog,alertDialog;

    /**
     * Values in milliseconds: 15 * 1000 = 15000 for connect and 30 * 1000 = 30000 for scan.
     */
    protected final int connectTimeoutMs = 15 * 1000;
    protected final int scanTimeoutMs = 30 * 1000;
    /**
     * Copied from SetupSettings.ready in onCreateView; when it is true and isSplitLayoutEnabled is
     * also true, the tablet layout gets weight 0.7.
     */
    protected boolean isPlainMode = false;
    // selects the layout without background
    protected boolean noBackground = false;
    int initialStep = 4;
    int finalStep = 5;

    /**
     * Held only for subclasses through its getter and setter; updateProgress never reads or writes
     * it.
     */
    private int savedProgress;

    protected int getSavedProgress() {
        return savedProgress;
    }

    protected void setSavedProgress(int progress) {
        savedProgress = progress;
    }

    protected int progress = 0;

    /**
     * Only forwards the value to the navigator's logPort; neither progress field changes, and
     * nothing happens before onCreateView sets wizardNavigator.
     */
    protected void updateProgress(int progress) {
        if (this.wizardNavigator != null) {
            this.wizardNavigator.logPort(progress);
        }
    }

    @Override
    protected int getLayoutId() {
        // The base layout has a background by default; setting noBackground selects the nobg
        // variant.
        if (!noBackground) {
            return LiteWizardLayouts.wizard_baseex;
        } else {
            return LiteWizardLayouts.wizard_baseex_nobg;
        }
    }



    /**
     * Inflated into the tabletContent frame of the base layout.
     */
    protected abstract int getContentLayoutId();

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // Returns the same instance that getSession exposes, so both share one BottomBarConfig.
        return wizardSession;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    /**
     * The bar and button handlers do nothing here; subclasses override the ones they need.
     */
    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    protected void onRightClicked() {
    }

    private View rootView, innerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CameraSelection.SetupSettings wizardData = WizUtils
                .getWizardData((BaseActivity) getActivity());
        // Missing settings leave isPlainMode at its current value, false by default.
        if (wizardData != null) {
            isPlainMode = wizardData.ready;
        }

        // dataDef is dereferenced without a check, so it must be present by the time any page is
        // created.
        CameraSelection dataDef = WizUtils
                .getDataDef((BaseActivity) getActivity());
        // The uploader that is returned is initialized again with the same activity, device and
        // model on every view creation.
        wizardNavigator = LogUploader.getInstance(getActivity(),
                dataDef.getDevice(), dataDef.getModelName());
        wizardNavigator.init(getActivity(), dataDef.getDevice(),
                dataDef.getModelName());

        // Dialogs are created on each onCreateView, replacing earlier instances, and they exist
        // even when the method returns null below.
        initDialogs();

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // If the base class made no view, the content, the setup flag and keep-screen-on are all
        // skipped.
        if (rootView == null) {
            return null;
        }

        LinearLayout tableLayout = (LinearLayout) rootView
                .findViewById(ViewIds.myTabletLayout);

        // The cast assumes myTabletLayout's parent is a LinearLayout, because the type of
        // LayoutParams comes from the parent.
        LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) tableLayout.getLayoutParams();

        // Example: plain mode with the split layout enabled gives weight 0.7; any other
        // combination gives 1.0.
        if (shouldUseWeightLayout()) {
            parames.weight = 0.7f;
        } else {
            parames.weight = 1.0f;
        }

        tableLayout.setLayoutParams(parames);

        FrameLayout frameLayout = (FrameLayout) rootView
                .findViewById(ViewIds.tabletContent);

        // Inflated with attachToRoot false so the frame supplies its layout params, then added to
        // the frame explicitly.
        innerView = LayoutInflater.from(getActivity()).inflate(
                getContentLayoutId(), frameLayout, false);
        if (!noBackground) {
            // A colour of 0 is fully transparent, so the frame's background shows through the
            // content.
            innerView.setBackgroundColor(0);
        }
        frameLayout.addView(innerView);

        // Marks the setup flow as active; onDestroy clears it.
        getDataManager().putData("id_isSetupFlow", true);
        setKeepScreenOn(true);

        return rootView;
    }

    private void initDialogs() {
        BaseActivity activity;
        // A failed cast is logged and returns early, leaving every dialog unset.
        try {
            activity = (BaseActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(logTag, "initListener", e.getMessage());
            return;
        }

        // Each dialog gets its own listener that is built with this fragment.
        localPasswordFailedDialog = WizUtils.startRequest(activity,
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.local_device_password_failed_title),
                getString(LiteWizardStrings.wifi_setup_password_reminder),
                new DialogCancelListener4(this));

        connectFailDialogB = WizUtils.startRequest(
                activity,
                getString(LiteWizardStrings.manual),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.mobile_connect_device_fail_desc_b),
                new ApInputDialogListener(this));

        connectFailDialogA = WizUtils.startRequest(
                activity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.mobile_connect_device_fail_desc_a),
                new ConnectDialogListener(this));

        dcpScanFailDialog = WizUtils.startRequest(activity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.dcp_scan_fail_title),
                getString(LiteWizardStrings.dcp_scan_fail_desc),
                new DcpScanRetryListener(this));

        routerConnectDialog = WizUtils.startRequest(
                activity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.device_connect_router_title),
                getString(LiteWizardStrings.device_connect_router_desc),
                new DcpScanNextListener(this));

        setupAbortDialog = WizUtils.startRequest(
                activity,
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.setup_abort_title),
                getString(LiteWizardStrings.setup_abort_content),
                new DeviceListClickListener(this));

        cameraFailedDialog = WizUtils.startRequest(
                activity,
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.failed_title),
                getString(LiteWizardStrings.cannot_connect_to_camera),
                new CancelDialogListener(this));

        locationDialog = WizUtils.startRequest(activity,
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.failed),
                getString(LiteWizardStrings.pop_enable_location),
                new CancelButtonListener(this));

        // Reached only after the cast above has succeeded; these two come from the activity's
        // createItem with false as the last argument.
        wifiDisconnectDialog = ((BaseActivity) getActivity()).createItem(
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.wifi_disconnect_title),
                getString(LiteWizardStrings.wifi_disconnect_content),
                new DoneButtonListener2(this), false);

        mobileDataDialog = ((BaseActivity) getActivity()).createItem(
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.save_changes_reminding_title),
                getString(LiteWizardStrings.turn_off_mobile_data),
                new DoneButtonListener3(this), false);

    }

    private boolean shouldUseWeightLayout() {
        // True only when the wizard settings are ready and the subclass enables the split layout.
        return isPlainMode && isSplitLayoutEnabled();
    }

    protected abstract boolean isSplitLayoutEnabled();

    /**
     * Errors, such as a null activity after detach, are printed and ignored, so the lifecycle
     * callbacks that use this never fail because of it.
     */
    protected void setKeepScreenOn(boolean keepScreeOn) {
        try {
            if (keepScreeOn) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag set in onCreateView before the superclass tears the page down.
        getDataManager().putData("id_isSetupFlow", false);
        setKeepScreenOn(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Keep-screen-on follows visibility: it is cleared on pause and set again on resume.
        setKeepScreenOn(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        setKeepScreenOn(true);
        super.onResume();
    }

    /**
     * Shows a fixed toast, then moves to WifiSetupFragment under the same tag that the DCP timeout
     * path uses.
     */
    protected void onDeviceWifiSuccess() {
        Toast.makeText(getActivity(), "device 2 wifi success", Toast.LENGTH_SHORT)
                .show();
        replaceFragment(new WifiSetupFragment(), "Wizard_NoObteVelView");
    }

    /**
     * Returns the instance created with the fragment; nothing in this class replaces it.
     */
    public BarStyle getPageData() {
        return pageData;
    }

    public BottomBarConfig getSession() {
        return wizardSession;
    }

}
