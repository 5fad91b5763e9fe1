/*
 * Shows the camera setup page where the user picks how the camera connects. onCreateView takes the
 * root view from the base class, finds the two option buttons and attaches their listeners. The AP
 * mode listener calls back into goToSetupStep, which swaps in a SetupStepFragment carrying the
 * chosen step in its arguments.
 */
package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.ui.base.BaseFragment;

public class SelectDeviceTypeFragment extends WizardBaseExFragment {
    final String screenTag = "Wizard_SelectDeviceType";

    private View rootView;
    private LinearLayout ethernetPortButton;
    private LinearLayout apModeButton;

    /**
     * Must run after findViews, because it attaches listeners to the buttons that findViews sets.
     */
    private void initDialogs()
    {
        ethernetPortButton.setOnClickListener(new BackButtonListener(this));
        apModeButton.setOnClickListener(new ApModeClickListener(this));
    }


    private void findViews()
    {
        ethernetPortButton = (LinearLayout)rootView.findViewById(ViewIds.device_type_ethernet_port);
        apModeButton = (LinearLayout)rootView.findViewById(ViewIds.device_type_ap_mode);
    }

    protected int getContentLayoutId()
    {
        return LiteWizardLayouts.select_device_type;
    }

    /**
     * Example: the AP mode button passes 2, so the new fragment gets a bundle holding 2 under
     * KEY_SETUP_STEP and is shown with the tag Wizard_SetupStep.
     */
    void goToSetupStep(int setupStep)
    {
        Bundle args = new Bundle();
        args.putInt(WizardDefs.KEY_SETUP_STEP, setupStep);

        Fragment markF = new SetupStepFragment();
        markF.setArguments(args);

        replaceFragment(markF, "Wizard_SetupStep");
    }

    @Override
    public void handleBack()
    {
        goBack();
    }

    protected BaseFragment.BarStyle getHostActivity()
    {
        // The title is written into the page data before that same object is returned as the bar
        // style.
        getPageData().title = getResources().getString(LiteWizardStrings.camera_setup);
        return getPageData();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // findViews runs before initDialogs; otherwise the button fields are still null when
        // listeners are attached.
        findViews();
        initDialogs();

        return rootView;
    }

    protected boolean isSplitLayoutEnabled() {
        return true;
    }
}
