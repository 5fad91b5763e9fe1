/*
 * A control bar view that inflates play, previous and next buttons, two time labels and a seek
 * bar, then drives one of two playback backends: an Android MediaPlayer or a MediaView. playerMode
 * is set by whichever of setMediaPlayer or setMediaView ran last, and it picks the backend for
 * every play, pause, seek and query. PlayerButtonClickListener toggles play and pause.
 * PlayerSeekBarListener pauses playback during a drag and seeks when the drag ends, sharing
 * seekProgress, seeking and wasPlayingBeforeSeek with this class.
 */
package com.drarano.mydlink.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.ViewIds;
import app.logging.Logger;
import com.drarano.media.ui.MediaView;

public class PlaybackPlayerController extends RelativeLayout {

    String                        TAG = "PlaybackPlayerController";

    private Button                previousButton;
    private Button                playButton;
    private Button                nextButton;
    private TextView              playTimeText;
    private TextView              allTimeText;

    private MediaPlayer           mediaPlayer;
    private MediaView             mediaView;
    /**
     * These are mode tags compared against playerMode. With any other value, the queries return
     * false or 0, and play, pause and seek do nothing.
     */
    public    static int          mediaPlayerMode = 0;
    public    static int          mediaViewMode   = 1;
    /**
     * The controller starts in MediaPlayer mode, but it has no backend until a setter runs. So the
     * playback methods must not be called before setMediaPlayer or setMediaView.
     */
    private        int            playerMode      = mediaPlayerMode;

    SeekBar progressBar;
    /**
     * seekProgress holds the last bar value the user chose (0 to 1000). seeking records whether
     * the bar was moved since the drag began. Both are written by PlayerSeekBarListener.
     */
    int seekProgress = -1;
    boolean seeking = false;
    boolean wasPlayingBeforeSeek = false;

    Handler progressHandler     = new PlaybackTimerHandler(this);

    private SeekBar.OnSeekBarChangeListener internalSeekListener   = new PlayerSeekBarListener(this);
    /**
     * Optional listener set through setSeekBarChangeListener. PlayerSeekBarListener forwards calls
     * to it after its own handling.
     */
    SeekBar.OnSeekBarChangeListener         externalSeekListener;
    private OnClickListener                 internalClickListener  = new PlayerButtonClickListener(this);

    public PlaybackPlayerController(Context context) {
        super(context);
        initViews(context);
    }

    public PlaybackPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlaybackPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.player_controller, this);

        previousButton = (Button) findViewById(ViewIds.previous);
        playButton     = (Button) findViewById(ViewIds.play);
        nextButton     = (Button) findViewById(ViewIds.next);
        playTimeText   = (TextView) findViewById(ViewIds.playtime);
        allTimeText   = (TextView) findViewById(ViewIds.alltime);
        progressBar    = (SeekBar) findViewById(ViewIds.playbar);

        previousButton.setOnClickListener(internalClickListener);
        playButton.setOnClickListener(internalClickListener);
        nextButton.setOnClickListener(internalClickListener);

        progressBar.setOnSeekBarChangeListener(internalSeekListener);
        // A maximum of 1000 gives per-mille steps. updateProgress and PlayerSeekBarListener both
        // scale between this range and milliseconds.
        progressBar.setMax(1000);

    }

    /**
     * Switching backend refreshes the play icon right away, so the icon matches the new backend's
     * state.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.playerMode  = mediaPlayerMode;
        this.mediaPlayer = mediaPlayer;
        updatePlayButton();
    }

    public void setMediaView(MediaView mediaView) {
        this.playerMode  = mediaViewMode;
        this.mediaView = mediaView;
        updatePlayButton();
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.externalSeekListener = listener;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and drops the hour field when it is
     * zero. For 3725000 ms: 3725 s gives 5 s, then 62 min gives 2 min and 1 h, so the result is
     * 1:02:05. For 125000 ms the result is 02:05.
     */
    private String formatTime(int time_ms) {
        int tmp = time_ms / 1000;
        int sec = tmp % 60;
        tmp     = tmp / 60;
        int min = tmp % 60;
        int hour = tmp / 60;

        if (hour > 0)
            return String.format("%d:%02d:%02d", hour, min, sec);
        else
            return String.format("%02d:%02d", min, sec);
    }

    public void updatePlayButton() {
        if (isPlaying()) {
            playButton.setBackgroundResource(DrawableRes.media_pause);
        }
        else {
            playButton.setBackgroundResource(DrawableRes.media_play);
        }
    }

    /**
     * Refreshes the bar, labels and play icon, then posts message 1 to progressHandler after 1000
     * ms. cancelProgressUpdates removes pending messages with that code.
     */
    public void scheduleProgressUpdate() {
        updateProgress(false);
        updatePlayButton();
        progressHandler.sendEmptyMessageDelayed(1,  1000);
    }

    public void cancelProgressUpdates() {
        progressHandler.removeMessages(1);
    }

    /**
     * Updates the bar and labels only when forced or playing, but always returns the position. A
     * zero duration skips the bar but still sets the labels.
     */
    public int updateProgress(boolean force) {
        int position = getCurrentPosition();
        int duration = getDuration();

        if (force || isPlaying()) {
            if (progressBar != null && duration != 0) {
                Logger.info(TAG, "setProgress", "Trace: current position is " + position);
                Logger.info(TAG, "setProgress", "Trace: duration is " + duration);
                // The long multiply avoids int overflow. For example, 30000 ms into a 120000 ms
                // clip gives 30000 * 1000 / 120000 = 250.
                long progress = position * 1000L / duration;
                progressBar.setProgress((int) progress);
            }
            playTimeText.setText(formatTime(position));
            allTimeText.setText(formatTime(duration));
        }

        return position;
    }

    public void play() {
        if (playerMode == mediaPlayerMode)
            mediaPlayer.start();
        else if (playerMode == mediaViewMode)
            mediaView.resumeVideo();
    }

    public void pause() {
        if (playerMode == mediaPlayerMode)
            mediaPlayer.pause();
        else if (playerMode == mediaViewMode)
            mediaView.pauseVideo();
    }

    /**
     * Shows the clip as finished: the played time becomes the duration and the bar goes to its
     * maximum, without reading the position.
     */
    public void showEndPosition() {
        playTimeText.setText(formatTime(getDuration()));
        progressBar.setProgress(progressBar.getMax());
    }

    public boolean isPlaying() {
        if (playerMode == mediaPlayerMode)
            return mediaPlayer.isPlaying();
        else if (playerMode == mediaViewMode)
            return mediaView.isPlaying();
        else
            return false;
    }

    public int getCurrentPosition() {
        if (playerMode == mediaPlayerMode)
            return mediaPlayer.getCurrentPosition();
        else if (playerMode == mediaViewMode)
            return mediaView.getVideoCurrentPosition();
        else
            return 0;
    }

    public int getDuration() {
        if (playerMode == mediaPlayerMode)
            return mediaPlayer.getDuration();
        else if (playerMode == mediaViewMode)
            return mediaView.getVideoDuration();
        else
            return 0;
    }

    public void seekTo(int msec) {
        if (playerMode == mediaPlayerMode)
            mediaPlayer.seekTo(msec);
        else if (playerMode == mediaViewMode)
            mediaView.seekVideo(msec);
    }

    /**
     * Reports whether playback was running when the last drag started. The seek listener does not
     * resume playback, so callers can use this value to decide.
     */
    public boolean getBeforePlayingState() {
        return wasPlayingBeforeSeek;
    }
}
