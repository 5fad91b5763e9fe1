/*
 * Runs a camera's lullaby player panel. bind inflates the layout and wires the click and seek
 * listeners, then loadSettings reads the saved music source and the camera records, and
 * refreshPanel either shows the state already held in lullabySettings.loopSettings or asks
 * lullabyController for what is missing. Most UI changes go through uiHandler as a Message whose
 * obj is a PlayerEvent and whose what carries a flag or option index. The timer and loop buttons
 * cycle through LoopSettings option arrays by index, and changing either while playing resends the
 * play request built by getPlayParams. bind must be called first, because every later method reads
 * the fields it sets.
 */
package com.drarano.mydlink.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.obtevel.control.CameraController;
import app.obtevel.control.AudioController;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.http.client.ConnectionConfig.Protocol;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.DialogConfig;
import app.ui.dialog.CustomDialog.ViewListener;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.model.DeviceSettings;
import app.camera.model.LoopSettings;
import app.camera.model.PlayerEvent;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.camera.stream.SessionRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LullabyPanel extends FrameLayout implements View.OnClickListener
{
	/**
	 * Set in bind and read once in loadSettings to get the playback record and the device
	 * settings.
	 */
	private AppSettings cameraManager;
	/**
	 * Playback record; its session key selects lullabyController and its device id keys the saved
	 * music mode.
	 */
	PlaybackState camera;
	
	/**
	 * Its loopSettings is the shared player state that almost every method reads or changes.
	 * shuffle is used as the playing flag, repeat marks the play status as known, and it also
	 * holds the duration, loop mode, track lists and volume properties.
	 */
	DeviceSettings lullabySettings;
	private int lullabyIndex = 0;
	
	/**
	 * Chosen in loadSettings; only its hasSdCard flag is read, to show, hide or enable the SD list
	 * button.
	 */
	DeviceInfo.CameraDeviceInfo cameraChannel;
	/**
	 * Replaced in loadSettings by the saved mode. The value "system" selects system music; any
	 * other value takes the SD card branches.
	 */
	String musicSource = "system";
	
	/**
	 * Set when a list button is clicked, so that refreshMusicList opens that list's dialog once
	 * the list arrives. Cleared when the dialog is shown.
	 */
	private boolean sysListPending = false;
	private boolean sdListPending = false;
	
	/**
	 * Looked up by session key and may be null; every request checks it first and is skipped when
	 * it is null.
	 */
	CameraController lullabyController;

	/** The handler. */
	final PanelHandler uiHandler = new PanelHandler(this);
    /**
     * The protocol restored on lullabyController after refreshPanel forces HTTP or HTTPS for the
     * status stream.
     */
    private Protocol protocolMode;
    private SharedPreferences prefs;
    
    ImageView sysMusicListButton;
    ImageView sdMusicListButton;
    ProgressBar loadingSpinner;
    TextView nameText;
    private ImageView timerButton;
    ImageView playButton;
    ImageView loopButton;
    SeekBar volumeSeekBar;
    private ImageView volumeOffView;
    private ImageView volumeOnView;
    
	/**
	 * Row maps given to BaseItemAdapter, which binds their "text" entry to ViewIds.textView1 in
	 * the list dialogs.
	 */
	ArrayList<HashMap<String, Object>> sysMusicItems;
	ArrayList<HashMap<String, Object>> sdMusicItems;
	ArrayList<String> sysMusicNames = new ArrayList<String>();
	ArrayList<String> sdMusicNames = new ArrayList<String>();
	
	CustomDialog sysListDialog;
	CustomDialog sdListDialog;
	CustomDialog alertDialog;
	
	/**
	 * Used both as Message.what flags (LULLABY_VIEW_LOADING: 0 = done, 1 = loading) and as option
	 * indexes for the timer and loop switches.
	 */
	final static int MSG_DO_NONE = 0;
	final static int MSG_DO_ONE = 1;
	final static int MSG_DO_TWO = 2;
	final static int MSG_DO_THREE = 3;
	final static int MSG_DO_FOUR = 4;

	/**
	 * Preference file names. Keys inside them are the device id lowercased with the colons
	 * removed.
	 */
	private final String MODE_PREFS_NAME = "music_mode";
	private final String MODE_SYS_VALUE = "system";
	private final String MODE_SD_VALUE = "sdcard";
	
	private final String NAME_PREFS_NAME = "music_name";
	public Context context;
	
	public LullabyPanel(Context c)
	{
		super(c);
		context = c;
	}
	public LullabyPanel(Context c, AttributeSet a)
	{
		super(c,a);
		context = c;
	}
	
	/**
	 * Stores the settings source and protocol, inflates the layout, looks up the views, attaches
	 * listeners, and then calls loadSettings, which needs those views to exist.
	 */
	public void bind(AppSettings camera, Protocol protocol)
	{
		cameraManager = camera;
		protocolMode = protocol;
		
		// Drops earlier children so that calling bind again does not stack a second inflated
		// layout.
		removeAllViewsInLayout();
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.view_lullabypanel, this);
		
		sysMusicListButton = (ImageView) findViewById(ViewIds.imgSysMusicList);
		sdMusicListButton = (ImageView) findViewById(ViewIds.imgSdMusicList);
		loadingSpinner = (ProgressBar) findViewById(ViewIds.spinner);
		nameText = (TextView) findViewById(ViewIds.textName);
		timerButton = (ImageView) findViewById(ViewIds.imgLullabyTimer);
		playButton = (ImageView) findViewById(ViewIds.imgLullabyPlay);
		loopButton = (ImageView) findViewById(ViewIds.imgLullabyLoop);
		volumeSeekBar = (SeekBar) findViewById(ViewIds.seekbarVolume);
		volumeOffView = (ImageView) findViewById(ViewIds.imgVolumeOff);
		volumeOnView = (ImageView) findViewById(ViewIds.imgVolumeOn);
        
		sdMusicListButton.setOnClickListener(this);
		sysMusicListButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener());

        loadSettings();
	}
	
	/**
	 * Resolves the camera records and controller, shows or hides the list buttons, disables every
	 * control, and lets refreshPanel enable controls as their data becomes known.
	 */
	private void loadSettings()
	{
		prefs = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
		// read the saved user choice for the dropdown list
		lullabyIndex = prefs.getInt("lullabyindex", 0);
		
		camera = cameraManager.getPlayback();
		lullabySettings = cameraManager.getDeviceConfig();
		// May yield null when no session exists for the key; later requests are then skipped.
		lullabyController = SessionRegistry.getInstance().getSession(camera.getSessionKey());
		musicSource = getMusicMode(context, camera.getDeviceId());
		
		// The camera's info record supplies hasSdCard; dual devices keep it in secondaryInfo.
		if(!camera.usesSecondaryInfo()) {
			cameraChannel = camera.buffer;
		} else {
			cameraChannel = camera.secondaryInfo;
		}
		
		// The system list button is always shown; the SD button is shown only when the camera
		// reports an SD card, and both start dimmed.
		sysMusicListButton.setVisibility(View.VISIBLE);
		if (!cameraChannel.hasSdCard) {
			sdMusicListButton.setVisibility(View.GONE);
		} else {
			sdMusicListButton.setVisibility(View.VISIBLE);
			setEnabledState(sdMusicListButton, false);
		}
		
		setEnabledState(sysMusicListButton, false);
		setEnabledState(playButton, false);
		setEnabledState(loopButton, false);
		setEnabledState(volumeSeekBar, false);
		
        refreshPanel();
	}
	
	/**
	 * Does nothing until loopSettings exists. For each piece of state, it uses the cached value if
	 * present or requests it if missing: the current source's music list, the volume properties,
	 * and the play status (while repeat is false).
	 */
	private void refreshPanel()
	{
		if(lullabySettings == null || lullabySettings.loopSettings == null)
			return;
		
		List<String> list = getMusicList();
		// The system source fetches its list directly; the SD source goes through getSDCardStatus,
		// which fetches the playlist or shows its dialog.
		if(musicSource.equals(MODE_SYS_VALUE)) {
            if(list == null || list.size() == 0) {
            	getSysMusicList();
            } else {
    			loadingSpinner.setVisibility(View.GONE);
            	setEnabledState(sysMusicListButton, true);
            	if (cameraChannel.hasSdCard)
            		setEnabledState(sdMusicListButton, true);
            	setEnabledState(loopButton, true);
            }
		} else {// SDCARD
            if(list == null || list.size() == 0) {
            	getSDCardStatus();
            } else {
    			loadingSpinner.setVisibility(View.GONE);
            	setEnabledState(sdMusicListButton, true);
            	setEnabledState(sysMusicListButton, true);
            	setEnabledState(loopButton, true);
            }
		}
        
        // With no volume properties cached, the seekbar stays disabled while the settings are
        // fetched; otherwise the stored count is shown.
        if(lullabySettings.loopSettings.getProperties() == null || lullabySettings.loopSettings.getProperties().size() == 0) {
			setEnabledState(volumeSeekBar, false);
			if(lullabyController != null)
				lullabyController.fetchSettings(new VolumeUpdateHandler(this));
        } else {
        	volumeSeekBar.setProgress(lullabySettings.loopSettings.getCount());
			setEnabledState(volumeSeekBar, true);
        }
        
		if(!lullabySettings.loopSettings.isRepeat()) {
			setEnabledState(playButton, false);
			if(lullabyController != null) {
		        if(camera != null) {
		            // The notification stream is opened over HTTPS for NIPCA and APPRO models and
		            // over HTTP otherwise. protocolMode is restored right after, so only this call
		            // uses the forced protocol.
		            if(camera.getModel() == CameraModel.NIPCA || camera.getModel() == CameraModel.APPRO)
		            	lullabyController.setProtocol(Protocol.ONLY_HTTPS);
		            else
		            	lullabyController.setProtocol(Protocol.ONLY_HTTP);
		        } else
		        	lullabyController.setProtocol(Protocol.ONLY_HTTP);
				lullabyController.getNotificationStream(new PlayingStatusHandler(this));
				lullabyController.setProtocol(protocolMode);
			}
		} else {
			// Play status is already known: shuffle true shows the stop icon and the playing text.
			if(lullabySettings.loopSettings.isShuffle()) {
				playButton.setBackgroundResource(DrawableRes.btn_lullaby_stop);
	            nameText.setText(StringResources.txt_play_status);
			} else {
				playButton.setBackgroundResource(DrawableRes.btn_lullaby_play);
				nameText.setText("");
			}
			setEnabledState(playButton, true);
		}
		
		// indexOf gives -1 when the stored duration is not among the options. -1 matches no case
		// in setTimerOption, so the timer icon is left as inflated.
		int timer = Arrays.asList(LoopSettings.durationOptions).indexOf(lullabySettings.loopSettings.getDuration());
		// Posted rather than called directly, so setTimerOption runs later on the handler's
		// thread, after refreshPanel returns.
		uiHandler.sendMessage(uiHandler.obtainMessage(timer, PlayerEvent.LULLABY_TIMER));
		
		int loop = Arrays.asList(LoopSettings.loopModes).indexOf(lullabySettings.loopSettings.getLoopMode());
		uiHandler.sendMessage(uiHandler.obtainMessage(loop, PlayerEvent.LULLABY_LOOP));
	}
	
	/**
	 * Shows the loading state, then passes a MusicListHandler to lullabyController.setAudioMode.
	 * Nothing happens without a controller.
	 */
	private void getSysMusicList()
	{
		if(lullabyController != null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_ONE, PlayerEvent.LULLABY_VIEW_LOADING));
			lullabyController.setAudioMode(new MusicListHandler(this));
		}
	}
	
	/**
	 * Requests the SD music list with a page size of 100 entries.
	 */
	protected void getSdMusicList()
	{
		if(lullabyController != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pagesize", "100");
			
			lullabyController.fetchWithMap(params, new MusicListLoader(this));
		}
	}
	
	/**
	 * Maps option index 0–4 to a timer icon and a duration string. Index 4 stores "99:59:59", the
	 * longest value used here; other indexes change nothing.
	 */
	private void setTimerOption(int index)
	{
		switch (index){
		case MSG_DO_NONE:
        	timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_15);
			setTimer("00:15:00");
        	break;
		case MSG_DO_ONE:
        	timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_30);
        	setTimer("00:30:00");
        	break;
		case MSG_DO_TWO:
        	timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_45);
        	setTimer("00:45:00");
        	break;
		case MSG_DO_THREE:
        	timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_60);
        	setTimer("00:60:00");
        	break;
		case MSG_DO_FOUR:
        	timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_full);
	        setTimer("99:59:59");
        	break;
		}
	}
	
	/**
	 * Returns early when the duration is unchanged, so reapplying the current option only updates
	 * the icon. A new duration resends the play request while playing.
	 */
	private void setTimer(String timer)
	{
		if(timer.equals(lullabySettings.loopSettings.getDuration()))
			return;
		lullabySettings.loopSettings.setDuration(timer);
		if(lullabySettings.loopSettings.isShuffle())
			startPlayback();
	}
	
	/**
	 * The two "once" modes dim the timer button and the two repeating modes enable it. This
	 * matches getPlayParams, which sends timer "00:00:00" for the once modes.
	 */
	private void setLoopOption(int index)
	{
		switch(index) {
		case MSG_DO_NONE:
			loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_allonce);
        	setEnabledState(timerButton, false);
			setLoopMode("loop_allonce");
			break;
		case MSG_DO_ONE:
			loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_singleonce);
        	setEnabledState(timerButton, false);
			setLoopMode("loop_singleonce");
			break;
		case MSG_DO_TWO:
			loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_all);
			setEnabledState(timerButton, true);
			setLoopMode("loop_all");
			break;
		case MSG_DO_THREE:
			loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_single);
			setEnabledState(timerButton, true);
			setLoopMode("loop_single");
			break;
		}
	}
	
	/**
	 * Same pattern as setTimer: no request for an unchanged mode, and a resend only while playing.
	 */
	private void setLoopMode(String mode)
	{
		if(mode.equals(lullabySettings.loopSettings.getLoopMode()))
			return;
		
		lullabySettings.loopSettings.setLoopMode(mode);
		if(lullabySettings.loopSettings.isShuffle())
			startPlayback();
	}
	
	/** set player screen buttons status. */
	@SuppressLint("Range")
	@SuppressWarnings("deprecation")
	void setEnabledState(Object view, Boolean enabled)
	{
		if(view == null)
			return;

		if(view instanceof ImageView) {
			try {
				Drawable bg = ((ImageView)view).getBackground();
				// set background alpha and icon state
				int alpha = 255;
				if (!enabled) {
					// 255*2/5 is 102 in integer arithmetic.
					alpha = 255*2/5;// 40% opacity
				}
		        	
				bg.setAlpha(alpha);
				((ImageView)view).setEnabled(enabled);
				
			} catch(Exception e) {
				e.printStackTrace();
			}

		}else if(view instanceof SeekBar) {
			try {
				((SeekBar)view).setAlpha(enabled ? 1f : 2f/5f);// full or 40% opacity
				((SeekBar)view).setEnabled(enabled);
				volumeOffView.getBackground().setAlpha(enabled ? 255 : 255*2/5);
				volumeOnView.getBackground().setAlpha(enabled ? 255 : 255*2/5);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** Handles the panel's button clicks. */
	@Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The play button toggles: stop while shuffle says playing, otherwise start.
        if (viewId == ViewIds.imgLullabyPlay) {// play button clicked event
			if(lullabySettings.loopSettings.isShuffle())
				stopPlayback();
			else
				startPlayback();
			
        } else if (viewId == ViewIds.imgLullabyTimer) {// timer button clicked event
        	List<String> durations = Arrays.asList(LoopSettings.durationOptions);
        	// Moves to the next option and wraps: from the last index, (last+1) % length is 0. An
        	// unrecognised duration gives (-1+1) = 0, the first option.
        	int timer = (durations.indexOf(lullabySettings.loopSettings.getDuration()) + 1) % LoopSettings.durationOptions.length;
        	uiHandler.sendMessage(uiHandler.obtainMessage(timer, PlayerEvent.LULLABY_TIMER));
		} else if (viewId == ViewIds.imgLullabyLoop) {// loop button clicked event
			List<String> loops = Arrays.asList(LoopSettings.loopModes);
			int loop = (loops.indexOf(lullabySettings.loopSettings.getLoopMode()) + 1) % LoopSettings.loopModes.length;
			uiHandler.sendMessage(uiHandler.obtainMessage(loop, PlayerEvent.LULLABY_LOOP));
		} else if (viewId == ViewIds.imgSysMusicList) {//System Music List button clicked event
			// Marks the dialog as pending, then fetches when the tracks or their rows are missing;
			// refreshMusicList opens the dialog after the fetch.
			List<String> lullabies = lullabySettings.loopSettings.getTracks();
			sysListPending = true;
			if(lullabies == null || lullabies.size() == 0 || sysMusicItems == null )
				getSysMusicList();
			else
				showSysMusicDialog();
		} else if (viewId == ViewIds.imgSdMusicList) {//SD Music List button clicked event
			// Marks the SD dialog as pending. It opens directly only when a playlist is cached;
			// otherwise getSDCardStatus fetches it.
			List<String> lullabies = lullabySettings.loopSettings.getPlaylist();
			sdListPending = true;
			if(lullabies != null && lullabies.size() != 0 && sysMusicItems != null ) {
				showSdMusicDialog();
			} else
				getSDCardStatus();
		}
	}
     
    /**
     * Both sources post the loading state and send the same getPlayParams map. The system source
     * uses sendSettings with PlayStartHandler; the SD source uses fetchWithParams with
     * PlayResponseHandler.
     */
    private void startPlayback()
    {
		if(musicSource.equals(MODE_SYS_VALUE)) {
			uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_ONE, PlayerEvent.LULLABY_VIEW_LOADING));
			Map<String, Object> params = getPlayParams();
			if(lullabyController != null) {
				lullabyController.sendSettings(params, new PlayStartHandler(this));
			}
        } else {// SDCARD 
			uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_ONE, PlayerEvent.LULLABY_VIEW_LOADING));
            Map<String, Object> params = getPlayParams();
            if(lullabyController != null) {
            	lullabyController.fetchWithParams(params, new PlayResponseHandler(this));
            }
        }
    }
    
    /**
     * Blanks the name and shows the spinner before asking the controller to stop through
     * ViewLoadingHandler.
     */
    private void stopPlayback()
    {
    	nameText.setText("");
    	loadingSpinner.setVisibility(View.VISIBLE);
		uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_ONE, PlayerEvent.LULLABY_VIEW_LOADING));
		if(lullabyController != null) {
	    	lullabyController.fetchWithHandler(new ViewLoadingHandler(this));
		}
    }
	
	/** Shows the SD card music list, or requests it from the camera first. */
	private void getSDCardStatus()
	{
		List<String> list = lullabySettings.loopSettings.getPlaylist();
		// An empty or missing playlist triggers a fetch with the loading state shown; otherwise
		// the cached list is shown at once.
		if(list == null || list.size() == 0) {
			if(lullabyController != null) {
				uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_ONE, PlayerEvent.LULLABY_VIEW_LOADING));
				lullabyController.fetchSdcardList(new SdStatusHandler(this));
			}
		}else {
			showSdMusicDialog();
		}
	}
	
	/**
	 * Called only from PanelHandler, whose try/catch absorbs a missing enable key or a non-numeric
	 * volume. Volume is 0 unless enable is "yes". The result is stored in count so that
	 * refreshPanel can restore the seekbar later without a fetch.
	 */
	private void loadVolume()
	{
		Map<String,String> prop = lullabySettings.loopSettings.getProperties();
		if(prop == null || prop.size() == 0)
			return;

		int progress = 0;
		if(prop.get(AudioController.KEY_ENABLE).equals("yes"))
			progress = Integer.parseInt(prop.get(AudioController.KEY_VOLUME));
		
		volumeSeekBar.setProgress(progress);
		lullabySettings.loopSettings.setCount(progress);
		setEnabledState(volumeSeekBar, true);
	}

	/**
	 * While loading, it blanks the name, shows the spinner and dims every control; when done, it
	 * hides the spinner and enables them. The play icon is reset to play whenever shuffle says not
	 * playing.
	 */
	private void setLoadingState(boolean isLoading)
	{
		try {
			if(!lullabySettings.loopSettings.isShuffle())
				playButton.setBackgroundResource(DrawableRes.btn_lullaby_play);
			
			if(isLoading) {
				nameText.setText("");
				loadingSpinner.setVisibility(View.VISIBLE);
			}
			else
				loadingSpinner.setVisibility(View.GONE);

			setEnabledState(sysMusicListButton, !isLoading);
			if (cameraChannel.hasSdCard)
				setEnabledState(sdMusicListButton, !isLoading);
			
			setEnabledState(playButton, !isLoading);
	        setEnabledState(loopButton, !isLoading);
			setEnabledState(volumeSeekBar, !isLoading);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a non-cancelable list dialog over sysMusicItems with TrackSelectionListener handling
	 * clicks, then clears the pending flag so the dialog is not opened again.
	 */
	private void showSysMusicDialog()
	{
    	BaseItemAdapter adapter = new BaseItemAdapter(
    			context, sysMusicItems,
    			LayoutRes.custom_list_dialog_baseitem_lullaby,
    			new String[] { "text" }, new int[] { ViewIds.textView1 });
    	
		sysListDialog = createListDialog(context, context.getString(StringResources.close), context.getString(StringResources.title_native_musiclist), adapter,
				new TrackSelectionListener(this));
		sysListDialog.setCancelable(false);
		sysListDialog.show();
		sysListPending = false;
	}
	
	/**
	 * Same as the system dialog, but over sdMusicItems with LullabyMusicListListener.
	 */
	private void showSdMusicDialog()
	{
    	BaseItemAdapter adapter = new BaseItemAdapter(
    			context, sdMusicItems,
    			LayoutRes.custom_list_dialog_baseitem_lullaby,
    			new String[] { "text" }, new int[] { ViewIds.textView1 });
    	
		sdListDialog = createListDialog(context, context.getString(StringResources.close), context.getString(StringResources.title_sd_musiclist), adapter,
				new LullabyMusicListListener(this));
		sdListDialog.setCancelable(false);
		sdListDialog.show();
		sdListPending = false;
	}
	
	/**
	 * Records the status in loopSettings: shuffle becomes the playing flag and repeat true marks
	 * the status as known, so a later refreshPanel skips the notification stream.
	 */
	private void setPlayingState(boolean isPlaying)
	{
		if(isPlaying) {
			playButton.setBackgroundResource(DrawableRes.btn_lullaby_stop);
            nameText.setText(StringResources.txt_play_status);
		} else {
			playButton.setBackgroundResource(DrawableRes.btn_lullaby_play);
			nameText.setText("");
		}
		
		lullabySettings.loopSettings.setShuffle(isPlaying);
		lullabySettings.loopSettings.setRepeat(true);
		setEnabledState(playButton, true);
	}
	
	/**
	 * Re-enables all controls, then opens whichever list dialogs are pending. If both flags are
	 * set, both dialogs open.
	 */
	private void refreshMusicList()
	{
    	loadingSpinner.setVisibility(View.GONE);
    	setEnabledState(sysMusicListButton, true);
    	if (cameraChannel.hasSdCard)
    		setEnabledState(sdMusicListButton, true);
    	setEnabledState(playButton, true);
        setEnabledState(loopButton, true);
		setEnabledState(volumeSeekBar, true);
		
		// refreshMusicList is the only caller that reopens a pending dialog after a list fetch.
		if(sysListPending)
			showSysMusicDialog();
		if(sdListPending)
			showSdMusicDialog();
		
		if(lullabySettings.loopSettings.isShuffle()) {
            nameText.setText(StringResources.txt_play_status);
		} else {
			nameText.setText("");
		}
	}
	
	/**
	 * Picks tracks for the system source and the playlist for any other source.
	 */
	private List<String> getMusicList()
	{
		if(musicSource.equals(MODE_SYS_VALUE)) {
			return lullabySettings.loopSettings.getTracks();
		} else {
			return lullabySettings.loopSettings.getPlaylist();
		}
	}
	
	/**
	 * Builds the play request. Example: loop_single with duration "00:30:00" gives file = the
	 * URI-encoded label and timer = "00:30:00". loop_allonce gives an empty file and timer
	 * "00:00:00". An unknown mode yields an empty map.
	 */
	final Map<String, Object> getPlayParams()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		
		String loop = lullabySettings.loopSettings.getLoopMode();
		// Uri.encode escapes reserved characters, so a space in the label becomes %20.
		String music = Uri.encode(lullabySettings.loopSettings.getLabel());
		
		if(loop.equals("loop_allonce")) {
    		params.put("file", "");
    		params.put("timer", "00:00:00");
    	} else if(loop.equals("loop_singleonce")) {
    		params.put("file", music);
    		params.put("timer", "00:00:00");
    	} else if(loop.equals("loop_all")) {
    		params.put("file", "");
    		params.put("timer", lullabySettings.loopSettings.getDuration());
    	} else if(loop.equals("loop_single")) {
    		params.put("file", music);
    		params.put("timer", lullabySettings.loopSettings.getDuration());
    	}
    	
		return params;
	}
	
	/**
	 * Splits on ":" and trims each part: "a : b" gives ["a", "b"]. null returns null, and "" gives
	 * a single empty entry.
	 */
	List<String> splitList(String temp)
	{
		if(temp == null)
			return null;
		
		List<String> list = new ArrayList<String>();
		String[] ar = temp.split(":");
		for(int i = 0; i < ar.length; i++) {
			list.add(ar[i].trim());
		}
		
		return list;
	}
	
	/**
	 * Sets the icon and text like setPlayingState but leaves loopSettings unchanged, then clears
	 * the loading state by hand.
	 */
	private void updatePlayState(boolean isPlaying)
	{
		if(isPlaying) {
			playButton.setBackgroundResource(DrawableRes.btn_lullaby_stop);
            nameText.setText(StringResources.txt_play_status);
		} else {
			playButton.setBackgroundResource(DrawableRes.btn_lullaby_play);
			nameText.setText("");
		}
		
    	loadingSpinner.setVisibility(View.GONE);
    	setEnabledState(sysMusicListButton, true);
    	if (cameraChannel.hasSdCard)
    		setEnabledState(sdMusicListButton, true);
    	setEnabledState(playButton, true);
        setEnabledState(loopButton, true);
		setEnabledState(volumeSeekBar, true);
		
	}
	
	/**
	 * Cancels a visible alert first so only one is shown, and posts loading-done so the controls
	 * are usable behind the new alert.
	 */
	private void showAlert(String title, String message)
	{
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.cancel();
		
    	uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_NONE, PlayerEvent.LULLABY_VIEW_LOADING));
    	alertDialog = createOneButtonDialog(context, context.getString(StringResources.alert_button_ok),
                title, message, new LullabyDoneClickListener(this));
    	alertDialog.setCancelable(false);
    	alertDialog.show();
	}
	
	/**
	 * Passing null removes every pending message and callback, so no queued update reaches the
	 * panel after it is released.
	 */
	public void release()
	{
		// drop all pending UI messages
		if(uiHandler != null)
			uiHandler.removeCallbacksAndMessages(null);
	}
	
	/** The handler. */
	static class PanelHandler extends Handler
	{
		/**
		 * A weak reference, so queued messages do not keep the panel alive; messages arriving
		 * after it is collected are ignored.
		 */
		private final WeakReference<LullabyPanel> activity;

		public PanelHandler(LullabyPanel a)
		{
			activity = new WeakReference<LullabyPanel>(a);
		}

		@Override
		public void handleMessage(Message msg)
		{
			try {
				// Messages without a PlayerEvent are dropped; any other obj type throws
				// ClassCastException, which the outer catch absorbs.
				if(msg.obj == null)
					return;
				
				LullabyPanel a = activity.get();
				if (a != null) {
					switch ((PlayerEvent)msg.obj) {
						/** update play status. */
						case LULLABY_UPDATEPANELVIEW: {
							if (msg.what == 1) {
								a.updatePlayState(true);
							} else {
								a.updatePlayState(false);
							}
							break;
						}
						case LULLABY_ERROR_MESSAGE: {
							// what 1 shows the no-SD-music alert and 2 shows the no-MP3 alert;
							// other values show nothing.
							if (msg.what == 1) {
								a.showAlert(a.context.getString(StringResources.title_no_sd_music), a.context.getString(StringResources.msg_no_sd_music));
							} else if(msg.what == 2) {
								a.showAlert(a.context.getString(StringResources.title_no_mp3), a.context.getString(StringResources.msg_no_mp3));
							}
							break;
						}
						case LULLABY_PLAYSTATUS: {
							if (msg.what == 1) {
								a.setPlayingState(true);
							} else {
								a.setPlayingState(false);
							}
							break;
						}
						case LULLABY_MUSICLIST: {
							a.refreshMusicList();
							break;
						}
						case LULLABY_VOLUME: {
							a.loadVolume();
							break;
						}
						case LULLABY_VIEW_LOADING: {
							if (msg.what == MSG_DO_NONE) {
								a.setLoadingState(false);
							} else {
								a.setLoadingState(true);
							}
							break;
						}
						case LULLABY_TIMER: {
							a.setTimerOption(msg.what);
							break;
						}
						case LULLABY_LOOP: {
							a.setLoopOption(msg.what);
							break;
						}
						case LULLABY_SET_VOLUME: {
							// what 1 means the volume change succeeded. Otherwise a toast is shown
							// and the seekbar is reset from the cached properties. Both paths
							// clear the loading state.
							if (msg.what == 1) {
								a.setEnabledState(a.volumeSeekBar, true);
							} else {
								Toast.makeText(a.context, StringResources.push_notification_error_msg, Toast.LENGTH_SHORT).show();
								a.loadVolume();
							}
							a.setLoadingState(false);
							break;
						}
						case LULLABY_UI_ACTION: {
							// what 1 fetches the SD music list and 2 shows or fetches the SD card
							// list.
							if (msg.what == 1) {
								a.getSdMusicList();
							} else if(msg.what == 2) {
								a.getSDCardStatus();
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs for every message, including dropped ones and those arriving after the panel is
			// gone.
			super.handleMessage(msg);
		}
	}

	/**
	 * Acts only when a drag ends, so one request is sent per gesture rather than per progress
	 * step.
	 */
	class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener{
	     final LullabyPanel outer = LullabyPanel.this;
	     private VolumeSeekListener() {
	     }

	     @Override   
	     public void onProgressChanged(SeekBar seekBar, int progress,
	    		 					boolean fromUser) {
	     }
	     @Override
	     public void onStartTrackingTouch(SeekBar seekbar) {
	    	 
	     }

	     @Override
	     public void onStopTrackingTouch(SeekBar seekbar) {

	    	int volume = seekbar.getProgress();
	    	
	    	Map<String,String> prop = lullabySettings.loopSettings.getProperties();
			// Skips the request when volume is enabled and already at this value.
			if(prop != null && "yes".equals(prop.get(AudioController.KEY_ENABLE)) && Integer.parseInt(prop.get(AudioController.KEY_VOLUME)) == volume)
				return;
	    	
			// round to the nearest step of 10, keeping 0 and 100 as they are
			if(volume != 0 && volume != 100)
				volume = Math.round(volume / 10f) * 10;

			// Example: 47 gives round(4.7) * 10 = 50 and 4 gives 0. The seekbar stays disabled
			// until the LULLABY_SET_VOLUME reply re-enables it or restores the old value.
			if(lullabyController != null) {
				uiHandler.sendMessage(uiHandler.obtainMessage(MSG_DO_ONE, PlayerEvent.LULLABY_VIEW_LOADING));
				lullabyController.setSpeakerVolume(volume, new VolumeToggleListener(this));
				seekbar.setEnabled(false);
			}
		}
	}

	final String getMusicName(Context context, String deviceId)
	{
		// Example: "AA:BB:CC" becomes the key "aabbcc". A missing entry returns "".
		String key = deviceId.replaceAll(":", "");
		key = key.toLowerCase();
		SharedPreferences prefs = context.getSharedPreferences(NAME_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	
	final void saveMusicName(Context context, String deviceId, String value)
	{
		String key = deviceId.replaceAll(":", "");
		key = key.toLowerCase();
		SharedPreferences prefs = context.getSharedPreferences(NAME_PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread.
		prefs.edit().putString(key, value).commit();
	}
	
	private String getMusicMode(Context context, String deviceId)
	{
		String key = deviceId.replaceAll(":", "");
		key = key.toLowerCase();
		SharedPreferences prefs = context.getSharedPreferences(MODE_PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to the system source when no mode was ever saved for this device.
		return prefs.getString(key, MODE_SYS_VALUE);
	}
	
	final void saveMusicMode(Context context, String deviceId, String value)
	{
		String key = deviceId.replaceAll(":", "");
		key = key.toLowerCase();
		SharedPreferences prefs = context.getSharedPreferences(MODE_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).commit();
	}
	
	/** Create a Dialog */
	public static CustomDialog createOneButtonDialog(Context context, String doneBtnText,
			String title, String message, ViewListener viewListener) {

		// Registers buttonDone as the only view whose clicks reach viewListener, then fills the
		// title, message and button text. The dialog is non-cancelable.
		DialogConfig config = new DialogConfig();
		config.setLayoutId(LayoutRes.custom_one_button_dialog_lullaby);
		List<Integer> viewIds = new ArrayList<Integer>();
		viewIds.add(ViewIds.buttonDone);
		config.setViewIds(viewIds);

		CustomDialog dialog = new CustomDialog(context, config);
		dialog.bindListeners(viewListener);

		TextView msgTextView = (TextView) dialog
				.findViewById(ViewIds.customMessage);
		TextView titleTextView = (TextView) dialog
				.findViewById(ViewIds.customTitle);
		Button doneBtn = (Button) dialog.findViewById(ViewIds.buttonDone);

		titleTextView.setText(title);
		msgTextView.setText(message);
		doneBtn.setText(doneBtnText);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Registers the list and the dismiss button with viewListener, puts the adapter in
	 * single-choice mode, and sets the title and button text.
	 */
	public static CustomDialog createListDialog(Context context, String doneBtnText,
			String title, android.widget.ListAdapter adaptor, ViewListener viewListener) {

		DialogConfig config = new DialogConfig();
		config.setLayoutId(LayoutRes.custom_list_dialog2_lullaby);
		List<Integer> viewIds = new ArrayList<Integer>();
		viewIds.add(ViewIds.list);
		viewIds.add(ViewIds.dismissbtn);
		config.setViewIds(viewIds);

		CustomDialog dialog = new CustomDialog(context, config);
		dialog.bindListeners(viewListener);

		TextView titleTextView = (TextView) dialog
				.findViewById(ViewIds.txtTitle);
		ListView listView = (ListView) dialog
				.findViewById(ViewIds.list);

		listView.setAdapter(adaptor);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		Button dismissbtn = (Button) dialog.findViewById(ViewIds.dismissbtn);

		titleTextView.setText(title);
		dismissbtn.setText(doneBtnText);
		
		dialog.setCancelable(false);
		return dialog;
	}
}
