/*
 * Full-screen player for one recorded clip, opened with a device id and an event start time in its
 * arguments. initViews binds the views and reads those arguments. loadData then registers this
 * object with the device's OpenApiHelper, shows the loading dialog and calls startPlayback for a
 * ten-minute window. Results come back to onEvent as a chain: the 1200 initiate result supplies a
 * session, that session requests the 1208 playlist, and the returned URL is played in the
 * MediaView. onPause and onResume remove and re-add the listener and pause or resume the video.
 */
package com.drarano.mydlink.cloudnvr;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.offline.model.Reminder;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.DialogController;
import app.logging.Logger;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;

import java.text.DateFormat;

public class NvrShowClip extends NvrDialogBase implements EventListener2 {

    MediaView videoView;
    ImageView playButton;
    DialogController loadingDialog;
    private View contentView6;
    private OpenApiHelper nvrManager;
    private String mydlinkId;
    private String startTime;
    private String endTime;
    private TextView messageView;
    /**
     * Cleared by the first goBack, so any later back press returns early.
     */
    private boolean backEnabled = true;

    /**
     * The start and end are formatted only for logging, and both must be decimal millisecond
     * strings or parseLong throws. The 1200 passed to nvrInitiate is the id that onEvent matches
     * for the initiate result.
     */
    private void startPlayback() {
        DateFormat tsdf = DateFormat.getDateTimeInstance();
        String t1 = tsdf.format(Long.parseLong(startTime));
        String t2 = tsdf.format(Long.parseLong(endTime));

        Log.i("tag", "** NvrInitiate");
        Log.i("tag", "startTime = " + t1 + " (" + startTime + ")");
        Log.i("tag", "endTime   = " + t2 + " (" + endTime + ")");
        nvrManager.nvrInitiate(mydlinkId, startTime, endTime, 1200);
    }

    @Override
    protected void initViews(){
        // Keeps the screen on and follows the sensor while the clip shows; onPause undoes both and
        // forces portrait.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        contentView6 = getContentView();
        videoView = (MediaView) contentView6.findViewById(ResourceIds.videoShow);

        messageView = (TextView) contentView6.findViewById(ResourceIds.message);
        messageView.setVisibility(View.INVISIBLE);
        // The loading dialog gets 60000 and a ClipPlaybackListener holding this dialog. loadData
        // shows it, and onEvent dismisses it on its failure paths.
        loadingDialog = ((BaseActivity) getActivity()).createLoadingDialog("", 60000, new ClipPlaybackListener(NvrShowClip.this));
        playButton = (ImageView) contentView6.findViewById(ResourceIds.playbtn);
        playButton.setOnClickListener(new ClipPlayPauseClickListener(this));
        videoView.setListener(new ClipMediaEventListener(this));
        videoView.setOnClickListener(new ClipPlayPauseToggleListener(this));

        // Without arguments, mydlinkId and startTime stay null. loadData parses startTime, so
        // starttime must be a millisecond count.
        if (getArguments() != null) {
            mydlinkId = getArguments().getString("mydlinkid", "");
            startTime = getArguments().getString("starttime", "");
        }
    }

    @Override
    protected void loadData(){
        nvrManager = getCurrentDeviceInfo();
        // Registering before startPlayback lets the 1200 result reach onEvent.
        nvrManager.addListener(this);
        loadingDialog.show();

        // Start a little before the event and request a ten-minute range
        startTime = "" + (Long.parseLong(startTime) - 6000L);
        // Computed from the already shifted start: starttime 100000 gives start 94000 and end
        // 694000, a 600000 ms window.
        endTime = "" + (Long.parseLong(startTime) + 600000L);


                startPlayback();
    }

    @Override
    protected BarStyle getHostActivity(){
        BarStyle style = new BarStyle();
        style.title =getActivity().getResources().getString(StringResources.CNVR_TABBAR_TITLE_CNVR);
        return style;
    }

    @Override
    protected int getLayoutId(){
        return LayoutIds.nvr_player;
    }

    @Override
    public void goBack(){
        if (!backEnabled) {
            Logger.log("NvrShowClip", "goBack", "again");
            return;
        }
        backEnabled = false;

        // Leaves with page index 3000 unless it is already 3001, in which case 3001 is kept.
        if ((int) getData(PageRouterFragment.PAGE_INDEX_KEY) != 3001){

            setData(PageRouterFragment.PAGE_INDEX_KEY, 3000);

        } else {
            setData(PageRouterFragment.PAGE_INDEX_KEY, 3001);
        }
        super.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Exceptions from these calls are only logged, so super.onPause still runs.
        try {
            nvrManager.removeListener(this);
            videoView.pauseVideo();
        } catch (Exception e) {
            Log.i("tag", "NvrShowClip removeListener Exception");
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Fetches the helper again rather than reusing the field, and re-registers the
            // listener removed in onPause.
            nvrManager = getCurrentDeviceInfo();
            nvrManager.addListener(this);
            videoView.resumeVideo();
        } catch (Exception e) {
            Log.i("tag", "NvrShowClip onResume Exception");
        }

        super.onResume();
    }

    @Override
    public void onEvent(int msgId, Object msg) {
        // Null, non-200 and empty-URL results each dismiss the loading dialog; an exception thrown
        // anywhere here, such as a failed cast, is only logged.
        try {
            ApiResult e = (ApiResult) msg;
            if (e == null) {
                loadingDialog.dismiss();
                return;
            }
            if (msgId == 1200) {
                // A non-200 initiate status shows the code and body in messageView and stops the
                // chain.
                if (e.getStatus() != 200) {
                    loadingDialog.dismiss();
                    String str = "NvrInitiate fail: (" + e.getStatus() + ") " + e.getBody();
                    messageView.setText(str);
                    messageView.setVisibility(View.VISIBLE);
                    Log.i("tag", "id_nvrInitiate fail: (" + e.getStatus() + ") " + e.getBody());
                    return;
                }
                // The session of the initiate result is the one used to request the playlist.
                Reminder msg2 = (Reminder) e.getData();
                nvrManager.fetchNvrPlayList(msg2.getSession(), 1208);
                Log.i("tag", "session " + msg2.getSession());

            } else if (msgId == 1208) {
                if (e.getStatus() != 200) {
                    loadingDialog.dismiss();
                    String str = "fetchNvrPlayList fail: (" + e.getStatus() + ") " + e.getBody();
                    messageView.setText(str);
                    messageView.setVisibility(View.VISIBLE);
                    Log.i("tag", "id_fetchNvrPlayList fail: (" + e.getStatus() + ") " + e.getBody());
                    return;
                }
                // The playback URL is carried in the result's error message field; a missing or
                // empty one ends the chain without a message.
                String msg3 = e.getErrorMessage();
                if (msg3 == null || msg3.isEmpty()) {
                    loadingDialog.dismiss();
                    return;
                }
                Log.i("tag", "URL " + msg3);
                // Plays the URL as a FILE stream with sound on.
                MediaConfig config = new MediaConfig();
                config.setStreamType(MediaConfig.StreamType.FILE);
                config.setMuted(false);
                videoView.setConfig(config);
                videoView.playVideo(msg3);
            }
        } catch (Exception e) {
            Log.e("tag", "NvrShowClip onEventRcv Exception, " + e.getMessage());
        }
    }

    /**
     * No header is shown, and getBottomBarConfig returns null.
     */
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
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    /**
     * Hides the play button once the countdown finishes; ticks do nothing.
     */
    class ButtonHideTimer extends CountDownTimer {
        public ButtonHideTimer(long millisInFuture, long countDownInterval) {
            super (millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            playButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    ButtonHideTimer hideTimer;
    /**
     * The left, right and OK dialog buttons take no action on this screen.
     */
    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected void onOkClicked() {

    }
}
