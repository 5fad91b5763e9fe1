/*
 * Asks whether the camera will be set up through WPS. The right button ("yes") leads to the manual
 * WPS setup step. The left button ("no") chooses the next step from the selected device's
 * Ethernet, PLC and direct abilities for the current op mode. Both buttons need Wi-Fi and
 * otherwise show the disconnect dialog. navigateTo turns the chosen step into a SetupStepFragment
 * carrying a setup type, or into SelectDeviceTypeFragment.
 */
package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.base.BaseFragment.BarStyle;
import app.wifi.WifiUtils;

import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

public class WpsConnectionFragment extends WizardBaseExFragment {
    ImageView wpsImage;
    CameraSelection dataDef;
    SelectDeviceData selectData;

    View v;
    final String logTag = "Wizard_WPSConnection";

    /**
     * These are local ids used only by navigateTo's switch. The step numbers passed to setStep are
     * separate values.
     */
    final int stepDeviceType = 1002;
    final int stepSetup = 1003;
    final int stepWpsPin = 1004;
    final int stepManualWps = 2001;

    /**
     * Replaced by the "OP_MODE" wizard value when one is present; that value must be a String.
     */
    String opMode = "manual";

    @Override
    protected int getContentLayoutId() {
        return LiteWizardLayouts.wps_connection;
    }

    @Override
    protected BarStyle getHostActivity() {
        getPageData().title = getResources().getString(LiteWizardStrings.wps_setup);
        return getPageData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initialStep = 8;
        v = super.onCreateView(inflater, container, savedInstanceState);
        wpsImage = (ImageView ) v.findViewById(ViewIds.imageWPS);

        Object obj = getData("OP_MODE");

        if(obj != null)
            opMode = (String)obj;

        // Loaded only when no data definition or camera list is present. It falls back to an empty
        // CameraSelection.
        if(dataDef == null || dataDef.cameras == null) {
            obj = getData("WizardLIBDataDef");
            if (obj != null && obj instanceof CameraSelection) {
                dataDef = (CameraSelection) obj;
            }
            if (dataDef == null)
                dataDef = new CameraSelection();
        }
        // Falls back to an empty SelectDeviceData when none was passed in.
        obj = getData("SelectDeviceData");
        if(obj != null && obj instanceof SelectDeviceData) {
            selectData = (SelectDeviceData)obj;
        }
        else {
            selectData = new SelectDeviceData();
        }


        return v;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {

        getSession().style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
        getSession().cancelText = getResources().getString(LiteWizardStrings.no);
        getSession().applyText = getResources().getString(LiteWizardStrings.yes);
        return getSession();
    }

    private void initDialogs() {
        // Ethernet together with direct goes to stepSetup, and Ethernet alone goes to
        // stepDeviceType. Otherwise PLC goes to stepWpsPin and direct to stepSetup. A device with
        // none of these stays on this page.
        if (selectData.deviceEntry.hasEthernet(opMode)) {
            if (selectData.deviceEntry.hasDirect(opMode))
                navigateTo(stepSetup);
            else
                navigateTo(stepDeviceType);
        } else if (selectData.deviceEntry.hasPlc(opMode)) {
            navigateTo(stepWpsPin);
        }
        else if (selectData.deviceEntry.hasDirect(opMode))
        {

            navigateTo(stepSetup);
        }
    }

    @Override
    protected void onLeftClicked() {
        if (WifiUtils.isWifiConnected(getActivity())) {
            initDialogs();
        } else {
            if (wifiDisconnectDialog != null)
                wifiDisconnectDialog.show();
        }
    }

    @Override
    protected void onRightClicked() {
        if (WifiUtils.isWifiConnected(getActivity())) {
            navigateTo(stepManualWps);
        } else {
            if (wifiDisconnectDialog != null)
                wifiDisconnectDialog.show();
        }
    }

    private void navigateTo(int id)
    {
        // Setup types passed on: 1 is device type, 2 is setup without Ethernet, 3 is WPS PIN and 4
        // is manual WPS.
        Fragment frag = null;
        String tag = "Wizard_SelectDeviceType";

        Bundle data = new Bundle();
        switch(id)
        {
            case stepDeviceType:
                wizardNavigator.setStep(10);
                data.putInt(WizardDefs.KEY_SETUP_TYPE, 1);
                break;

            case stepSetup:
                // With Ethernet, SelectDeviceTypeFragment opens without arguments under the
                // default tag. Without it, for example on a direct-only device, id is rewritten to
                // stepDeviceType with type 2 and step 11.
                if (selectData.deviceEntry.hasEthernet(opMode))
                    frag = new SelectDeviceTypeFragment();
                else {
                    wizardNavigator.setStep(11);
                    id = stepDeviceType;
                    data.putInt(WizardDefs.KEY_SETUP_TYPE, 2);
                }

                break;

            case stepManualWps:
                wizardNavigator.setStep(9);
                data.putInt(WizardDefs.KEY_SETUP_TYPE, 4);
                break;
            // This is the only case that leaves the wizard step unchanged.
            case stepWpsPin:
                data.putInt(WizardDefs.KEY_SETUP_TYPE, 3);
                break;
            default:
                frag = new SelectDeviceTypeFragment();
                break;
        }

        // Any id other than stepSetup, including a stepSetup rewritten above, ends in a
        // SetupStepFragment that carries the bundle.
        if(id != stepSetup)
        {
            frag = new SetupStepFragment();
            tag = "Wizard_SetupStep";
            frag.setArguments(data);
        }

        replaceFragment(frag, tag);
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return true;
    }
}
