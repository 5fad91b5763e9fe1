/*
 * Plays one SD-card clip, named by the "file" argument, in a MediaView with a seek-bar controller
 * and a play/pause button. onCreateView records the requested orientation, lets the base class
 * build the view, and then initViews wires the views and starts playback at once. Media events
 * drive the end of playback: on completion the controls show the end position and the fragment
 * goes back. Controls are shown directly and hidden with fades, coordinated through playHandler.
 * onPause and onDestroy both release the player. In debug display mode the title bar is
 * custom-built and the parent fragment is resumed on destroy.
 */
package com.drarano.mydlink.playback;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.ViewIds;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.analytics.GaTracker;
import app.logging.Logger;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;

public class PlaybackVideoFragment extends BottomBarFragment implements MediaView.MediaListener,SeekBar.OnSeekBarChangeListener {

    MediaView mediaView;
    PlaybackPlayerController playerController;
    FrameLayout playLayout;
    Button playButton;
    LinearLayout detailLayout;
    TextView dateText;
    TextView timeText;
    /**
     * Requested orientation of the activity, captured in onCreateView before the layout is built.
     */
    int savedOrientation;
    String fileName;
    /**
     * Set through setParentFragment; used only in onDestroy to call onResume on it when debug
     * display is on.
     */
    Fragment parentFragment;
    private String logTag = "PlaybackVideopage";
    /**
     * Becomes true once onPause has run.
     */
    boolean paused = false;
    /**
     * hideControls removes pending what 1 messages and showControls removes what 0 before acting;
     * onDestroy clears every message.
     */
    protected Handler playHandler = new ControlsHandler(this);

    /**
     * Stops the video and the controller's progress updates; each step is skipped when its view
     * reference is null.
     */
    private void releasePlayer()
    {
        if (this.mediaView != null)
        {
            this.mediaView.stopVideo();
        }
        if (this.playerController != null)
        {
            this.playerController.cancelProgressUpdates();
        }
    }


    /**
     * Shows the pause image while the media view reports it is playing and the play image
     * otherwise.
     */
    protected void updatePlayButton()
    {
        if (this.mediaView.isPlaying())
        {
            this.playButton.setBackgroundResource(DrawableRes.media_pause);
        } else
        {
            this.playButton.setBackgroundResource(DrawableRes.media_play);
        };
    }

    /**
     * Binds the views and connects the controller to the media view, with this fragment as its
     * seek listener. It then applies a FILE stream config and starts playback with the "file"
     * argument. The controller starts hidden, and a TouchToggleListener is attached to the root
     * view.
     */
    protected void initViews(View view)
    {
        this.mediaView = (MediaView)view.findViewById(ViewIds.playview);
        this.playerController = (PlaybackPlayerController)view.findViewById(ViewIds.playcontroller);
        this.playLayout = (FrameLayout)view.findViewById(ViewIds.playlayout);
        this.playButton = (Button)view.findViewById(ViewIds.play);
        this.detailLayout = (LinearLayout)view.findViewById(ViewIds.lnrDetail);
        this.dateText = (TextView)view.findViewById(ViewIds.txtDate);
        this.timeText = (TextView)view.findViewById(ViewIds.txtTime);
        this.playButton.setOnClickListener(new PlayPauseClickListener(this));
        this.playerController.setVisibility(View.GONE);
        this.playerController.setMediaView(this.mediaView);
        this.playerController.setSeekBarChangeListener(this);

        // The stream type is set to FILE before the config is applied and before playVideo is
        // called with the file name.
        MediaConfig cfg = new MediaConfig();
        cfg.setStreamType(MediaConfig.StreamType.FILE);

        this.mediaView.setListener(this);
        this.mediaView.setConfig(cfg);

        // The arguments must carry a "file" string; otherwise fileName is null when startPlayback
        // runs.
        this.fileName = getArguments().getString("file");
        this.startPlayback();
        view.setOnTouchListener(new TouchToggleListener(this));
        // The event label is built as "Playback_SD_Clips,<model>,<version>"; no event is sent when
        // no camera data is stored.
        AppSettings appSettings = (AppSettings)getData("id_camera_data");
        if (appSettings != null)
        {
            String tabName = "";
            tabName = (new StringBuilder()).append(tabName).append("Playback_SD_Clips,").toString();
            tabName = (new StringBuilder()).append(tabName).append(appSettings.getPlayback().getModel()).append(",").toString();
            tabName = (new StringBuilder()).append(tabName).append(appSettings.getPlayback().getVersion()).toString();
            GaTracker.getInstance(getActivity()).trackEvent("SD_Playback", "Playback_SD_Clips", tabName, 1L);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean qs)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
        // Refreshes the play/pause image when the user starts dragging the seek bar.
        updatePlayButton();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {

    }

    /**
     * Only codes 1892, which is just logged as a player error, and 1893, completion, are handled;
     * any other code does nothing. Exceptions raised while updating views are printed and
     * swallowed.
     */
    @Override
    public void onMediaEvent(int event, Object obj)
    {
        try
        {
            switch (event)
            {
                case 1892:
                    Logger.d(logTag, "OnListener", "Trace: ### player error");
                    break;

                case 1893:
                    Logger.d(logTag, "OnListener", "Trace: ### onCompletion");
                    playButton.setBackgroundResource(DrawableRes.media_play);
                    if (playerController != null)
                    {
                        playerController.showEndPosition();
                        showControls();
                    }
                    // The listener is detached before goBack, so later events from the media view
                    // are not delivered to this fragment.
                    mediaView.setListener(null);
                    goBack();
                    break;
            }
        } catch (Exception err1)
        {
            err1.printStackTrace();
        }
    }

    public void setParentFragment(Fragment fragment)
    {
        parentFragment = fragment;
    }

    /**
     * Without an activity or camera data it does nothing; outside debug display mode it defers to
     * the base class. In debug mode it inflates a custom bar with the menu and back button hidden,
     * uses leftImageRes as the title text color and rightImageRes as the background color.
     */
    @Override
    protected void applyBarStyle(BaseFragment.BarStyle barstyle)
    {
        AppSettings appSettings = (AppSettings)getData("id_camera_data");
        if (getActivity() == null || appSettings == null) {
            return;
        } else {
        if (!appSettings.isShowDebug())
        {
            super.applyBarStyle(barstyle);
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.cam_playback_actionbar_tablet, getTitleLayout(), false);
        ViewGroup viewgroup = getTitleLayout();
        LinearLayout linearlayout = (LinearLayout)view.findViewById(ViewIds.barMenu);
        ImageButton imagebutton = (ImageButton)view.findViewById(ViewIds.barBackBtn);
        linearlayout.setVisibility(View.GONE);
        imagebutton.setVisibility(View.GONE);
        TextView textview = (TextView)view.findViewById(ViewIds.barTitle);
        // With a null bar style the inflated view is discarded and the title layout is left as it
        // was.
        if (barstyle != null)
        {
            textview.setText(barstyle.title);
            textview.setTextColor(barstyle.leftImageRes);
            view.setBackgroundColor(barstyle.rightImageRes);
            viewgroup.removeAllViews();
            viewgroup.addView(view);
            viewgroup.setVisibility(View.VISIBLE);
        }  }
    }

    /**
     * Returns a BarStyle only in debug display mode, built from the camera data: accent color in
     * leftImageRes, selected index in rightImageRes and device name as title; otherwise it returns
     * null.
     */
    @Override
    protected BaseFragment.BarStyle getHostActivity()
    {

        BaseFragment.BarStyle barstyle = null;
        AppSettings appSettings = (AppSettings)getData("id_camera_data");
        if (appSettings != null && appSettings.isShowDebug())
        {
            barstyle = new BaseFragment.BarStyle();
            barstyle.rightImageRes = appSettings.getSelectedIndex();
            barstyle.leftImageRes = appSettings.getAccentColor();
            barstyle.title = appSettings.getPlayback().getDeviceName();

        }
        return barstyle;
    }

    @Override
    protected void onLeftBarClick()
    {

    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.cam_playback_player;
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig()
    {
        return null;
    }

    @Override
    protected boolean isHeaderVisible()
    {
        return false;
    }

    @Override
    protected void onOkClicked()
    {

    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked()
    {

    }

    @Override
    protected void onRightBarClick()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The activity's requested orientation is read before the base class builds the view.
        savedOrientation = getActivity().getRequestedOrientation();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // initViews needs the view returned by the base class, so it runs after
        // super.onCreateView.
        initViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroy()
    {
        releasePlayer();
        // Pending show and hide messages are dropped so none run after the fragment is destroyed.
        playHandler.removeCallbacksAndMessages(null);
        AppSettings appSettings = (AppSettings)getData("id_camera_data");
        // In debug display mode the parent fragment is resumed directly when this player is
        // destroyed.
        if (appSettings != null && appSettings.isShowDebug() && parentFragment != null)
        {
            parentFragment.onResume();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        paused = true;
        // Playback is stopped on pause; onResume only refreshes the button and does not restart
        // the video.
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        updatePlayButton();
        super.onResume();
    }

    /**
     * Cancels pending what 1 messages and progress updates, then fades the play button and
     * controller out over 300 ms each. Only views that are currently visible are animated, and the
     * end of each fade goes to its own animation listener.
     */
    protected void hideControls()
    {
        this.playHandler.removeMessages(1);
        this.playerController.cancelProgressUpdates();
        Animation anim1 = new AlphaAnimation(1.0F, 0.0F);
        anim1.setInterpolator(new AccelerateInterpolator());
        anim1.setDuration(300L);
        anim1.setAnimationListener(new HideSettingsAnimationListener(this));
        Animation anim2 = new AlphaAnimation(1.0F, 0.0F);
        anim2.setInterpolator(new AccelerateInterpolator());
        anim2.setDuration(300L);
        anim2.setAnimationListener(new HideControlsAnimationListener(this));

        if (this.playButton.getVisibility() == View.VISIBLE)
        {
            this.playButton.setAnimation(anim1);
            this.playButton.startAnimation(anim1);
        }
        if (this.playerController.getVisibility() == View.VISIBLE)
        {
            this.playerController.setAnimation(anim2);
            this.playerController.startAnimation(anim2);
        }
    }
    /**
     * Drops pending what 0 messages, refreshes the button image, makes both the button and the
     * controller visible and restarts the progress updates that hideControls cancelled.
     */
    protected void showControls()
    {
        this.playHandler.removeMessages(0);
        updatePlayButton();
        this.playButton.setVisibility(View.VISIBLE);
        this.playerController.setVisibility(View.VISIBLE);
        this.playerController.scheduleProgressUpdate();

    }
    protected void startPlayback()
    {
        Logger.d(logTag, "startVideoPlayback", "Trace: startVideoPlayback");
        this.mediaView.playVideo(fileName);
    }
}
