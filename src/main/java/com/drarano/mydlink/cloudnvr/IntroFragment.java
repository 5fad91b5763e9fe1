/*
 * Runs the intro screen for cloud recording. loadData requests an API token (id 1023); on status
 * 200 onEvent requests site information (id 1211), picks a site tag that defaults to "USD", and
 * loads the intro URL into the WebView. IntroWebViewClient then closes progress and enables OK.
 * The enjoy button opens the web page outside the app. An activity result reporting event 1 with
 * success sets isGatewayRegistered, and the next onResume writes a page index and leaves through
 * goBack. Otherwise goBack rewrites the index itself, and PageRouterFragment reads that index.
 */
package com.drarano.mydlink.cloudnvr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.offline.model.Annotation;
import app.offline.model.Note;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.mydlink.lite20.HostSettings;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

import java.util.List;

public class IntroFragment extends NvrDialogBase implements EventListener2 {

    WebView webView;

    /**
     * Assigned in both initViews and loadData. This screen is added as a listener there and in
     * onResume, and removed in onPause, so API events reach it only between resume and pause.
     */
    OpenApiHelper apiClient;
    private CustomDialog warningDialog;
    DeviceSession nvrData3;

    private Button enjoyButton;
    /**
     * Set only by CnvrResultListener. When true, onResume navigates away and goBack skips its own
     * index rewrite.
     */
    boolean isGatewayRegistered = false;

    /**
     * True when the page index was 3003 at the time of the successful activity result. onResume
     * then writes 3000 instead of 1002.
     */
    boolean isCloudOnlyFlow = false;



    @Override
    protected void initViews() {
        View view = getContentView();


        //ConnectionFailure
        warningDialog = ((BaseActivity) getActivity()).createItem(getString(StringResources.start), getString(StringResources.warning), getString(StringResources.connection_failed_restart),new DismissListener(), true);

        // OK stays disabled until IntroWebViewClient reports a finished page.
        setOkEnabled(false);

        apiClient = getCurrentDeviceInfo();
        apiClient.addListener(this);

        webView = (WebView) view.findViewById(ResourceIds.introWebView);
        enjoyButton = (Button) view.findViewById(ResourceIds.enjoy);
        enjoyButton.setOnClickListener(new EnjoyClickListener(this));

        // Progress is shown from the start and closed by onPageFinished or by a failure branch in
        // onEvent.
        setDialogShown(true, null);
        Object data = getData("CloudNVRDataDef");
        if (data instanceof DeviceSession) {
            nvrData3 = (DeviceSession) data;
        }

        webView.setWebViewClient(new IntroWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);

        // One listener instance is created and registered with the activity, and onDestroy removes
        // it.
        if (activityResultListener == null) {
            activityResultListener = new CnvrResultListener();
        }

        ((BaseActivity) getActivity()).addActivityResultListener(activityResultListener);
    }

    @Override
    protected void loadData() {
        apiClient = getCurrentDeviceInfo();

        if (apiClient != null) {
            apiClient.addListener(this);

            // The token request uses the user's API site, so getUserInfo must return non-null
            // here. The result arrives in onEvent under id 1023.
            String key = apiClient.getUserInfo().getApiSite();
            apiClient.fetchApiToken(key, 1023, false);
        }
    }

    @Override
    protected BarStyle getHostActivity() {
        BarStyle titleBarConfig = new BarStyle();
        titleBarConfig = new BarStyle();
        titleBarConfig.title = getResources().getString(StringResources.CNVR_TABBAR_TITLE_CNVR);
        return titleBarConfig;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_intro;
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
    protected void onRightClicked() {

    }

    @Override
    protected void onOkClicked() {
    }

    /**
     * Runs only while no successful result has arrived. An Integer index 1001 becomes 2001, which
     * PageRouterFragment.initViews answers with goBack. Any other Integer becomes 1002, the tab
     * page. A failed write or lookup pops to "FragmentGateway", and a missing or non-Integer index
     * is left as is. super.goBack runs in every case.
     */
    @Override
    public void goBack() {

        if(!isGatewayRegistered){
            try {
                Object PageSelect = getData(PageRouterFragment.PAGE_INDEX_KEY);


                if (PageSelect != null && PageSelect instanceof Integer) {
                    int nextPage = (Integer) PageSelect;

                    if (nextPage == 1001) {
                        try {
                            setData(PageRouterFragment.PAGE_INDEX_KEY, 2001);
                        } catch (Exception e) {
                            popToFragment("FragmentGateway");
                        }
                    } else {
                        try {
                            setData(PageRouterFragment.PAGE_INDEX_KEY, 1002);
                        } catch (Exception e) {
                            popToFragment("FragmentGateway");
                        }
                    }
                }
            }catch (Exception e){
                //if page fail, back to bckpage
                popToFragment("FragmentGateway");
            }
        }


        super.goBack();
    }

    /**
     * Every click on the warning dialog dismisses it, and the other callbacks are ignored.
     */
    private class DismissListener implements CustomDialog.ViewListener {

        @Override
        public void onViewClick(View view) {

            warningDialog.dismiss();
        }

        @Override
        public void onCheckedChange(CompoundButton compoundButton, boolean b) {

        }

        @Override
        public void onItemClick2(AdapterView<?> adapterView, View view, int i, long l) {

        }
    }

    private CnvrResultListener activityResultListener;

    /**
     * Runs for every request code. Only a bundle whose "CNVR_DL_EVENT" is 1 and whose
     * "CNVR_DL_SUCCESS" is true counts. A missing bundle or a missing page index throws before
     * isGatewayRegistered is set, and the exception is logged.
     */
    private class CnvrResultListener implements BaseActivity.ActivityResultListener {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Logger.debug("FragmentIntro", "FragmentIntro", "CallBackFromActivity");

            if (data!=null) {
                try {
                    Bundle b = data.getBundleExtra("BROADCAST_CNVR");
                    Integer result = b.getInt("CNVR_DL_EVENT");

                    if (result!=null && (int)result==1 && b.getBoolean("CNVR_DL_SUCCESS")) {
                        int nextPage = 0;
                        nextPage = (Integer) getData(PageRouterFragment.PAGE_INDEX_KEY);

                        Logger.debug("FragmentIntro", "FragmentIntro", "CallBackFromActivity jumpToPage FragmentGateway");

                        isGatewayRegistered = true;
                        // For example, a page index of 3003 marks the cloud-only flow, and any
                        // other value clears it.
                        if(nextPage == 3003)
                            isCloudOnlyFlow = true;
                        else
                            isCloudOnlyFlow = false;

                    }
                } catch (Exception e) {
                    Logger.error("FragmentIntro", "onBaseActivityResult", "onBaseActivityResult:Exception" + e.getMessage());
                }
            }
        }
    }

    /**
     * Removes the activity listener registered in initViews and closes any progress still shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityResultListener != null) {
            ((BaseActivity) getActivity()).removeActivityResultListener(activityResultListener);
        }
        setDialogShown(false, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (apiClient != null) {
            apiClient.removeListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (apiClient != null) {
            apiClient.addListener(this);
        }

        // After a successful activity result this screen leaves on resume. It writes 3000 for the
        // cloud-only flow and 1002 otherwise, and goBack then keeps that value.
        if(isGatewayRegistered)
        {
            if(isCloudOnlyFlow)
                setData(PageRouterFragment.PAGE_INDEX_KEY, 3000);
            else
                setData(PageRouterFragment.PAGE_INDEX_KEY, 1002);
            goBack();
        }

    }

    /**
     * Case ids match the ids sent with each request: 1023 for the token, which chains to 1211 for
     * site information. Every exception, including a payload that is not an ApiResult, is
     * logged, closes the progress dialog and shows the warning.
     */
    @Override
    public void onEvent(int id, Object data) {
        try {
            ApiResult br = (ApiResult) data;

            switch (id) {
                case 1023: {

                    if (br.getStatus() == 200) {
                        //Request User Token Success
                        apiClient.getSiteInformation(1211);

                    } else {
                        //Request User Token Fail
                        setDialogShown(false, null);
                        warningDialog.show();
                        Log.d(getTag(), br.getStatus().toString());
                    }
                    break;
                }

                case 1211: {

                    try {
                        // Site information replaces the default "USD" only when the Note is
                        // non-null and its tag is non-empty. This inner catch logs and leaves
                        // progress and the warning untouched.
                        if (br.getStatus() == 200) {

                            Note note = (Note) br.getData();
                            String strSite = "USD";
                            if (note != null) {
                                if (!note.getTag().isEmpty())
                                    strSite = note.getTag();
                            }
                            String data2 = CloudRecordingUtil.getIntroUrl(nvrData3.getDeviceInfo(), strSite);
                            try {
                                webView.loadUrl(HostSettings.resolve(data2));
                            } catch (Exception e) {
                                webView.loadUrl("");
                            }

                        } else {
                            setDialogShown(false, null);
                            warningDialog.show();
                            Log.d(getTag(), br.getStatus().toString());
                        }
                        break;
                    } catch (Exception e){
                        Logger.error("FragmentIntro", "onOpenApiRcv", "id_siteInformation Exception:" + e.getMessage());
                    }
                    break;
                }
                case 1306: {

                    if (br.getStatus() == 200) {

                        // Here the site is the currency of the first annotation's price. A null or
                        // empty list keeps "USD".
                        List<Annotation> annotations = (List<Annotation>) br.getData();
                        String strSite = "USD";
                        if (annotations != null) {
                            if (annotations.size() > 0) {
                                strSite = annotations.get(0).getPrice().getCurrency();
                            }
                        }


                        String data2 = CloudRecordingUtil.getIntroUrl(nvrData3.getDeviceInfo(), strSite);
                        try {
                            webView.loadUrl(HostSettings.resolve(data2));
                        } catch (Exception e) {
                            webView.loadUrl("");
                        }

                    } else {
                        setDialogShown(false, null);
                        warningDialog.show();
                        Log.d(getTag(), br.getStatus().toString());
                    }
                    break;
                }
                // Progress closes before the status is checked. On 200 the refreshed user info is
                // saved to file and kept in the data manager, then the page opens if the web host
                // is non-empty. Any other status shows nothing.
                case 1019: {

                    setDialogShown(false, null);

                    if (br.getStatus() == 200) {
                        ScheduleRecord Result = apiClient.getUserInfo();
                        getDataManager().saveToFile(getActivity(), "id_user_data", Result);
                        getDataManager().setValue("id_user_data", Result);

                        if (!Result.getWebHost().isEmpty()) {
                            String mUrl = Result.getWebHost();
                            String key = Result.getTitle();
                            String email = Result.getEmail();
                            openCnvrUrl(mUrl, key, email);
                        } else {
                            warningDialog.show();
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.error("FragmentIntro", "onEvent", "onEvent Exception:" + ex.getMessage());
            setDialogShown(false, null);
            warningDialog.show();
        }
    }


    final void openCnvrUrl(String mUrl, String keyCode, String email){
        String url = "https://" + mUrl + "/cnvr/new?access_token=" + keyCode + "&email=" + email;

        Intent i=new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(i);
    }



}
