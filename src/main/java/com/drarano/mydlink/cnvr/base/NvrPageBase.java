/*
 * Abstract base for the scrolling-list NVR pages. onCreateView builds the list view through the
 * parent, shows a 60-second loading dialog and takes the DeviceSession stored under
 * "CloudNVRDataDef". It then calls initViews and loadData in that order. Subclasses reach the
 * session's device helper through getCurrentDeviceInfo and hide or reshow the loading dialog
 * through setDialogShown.
 */
package com.drarano.mydlink.cnvr.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.openapi.OpenApiHelper;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.LoadingDialogHelper;
import app.ui.base.ScrollListFragment;
import com.drarano.mydlink.cnvr.model.DeviceSession;

public abstract class NvrPageBase extends ScrollListFragment
{
    private final int timeoutMs = 60000;
    private View contentView5;
    private DeviceSession nvrData;
    private CustomDialog timer;

    protected abstract void initViews();
    protected abstract void loadData();
    
    /**
     * Returns null until onCreateView has found a DeviceSession. After that it returns the
     * session's device type helper.
     */
    public OpenApiHelper getCurrentDeviceInfo()
	{
        OpenApiHelper connect = null;
        if(nvrData != null)
        {
            connect = nvrData.getDeviceType();
        }
		return connect;
	}

    private class TimeoutListener implements LoadingDialogHelper.Callback
    {
        @Override
        public void onTimeout()
        {
            Log.d("Timeout", "Timeout");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView5 = super.onCreateView(inflater, container, savedInstanceState);
        // Opened before the hooks so it covers loadData. When it times out, the only effect is a
        // debug log entry.
        timer = LoadingDialogHelper.showLoadingDialog(getActivity(), "", timeoutMs, new TimeoutListener());

        Object nvrModelObject = getData("CloudNVRDataDef");
        if (nvrModelObject != null && nvrModelObject instanceof DeviceSession)
        {
            nvrData = (DeviceSession) nvrModelObject;
        }
        initViews();
        loadData();    
        return contentView5;
    }
    
    /**
     * Does nothing when the dialog was not created or is already shown or hidden as requested. obj
     * is ignored.
     */
    public void setDialogShown(boolean bShown, Object obj)
    {
    	if(timer == null) return;
    	if(bShown == timer.isShowing()) return;
    	
    	if(bShown)
    		timer.show();
    	else
    		timer.dismiss();
    }
}
