/*
 * Singleton that drives the cloud-binding stage of the setup wizard for the camera currently
 * chosen over DCP. The public entry points first return while any of its dialogs is up, then
 * reload shared wizard data from the activity's DataManager, look up the chosen device by MAC and
 * resolve its model stage. Binding runs through BindDeviceController, whose callbacks finish
 * setup, prompt for e-mail verification or show one of the failure dialogs; the dialog listeners
 * call back into navigate, bindDevice and the fields here. Each getInstance call with a non-null
 * context replaces the context, which is cast to BaseActivity throughout.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.util.Log;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.rentefen.model.CameraModel;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WizardFlow implements EventListener2
{
    private WizardFlow(Context context)
    {
        this.context = context;
    }

    /**
     * Created by the first getInstance call that has a non-null context.
     */
    private static WizardFlow instance = null;

    private DataManager dataStore;

    /**
     * Must be a BaseActivity, since navigation, fragment changes and DataManager access all cast
     * it.
     */
    Context context;

    /**
     * Refreshed by loadLibData only when a cloud client was already stored; its access token
     * decides between the join dialog and the GDPR fragment.
     */
    ScheduleRecord account;

    /**
     * Taken from the shared CameraSelection, or created by loadLibData and stored back into it
     * when absent.
     */
    OpenApiHelper cloudClient = null;

    /**
     * code holds the MAC that selectDevice matches, and stage holds the model type that
     * resolveModelType sets.
     */
    private CameraSelection.SetupSettings deviceInfo;

    private CameraSelection libData;

    final String logTag = "WizardFlow";

    private DialogController progressDialog;

    /**
     * Each dialog field is read by anyDialogShowing and by the listener that cancels it, so it is
     * assigned before show.
     */
    CustomDialog bindFailedDialog;

    CustomDialog bindRetryDialog;

    CustomDialog failConnectDialog;

    CustomDialog emailStatusDialog;

    CustomDialog resendEmailDialog;

    CustomDialog joinDeviceDialog;


    /**
     * Null dialogs count as not showing; a true result makes each entry point return without
     * acting, so a prompt that is already up is not replaced.
     */
    private boolean anyDialogShowing()
    {
        boolean running = (this.joinDeviceDialog != null && this.joinDeviceDialog.isShowing());

        if (this.resendEmailDialog != null && this.resendEmailDialog.isShowing())
            running = true;

        if (this.progressDialog != null && this.progressDialog.isActive())
            running = true;

        if (this.failConnectDialog != null && this.failConnectDialog.isShowing())
            running = true;

        if (this.bindFailedDialog != null && this.bindFailedDialog.isShowing())
            running = true;

        if (this.bindRetryDialog != null && this.bindRetryDialog.isShowing())
            running = true;

        return running;
    }


    /**
     * Linear search of the DCP device list for a MAC equal, ignoring case, to deviceInfo.code; the
     * first match becomes the current device. A null list or no match returns false, and
     * deviceInfo must already be loaded.
     */
    private boolean selectDevice()
    {
        DcpController controller = DcpController.getInstance(this.context);
        ArrayList<DeviceInfo> infos = controller.getDeviceList();
        if (infos != null)
        {
            Iterator<DeviceInfo> dcpInfo = infos.iterator();
            while (dcpInfo.hasNext())
            {
                DeviceInfo info = dcpInfo.next();
                if (info.getMac().equalsIgnoreCase(this.deviceInfo.code))
                {
                    controller.setCurrentDevice(info);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Clears libData and reloads it from the WizardLIBDataDef entry on every call, so a missing or
     * wrong-typed entry yields false. If the stored selection has no client, one is created for
     * the device's product line, or the retail server type when there are no settings, and written
     * back for later loads. True only when both the selection and its settings exist.
     */
    private boolean loadLibData()
    {
        this.libData = null;
        this.dataStore = ((BaseActivity) this.context).getDataManager();

        if (this.dataStore != null)
        {
            Object obj = this.dataStore.getValue("WizardLIBDataDef");
            if (obj != null && CameraSelection.class.isInstance(obj))
            {
                this.libData = (CameraSelection) obj;
                this.deviceInfo = this.libData.getSettings();
                this.cloudClient = this.libData.getDevice();
                if (this.cloudClient != null)
                {
                    this.account = this.cloudClient.getUserInfo();
                }
                else
                {
                    if (this.deviceInfo != null)
                        this.cloudClient = new OpenApiHelper(this.context, this.deviceInfo.productLine);
                    else
                        this.cloudClient = new OpenApiHelper(this.context, OpenApiHelper.ServerType.LITE_RETAIL);

                    this.libData.setDevice(this.cloudClient);
                }
            }
        }

        return this.libData != null && this.deviceInfo != null;
    }


    /**
     * A null context on the first call returns null; a null context later keeps the previous one.
     * Every call zeroes retryCount.
     */
    public static WizardFlow getInstance(Context context)
    {
        if (instance == null && context != null)
            instance = new WizardFlow(context);

        if (context != null)
            instance.context = context;

        instance.retryCount = 0;
        return instance;
    }


    /**
     * The guards run in order (no dialog showing, data loaded, device found by MAC), and any
     * failure returns silently. A non-empty access token shows the join-account dialog; otherwise
     * the GDPR enable-account fragment is added.
     */
    public void enableMydlink()
    {
        try
        {
            if (anyDialogShowing())
                return;

            if (!loadLibData())
                return;

            if (!selectDevice())
                return;

            resolveModelType();
            String mac = null;

            if (this.account != null)
                mac = this.account.getAccessToken();

            if (mac != null && mac.length() > 0)
                showJoinAccountDialog();
            else
                ((BaseActivity) this.context).addFragment(new GdprEnableAccountFragment(), "Wizard_GDPR_EnableAccount");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(this.logTag, "enableMydlink", e.getMessage());
        }
    }


    final void goToDeviceList()
    {
        navigate("WizardDeviceList");
    }


    /**
     * The first pass takes the first entry whose key equals search and whose sameRegion accepts
     * fw; when fw contains B, filterModel is also asked for each entry in order, and its first
     * non-null result wins. Example: entries P (key X, no region match) then Q (key X, region
     * match), searching X with fw lacking B, returns Q; if nothing matches, the fallback below
     * returns P.
     */
    private CameraSelection.CameraEntry findModel(List<CameraSelection.CameraEntry> list,String search,String fw)
    {
        CameraSelection.CameraEntry retVal = null;
        for (CameraSelection.CameraEntry entry : list)
        {
            if (search.equals(entry.key) && entry.sameRegion(search, fw))
            {
                retVal = entry;
                break;
            }

            if (fw.contains("B"))
            {
                retVal = entry.filterModel(search, fw, entry);
                if (retVal != null)
                {
                    break;
                }
            }
        }


        if (retVal != null)
            return retVal;

        // Fall back to the first entry whose key matches
        for (CameraSelection.CameraEntry entry : list)
        {
            if (search.equals(entry.key))
            {
                retVal = entry;
                break;
            }
        }



        if (retVal == null)
            retVal = null;

        return retVal;
    }

    /**
     * Runs only when stage is null or UNKNOWN, and no matching entry leaves stage unchanged.
     * Support is tested from 304 down to 302, so an entry that supports several gets APPRO before
     * ALPHA before NIPCA; one summary string gets its own stage, and everything else becomes
     * UNKNOWN.
     */
    private void resolveModelType()
    {
        if (this.deviceInfo.stage  == null || this.deviceInfo.stage == CameraModel.UNKNOWN)
        {
            CameraSelection.CameraEntry mgd = findModel(this.libData.cameras, this.deviceInfo.summary, this.deviceInfo.firmware);
            if (mgd != null)
            {
                if (mgd.supports304(this.deviceInfo.modelName))
                    this.deviceInfo.stage = CameraModel.APPRO;
                else if (mgd.supports303(this.deviceInfo.modelName))
                    this.deviceInfo.stage = CameraModel.ALPHA;
                else if (mgd.supports302(this.deviceInfo.modelName))
                    this.deviceInfo.stage = CameraModel.NIPCA;
                else if (this.deviceInfo.summary.equalsIgnoreCase("DCS-940L"))
                    this.deviceInfo.stage = CameraModel.DCS940L;
                else
                    this.deviceInfo.stage = CameraModel.UNKNOWN;
            }
        }

        return;
    }


    /**
     * Removes this flow as a cloud listener and stops the DCP device link before leaving, so
     * events stop arriving here. A null name goes back; any other name goes to the activity
     * through sendData.
     */
    protected void navigate(String fragment)
    {
        if (this.cloudClient != null)
            this.cloudClient.removeListener(this);

        if (this.context != null)
            DcpController.getInstance(this.context).stopDeviceLink();

        if (fragment == null)
            ((BaseActivity) this.context).goBack();
        else
            ((BaseActivity) this.context).sendData(fragment, null);
    }


    private void showConnectFailDialog()
    {
        this.failConnectDialog = WizUtils.startRequest(this.context, this.context.getString(LiteWizardStrings.alert_button_ok),
                this.context.getString(LiteWizardStrings.warning), this.context.getString(LiteWizardStrings.fail_to_connect_camera), new WizardConnectFailCancelListener(this));
        this.failConnectDialog.show();
    }


    private void showBindFailedDialog()
    {
        this.bindFailedDialog = WizUtils.startRequest(this.context, this.context.getString(LiteWizardStrings.alert_button_ok),
                this.context.getString(LiteWizardStrings.bind_device_failed_title), this.context.getString(LiteWizardStrings.bind_device_failed_content), new WizardBindFailCancelListener(this));
        this.bindFailedDialog.show();
    }


    /**
     * Reloads the data first and shows nothing if that fails; SetupClickListener handles the yes
     * and no answers.
     */
    private void showJoinAccountDialog()
    {
        if (loadLibData())
        {
            this.joinDeviceDialog = WizUtils.startRequest(this.context, this.context.getString(LiteWizardStrings.no), this.context.getString(LiteWizardStrings.yes),
                    this.context.getString(LiteWizardStrings.join_device_to_account_title), this.context.getString(LiteWizardStrings.join_device_to_account_content),
                    new SetupClickListener(this));
            this.joinDeviceDialog.show();
        }
    }


    /**
     * Uses the same guard chain as the enable entry point, then opens the device password fragment
     * directly.
     */
    public void deviceSetting()
    {
        try
        {
            if (anyDialogShowing())
                return;

            if (!loadLibData())
                return;

            if (!selectDevice())
                return;

            resolveModelType();
            ((BaseActivity) this.context).addFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(this.logTag, "deviceSetting", e.getMessage());
        }
    }


    /**
     * Copies the discovered device's fields into the wizard settings and makes that device current
     * in DCP. Any exception is caught and only logged, and that includes a null argument, which
     * fails at the first getter.
     */
    public void setDevicePassword(DeviceInfo deviceInfo)
    {
        try
        {
            if (anyDialogShowing())
                return;

            if (!loadLibData())
                return;

            // Reset so that resolveModelType recomputes the stage from the new summary and
            // firmware.
            this.deviceInfo.stage = CameraModel.UNKNOWN;
            this.deviceInfo.summary = deviceInfo.getModelName();
            this.deviceInfo.firmware = deviceInfo.getFirmware();
            this.deviceInfo.code = deviceInfo.getMac();
            this.deviceInfo.language = deviceInfo.getPinCode();
            this.deviceInfo.modelName = deviceInfo.getSession();
            DcpController.getInstance(this.context).setCurrentDevice(deviceInfo);

            // The result is ignored, because the device was already made current above; a match
            // only sets it again.
            selectDevice();
            resolveModelType();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i("WizardFlow", "setDevicePassword Exception");
        }
    }


    /**
     * isVerifiedExpired only picks the expired or the not-verified texts. In e-mail mode a
     * one-button dialog reports the status through SetupCompleteListener; otherwise an OK and
     * resend dialog goes through NextClickListener.
     */
    final void showEmailNotVerified(boolean isVerifiedExpired)
    {
        if (!loadLibData())
            return;

        String title = isVerifiedExpired ? this.context.getString(LiteWizardStrings.sign_in_email_verify_expired_title) : this.context.getString(LiteWizardStrings.sign_in_email_not_verified_title);
        String content = isVerifiedExpired ? this.context.getString(LiteWizardStrings.sign_in_email_verify_expired_content) : this.context.getString(LiteWizardStrings.sign_in_email_not_verified_content);

        if (this.emailMode)
        {
            showEmailDialog(title, content);
        }
        else
        {
            this.resendEmailDialog = WizUtils.startRequest(this.context, this.context.getString(LiteWizardStrings.alert_button_ok), this.context.getString(LiteWizardStrings.resend_email), title, content, new NextClickListener(this));

            this.resendEmailDialog.show();
        }
    }


    private void showEmailDialog(String title, String content)
    {
        this.emailStatusDialog = WizUtils.startRequest(this.context, this.context.getString(LiteWizardStrings.alert_button_ok), title, content, new SetupCompleteListener(this));

        this.emailStatusDialog.show();
    }


    /**
     * Set by bindAndShowResendEmail; decides which e-mail dialog showEmailNotVerified builds.
     */
    public boolean emailMode;

    /**
     * When true, a successful bind shows the e-mail verification prompt instead of finishing
     * setup.
     */
    private boolean resendPending = false;


    /**
     * retryCount is zeroed when resetRetry is true; otherwise it is incremented and wrapped to 0
     * once it passes 3, so repeated retries from 0 give 1, 2, 3, 0. The progress dialog is kept in
     * progressDialog for the bind callbacks to dismiss, and the DCP current device is attached
     * before binding starts.
     */
    final void bindDevice(boolean resetRetry)
    {
        Logger.info(this.logTag, "bindDevice", " ");

        if (resetRetry)
            this.retryCount = 0;
        else
        {
            this.retryCount += 1;
            if (this.retryCount > 3)
                this.retryCount = 0;
        }

        this.progressDialog = WizUtils.startRequestByCode(this.context, "", 0, null);
        this.progressDialog.show();
        DeviceInfo currentDevice = DcpController.getInstance(this.context).getCurrentDevice();

        BindDeviceController bindController = BindDeviceController.getInstance(this.context);
        bindController.setAttachedDevice(currentDevice);
        bindController.startBinding(new BindDeviceListener());
    }


    /**
     * Records the e-mail mode and marks the resend prompt as pending before binding; exceptions
     * from starting the bind are only logged.
     */
    public void bindAndShowResendEmail(boolean emailModeFlag, boolean resetRetry)
    {
        Logger.info(this.logTag, "bindandShowResendEmail", " ");

        try
        {
            this.emailMode = emailModeFlag;
            this.resendPending = true;
            bindDevice(resetRetry);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error("WizardFlow", "bindandShowResendEmail", e.getMessage());
        }
    }


    /**
     * Clears the pending flag, so a successful bind goes to the setup-completed screen.
     */
    public void bindDeviceWithoutResend(boolean resetRetry)
    {
        this.resendPending = false;
        bindDevice(resetRetry);
    }


    /**
     * Cloud event 1001 leads to the device list, and 1058 only logs; 1058 is also the code sent
     * with updateDeviceInfo after a successful bind.
     */
    @Override
    public void onEvent(int eventType, Object eventData)
    {
        if (eventType == 1001)
        {
            goToDeviceList();
        }
        else if (eventType == 1058)
        {
            Log.i("","");
        }
    }


    /**
     * Read by showBindFailure and WizardBindRetryClickListener: at 2 or more the retry button
     * reads OK, and clicking it leaves for the device list instead of rebinding.
     */
    int retryCount = 0;


    /**
     * Each callback dismisses progressDialog first; bindDevice assigns it before it starts
     * binding.
     */
    private class BindDeviceListener implements BindDeviceController.BindCallback
    {
        @Override
        public void onSuccess()
        {
            Logger.info(WizardFlow.this.logTag, "myOnBindDeviceListener", " onBindDeviceSuccess");
            WizardFlow.this.progressDialog.dismiss();

            if (WizardFlow.this.resendPending)
            {
                showEmailNotVerified(false);
            }
            else
            {
                // Sends the current device's PIN and host name to the cloud before the completion
                // fragment is added.
                DeviceInfo currentDevice = DcpController.getInstance(WizardFlow.this.context).getCurrentDevice();
                currentDevice.getPinCode();
                String accountPin = currentDevice.getPinCode();
                String hostname = currentDevice.getHostName();

                WizardFlow.this.cloudClient.updateDeviceInfo(accountPin, hostname, Integer.valueOf(1058));

                ((BaseActivity) WizardFlow.this.context).addFragment(new SetupCompletedFragment(), "Wizard_SetupCompleted");
            }
        }


        @Override
        public void onRetry()
        {
            Logger.info(WizardFlow.this.logTag, "myOnBindDeviceListener", " onBindDeviceTimeout");
            WizardFlow.this.progressDialog.dismiss();
            showConnectFailDialog();
        }


        /**
         * A null result is handled like a timeout. Status 425 gets the fixed bind-failed dialog,
         * and any other status gets the retry dialog.
         */
        @Override
        public void onFailure(OpenApiUtils.ApiResult result)
        {
            Logger.info(WizardFlow.this.logTag, "myOnBindDeviceListener", " onBindDeviceFail");
            WizardFlow.this.progressDialog.dismiss();

            if (result == null)
                showConnectFailDialog();
            else
            {
                int errCode = result.getStatus();
                String errMessage = result.getBody();
                if (errCode == 425)
                {
                    showBindFailedDialog();
                }
                else
                {
                    WizardFlow.this.showBindFailure(String.valueOf(errCode), errMessage);
                }
            }
        }
    }


    private void showBindFailure(String errorInfo, String message)
    {
        String retryMsg = this.context.getString(LiteWizardStrings.BindDeviceFailedMessage);
        String retryBtn = this.context.getString(LiteWizardStrings.retry);
        if (this.retryCount >= 2)
            retryBtn = this.context.getString(LiteWizardStrings.ok);

        this.bindRetryDialog = WizUtils.startRequest(this.context, retryBtn, this.context.getString(LiteWizardStrings.BindingFailed), retryMsg, new WizardBindRetryClickListener(this));
        this.bindRetryDialog.show();
    }
}
