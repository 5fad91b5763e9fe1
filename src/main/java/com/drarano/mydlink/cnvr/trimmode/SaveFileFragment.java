/*
 * Form for naming and saving a trimmed recording clip, or renaming an existing one. initViews
 * reads the device id, start and end times, save mode, clip id and file name from the arguments
 * and fills the name field. It also registers the fragment with the presenter from
 * getCurrentDeviceInfo and builds the error and progress dialogs. loadData wires the buttons and
 * shows both times and the length. SaveClickListener sends the request, and onEvent handles
 * replies to commands 1300 and 1303: on status 200 it unregisters and pops to a page chosen from
 * the shared page index, otherwise it shows a matching error dialog.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

public class SaveFileFragment extends NvrDialogBase implements EventListener2 {
    Button doneButton, cancelButton;
    String mydlinkId;
    /**
     * Clip bounds in epoch milliseconds, taken from the arguments; both stay 0 when there are no
     * arguments.
     */
    long startTime = 0, endTime = 0;
    TextView lengthText, startTimeText, endTimeText;
    /**
     * Set in initViews, and this fragment is added to its listeners there. Both goBack and a
     * successful reply remove it again.
     */
    OpenApiHelper presenter;
    EditText fileNameInput;

    CustomDialog duplicateNameDialog;
    CustomDialog quotaErrorDialog;
    CustomDialog genericErrorDialog;
    CustomDialog lengthErrorDialog;
    DialogController progressDialog;

    /**
     * Only read in edit mode, where it names the clip to rename; Bundle.getString leaves it null
     * if CLIP_ID is absent.
     */
    String clipId = "";
    boolean editMode = false;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_savefile;
    }

    @Override
    protected void initViews() {
        doneButton = (Button) this.getContentView().findViewById(ResourceIds.done);
        cancelButton = (Button) this.getContentView().findViewById(ResourceIds.cancel);


        fileNameInput = (EditText) this.getContentView().findViewById(ResourceIds.editText);
        startTimeText = (TextView) this.getContentView().findViewById(ResourceIds.start_time_data);
        endTimeText = (TextView) this.getContentView().findViewById(ResourceIds.end_time_data);
        lengthText = (TextView) this.getContentView().findViewById(ResourceIds.length_data);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.mydlinkId = bundle.getString("MydlinkID");
            this.startTime = bundle.getLong("StartTime");
            this.endTime = bundle.getLong("EndTime");

            // SAVE_MODE 1 means a new clip. Any other value, including the 0 that getInt returns
            // for a missing key, switches to edit mode.
            if (bundle.getInt("SAVE_MODE") == 1) {
                this.editMode = false;
            } else {
                this.getHostActivity().title = getString(StringResources.CNVR_MYCLIPS_EDIT_TITLE);
                this.editMode = true;
            }

            this.clipId = bundle.getString("CLIP_ID");

            // A missing or empty FILE_NAME falls back to a default name built from startTime:
            // twelve digits for year, month, day, hour and minute in the default locale.
            String fileName = bundle.getString("FILE_NAME");
            if (fileName == null) {
                fileName = "";
            }
            if (fileName.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
                String strDate = sdf.format(this.startTime);
                fileNameInput.setText(strDate);
            } else {
                fileNameInput.setText(fileName);
            }

        }
        // Registering here lets onEvent receive the replies to the save and update requests that
        // SaveClickListener sends.
        this.presenter = this.getCurrentDeviceInfo();
        this.presenter.addListener(this);

        // All four error dialogs use a SaveDialogListener whose click dismisses every one of them,
        // so it never matters which one is showing.
        this.duplicateNameDialog = ((BaseActivity) this.getActivity()).createItem(getString(StringResources.ok),
                getString(StringResources.CNVR_SAVE_ERROR_TITLE),
                getString(StringResources.CNVR_SAVE_ERROR_MESSAGE_EXISTING_NAME),
                new SaveDialogListener(),
                false);

        this.quotaErrorDialog = ((BaseActivity) this.getActivity()).createItem(getString(StringResources.ok),
                getString(StringResources.CNVR_SAVE_ERROR_TITLE),
                getString(StringResources.CNVR_SAVE_ERROR_MESSAGE_QUOTA_EXCEEDED),
                new SaveDialogListener(),
                false);

        this.genericErrorDialog = ((BaseActivity) this.getActivity()).createItem(getString(StringResources.ok),
                getString(StringResources.CNVR_SAVE_ERROR_TITLE),
                getString(StringResources.push_notification_error_msg),
                new SaveDialogListener(),
                false);

        this.lengthErrorDialog = ((BaseActivity) this.getActivity()).createItem(getString(StringResources.ok),
                getString(StringResources.CNVR_SAVE_ERROR_TITLE),
                getString(StringResources.CNVR_SAVE_ERROR_MESSAGE_LENGTH_NOT_ENOUGH),
                new SaveDialogListener(),
                false);

        // Shown before each request and dismissed in onEvent once a 1300 or 1303 reply comes back.
        this.progressDialog = ((BaseActivity) this.getActivity()).createSectionByIndex("", 0, null);
    }

    @Override
    protected void loadData() {
        // Both listeners keep a reference to this fragment and read its fields when clicked, so
        // they see the current name, mode and presenter.
        doneButton.setOnClickListener(new SaveClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Both times are formatted from epoch milliseconds with an abbreviated month and a 24-hour
        // clock.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss");
        String strDate = sdf.format(this.startTime);
        startTimeText.setText(strDate);
        strDate = sdf.format(this.endTime);
        endTimeText.setText(strDate);


        // The span is shown as whole minutes and seconds. For example, 150000 ms gives "2
        // min 30 sec".
        long diff = this.endTime - this.startTime;
        // Both divisions truncate, so leftover milliseconds are dropped: 150999 ms still reads as
        // 2 min 30 sec.
        String lengthStr = (diff / 60000) + " " + this.getString(StringResources.CNVR_TRIM_MIN)
                + ((diff / 1000) % 60) + " " + this.getString(StringResources.CNVR_TRIM_SEC);
        this.lengthText.setText(lengthStr);
    }

    /**
     * Single listener type shared by the error dialogs; only the view click does anything.
     */
    private class SaveDialogListener implements CustomDialog.ViewListener {

        @Override
        public void onViewClick(View view) {
            // Dismissing all four means one handler closes whichever dialog raised the click.
            SaveFileFragment.this.genericErrorDialog.dismiss();
            SaveFileFragment.this.duplicateNameDialog.dismiss();
            SaveFileFragment.this.lengthErrorDialog.dismiss();
            SaveFileFragment.this.quotaErrorDialog.dismiss();
        }

        @Override
        public void onItemClick2(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onCheckedChange(CompoundButton compoundButton, boolean b) {

        }
    }

    /**
     * Each payload is cast to ApiResult and a null one is ignored. Commands other than 1300 and
     * 1303 match no case and change nothing.
     */
    @Override
    public void onEvent(int command, final Object params) {
        OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) params;
        if (result == null) {
            return;
        }

        switch (command) {
            case 1300:
            case 1303: {
                // The progress dialog closes on every 1300 or 1303 reply, whether it succeeded or
                // failed.
                this.progressDialog.dismiss();

                int statusCode = result.getStatus();
                if (statusCode == 200) {
                    // The listener is removed only on success, so after an error dialog the
                    // fragment still receives the reply to a retry.
                    this.presenter.removeListener(this);

                    // An exception while reading the page index is swallowed and leaves dataObj
                    // null. In that case nothing navigates and the form stays open.
                    Object dataObj = null;
                    try {
                        dataObj = getData(PageRouterFragment.PAGE_INDEX_KEY);
                    } catch (Exception e) {

                    }

                    if (dataObj != null && dataObj instanceof Integer) {
                        int index = (int) dataObj;
                        // Index 1001 sets the index to 1002 and pops to FragmentGateway. Index
                        // 3000 flags a new clip, keeps 3000 and pops to NvrPageTab. Any other
                        // integer sets 3002 and pops to NvrPageTab.
                        if (index == 1001) {
                            this.setData(PageRouterFragment.PAGE_INDEX_KEY, 1002);
                            popToFragment("FragmentGateway");
                        } else if (index == 3000) {
                            CloudRecordingUtil.setClipHasNew(this.getActivity(), true);
                            this.setData(PageRouterFragment.PAGE_INDEX_KEY, 3000);
                            popToFragment("NvrPageTab");
                        } else {
                            this.setData(PageRouterFragment.PAGE_INDEX_KEY, 3002);
                            popToFragment("NvrPageTab");
                        }
                    }
                    // 464: name exists, 463: quota exceeded, 465: clip too short
                } else if (statusCode == 464) {
                    this.duplicateNameDialog.show();
                } else if (statusCode == 463) {
                    this.quotaErrorDialog.show();
                } else if (statusCode == 465) {
                    this.lengthErrorDialog.show();
                } else {
                    // Any status not matched above, including other 2xx codes, shows the generic
                    // error message.
                    this.genericErrorDialog.show();
                }
                break;
            }
        }
    }

    /**
     * This screen gives the bar and dialog button callbacks no action.
     */
    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    protected BaseFragment.BarStyle getHostActivity() {
        // A new style is built on each call. Its title is the edit title when SAVE_MODE is
        // anything but 1, and the save title when it is 1 or there are no arguments.
        BaseFragment.BarStyle res = new BarStyle();
        Bundle args = this.getArguments();
        if (args != null && args.getInt("SAVE_MODE") != 1) {
            res.title = this.getActivity().getResources().getString(StringResources.CNVR_MYCLIPS_EDIT_TITLE);
        } else {
            res.title = this.getActivity().getResources().getString(StringResources.CNVR_SAVE_CLIP);
        }
        return res;
    }

    @Override
    public void goBack() {
        // Stops replies from reaching this fragment once it leaves. The presenter must already be
        // set, because it is used without a null check.
        this.presenter.removeListener(this);
        super.goBack();
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }
}
