/*
 * Shows the subscription of the selected cloud recorder and offers actions on it through
 * confirmation dialogs. initViews finds the views and creates the handler, and loadData attaches
 * the open API helper and the row listeners. Work then runs as SubscriptionHandler messages: 2903
 * queries the selected device's plan, the 1310 reply stores the list and posts 2904, and
 * updatePlanInfo picks one plan and shows the matching action rows. Messages 3001 to 3007 start a
 * token request or show one CustomDialog each, and the sibling listener classes read this
 * fragment's package-private fields. API replies come back through onEvent by request id, and some
 * activity results trigger a re-query or a return to the router.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.offline.model.Annotation;
import app.offline.model.JobSpec;
import app.offline.model.Note;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.logging.Logger;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.mydlink.cloudnvr.NvrDeviceView;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.CameraUtil;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;
import com.drarano.mydlink.cnvr.model.DeviceSession;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManageSubscriptionFragment extends NvrDialogBase implements EventListener2, BaseActivity.ActivityResultListener{
    /**
     * Holds the what of the last message SubscriptionHandler processed; initViews resets it to 0.
     */
    private int lastMessageWhat;
    private final String TAG = "FragmentManageSubscription";

    private View rootView;
    private NvrDeviceView deviceView;

    private ImageView deviceIcon;
    private TextView orderDeviceText;
    private TextView orderDeviceNumText;
    private TextView planTitleText;
    private TextView planText;
    private TextView dateTitleText;
    private TextView dateText;
    private TextView dateDescText;
    private RelativeLayout checkPlanLayout;
    private RelativeLayout billLayout;
    private RelativeLayout changePlanLayout;
    private RelativeLayout letExpiredLayout;
    private RelativeLayout cancelNowLayout;
    private RelativeLayout subLayout;
    private RelativeLayout upgradeLayout;

    /**
     * The account email, URL-encoded as UTF-8 in loadData, or the raw email if encoding throws;
     * the refund and change URLs use it as their email query value.
     */
    String encodedEmail;
    /**
     * Created in initViews; the null checks before posting cover calls that arrive before that.
     */
    Handler handler;
    /**
     * The plan list from the last successful 1310 reply; updatePlanInfo chooses
     * currentSubscription from it.
     */
    private List<JobSpec> subscriptions;
    OpenApiHelper openApi;
    ScheduleRecord account;
    /**
     * The latest request task started here or by a dialog listener; each new request overwrites
     * it.
     */
    AsyncTask<?, ?, ?> pendingTask;
    SimpleDateFormat dateFormat  = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    /**
     * Chosen by updatePlanInfo; the cancel-now, change-plan and unsubscribe listeners read its
     * token, so those dialogs need a plan to be loaded.
     */
    JobSpec currentSubscription;

    /**
     * Each dialog is built on the first handler message that needs it and reused afterwards; the
     * listeners close it through these fields.
     */
    CustomDialog changePlanDialog;
    CustomDialog unsubscribeDialog;

    CustomDialog cancelNowDialog;
    CustomDialog changePaymentDialog;
    CustomDialog warningDialog;
    CustomDialog upgradeDialog;

    /**
     * The owning activity, cast to BaseActivity; it builds every dialog and keeps the
     * activity-result listener registered between onResume and onDestroy.
     */
    private BaseActivity dialogHost;

    @Override
    protected void initViews() {
        rootView    = getContentView();

        // Must exist before loadData and the device spinner post messages to it.
        handler = new SubscriptionHandler(this);
        lastMessageWhat = 0;

        dialogHost = (BaseActivity) getActivity();

        deviceView = (NvrDeviceView) rootView.findViewById(ResourceIds.device);
        deviceIcon      = (ImageView) rootView.findViewById(ResourceIds.imgDeviceIcon);
        orderDeviceText = (TextView) rootView.findViewById(ResourceIds.txtOrderDevice);
        orderDeviceNumText = (TextView) rootView.findViewById(ResourceIds.txtOrderDeviceNum);
        planTitleText   = (TextView) rootView.findViewById(ResourceIds.txtPlanTitle);
        planText        = (TextView) rootView.findViewById(ResourceIds.txtPlan);
        dateTitleText       = (TextView) rootView.findViewById(ResourceIds.txtDateTitle);
        dateText        = (TextView) rootView.findViewById(ResourceIds.txtDate);
        dateDescText    = (TextView) rootView.findViewById(ResourceIds.txtDateDesc);
        checkPlanLayout = (RelativeLayout) rootView.findViewById(ResourceIds.checkplanlayout);
        billLayout = (RelativeLayout) rootView.findViewById(ResourceIds.billlayout);
        changePlanLayout = (RelativeLayout) rootView.findViewById(ResourceIds.changePlanlayout);
        letExpiredLayout = (RelativeLayout) rootView.findViewById(ResourceIds.letExpiredlayout);
        cancelNowLayout = (RelativeLayout) rootView.findViewById(ResourceIds.cancelNowlayout);
        subLayout = (RelativeLayout) rootView.findViewById(ResourceIds.sublayout);
        upgradeLayout = (RelativeLayout) rootView.findViewById(ResourceIds.upgradelayout);


        // Cleared so the plan fields stay blank until updatePlanInfo fills them.
        dateText.setText("");
        dateDescText.setText("");
        planText.setText("");
    }

    @Override
    protected void loadData() {
        // Helper setup runs only on the first loadData call; later calls keep the helper but
        // rebind every view listener below.
        if(openApi == null) {
            openApi = getCurrentDeviceInfo();
            openApi.addListener(this);

            account = openApi.getUserInfo();

            try{
                // Encoded because the email is placed in a URL query string; for example '@'
                // becomes %40 and '+' becomes %2B.
                encodedEmail = URLEncoder.encode(account.getEmail(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "regRes", "encode email Exception!!");
                encodedEmail = account.getEmail();
            }
        }

        deviceView.setDevices(getNvrDevices());
        deviceView.setSelection(getCurrentNvrDevice());
        deviceView.setOnItemSelectedListener(new DeviceSelectedListener());
        checkPlanLayout.setOnClickListener(new ChangePlanClickListener(this));
        billLayout.setOnClickListener(new BillingInfoClickListener(this));
        changePlanLayout.setOnClickListener(new ChangePlanSecondClickListener(this));
        letExpiredLayout.setOnClickListener(new LetExpiredClickListener(this));
        cancelNowLayout.setOnClickListener(new CancelNowClickListener(this));
        subLayout.setOnClickListener(new SubscribeClickListener(this));
        upgradeLayout.setOnClickListener(new UpgradeClickListener(this));
        // All six action rows start hidden until the plan query answers. checkPlanLayout is not
        // one of them and keeps its layout visibility.
        setButtonsVisible(false, false, false, false, false, false);
    }


    @Override
    public void onDestroy() {

        // Pairs with the registration in onResume, so the activity stops routing results to this
        // fragment.
        dialogHost.removeActivityResultListener(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // While paused, API replies no longer reach onEvent; onResume adds the listener back.
        if (this.openApi != null) {
            this.openApi.removeListener(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.openApi != null) {
            this.openApi.addListener(this);
        }

        dialogHost.addActivityResultListener(this);

        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_manage_sub;
    }

    @Override
    protected BarStyle getBarStyle() {
        BarStyle bar = new BarStyle();
        bar.title = getActivity().getResources().getString(StringResources.CNVR_MORE_MANAGE_SUBSCRIPTION_TITLE);

        return bar;
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void handleBack() {
        // Leaves page index 3003 for PageRouterFragment to read before going back.
        setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3003));

        goBack();
    }

    /**
     * Runs the fragment's UI steps keyed by message what. The fragment is held weakly, so delayed
     * messages do not keep it alive. If it has been collected, get returns null and the first
     * field access throws; the catch below swallows that exception.
     */
    static class SubscriptionHandler extends Handler {
        private final WeakReference<ManageSubscriptionFragment> fragmentRef;

        public SubscriptionHandler(ManageSubscriptionFragment fragment) {
            this.fragmentRef = new WeakReference<ManageSubscriptionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ManageSubscriptionFragment fragment = fragmentRef.get();
            try {
                fragment.lastMessageWhat = msg.what;
                switch (msg.what) {

                    // Shows the progress dialog and requests an API token with id 1023; onEvent
                    // continues with the product list (1306) and then opens the intro page.
                    case 3001:
                        fragment.setDialogShown(true, null);
                        fragment.pendingTask = fragment.openApi.fetchApiToken(fragment.account.getApiSite(), Integer.valueOf(1023), false);
                        break;
                    case 3002:
                        // This pattern repeats for 3002 to 3007. The dialog is built once with
                        // no/yes labels, a title, a message and a listener. Later messages only
                        // show it again when it is not already showing, so repeated posts never
                        // stack dialogs.
                        if (fragment.changePaymentDialog == null) {
                            fragment.changePaymentDialog = fragment.dialogHost.createItemWithSubtitle(fragment.getString(StringResources.no), fragment.getString(StringResources.yes)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_CHANGE_PAYMENT_INFO_TITLE)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_CHANGE_PAYMENT_INFO_MESSAGE)
                                    , new PaymentInfoListener(this, fragment), false);
                            fragment.changePaymentDialog.show();
                        } else if (!fragment.changePaymentDialog.isShowing()) {
                            fragment.changePaymentDialog.show();
                        }
                        break;
                    case 3003:
                        if (fragment.changePlanDialog == null) {
                            fragment.changePlanDialog = fragment.dialogHost.createItemWithSubtitle(fragment.getString(StringResources.no), fragment.getString(StringResources.yes)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_CHANGE_PLAN_TITLE)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_CHANGE_PLAN_MESSAGE)
                                    , new ChangePlanListener(this, fragment), false);
                            fragment.changePlanDialog.show();
                        } else if (!fragment.changePlanDialog.isShowing()) {
                            fragment.changePlanDialog.show();
                        }
                        break;
                    case 3004:
                        if (fragment.unsubscribeDialog == null) {
                            fragment.unsubscribeDialog = fragment.dialogHost.createItemWithSubtitle(fragment.getString(StringResources.no), fragment.getString(StringResources.yes)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE_TITLE)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE_MESSAGE)
                                    , new UnsubscribeListener(this, fragment), false);
                            fragment.unsubscribeDialog.show();
                        } else if (!fragment.unsubscribeDialog.isShowing()) {
                            fragment.unsubscribeDialog.show();
                        }
                        break;
                    case 3005:
                        if (fragment.cancelNowDialog == null) {
                            fragment.cancelNowDialog = fragment.dialogHost.createItemWithSubtitle(fragment.getString(StringResources.no), fragment.getString(StringResources.yes)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_CANCEL_NOW_TITLE)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_CANCEL_NOW_MESSAGE)
                                    , new CancelNowListener(this, fragment), false);
                            fragment.cancelNowDialog.show();
                        } else if (!fragment.cancelNowDialog.isShowing()) {
                            fragment.cancelNowDialog.show();
                        }
                        break;
                    case 3006:
                        if (fragment.warningDialog == null) {
                            fragment.warningDialog = fragment.dialogHost.createItemWithSubtitle(fragment.getString(StringResources.no), fragment.getString(StringResources.yes)
                                    , fragment.getString(StringResources.warning)
                                    , fragment.getString(StringResources.CNVR_MYORDERS_STATUS_SUBSCRIBED)
                                    , new ShareLinkXListener(this, fragment), false);
                            fragment.warningDialog.show();
                        } else if (!fragment.warningDialog.isShowing()) {
                            fragment.warningDialog.show();
                        }
                        break;
                    case 3007:
                        if (fragment.upgradeDialog == null) {
                            fragment.upgradeDialog = fragment.dialogHost.createItemWithSubtitle(fragment.getString(StringResources.no), fragment.getString(StringResources.yes)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_UPGRADE_TITLE)
                                    , fragment.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_UPGRADE_MESSAGE)
                                    , new ShareLinkYListener(this, fragment), false);
                            fragment.upgradeDialog.show();
                        } else if (!fragment.upgradeDialog.isShowing()) {
                            fragment.upgradeDialog.show();
                        }
                        break;
                    // Goes back with page index 3000.
                    case 3008:
                        fragment.reloadSubscription();
                        break;

                    case 2902:

                        break;
                    case 2903:
                        // Posted on device selection, after a 1311 reply, and for activity-result
                        // events 2 and 3.
                        fragment.loadDeviceInfo();
                        break;
                    case 2904:
                        fragment.updatePlanInfo();
                        break;
                }
            } catch (Exception e) {
                // An exception in any step is printed and dropped, so that message's work is lost
                // with no retry.
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected void onOkClicked() {

    }

    /**
     * The flags are, in order: bill, change plan, let expire, cancel now, subscribe, upgrade.
     */
    private void setButtonsVisible(boolean billStatus, boolean changePlanStatus,
                                   boolean letExpiredStatus, boolean cancelNowStatus, boolean subStatus, boolean upgradeStatus ) {
        setViewVisible(billLayout, billStatus);
        setViewVisible(changePlanLayout, changePlanStatus);
        setViewVisible(letExpiredLayout, letExpiredStatus);
        setViewVisible(cancelNowLayout , cancelNowStatus);
        setViewVisible(subLayout, subStatus);
        setViewVisible(upgradeLayout, upgradeStatus);
    }

    private void setViewVisible(View view, boolean visibile) {
        if (view == null)
            return;
        // GONE rather than INVISIBLE, so hidden rows take no space in the layout.
        if (visibile == true)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    public void onBaseActivityResult(int requestCode, int resultCode, Intent data) {

        // Expects data with a BROADCAST_CNVR bundle extra; without it, this method throws on the
        // first access.
        Bundle bundle = data.getBundleExtra("BROADCAST_CNVR");
        int event = bundle.getInt("CNVR_DL_EVENT");
        boolean success = bundle.getBoolean("CNVR_DL_SUCCESS");

        Logger.info(TAG, "onBaseActivityResult", "event = " + event + "success = " + success);

        // Failed results and any event other than 1, 2 or 3 do nothing. Events 2 and 3 re-query
        // the current device after 500 ms. Event 1 returns to the router with page index 3000.
        if (success) {
            if (event == 2 || event == 3) {
                handler.sendEmptyMessageDelayed(2903, 500);
            } else if (event == 1) {
                handler.sendEmptyMessageDelayed(3008, 500);
            }
        }
    }

    /**
     * Fills the device header and queries its plan. A null device list skips everything.
     * getCurrentNvrDevice must be a valid index, or get throws.
     */
    private void loadDeviceInfo() {
        List<DeviceSession.ConnectionItem> items = getNvrDevices();

        if (items != null) {
            DeviceSession.ConnectionItem item = items.get(getCurrentNvrDevice());

            Bitmap icon = CameraUtil.loadCameraIcon(getActivity(), item.status.getDeviceModel(), item.name);
            if (icon != null)
                deviceIcon.setImageBitmap(icon);

            orderDeviceText.setText(item.status.getDeviceModel());
            orderDeviceNumText.setText(item.status.getDeviceId());

            List<String> modelList = new ArrayList<String>();

            // Only the selected device's id is queried, passed as a one-element list.
            modelList.add(item.status.getDeviceId());
            // Creates the helper here if loadData has not already done so.
            if (openApi == null) {
                openApi = this.getCurrentDeviceInfo();
                openApi.addListener(this);
            }

            // The progress dialog stays up until the 1310 reply in onEvent hides it.
            setDialogShown(true, null);
            pendingTask = openApi.querySubscription(modelList, Locale.getDefault().getLanguage(), Integer.valueOf(1310));
        }
    }

    /**
     * Chooses the plan with the highest getRetryCount, keeping the earliest one on ties; for
     * counts [2, 5, 5] index 1 wins. An empty list makes get(0) throw, so the catch skips the
     * update and currentSubscription keeps its earlier value.
     */
    private void updatePlanInfo() {
        try{
            if (subscriptions != null) {

                currentSubscription = subscriptions.get(0);

                for (int i = 1; i < subscriptions.size(); i++) {
                    JobSpec tmp = subscriptions.get(i);
                    if( tmp.getRetryCount() > currentSubscription.getRetryCount() ) {
                        currentSubscription = tmp;
                    }
                }
            }

            if( currentSubscription != null) {
                int job = currentSubscription.getCallback();
                String planStr = currentSubscription.getUrl();
                // Timeout 2 labels the date as the expiry date and disables the change-plan row.
                // Any other value labels it as the renewal date and enables that row.
                if (currentSubscription.getTimeout() == 2) {
                    dateTitleText.setText(resources.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_EXPIRY_DATE));
                    String msg = resources.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_RENEWED_MESSAGE);
                    dateDescText.setText(msg);
                    changePlanLayout.setEnabled(false);
                } else {
                    dateTitleText.setText(resources.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_RENEWED_DATE));
                    String msg = resources.getString(StringResources.CNVR_MANAGE_SUBSCRIPTION_RENEWED_MESSAGE);
                    dateDescText.setText(msg);
                    changePlanLayout.setEnabled(true);
                }
                planText.setText(planStr);

                // getLastRunAt is in seconds and is widened to milliseconds for the formatter; for
                // example, 86400 becomes 86,400,000 ms.
                dateText.setText(dateFormat.format(currentSubscription.getLastRunAt()* 1000L));
                int job_status = currentSubscription.getPriority();
                int job_timeout = currentSubscription.getTimeout();
                long job_deadline = currentSubscription.getDeadline();
                boolean job_enable = currentSubscription.isEnabled();
                int job_attemps_bef_deadline = currentSubscription.getAttempts();
                // the plan's state decides which action rows are shown
                if (job_status == 0) {
                    // Priority 0 shows only the subscribe row, whatever the timeout is.
                    setButtonsVisible(false, false, false, false, true, false);
                } else if (job_timeout == 1) {
                    // The deadline sets the rows first; a negative deadline leaves them as they
                    // were. The enabled checks below run afterwards and replace that choice. For
                    // example, deadline 5, enabled and 0 attempts first shows bill and cancel now,
                    // then ends with bill and let expire.
                    if( job_deadline == 0) {
                        setButtonsVisible(true, true, true, true, false, false);
                    } else if(job_deadline>0){
                        setButtonsVisible(true, false, false, true, false, false);
                    }

                    if (job_enable && job_attemps_bef_deadline == 0) {
                        setButtonsVisible(true, false, true, false, false, false);
                    }
                    if (job_enable && job_attemps_bef_deadline > 0) {
                        setButtonsVisible(true, true, true, true, false, false);
                    }
                } else if (job_timeout == 2) {
                    // Deadline 0 shows only upgrade; any other deadline shows only subscribe.
                    if( job_deadline == 0) {
                        setButtonsVisible(false, false, false, false, false, true);
                    } else {
                        setButtonsVisible(false, false, false, false, true, false);
                    }
                } else {
                    // Any other timeout value hides all six rows.
                    setButtonsVisible(false, false, false, false, false, false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            Logger.error(TAG, "UpdatePlanInfo", " ");
        }
    }

    /**
     * Dispatches API replies by request id. A null response is ignored, and any other response
     * must be an ApiResult, or the cast throws.
     */
    @Override
    public void onEvent(int id, Object response) {
        Logger.info(TAG, "onOpenApiRcv", "-----");

        if (response == null) {
            return;
        }
        OpenApiUtils.ApiResult apiResult = (OpenApiUtils.ApiResult)response;
        Logger.info(TAG, "onOpenApiRcv", "--OpenApiHelper.id---" + id);




        // On status 200 the list is stored and 2904 is posted after 10 ms. The progress dialog is
        // hidden for every status.
        if(id == 1310) {
            if (apiResult.getStatus() == 200) {
                try{
                    subscriptions = (ArrayList<JobSpec>) apiResult.getData();

                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(2904, 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "onOpenApiRcv", " get SubscriptionInfo Exception!! ");
                }
            }

            setDialogShown(false, null);
        } else if (id == 1311) {
            // A successful cancel re-runs the device query through 2903, which shows the progress
            // dialog again.
            if (apiResult.getStatus() == 200) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2903, 10);
                }
            }
        } else if (id == 1023) {
            // The token reply chains into the product list request (1306) and keeps the progress
            // dialog up; on failure it hides the dialog and logs the status.
            if (apiResult.getStatus() == 200) {
                openApi.getProductsList("en", Integer.valueOf(1306));
            } else {
                setDialogShown(false, null);
                Logger.info(TAG, "onOpenApiRcv", apiResult.getStatus().toString());
            }

        } else if (id == 1306) {
            if (apiResult.getStatus() == 200) {
                // The currency comes from the first product's price, or "USD" when the list is
                // null or empty. The intro page opens only when "CloudNVRDataDef" holds a
                // DeviceSession.
                List<Annotation> offlineSites = (List<Annotation>)apiResult.getData();

                Intent in = null;
                String introUrl = "";

                DeviceSession session = null;

                Object tmp = getData("CloudNVRDataDef");
                if(tmp instanceof DeviceSession)
                    session = (DeviceSession) tmp;


                if (session != null){
                    introUrl = CloudRecordingUtil.getIntroUrl(session.getDeviceInfo(), offlineSites != null && offlineSites.size() > 0 ?
                            offlineSites.get(0).getPrice().getCurrency() : "USD");
                    try {
                        in = new Intent(Intent.ACTION_VIEW, Uri.parse(introUrl));
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, "onOpenApiRcv", " start activity Exception!! ");
                    }
                }
                setDialogShown(false, null);
            } else {
                setDialogShown(false, null);
                Logger.info(TAG, "onOpenApiRcv", apiResult.getStatus().toString());
            }
        } else if(id == 1211) {
            // Same intro-page flow as 1306, but the currency comes from the Note's tag, falling
            // back to "USD" when the Note is null or its tag is empty.
            if (apiResult.getStatus() == 200) {
                String currency = "USD";
                try {
                    Note siteInfo =  (Note)apiResult.getData();
                    DeviceSession session = null;

                    Object tmp = getData("CloudNVRDataDef");
                    if(tmp instanceof DeviceSession)
                        session = (DeviceSession) tmp;


                    if (session != null){
                        String introUrl = CloudRecordingUtil.getIntroUrl(session.getDeviceInfo(), siteInfo != null && !siteInfo.getTag().isEmpty() ?
                                siteInfo.getTag(): currency);

                        try {
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(introUrl));
                            startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, "onOpenApiRcv", " start activity Exception!! ");
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onOpenApiRcv", "id_siteInformation Exception:" + e.getMessage());
                }
                setDialogShown(false, null);

            } else {
                setDialogShown(false, null);
                Log.d(getTag(), apiResult.getStatus().toString());
            }
        }
    }


    /**
     * Goes back with page index 3000, where handleBack leaves 3003.
     */
    private void reloadSubscription() {
        setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3000));
        goBack();
    }

    /**
     * Makes the chosen position the current device and posts 2903 after 10 ms, which redraws the
     * header and re-queries the plan.
     */
    public class DeviceSelectedListener implements AdapterView.OnItemSelectedListener {
        public DeviceSelectedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                setCurrentNvrDevice(position);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2903, 10);
                }
            } catch (Exception e) {
                Logger.error(TAG, "DeviceClickListener", "DeviceClickListener Exception");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

}
