/*
 * Trimming screen where the user picks a span of cloud recording to save as a clip. initViews
 * passes the device number, current time and clip quota from the arguments to TrimModeViewGroup,
 * together with the labels, buttons and player area; the view group holds the selected start and
 * end. initViews also builds a hidden first-use intro dialog, which loadData shows until a tap on
 * it stores FIRST_TRIMMODE as false. Save hands the selected bounds to a save fragment in new-clip
 * mode. Cancel stops playback and returns with page index 1002. Subclasses swap the layout, intro
 * dialog and save fragment through the protected hooks.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.openapi.EventListener2;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlinkplus.R;

public class TrimModeFragment extends NvrDialogBase implements EventListener2 {
    LinearLayout capacityLayout;
    RelativeLayout playerView;
    Button saveButton;
    Button cancelButton;
    TextView startTimeText;
    TextView endTimeText;
    TextView totalLengthText;

    TrimModeViewGroup trimModeViewGroup;
    String mydlinkNo;
    /**
     * Stays -1 until initViews runs; getInt then gives 0 if ClipQuota is absent.
     */
    int clipQuota = -1;
    /**
     * Built by showIntroDialog in initViews and shown by loadData; the tablet subclass builds it
     * from its own layout.
     */
    protected CustomDialog introDialog;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_trimmode;
    }

    @Override
    protected void initViews() {
        // The arguments are read without a null check, so they must be set before this fragment is
        // shown.
        Bundle bundle = getArguments();
        mydlinkNo = bundle.getString("mydlinkNo");
        long timestamp = bundle.getLong("CurrentTime");
        clipQuota = bundle.getInt("ClipQuota");
        trimModeViewGroup = (TrimModeViewGroup) this.getContentView().findViewById(ResourceIds.TrimModeViewGroup);
        trimModeViewGroup.setOpenApi(this.getCurrentDeviceInfo());
        startTimeText = (TextView) this.getContentView().findViewById(ResourceIds.start_time_text);
        endTimeText = (TextView) this.getContentView().findViewById(ResourceIds.end_time_text);
        totalLengthText = (TextView) this.getContentView().findViewById(ResourceIds.total_length_text);
        playerView = (RelativeLayout) this.getContentView().findViewById(ResourceIds.player_view);
        capacityLayout = (LinearLayout) this.getContentView().findViewById(ResourceIds.capacityLayout);
        saveButton = (Button) this.getContentView().findViewById(ResourceIds.save);
        cancelButton = (Button) this.getContentView().findViewById(ResourceIds.cancel);
        saveButton.setOnClickListener(new SaveClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());
        // useTabletLayout is a hook: it returns false here and true in TrimModeTabletFragment.
        trimModeViewGroup.setIsTable(this.useTabletLayout());
        trimModeViewGroup.bindTimeViews(startTimeText, endTimeText, totalLengthText, capacityLayout, saveButton, cancelButton);
        trimModeViewGroup.bindVideoViews(playerView, null);
        trimModeViewGroup.setData(timestamp,
                mydlinkNo,
                clipQuota
        );

        // This only builds the dialog and leaves it hidden; loadData decides whether to show it.
        this.showIntroDialog(new IntroDialogListener());
    }

    @Override
    protected void loadData() {
        SharedPreferences preferences = this.getActivity().getSharedPreferences("CLOUD_RECORDING", Context.MODE_PRIVATE);
        if (preferences != null) {
            // Defaults to true, so the intro shows on every visit until IntroDialogListener stores
            // false.
            boolean first = preferences.getBoolean("FIRST_TRIMMODE", true);
            if (first) {
                this.introDialog.show();
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TrimModeFragment.this.goBack();
        }
    }


    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The bounds are read from the view group at click time, so the bundle carries the
            // current selection. With no FILE_NAME, the save form names the clip after its start
            // time.
            bundle.putLong("StartTime", trimModeViewGroup.startTime_);
            bundle.putLong("EndTime", trimModeViewGroup.endTime_);
            bundle.putString("MydlinkID", mydlinkNo);
            // SAVE_MODE 1 makes the save form create a new clip rather than rename one.
            bundle.putInt("SAVE_MODE", 1);
            openSaveFile(bundle);
        }
    }

    /**
     * Every event is ignored here.
     */
    @Override
    public void onEvent(int command, Object params) {

    }

    @Override
    protected BaseFragment.BarStyle getHostActivity() {
        return null;
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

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
    protected boolean isHeaderVisible() { return true; }

    @Override
    public void handleBack() {
        super.handleBack();
    }

    @Override
    public void goBack() {
        // Playback stops before the page index is set to 1002 and the base class navigates back.
        trimModeViewGroup.stopPlayback();
        this.setData(PageRouterFragment.PAGE_INDEX_KEY, 1002);
        super.goBack();
    }

    @Override
    public void onPause() {
        if (trimModeViewGroup != null) {
            // The player is released on every pause; the null check covers a pause that comes
            // before initViews has run.
            trimModeViewGroup.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Creates the dialog from the phone intro layout with introImg among its view ids. Because it
     * cannot be cancelled, the listener has to dismiss it. It is dismissed at once so it starts
     * hidden.
     */
    protected void showIntroDialog(CustomDialog.ViewListener listener) {
        CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
        config.setLayoutId(LayoutIds.teach_intro_trim);
        List<Integer> viewList = new ArrayList<>();
        viewList.add(ResourceIds.introImg);
        config.setViewIds(viewList);
        this.introDialog = new CustomDialog(this.getActivity(), config, R.style.Theme_AppCompat_Light_NoActionBar);
        this.introDialog.bindListeners(listener);
        this.introDialog.setCancelable(false);
        this.introDialog.dismiss();
    }

    /**
     * Replaces this screen with the phone save form under the tag FragmentSaveFile; the tablet
     * subclass overrides this.
     */
    protected void openSaveFile(Bundle bundle) {
        Fragment fragment;
        fragment = new SaveFileFragment();
        fragment.setArguments(bundle);
        this.replaceFragment(fragment, "FragmentSaveFile");
    }

    protected boolean useTabletLayout() {
        return false;
    }

    private class IntroDialogListener implements CustomDialog.ViewListener {

        @Override
        public void onViewClick(View view) {
            // commit writes synchronously, so the flag is stored before the dialog closes and
            // later visits skip the intro.
            SharedPreferences preferences = TrimModeFragment.this.getActivity().getSharedPreferences("CLOUD_RECORDING", Context.MODE_PRIVATE);
            if (preferences != null) {
                preferences.edit().putBoolean("FIRST_TRIMMODE", false).commit();
            }
            TrimModeFragment.this.introDialog.dismiss();
        }

        @Override
        public void onItemClick2(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onCheckedChange(CompoundButton compoundButton, boolean b) {

        }
    }
}
