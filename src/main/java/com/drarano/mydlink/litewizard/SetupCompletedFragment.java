/*
 * Final wizard page that waits until a newly set up device looks ready in the cloud, then returns
 * to the device list. Pressing OK reads the selected camera from the DataManager, registers for
 * API events, and requests the device list under tag 1007. A 1007 reply finds the device whose id
 * matches targetTitle and asks for its details under tag 1008. A 1008 reply checks the reviewed,
 * format and platform fields. If they are not all ready, the flow repeats after one second, up to
 * MAX_RETRIES rounds. pendingTask holds the one request whose reply is accepted.
 */
package com.drarano.mydlink.litewizard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.offline.model.Label;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetupCompletedFragment extends WizardBaseExFragment implements EventListener2
{
    /**
     * Caps the rounds of checking device details. The tenth round that is still not ready ends the
     * wizard, so at most nine delayed retries happen.
     */
    private final int MAX_RETRIES = 10;
    private View rootView;
    private ArrayList<ErrorInfo> deviceList;
    private ArrayList<ContentRecord> itemList;
    private String targetTitle;
    /**
     * Package-visible so RetryQueryTask can store its new request here. onEvent ignores replies
     * for any other task.
     */
    AsyncTask<?, ?, ?> pendingTask;
    private int retryCount;
    OpenApiHelper service;
    private DialogController progressDialog;
    private WizardFlow navigator;

    public SetupCompletedFragment()
    {
        service = null;
        targetTitle = "";
        deviceList = null;
        itemList = null;
        retryCount = 0;
    }

    /**
     * Every exit path of the wait loop ends here: the progress dialog is dismissed, the refresh
     * flag is set for the list page, and the flow moves to WizardDeviceList.
     */
    private void finishWizard()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        getDataManager().setValue("id_bind_refresh", "1");
        navigator.navigate("WizardDeviceList");
    }

    /**
     * First device whose device id equals targetTitle; null for a null list or no match.
     */
    private ErrorInfo findDevice(ArrayList<ErrorInfo> devices)
    {
        // Linear search that stops at the first device whose id equals targetTitle; later
        // duplicates are never returned.
        ErrorInfo result = null;
        if (devices != null)
        {
            Iterator<ErrorInfo> iter = devices.iterator();
            do
            {
                if (!iter.hasNext())
                {
                    break;
                }
                ErrorInfo current = iter.next();
                if (current.getDeviceId().equals(targetTitle))
                {
                    result = current;
                    break;
                }
            } while (true);
        }
        return result;
    }

    /**
     * Same first-match search as findDevice, applied to the detail records; it returns null for a
     * null list or when nothing matches.
     */
    private ContentRecord findItem(ArrayList<ContentRecord> items)
    {
        ContentRecord result = null;
        if (items != null)
        {
            Iterator<ContentRecord> iter = items.iterator();
            do
            {
                if (!iter.hasNext())
                {
                    break;
                }
                ContentRecord current = iter.next();
                if (current.getDeviceId().equals(targetTitle))
                {
                    result = current;
                    break;
                }
            } while (true);
        }
        return result;
    }

    @Override
    protected int getContentLayoutId()
    {
        return LiteWizardLayouts.setup_completed;
    }

    /**
     * Starts a background thread running BleCtrlRunnable when the view is created; an exception
     * while starting is only printed.
     */
    void initDialogs()
    {
        try
        {
            new Thread(new BleCtrlRunnable(this)).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this starts the readiness check. It needs a DataManager and a stored
     * selection; without either, nothing is requested and no dialog is shown.
     */
    void shouldUseWeightLayout()
    {
        DataManager dm = ((BaseActivity) getActivity()).getDataManager();
        if (dm != null)
        {
            CameraSelection selectedItem = (CameraSelection) dm.getValue("WizardLIBDataDef");
            if (selectedItem != null)
            {
                service = selectedItem.getDevice();
                service.addListener(this);
                targetTitle = selectedItem.getSettings().code;
                if (progressDialog != null)
                {
                    progressDialog.show();
                }
                // Resetting here gives each press of OK a fresh allowance of MAX_RETRIES rounds.
                retryCount = 0;
                pendingTask = service.fetchDeviceList(Integer.valueOf(1007));
            }
        }
    }

    @Override
    protected BarStyle getHostActivity()
    {
        getPageData().title = getResources().getString(LiteWizardStrings.SETUP_COMPLETED);
        return getPageData();
    }

    /**
     * Empty override, so this page takes no action on back.
     */
    @Override
    public void handleBack()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        navigator = WizardFlow.getInstance(getActivity());
        initDialogs();
        // Created after initDialogs, with a 60000 ms argument; finishWizard checks it for null
        // before dismissing.
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 60000, null);
        return rootView;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig()
    {
        getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        getSession().okText = getResources().getString(LiteWizardStrings.done);
        return getSession();
    }

    @Override
    protected void onOkClicked()
    {
        shouldUseWeightLayout();
    }

    @Override
    public void onEvent(int type, Object data)
    {
        try
        {
            ApiResult result = (ApiResult) data;
            // Status 533 takes priority over the tag checks: the page dismisses its dialog and
            // sends id_maintenance to the activity instead of continuing.
            if (result != null && result.getStatus().intValue() == 533)
            {
                progressDialog.dismiss();
                ((BaseActivity) getActivity()).sendData("id_maintenance", null);
                return;
            }
            if (result.getErrorCode().intValue() == 1007)
            {
                // Replies for any request other than the current pendingTask are dropped, so a
                // stale or repeated reply cannot start a second lookup.
                if (pendingTask != null && pendingTask.equals(result.getTask()))
                {
                    // Cleared before handling, so a second delivery of the same reply no longer
                    // matches.
                    pendingTask = null;
                    if (result.getStatus().intValue() == 200)
                    {
                        deviceList = (ArrayList<ErrorInfo>) result.getData();
                        List<Label> labels = new ArrayList<Label>();
                        ErrorInfo errorInfo = findDevice(deviceList);
                        if (errorInfo != null)
                        {
                            Label label = new Label();
                            label.setSummary(errorInfo.getMac());
                            label.setSubtitle(errorInfo.getErrorCode());
                            label.setTitle(errorInfo.getDeviceId());
                            labels.add(label);
                            // The detail request carries one Label built from the matched device's
                            // MAC, error code and id.
                            pendingTask = service.getDeviceInfo(labels, Integer.valueOf(1008));
                        }
                        else
                        {
                            finishWizard();
                        }
                    }
                    else
                    {
                        finishWizard();
                    }
                }
            }
            else if (result.getErrorCode().intValue() == 1008)
            {
                if (pendingTask != null && pendingTask.equals(result.getTask()))
                {
                    pendingTask = null;
                    itemList = (ArrayList<ContentRecord>) result.getData();
                    ContentRecord item = findItem(itemList);
                    if (item != null)
                    {
                        // All three must hold to finish: reviewed is true, format is non-empty,
                        // and platform is non-empty and not "0". For example, a platform of "0"
                        // counts as not ready and triggers a retry.
                        boolean isReviewed = !item.getReviewed().booleanValue() ? false : true;
                        boolean hasFormat = item.getFormat() != null && !item.getFormat().equals("") ? true : false;
                        boolean hasPlatform = item.getPlatform() != null && !item.getPlatform().equals("0") && !item.getPlatform().equals("") ? true : false;
                        if (isReviewed && hasFormat && hasPlatform)
                        {
                            finishWizard();
                        }
                        else
                        {
                            retryCount++;
                            // retryCount rises by one per not-ready reply, so equality with
                            // MAX_RETRIES is reached exactly on the tenth.
                            if (retryCount == MAX_RETRIES)
                            {
                                finishWizard();
                            }
                            else
                            {
                                // The retry restarts from the device-list query, not from the
                                // detail query, after a one-second delay.
                                new Handler().postDelayed(new RetryQueryTask(this), 1000);
                            }
                        }
                    }
                    else
                    {
                        finishWizard();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while handling an event, such as an unexpected data type in the cast,
            // still ends the wizard rather than leaving the progress dialog up.
            finishWizard();
        }
    }

    @Override
    protected boolean isSplitLayoutEnabled()
    {
        return true;
    }

}
