/*
 * Abstract base for the bottom-bar dialog fragments of the NVR screens. onCreateView builds the
 * view and shows a loading dialog. It then takes the DeviceSession stored under "CloudNVRDataDef"
 * and calls initViews and then loadData, so subclasses can already use resources, nvrData and
 * readOnly in both hooks. Subclasses hide or reshow the loading dialog through setDialogShown. The
 * selected device index and the device list are stored with setData/getData under fixed keys.
 */
package com.drarano.mydlink.cnvr.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.openapi.OpenApiHelper;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.LoadingDialogHelper;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.model.DeviceSession.ConnectionItem;

import java.util.ArrayList;
import java.util.List;

public abstract class NvrDialogBase extends BottomBarFragment
{
    /**
     * Timeout for the loading dialog: 60000 ms, which is 60 seconds.
     */
    private final int timeoutMs = 60000;
    private View contentView4;
    /**
     * Created in onCreateView and stays null before that, which is why setDialogShown checks it.
     */
    private CustomDialog timer;
    protected DeviceSession nvrData;
    protected  Resources resources;
    /**
     * Copied from the session's online flag in onCreateView. It stays false when no DeviceSession
     * is stored.
     */
    public boolean readOnly = false;

    public NvrDialogBase()
    {

    }

    @Override
    public View getContentView()
    {
        return contentView4;
    }

    public void setCurrentNvrDevice(int idx)
    {
        try
        {
            // Any exception from setData is caught and dropped, so this call does not throw.
            setData("CurrentNvrDevice", idx);
        }
        catch (Exception e)
		{
		}
    }

    public int getCurrentNvrDevice()
    {
        // Falls back to index 0 when nothing is stored or the stored value is not an Integer.
        Object nvrModelObject = getData("CurrentNvrDevice");
        if ((nvrModelObject == null) || !(nvrModelObject instanceof Integer))
        {
            nvrModelObject = 0;
        }
        return (Integer)nvrModelObject;
    }

    public OpenApiHelper getCurrentDeviceInfo()
	{
	    OpenApiHelper connect = null;
	    if(nvrData != null)
	    {
	        connect = nvrData.getDeviceType();
	    }
		return connect;
	}

    public List<ConnectionItem> getNvrDevices()
	{
		// Returns a new empty list when the key is unset. Otherwise the stored object is cast
		// without a check, so it must be a List of ConnectionItem.
		Object listObject = getData("NvrDevices");
		List<ConnectionItem> list = new ArrayList<ConnectionItem>();
		if (listObject != null)
		{
			list = (List<ConnectionItem>)listObject;
		}
		return list;
	}
    
    /**
     * Returns null until onCreateView has found a DeviceSession.
     */
    public Messenger getMessenger()
    {
        Messenger messenger = null;
        if(nvrData != null)
        {
            messenger = nvrData.getMessenger();
        }
        return messenger;
    }

	public void setNvrDevices(List<ConnectionItem> list)
	{
		try
		{
			setData("NvrDevices",list);
		}
		catch (Exception e)
		{
		}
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
        contentView4 = super.onCreateView(inflater, container, savedInstanceState);

        // Shown before the subclass hooks run so that it covers their loading. Subclasses dismiss
        // it with setDialogShown(false, ...). When it times out, the only effect is a debug log
        // entry.
        timer = LoadingDialogHelper.showLoadingDialog(NvrDialogBase.this.getActivity(), "", timeoutMs, new TimeoutListener());

        // Set before initViews so subclasses can read strings and dimensions there.
        resources = contentView4.getResources();
        Object nvrModelObject = getData("CloudNVRDataDef");
        if (nvrModelObject != null && nvrModelObject instanceof DeviceSession)
        {
            nvrData = (DeviceSession) nvrModelObject;
        }
        if(nvrData != null)
        {
            readOnly = nvrData.online;
        }
        initViews();
        loadData();
        return contentView4;
    }

    protected abstract void initViews();
    protected abstract void loadData();
    
    /**
     * Does nothing when the dialog does not exist yet or is already in the requested state. obj is
     * ignored.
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
