/*
 * List-based counterpart of the wizard base page, built on ScrollListFragment, with no bottom bar
 * config, no header and no pull-to-refresh. onCreateView stores the wizard settings, sets up the
 * LogUploader and then builds the base view. Like the other wizard base, it keeps the screen on
 * while resumed and keeps id_isSetupFlow true until it is destroyed. Subclasses must override
 * getListAdapter.
 */
package com.drarano.mydlink.litewizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.base.ScrollListFragment;

public class WizardBaseListFragment extends ScrollListFragment {

    /**
     * Read by getLayoutId; until onCreateView sets it, the superclass layout is used.
     */
    protected CameraSelection.SetupSettings pageInfo;
    public LogUploader wizardNavigator;

    int initialStep = 4;
    int finalStep = 5;

    private void setKeepScreenOn(boolean keepScreeOn) {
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
    protected int getLayoutId() {
        // The wizard list layout is used only when the settings exist and are ready.
        if (pageInfo != null && pageInfo.ready) {
            return LiteWizardLayouts.wizard_base_list;
        }
        return super.getLayoutId();
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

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

    @Override
    protected RefreshTexts getRefreshTexts() {
        return null;
    }

    @Override
    protected boolean hasPullRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        pageInfo = WizUtils.getWizardData((BaseActivity) getActivity());

        CameraSelection dataDef = WizUtils
                .getDataDef((BaseActivity) getActivity());
        wizardNavigator = LogUploader.getInstance(getActivity(),
                dataDef.getDevice(), dataDef.getModelName());
        wizardNavigator.init(getActivity(), dataDef.getDevice(),
                dataDef.getModelName());
        // Unlike the other wizard base, the setup flag and keep-screen-on are set even when the
        // base view is null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        getDataManager().putData("id_isSetupFlow", true);
        setKeepScreenOn(true);
        return rootView;
    }

    /**
     * Throws AbstractMethodError unless a subclass overrides it.
     */
    protected ListAdapter getListAdapter() {
        throw new AbstractMethodError();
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
        // Keep-screen-on is cleared on pause and set again on resume.
        setKeepScreenOn(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        setKeepScreenOn(true);
        super.onResume();
    }
}
