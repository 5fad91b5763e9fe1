/*
 * Plays one recorded clip from a list passed in through fragment data, and lets the user step to
 * the next or previous clip, pause, mute, download, edit or delete it. initViews reads the list
 * and the selected index, loads that clip's fields, and wires the buttons and dialogs; loadData
 * then sets the MediaView up for file playback and starts the clip's url. Player events drive the
 * loading dialog and the play button. Each playback start creates a fresh ProgressPollTask that
 * refreshes the time labels and seek bar once a second until bStopPlayer_onPause is set. Next and
 * previous stop playback, load the neighbouring clip and post RestartPlaybackThread to play it
 * 5000 ms later; onPause cancels that post and onResume posts it again, while delete results come
 * back through onEvent.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.logging.Logger;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.util.DownloadHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClipPlayerFragment extends NvrDialogBase implements EventListener2 {
    MediaView m_VideoView;
    TextView m_PlayTime, m_RemainTime, m_DateTime, m_Length;
    SeekBar m_SlideShowSeekBar;

    Button m_DownLoad, m_Edit, m_Delete, m_Forward, m_Play, m_Previous, m_Mute;

    String mydlinkNo = "";
    String FileName = "";
    String url = "";

    /**
     * Set by loadClip from the current clip: its duration, its record start time, and the source
     * start and end times that Edit sends to SaveFileFragment.
     */
    int ClipLength = 0;
    long clipRecordTime = 0;
    long clipEndTime = 0;
    long clipStartTime = 0;


    long oriVideoStartTime = 0;
    long newVideoStartTime = 0;
    String ClipId = "";

    /**
     * Set true when this fragment stops playback. ProgressPollTask loops only while it is false,
     * and the Play button uses it to choose between a plain resume or pause and a full restart of
     * url.
     */
    boolean bStopPlayer_onPause = false;
    /**
     * Index into mData of the shown clip, -1 until initViews reads SEL_CLIP. Next and previous
     * move it by one and wrap it through getCurrentClip and getClipWrapAround.
     */
    int SelectClip = -1;
    boolean mute = false;
    /**
     * True while the clip plays: updatePlayButton then shows the pause image, and the Play button
     * resumes when the flag flips to true and pauses when it flips to false.
     */
    boolean ispause = false;
    /**
     * Guards the updateClip request in loadData so it is sent once per fragment instance.
     */
    boolean dataRequested = false;
    CustomDialog dialogDelete, dialogDownload,
        dialogDownloadFailed;
    OpenApiHelper presenter;
    List<ClipInfo> mData;
    ClipInfo currentClip;

    PlayerEventListener mPlayerListener;

    /**
     * An AsyncTask instance can execute only once, so a new one is made before every playVideo;
     * the streaming-started event then executes it.
     */
    ProgressPollTask pollTask;

    /**
     * Posted on the player view by next and previous. onPause takes it off the queue and onResume
     * posts it again while restartPending is set.
     */
    RestartPlaybackThread restartPlayback = new RestartPlaybackThread();
    boolean restartPending = false;

    DownloadHelper mDownloadHelper;


    @Override
    protected void initViews () {
        try {
            // A failed or mistyped read leaves an empty list, which sends the user back below.
            mData = (List<ClipInfo>) getData("CLIPDATA");
        } catch (Exception e) {
            mData = new ArrayList<>();
            Logger.error("FragmentCRPlayer", "initRes", "Get Clip data exception:" + e
                .getMessage());
        }

        try {
            SelectClip = (int) getData("SEL_CLIP");
        } catch (Exception e) {
            SelectClip = -1;
            Logger.error("FragmentCRPlayer", "initRes",
                "Get ==> select clip exception:" + e.getMessage());
        }

        mydlinkNo = getArguments().getString("MYDLINKNO");

        // With no usable clip (index -1 or an empty list) the fragment leaves at once; otherwise
        // loadClip fills url, FileName and the other clip fields before loadData plays them.
        if (SelectClip >= 0 && mData.size() > 0) {
            loadClip(mData.get(SelectClip));
        } else {
            goBack();
        }

        // Delete results reach onEvent only while this fragment is a listener; onPause removes it
        // and onResume adds it again.
        presenter = getCurrentDeviceInfo();
        presenter.addListener(this); //<===to observe API call changes


        m_SlideShowSeekBar = (SeekBar) getContentView().findViewById(ResourceIds.seekbar);
        m_SlideShowSeekBar.setOnTouchListener(new ConsumeTouchListener(this));

        m_VideoView = (MediaView) getContentView().findViewById(ResourceIds.videoShow);
        m_PlayTime = (TextView) getContentView().findViewById(ResourceIds.play_time);
        m_RemainTime = (TextView) getContentView().findViewById(ResourceIds.remain_time);
        m_DateTime = (TextView) getContentView().findViewById(ResourceIds.text_DateTime);
        m_Length = (TextView) getContentView().findViewById(ResourceIds.text_length);

        ButtonClickListener listener = new ButtonClickListener();
        m_DownLoad = (Button) getContentView().findViewById(ResourceIds.btnDownload);
        m_DownLoad.setOnClickListener(listener);

        m_Edit = (Button) getContentView().findViewById(ResourceIds.btnEdit);
        m_Edit.setOnClickListener(listener);

        m_Delete = (Button) getContentView().findViewById(ResourceIds.btnDelete);
        m_Delete.setOnClickListener(listener);

        m_Forward = (Button) getContentView().findViewById(ResourceIds.btnForward);
        m_Forward.setOnClickListener(listener);

        m_Play = (Button) getContentView().findViewById(ResourceIds.btnPlay);
        m_Play.setOnClickListener(listener);

        m_Previous = (Button) getContentView().findViewById(ResourceIds.btnPrevious);
        m_Previous.setOnClickListener(listener);

        m_Mute = (Button) getContentView().findViewById(ResourceIds.btnMute);
        m_Mute.setOnClickListener(listener);

        Logger.debug("FragmentCRPlayer", "init", "download path =>" + "Download/mydlink/lite/cnvr");
        // Downloads are saved under this relative path; the helper's receiver is registered in
        // onResume and unregistered in onPause.
        mDownloadHelper = new DownloadHelper(getActivity(), "Download/mydlink/lite/cnvr");

        // All three dialogs are built once here, then shown or dismissed by the buttons, by the
        // delete result and by their own listeners.
        dialogDelete = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
                getString(StringResources.ok),
                getString(StringResources.CNVR_MYCLIPS_DELETE_ALERT_TITLE),
                getString(StringResources.CNVR_MYCLIPS_DELETE_ALERT_MESSAGE),
                new DeleteDialogListener(), false);

        dialogDownload = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
                getString(StringResources.UI_BTN_DOWNLOAD),
                getString(StringResources.CNVR_MYCLIPS_DOWNLOAD_ALERT_TITLE),
                getString(StringResources.CNVR_MYCLIPS_DOWNLOAD_ALERT_MESSAGE),
                new DownloadDialogListener(), false);

        dialogDownloadFailed = ((BaseActivity) getActivity()).createItem(getString(StringResources.ok),
                getString(StringResources.warning),
                getString(StringResources.CNVR_DOWNLOAD_STATUS_FAILED),
                new FailedDialogListener(), false);


    }

    /**
     * Used after Next: an index past the end wraps to 0, e.g. with 3 clips SelectClip 3 becomes 0.
     * An empty list returns a new blank ClipInfo and leaves SelectClip unchanged.
     */
    private ClipInfo getCurrentClip () {
        ClipInfo cl = new ClipInfo();
        if (mData.size() > 0) {
            if (SelectClip < mData.size()) {
                cl = mData.get(SelectClip);
            } else {
                SelectClip = 0;
                cl = mData.get(0);
            }
        }
        return cl;
    }

    /**
     * Counterpart used after Previous: a negative SelectClip wraps to the last clip, e.g. with 3
     * clips -1 becomes 2. An empty list returns a new blank ClipInfo.
     */
    private ClipInfo getClipWrapAround () {
        ClipInfo cl = new ClipInfo();
        if (mData.size() > 0) {
            if (SelectClip < 0) {
                SelectClip = mData.size() - 1;
                cl = mData.get(SelectClip);
            } else {
                cl = mData.get(SelectClip);
            }
        }
        return cl;
    }

    /**
     * Shows the clip's start and end times as one range, formatted in the default locale.
     */
    private void updateDateText () {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());

        String TimeTxt = format.format(currentClip.startTime) + " - " + format.format(currentClip.endTime);
        m_DateTime.setText(TimeTxt);
    }

    private void updatePlayButton () {
        if (ispause) {
            m_Play.setBackgroundResource(DrawableRes.player_pause_button_selector);
        } else {
            m_Play.setBackgroundResource(DrawableRes.player_play_button_selector);
        }
    }

    @Override
    protected void loadData () {
        // Sets the player up for file streaming before the first playVideo; the loading dialog
        // stays up until a player event hides it.
        MediaConfig config = new MediaConfig();
        config.setStreamType(MediaConfig.StreamType.FILE);
        m_VideoView.setConfig(config);

        setDialogShown(true, null);

        // Fresh listener and poll task for this start, since the poll task can execute only once.
        mPlayerListener = new PlayerEventListener();
        pollTask = new ProgressPollTask();

        m_VideoView.setListener(mPlayerListener);
        // Cleared before playVideo so the poll task started by the streaming-started event keeps
        // looping.
        bStopPlayer_onPause = false;
        m_VideoView.playVideo(url);
        // Marks the clip as playing, so the button shows the pause image.
        ispause = true;
        updatePlayButton();
        if (!dataRequested) {
            presenter.updateClip(mydlinkNo, ClipId, FileName, true, 1);
            dataRequested = true;
        }
        //Show date time text
        updateDateText();
        //Show duration
        m_Length.setText(formatDuration(currentClip.duration));
    }

    /**
     * Formats a length in seconds as minutes and zero-padded seconds with the localized unit
     * words, e.g. 125 gives "2 <min> 05 <sec>". Zero or less gives the compact "0<min>00<sec>"
     * with no spaces.
     */
    public String formatDuration (int length) {
        String text = "";

        if (length > 0) {
            text = String.format("%d %s %02d %s",
                length / 60,
                getResources().getString(StringResources.CNVR_TRIM_MIN),
                length % 60, getResources().getString(StringResources.CNVR_TRIM_SEC));
        } else {
            text = "0" + getResources().getString(StringResources.CNVR_TRIM_MIN) + "00"
                + getResources().getString(StringResources.CNVR_TRIM_SEC);
        }
        return text;
    }


    @Override
    protected BarStyle getHostActivity () {
        BarStyle style = new BarStyle();
        style.title = FileName;
        return style;
    }


    @Override
    protected void onOkClicked () {

    }


    @Override
    protected void onLeftClicked () {

    }

    @Override
    protected void onRightClicked () {

    }

    @Override
    protected int getLayoutId () {
        return LayoutIds.fragment_player;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig () {
        return null;
    }

    @Override
    protected void onLeftBarClick () {

    }

    @Override
    protected void onRightBarClick () {
    }


    @Override
    protected boolean isHeaderVisible () {
        return false;
    }


    /**
     * Stores the page index for PageRouterFragment before leaving, both on a normal back and after
     * a successful delete.
     */
    @Override
    public void goBack () {
        setData(PageRouterFragment.PAGE_INDEX_KEY, 3002);
        super.goBack();
    }


    @Override
    public void onPause () {
        // Cancels a pending restart but leaves restartPending set, so onResume posts it again.
        // Stopping the player and setting bStopPlayer_onPause also ends the poll task's loop.
        if (null != m_VideoView) {
            m_VideoView.removeCallbacks(restartPlayback);
            m_VideoView.stopVideo();
        }

        bStopPlayer_onPause = true;
        if (null != presenter) {
            presenter.removeListener(this);
        }

        if (null != mDownloadHelper) {
            mDownloadHelper.unregisterReceiver();
        }

        super.onPause();
    }

    @Override
    public void onResume () {
        if (null != presenter) {
            presenter.addListener(this);
        }
        if (null != mDownloadHelper) {
            mDownloadHelper.registerReceiver();
        }
        // Posts again a restart that onPause cut short, with the full 5000 ms delay.
        if (restartPending && null != m_VideoView) {
            m_VideoView.postDelayed(restartPlayback, 5000);
        }
        super.onResume();
    }

    @Override
    public void onEvent (int eventId, Object obj) {
        ApiResult result = (ApiResult) obj;
        // A null result only hides the loading dialog.
        if (null == result) {
            setDialogShown(false, null);
            return;
        }
        // result of the delete request
        if (eventId == 1301) {
            // Status 200 returns to the previous page; any other status shows
            // dialogDownloadFailed.
            if (result.getStatus() == 200) {
                goBack();
            } else {
                dialogDownloadFailed.show();
            }
        }

    }

    /**
     * Treats its argument as whole seconds: 125 gives "2:05", and 0 or less gives "0:00".
     */
    public String formatTime (int ms) {
        String text = (ms > 0) ? (String.format("%d:%02d", ms / 60, ms % 60)) : "0:00";
        return text;
    }


    /**
     * Copies the clip's fields into the fragment's state and retitles the bar without starting
     * playback. The clip's title field serves as the playback and download url.
     */
    private void loadClip (ClipInfo clip) {
        currentClip = clip;
        FileName = currentClip.name;
        url = currentClip.title;
        ClipLength = currentClip.duration;
        clipRecordTime = currentClip.startTime;
        oriVideoStartTime = oriVideoStartTime;
        clipStartTime = currentClip.sourceStart;
        newVideoStartTime = currentClip.sourceStart;
        clipEndTime = currentClip.sourceEnd;
        ClipId = currentClip.id;

        BarStyle style = new BarStyle();
        style.title = FileName;

        applyBarStyle(style);
    }

    /**
     * Takes the position and duration in milliseconds. With pos 65000 and max 125000 the labels
     * read 1:05 and 1:00, and the bar moves to 6500000 / 125000 = 52 percent. A duration of 0
     * shows the position in both labels and leaves the bar unchanged.
     */
    private void updateProgress (int pos, int max) {
        m_PlayTime.setText(formatTime(pos / 1000));
        if (max <= 0) {
            m_RemainTime.setText(formatTime(pos / 1000));
        } else {
            m_RemainTime.setText(formatTime((max - pos) / 1000));
        }

        if (max != 0) {
            m_SlideShowSeekBar.setProgress((pos * 100) / max);
        }
    }

    /**
     * Resets the play label and the seek bar to zero and puts the given duration in the remaining
     * label.
     */
    private void showTimes (int duration_ms) {
        String Total = formatTime(0);
        m_PlayTime.setText(Total);
        m_RemainTime.setText(formatTime(duration_ms));
        m_SlideShowSeekBar.setProgress(0);
    }

    private class PlayerEventListener implements MediaView.MediaListener {
        @Override
        public void onMediaEvent (int msg, Object extra) {
            switch (msg) {
                // streaming started
                case 1891:
                    // Starts the once-a-second poll; this works because every path that calls
                    // playVideo first creates a new ProgressPollTask.
                    pollTask.execute();
                    setDialogShown(false, null);
                    break;
                // streaming failed
                case 1892:
                    setDialogShown(false, null);
                    ispause = false;
                    updatePlayButton();
                    break;
                // streaming stopped
                case 1893:
                    // Marks playback as stopped, so the poll loop ends and the next Play press
                    // restarts url instead of resuming.
                    bStopPlayer_onPause = true;
                    m_VideoView.stopVideo();
                    ispause = false;
                    updatePlayButton();
                    setDialogShown(false, null);
                    break;
                // duration known, reset the time labels
                case 1895:
                    int duration = m_VideoView.getVideoDuration();
                    showTimes(duration);
                    break;
                default:
                    break;
            }


        }
    }

    /**
     * Runs on a background thread and calls publishProgress every second while bStopPlayer_onPause
     * is false. onProgressUpdate runs on the UI thread, reads the player and updates the labels,
     * and onPostExecute fills the bar once the loop ends.
     */
    private class ProgressPollTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground (Void... params) {
            while (!bStopPlayer_onPause) {
                if (m_VideoView != null) {
                    publishProgress();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate (Void... values) {
            super.onProgressUpdate(values);
            if (null != m_VideoView) {
                int pos = m_VideoView.getVideoCurrentPosition();
                int duration = m_VideoView.getVideoDuration();
                // Negative readings are skipped rather than shown.
                if (pos >= 0 && duration >= 0) {
                    updateProgress(pos, duration);
                }
            }
        }

        @Override
        protected void onPostExecute (Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once the loop ends, so the bar shows full after any stop, e.g. when Next or
            // Delete stops playback.
            m_SlideShowSeekBar.setProgress(100);
        }
    }

    private class DeleteDialogListener implements CustomDialog.EditTextListener {
        @Override
        public void afterTextChange (Editable editable) {
        }

        @Override
        public void beforeTextChange (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChange (CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onCheckedChange (CompoundButton compoundButton, boolean b) {

        }

        @Override
        public void onViewClick (View v) {
            // The right button confirms: playback stops and the single clip id goes to deleteClip,
            // whose result arrives in onEvent as event 1301. The left button cancels and resumes
            // the video that the Delete button paused.
            if (v.getId() == ResourceIds.buttonR) {
                m_VideoView.stopVideo();
                bStopPlayer_onPause = true;
                List<String> idList = new ArrayList<>();
                idList.add(ClipId);
                presenter.deleteClip(mydlinkNo, idList, 0);

                dialogDelete.dismiss();
            } else if (v.getId() == ResourceIds.buttonL) {
                m_VideoView.resumeVideo();
                dialogDelete.dismiss();
            }
        }

        @Override
        public void onItemClick2 (AdapterView<?> adapterView, View view, int i, long l) {

        }
    }

    private class DownloadDialogListener implements CustomDialog.EditTextListener {
        @Override
        public void afterTextChange (Editable editable) {
        }

        @Override
        public void beforeTextChange (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChange (CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onCheckedChange (CompoundButton compoundButton, boolean b) {

        }

        @Override
        public void onViewClick (View v) {
            // Confirm queues a download of the clip's url saved as FileName.mp4, then disables
            // Edit and Delete; either button closes the dialog.
            if (v.getId() == ResourceIds.buttonR) {
                if (null != mDownloadHelper) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmm", Locale.getDefault());
                    String stamp = format.format(currentClip.startTime);
                    mDownloadHelper.enqueueDownload(currentClip.title,
                        getString(StringResources.CNVR_MYCLIPS_DOWNLOAD_ALERT_TITLE),
                        FileName + ".mp4",
                        FileName + ".mp4"
                    );

                    m_Edit.setEnabled(false);
                    m_Delete.setEnabled(false);
                }
            }
            dialogDownload.dismiss();

        }

        @Override
        public void onItemClick2 (AdapterView<?> adapterView, View view, int i, long l) {

        }
    }

    private class FailedDialogListener implements CustomDialog.EditTextListener {
        @Override
        public void afterTextChange (Editable editable) {
        }

        @Override
        public void beforeTextChange (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChange (CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onCheckedChange (CompoundButton compoundButton, boolean b) {

        }

        @Override
        public void onViewClick (View v) {
            dialogDownloadFailed.dismiss();
        }

        @Override
        public void onItemClick2 (AdapterView<?> adapterView, View view, int i, long l) {
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick (View v) {
            if (v.getId() == ResourceIds.btnDownload) {
                dialogDownload.show();
            } else if (v.getId() == ResourceIds.btnEdit) {
                // Opens SaveFileFragment in mode 2 with the clip's id, its name, and its source
                // start and end times.
                Fragment fragment = new SaveFileFragment();
                Bundle args = new Bundle();
                args.putString("MydlinkID", mydlinkNo);
                args.putLong("StartTime", newVideoStartTime);
                args.putLong("EndTime", clipEndTime);
                args.putInt("SAVE_MODE", 2);
                args.putString("FILE_NAME", FileName);
                args.putString("CLIP_ID", ClipId);
                fragment.setArguments(args);
                replaceFragment(fragment, "FragmentSaveFile");
            } else if (v.getId() == ResourceIds.btnDelete) {
                // Paused rather than stopped, so the dialog's cancel button can resume from the
                // same point.
                m_VideoView.pauseVideo();
                dialogDelete.show();
            } else if (v.getId() == ResourceIds.btnForward) {
                if (null != m_VideoView) {
                    // Stops the current clip and its poll task and advances with wrap-around. The
                    // new clip's details show at once, while its playback waits 5000 ms in
                    // restartPlayback.
                    bStopPlayer_onPause = true;
                    m_VideoView.stopVideo();
                    SelectClip++;
                    ClipInfo info = getCurrentClip();
                    loadClip(info);
                    setDialogShown(true, null);
                    updateDateText();
                    m_Length.setText(formatDuration(currentClip.duration));
                    ispause = true;
                    updatePlayButton();
                    // Playback of the new clip restarts after a delay, on the UI thread.
                    restartPending = true;
                    m_VideoView.postDelayed(restartPlayback, 5000);
                }
            } else if (v.getId() == ResourceIds.btnPlay) {
                if (null != m_VideoView) {
                    // While playback is still live this only resumes or pauses. After a stop it
                    // rebuilds the listener and the poll task and plays url from the start, as
                    // RestartPlaybackThread does.
                    ispause = !ispause;
                    updatePlayButton();
                    if (!bStopPlayer_onPause) {
                        if (ispause) {
                            m_VideoView.resumeVideo();
                        } else {
                            m_VideoView.pauseVideo();
                        }
                    } else {
                        setDialogShown(true, null);
                        mPlayerListener = new PlayerEventListener();
                        pollTask = new ProgressPollTask();
                        m_VideoView.setListener(mPlayerListener);
                        bStopPlayer_onPause = false;
                        m_VideoView.playVideo(url);
                    }
                }
            } else if (v.getId() == ResourceIds.btnPrevious) {
                if (null != m_VideoView) {
                    bStopPlayer_onPause = true;
                    m_VideoView.stopVideo();
                    // Same as Next but stepping back, e.g. from clip 0 to the last clip.
                    SelectClip--;
                    ClipInfo info = getClipWrapAround();
                    loadClip(info);
                    setDialogShown(true, null);
                    updateDateText();
                    m_Length.setText(formatDuration(currentClip.duration));
                    ispause = true;
                    updatePlayButton();
                    restartPending = true;
                    m_VideoView.postDelayed(restartPlayback, 5000);
                }
            } else if (v.getId() == ResourceIds.btnMute) {
                // Toggles the mute flag, the button image and the player's mute state together.
                if (!mute) {
                    mute = true;
                    v.setBackgroundResource(DrawableRes.player_sound_mute_button_selector);
                    if (null != m_VideoView) {
                        m_VideoView.setMute(true);
                    }
                } else {
                    mute = false;
                    v.setBackgroundResource(DrawableRes.player_sound_on_button_selector);
                    if (null != m_VideoView) {
                        m_VideoView.setMute(false);
                    }
                }
            }
        }
    }


    /**
     * Runs 5000 ms after a stop, then starts url for whichever clip is loaded, with a new
     * listener and poll task.
     */
    private class RestartPlaybackThread implements Runnable {
        @Override
        public void run () {
            // Cleared first, so a later onResume does not post this run again.
            restartPending = false;
            mPlayerListener = new PlayerEventListener();
            pollTask = new ProgressPollTask();
            m_VideoView.setListener(mPlayerListener);
            bStopPlayer_onPause = false;
            m_VideoView.playVideo(url);
        }
    }

}
