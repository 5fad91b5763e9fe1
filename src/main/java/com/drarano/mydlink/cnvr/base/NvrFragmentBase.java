/*
 * Abstract base for the plain NVR fragments. onCreateView builds the view through the parent,
 * shows a 60-second loading dialog and reads the DeviceSession stored under "CloudNVRDataDef". It
 * then calls initViews and loadData in that order.
 */
package com.drarano.mydlink.cnvr.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.LoadingDialogHelper;
import com.drarano.mydlink.cnvr.model.DeviceSession;

public abstract class NvrFragmentBase extends BaseFragment
{
    private final int timeoutMs = 60000;
    private View contentView;
    /**
     * Stays null unless the object stored under "CloudNVRDataDef" is a DeviceSession.
     */
    private DeviceSession nvrData;
    private CustomDialog timer;

    protected abstract void initViews();
    protected abstract void loadData();

    private class TimeoutListener implements LoadingDialogHelper.Callback
    {
        @Override
        public void onTimeout()
        {
            Log.d("Timeout", "Timeout");
        }
    }

    public NvrFragmentBase()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        // Shown before the subclass hooks run. When it times out, the only effect is a debug log
        // entry.
        timer = LoadingDialogHelper.showLoadingDialog(getActivity(), "", timeoutMs, new TimeoutListener());

        Object nvrModelObject = getData("CloudNVRDataDef");
        if (nvrModelObject != null && nvrModelObject instanceof DeviceSession)
        {
            nvrData = (DeviceSession) nvrModelObject;
        }
        initViews();
        loadData();
        return contentView;
    }
}
