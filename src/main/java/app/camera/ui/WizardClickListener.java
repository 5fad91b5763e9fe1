/*
 * Starts the device setup wizard from the no-device screen when Wi-Fi is connected; otherwise it
 * shows that screen's disconnect dialog.
 */
package app.camera.ui;

import android.view.View;

import app.openapi.OpenApiHelper;
import app.wifi.WifiUtils;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.litewizard.QrcodeRemindingFragment;
import com.drarano.mydlink.litewizard.SelectModelFragment;

/**
 * show Qrcode scan page
 */
class WizardClickListener implements View.OnClickListener
{
    final NoDeviceFragment fragment;
    
    WizardClickListener(NoDeviceFragment noDeviceFragment)
    {
        fragment = noDeviceFragment;
    }
    
    @Override
    public void onClick(View v)
    {
        if(WifiUtils.isWifiConnected(fragment.getActivity())) {
            //Reset wizard state.
            AppBroadcasts.setWizardState(0);
            // The wizard config is built and stored under "WizardLIBDataDef" before either wizard
            // screen is created, using the OpenApiHelper held under "id_openapi_ctrl".
            fragment.setData("WizardLIBDataDef", DeviceHelper.buildWizardConfig(fragment.getActivity(), null, (OpenApiHelper) fragment.getData("id_openapi_ctrl"), false));
            //Launch wizard.
            if(fragment.getActivity().getPackageName().equalsIgnoreCase("com.drarano.mydlinkbaby")) {
                SelectModelFragment fragment_SelectModel = new SelectModelFragment();
                fragment_SelectModel.setArguments(DeviceHelper.createManualModeBundle(fragment.getDataManager()));
                fragment.replaceFragment(fragment_SelectModel, "Wizard_SelectDeviceModel");
            } else {
                fragment.replaceFragment(new QrcodeRemindingFragment(), "Wizard_QrcodeReminding");
            }
        } else {
            fragment.disconnectDialog.show();
        }
    }
}
