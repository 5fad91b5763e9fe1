/*
 * Plays an NVR clip inside the tablet timeline. openClipPlayer finds the views, saves their
 * original layout params and wires the tap, pause and media-event listeners. It then shows a
 * spinner and requests nvrInitiate. onSubscribeResult passes the returned session to
 * fetchNvrPlayList, and onUpdatePlanResult plays the URL it gets back. The stopped flag, set by
 * onRefreshDone and cleared just before playVideo, keeps a late start event from revealing the
 * video. The fullscreen flag, toggled by a double tap and cleared by goBack and by failure events,
 * always goes through setFullscreen, which needs the params that openClipPlayer saved.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.offline.model.Reminder;
import app.openapi.OpenApiUtils;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import com.drarano.mydlinkplus.R;
import app.ui.dialog.CustomDialog;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cloudnvr.NvrShowClip;
import com.drarano.mydlink.cnvr.trimmode.TrimModeTabletFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimelineFragment2 extends TimelineFragment {
    MediaView mediaView;
    ImageView pauseButton;
    ProgressBar progressBar;
    TextView messageView;
    View videoBackground;
    /**
     * At most one is live: every tap cancels the previous timer before starting a new one, so the
     * button hides 3 s after the last tap.
     */
    AutoHideTimer hideTimer;
    /**
     * Time of the previous tap on the video. It starts at 0, so the first tap is never taken as a
     * double tap.
     */
    long lastTapTime = 0;
    boolean fullscreen = false;
    /**
     * Set by onRefreshDone and cleared right before playVideo. While it is true, the
     * playback-started event is ignored.
     */
    boolean stopped = false;

    /**
     * Entering fullscreen hides the right pane, device layout and action bar and makes the left
     * pane and player fill their parents. Leaving restores visibility and the params captured in
     * openClipPlayer. New params objects are built on entry, so the saved originals stay unchanged
     * for the restore.
     */
    private void setFullscreen(boolean makeFullscreen) {
        if (makeFullscreen) {
            if (timelineRight != null) {
                timelineRight.setVisibility(View.GONE);
            }
            if (deviceLayout != null) {
                deviceLayout.setVisibility(View.GONE);
            }
            if (timelineActionBar != null) {
                timelineActionBar.setVisibility(View.GONE);
            }
            if (playerView != null) {
                RelativeLayout.LayoutParams addParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Setting -30 on every side pushes the player 30 px past each edge of its parent.
                addParams.setMargins(-30, -30, -30, -30);
                playerView.setLayoutParams(addParams);
            }
            if (timelineLeft != null) {
                LinearLayout.LayoutParams addNewParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addNewParams.setMargins(0, 0, 0, 0);
                timelineLeft.setLayoutParams(addNewParams);
            }
            FormatCancelListener.applyOrientation(this, 4);
        } else {
            if (timelineRight != null) {
                timelineRight.setVisibility(View.VISIBLE);
            }
            if (deviceLayout != null) {
                deviceLayout.setVisibility(View.VISIBLE);
            }
            if (timelineActionBar != null) {
                timelineActionBar.setVisibility(View.VISIBLE);
            }
            if (playerView != null) {
                // Restores the exact params captured before any fullscreen change. If
                // openClipPlayer never ran, playerView is null and this is skipped.
                playerView.setLayoutParams(playerLayoutParams);
            }
            if (timelineLeft != null) {
                timelineLeft.setLayoutParams(leftLayoutParams);
            }
            FormatCancelListener.applyOrientation(this, 3);
        }
    }

    @Override
    protected void onRefreshDone() {
        // Set first so that a start event arriving after this refresh cannot show the video again.
        stopped = true;
        if (mediaView != null) {
            mediaView.setVisibility(View.INVISIBLE);
            mediaView.stopVideo();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.INVISIBLE);
        }
        if (videoBackground != null) {
            videoBackground.setVisibility(View.INVISIBLE);
        }
    }


    RelativeLayout timelineLeft, timelineRight, deviceLayout, timelineActionBar;
    ImageView playerView;
    RelativeLayout.LayoutParams playerLayoutParams;
    LinearLayout.LayoutParams leftLayoutParams;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_timeline_tablet;
    }

    @Override
    public void goBack() {
        // The first back press in fullscreen only leaves fullscreen; the next one goes to the
        // parent's goBack.
        if (fullscreen) {
            fullscreen = false;
            setFullscreen(fullscreen);
        } else
            super.goBack();
    }


    @Override
    public void onPause() {
        // Stops playback and cancels the timer, so onFinish cannot touch pauseButton after the
        // fragment pauses.
        if (mediaView != null) {
            mediaView.stopVideo();
        }
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void openClipPlayer(NvrShowClip nvrShowClip) {
        // The views are looked up again on every call, and their params are saved here, before any
        // fullscreen change, so setFullscreen(false) can restore them.
        timelineLeft = rootView.findViewById(ResourceIds.timeline_left);
        leftLayoutParams = (LinearLayout.LayoutParams) timelineLeft.getLayoutParams();

        timelineRight = rootView.findViewById(ResourceIds.timeline_right);
        deviceLayout = rootView.findViewById(ResourceIds.devicelayout);
        timelineActionBar = rootView.findViewById(ResourceIds.timelineactionbar);
        playerView = rootView.findViewById(ResourceIds.player_view);
        playerLayoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();

        mediaView = rootView.findViewById(ResourceIds.videoShow);
        progressBar = rootView.findViewById(ResourceIds.progressBar);
        videoBackground = rootView.findViewById(ResourceIds.videoShowBG);
        pauseButton = rootView.findViewById(ResourceIds.player_pause);
        if (pauseButton != null) {
            // Pauses when the video is playing and shows the play icon; otherwise resumes and
            // shows the pause icon.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = Calendar.getInstance().getTimeInMillis();
                    if (mediaView.isPlaying()) {//playing -> pause
                        pauseButton.setImageDrawable(getResources().getDrawable(DrawableRes.timeline_trim_view_play));
                        pauseButton.setVisibility(View.VISIBLE);
                        mediaView.pauseVideo();
                        if (hideTimer != null) {
                            hideTimer.cancel();
                        }
                        // The tick interval equals the duration, so onTick does nothing useful and
                        // onFinish hides the button after 3000 ms.
                        hideTimer = new AutoHideTimer(3000, 3000);
                        hideTimer.start();
                    } else {//pause -> play
                        pauseButton.setImageDrawable(getResources().getDrawable(DrawableRes.timeline_trim_view_pause));
                        pauseButton.setVisibility(View.VISIBLE);
                        mediaView.resumeVideo();
                        if (hideTimer != null) {
                            hideTimer.cancel();
                        }
                        hideTimer = new AutoHideTimer(3000, 3000);
                        hideTimer.start();
                    }
                }
            });
        }
        // Looked up only once and kept across calls.
        if (messageView == null) messageView = rootView.findViewById(ResourceIds.message);

        // If either view is missing, none of the playback setup runs and no request is sent. Later
        // callbacks rely on both views being set here.
        if (mediaView != null && messageView != null) {
            mediaView.setListener(new MediaView.MediaListener() {

                @Override
                public void onMediaEvent(int i, Object o) {
                    switch (i) {
                        case 1891: // playback started
                            // Ignored after onRefreshDone has set stopped, so a start reported
                            // late cannot bring the hidden video back.
                            if (stopped) {
                                return;
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if (videoBackground != null) {
                                videoBackground.setVisibility(View.INVISIBLE);
                            }
                            if (mediaView != null) {
                                mediaView.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Codes 1892 and 1893 act the same way: they leave fullscreen and hide the
                        // spinner, background and video, leaving the clip area empty.
                        case 1892:
                            if (fullscreen) {
                                fullscreen = false;
                                setFullscreen(false);
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if (videoBackground != null) {
                                videoBackground.setVisibility(View.INVISIBLE);
                            }
                            if (mediaView != null) {
                                mediaView.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case 1893:
                            if (fullscreen) {
                                fullscreen = false;
                                setFullscreen(false);
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if (mediaView != null) {
                                mediaView.setVisibility(View.INVISIBLE);
                            }
                            if (videoBackground != null) {
                                videoBackground.setVisibility(View.INVISIBLE);
                            }
                            break;
                    }

                }
            });
            // Until playback starts, the spinner and background show and the video stays hidden.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (videoBackground != null) {
                videoBackground.setVisibility(View.VISIBLE);
            }
            mediaView.setVisibility(View.INVISIBLE);
            // A tap within 300 ms of the previous one toggles fullscreen. A single tap only shows
            // the icon for the current state and does not change playback.
            mediaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = Calendar.getInstance().getTimeInMillis();
                    // Example: taps at 1000, 1250 and 1500 ms each differ by 250 ms, so the second
                    // and third taps both toggle, and fullscreen ends where it began. A tap at
                    // 1700 after one at 1250 differs by 450 and counts as a single tap.
                    boolean doubleTap = now - lastTapTime <= 300;
                    lastTapTime = now;
                    if (doubleTap) {
                        fullscreen = !fullscreen;
                        setFullscreen(fullscreen);
                    } else if (mediaView.isPlaying()) {//playing -> pause
                        // While the video plays, a single tap shows the pause icon without
                        // pausing.
                        pauseButton.setImageDrawable(getResources().getDrawable(DrawableRes.timeline_trim_view_pause));
                        pauseButton.setVisibility(View.VISIBLE);
                        if (hideTimer != null) {
                            hideTimer.cancel();
                        }
                        hideTimer = new AutoHideTimer(3000, 3000);
                        hideTimer.start();
                    } else {//pause -> play
                        // While the video is not playing, a single tap shows the play icon without
                        // resuming.
                        pauseButton.setImageDrawable(getResources().getDrawable(DrawableRes.timeline_trim_view_play));
                        pauseButton.setVisibility(View.VISIBLE);
                        if (hideTimer != null) {
                            hideTimer.cancel();
                        }
                        hideTimer = new AutoHideTimer(3000, 3000);
                        hideTimer.start();
                    }
                }
            });

            String mydlinkid = nvrShowClip.getArguments().getString("mydlinkid", "");
            // 6000 is subtracted from starttime and 600000 added for the end, e.g. "50000" gives
            // start "44000" and end "644000". A missing starttime leaves "" and makes
            // Long.parseLong throw NumberFormatException.
            String startTime = "" + (Long.parseLong(nvrShowClip.getArguments().getString("starttime", "")) - 6000);
            String endTime = "" + (Long.parseLong(startTime) + 1000 * 60 * 10);
            int limit = 1200;
            messageView.setVisibility(View.INVISIBLE);
            // onSubscribeResult handles this reply, whose failure text names NvrInitiate, and
            // sends fetchNvrPlayList, whose reply onUpdatePlanResult handles.
            pendingTask = apiClient.nvrInitiate(mydlinkid, startTime, endTime, limit);
        }

    }

    /**
     * An inner class, so onFinish can reach this fragment's pauseButton.
     */
    class AutoHideTimer extends CountDownTimer {

        public AutoHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            pauseButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSubscribeResult(OpenApiUtils.ApiResult result) {
        // Any status other than 200 closes the dialog, shows the status code and body in
        // messageView and hides the video views. messageView and mediaView are used without null
        // checks, because the request is sent only when both are set.
        if (result.getStatus() != 200) {
            setDialogShown(false, null);
            messageView.setText("NvrInitiate fail: (" + result.getStatus() + ") " + result.getBody());
            messageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.INVISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (videoBackground != null) {
                videoBackground.setVisibility(View.INVISIBLE);
            }
            Log.i("tag", "id_nvrInitiate fail: (" + result.getStatus() + ") " + result.getBody());
        } else {
            // On 200 the data is cast to Reminder, and its session goes to fetchNvrPlayList along
            // with 1208. pendingTask is replaced by the new request.
            Reminder reminder = (Reminder) result.getData();
            // On success, the Reminder's session is handed on to initiateNvr.
            pendingTask = apiClient.fetchNvrPlayList(reminder.getSession(), 1208);
            Log.i("tag", "session " + reminder.getSession());
        }

    }

    @Override
    protected void onUpdatePlanResult(OpenApiUtils.ApiResult result) {
        if (result.getStatus() != 200) {
            setDialogShown(false, null);
            messageView.setText("fetchNvrPlayList fail: (" + result.getStatus() + ") " + result.getBody());
            messageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.INVISIBLE);
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            if (videoBackground != null) videoBackground.setVisibility(View.INVISIBLE);
            Log.i("tag", "id_fetchNvrPlayList fail: (" + result.getStatus() + ") " + result.getBody());
        } else {
            // On success the stream URL is read from the result's error-message field.
            String url = result.getErrorMessage();
            if (url != null && !url.isEmpty()) {
                Log.i("tag", "URL " + url);
                MediaConfig config = new MediaConfig();
                config.setStreamType(MediaConfig.StreamType.FILE);
                // stopped is cleared just before playing, so the playback-started event can reveal
                // the video.
                stopped = false;
                mediaView.setConfig(config);
                mediaView.playVideo(url);
            } else {
                // A null or empty URL hides everything and closes the dialog without playing.
                mediaView.setVisibility(View.INVISIBLE);
                if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                if (videoBackground != null) videoBackground.setVisibility(View.INVISIBLE);
                setDialogShown(false, null);
            }
        }


    }

    /**
     * Opens the tablet trim screen with the same arguments and tag "FragmentTrimModeTablet".
     */
    @Override
    protected void openTrimMode(Bundle args) {
        Fragment trimMode = new TrimModeTabletFragment();
        trimMode.setArguments(args);
        replaceFragment(trimMode, "FragmentTrimModeTablet");
    }

    /**
     * Builds the teach dialog from the tablet layout with one bound view, binds the listener and
     * makes it non-cancelable. It ends with dismiss rather than show, leaving the built dialog in
     * teachDialog.
     */
    @Override
    protected void showTeachDialog(CustomDialog.ViewListener listener) {
        CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
        config.setLayoutId(LayoutIds.teach_intro_tablet);
        List<Integer> dlgViewIds = new ArrayList<>();
        dlgViewIds.add(ResourceIds.introImgTab);
        config.setViewIds(dlgViewIds);
        teachDialog = new CustomDialog(getActivity(), config, R.style.Theme_AppCompat_Light_NoActionBar);
        teachDialog.bindListeners(listener);
        teachDialog.setCancelable(false);
        teachDialog.dismiss();
    }
}
