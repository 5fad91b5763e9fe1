/*
 * Shows and sets the camera speaker volume. setup inflates the layout, wires the seek bar and
 * loads the volume, either from the cached properties in loopSettings or by asking the session's
 * CameraController for settings. PlayerEvent messages arrive on PanelHandler, which re-reads the
 * volume from the properties map or handles the result of a set. Releasing the seek bar sends a
 * volume snapped to tens and disables the bar until the reply. cancelPending drops queued
 * messages.
 */
package com.drarano.mydlink.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.obtevel.control.AudioController;
import app.obtevel.control.CameraController;
import app.http.client.ConnectionConfig;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.camera.stream.SessionRegistry;

public class SpeakerPanel extends FrameLayout {
	private AppSettings deviceSource;
	SeekBar volumeSeekBar;
	private ImageView volumeOnIcon;
	private ImageView volumeOffIcon;
	private ProgressBar spinner;
	private Context context;
	private CameraController controller;
	private ConnectionConfig.Protocol accessInfo;
	private PlaybackState deviceInfo;
	DeviceSettings settings;

	/**
	 * The handler holds only a weak reference to the panel, so queued messages do not keep the
	 * view alive; once the panel is collected, messages do nothing.
	 */
	final PanelHandler handler = new PanelHandler(this);

	static class PanelHandler extends Handler {

		private final WeakReference<SpeakerPanel> panelRef;

		public PanelHandler(SpeakerPanel panel) {
			panelRef = new WeakReference<SpeakerPanel>(panel);
		}

		/**
		 * Messages without a PlayerEvent obj are ignored. For SPEAKER_SET_VOLUME, what 1
		 * re-enables the bar; any other value shows an error toast and restores the bar from the
		 * properties map. Exceptions are printed, not rethrown.
		 */
		public void handleMessage(Message msg) {

			try {
				if (msg.obj == null) {
					return;
				}

				SpeakerPanel panel = panelRef.get();
				if (panel != null) {
					PlayerEvent curEvent = (PlayerEvent) msg.obj;
					switch (curEvent) {
					case SPEAKER_VOLUME:
						panel.readVolumeFromMap();
						break;
					case SPEAKER_SET_VOLUME:
						panel.spinner.setVisibility(View.INVISIBLE);
						if (msg.what == 1) {
							panel.setEnabledState(panel.volumeSeekBar, true);
						} else {
							Toast.makeText(panel.context, StringResources.push_notification_error_msg, Toast.LENGTH_SHORT)
									.show();
							panel.readVolumeFromMap();
						}
						break;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	}

	public SpeakerPanel(Context context) {
		super(context);
		this.context = context;
	}

	public SpeakerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Shows the spinner and disables the bar first; applyVolumeState undoes both only when cached
	 * properties exist. The controller is looked up by the playback's session key.
	 */
	private void initVolumeState() {
		deviceInfo = deviceSource.getPlayback();
		settings = deviceSource.getDeviceConfig();
		controller = SessionRegistry.getInstance().getSession(deviceInfo.getSessionKey());
		spinner.setVisibility(View.VISIBLE);
		setEnabledState(volumeSeekBar, false);
		applyVolumeState();
	}
	
	private void applyVolumeState(){
		if(settings==null) return;
		if(settings.loopSettings == null) return;
		
		// Without cached properties the bar stays disabled and settings are requested from the
		// controller; with no controller nothing is requested.
		if (settings.loopSettings.getProperties() == null || settings.loopSettings.getProperties().size() == 0) {
			setEnabledState(volumeSeekBar, false);
			if (controller != null) {
				controller.fetchSettings(new SpeakerSettingsListener(this));
				controller.setProtocol(accessInfo);
			}
			return;
		}
		// With a cache, the progress comes from the loop settings' count.
		volumeSeekBar.setProgress(settings.loopSettings.getCount());
		spinner.setVisibility(View.INVISIBLE);
		setEnabledState(volumeSeekBar, true);
	}

	private void readVolumeFromMap() {
		Map<String, String> valueMap = settings.loopSettings.getProperties();
		if ((valueMap == null) || (valueMap.size() == 0)) {
			return;
		}
		int currentVolume = 0;
		// Volume is read only when KEY_ENABLE is "yes"; for example enable "no" with volume "80"
		// shows 0. The count is updated to keep the cache in step with the bar.
		if (valueMap.get(AudioController.KEY_ENABLE).equals("yes")) {
			currentVolume = Integer.parseInt(valueMap.get(AudioController.KEY_VOLUME));
		}
		volumeSeekBar.setProgress(currentVolume);
		settings.loopSettings.setCount(currentVolume);
		spinner.setVisibility(View.INVISIBLE);
		setEnabledState(volumeSeekBar, true);
	}

	public void setup(AppSettings deviceSource, ConnectionConfig.Protocol accessInfo) {
		this.deviceSource = deviceSource;
		this.accessInfo=accessInfo;
		// Clears earlier content so repeated setup calls do not stack layouts.
		removeAllViewsInLayout();
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(LayoutRes.view_speakerpanel, this);
		spinner = (ProgressBar) findViewById(ViewIds.spinnerSpeaker);
		volumeSeekBar = (SeekBar) findViewById(ViewIds.seekbarVolume);
		volumeOffIcon = (ImageView) findViewById(ViewIds.imgVolumeOff);
		volumeOnIcon = (ImageView) findViewById(ViewIds.imgVolumeOn);
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener());
		initVolumeState();
	}

	@SuppressLint("Range")
	private void setEnabledState(Object view, Boolean isEnabled) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			ImageView imgView = (ImageView) view;
			imgView.getBackground().setAlpha(isEnabled ? (255) : (102));
			imgView.setEnabled(isEnabled);
		} else if (view instanceof SeekBar) {
			SeekBar seekBar = (SeekBar) view;
			seekBar.setAlpha(isEnabled ? 1f : (102 / 255f));
			seekBar.setEnabled(isEnabled);
			
			volumeOffIcon.getBackground().setAlpha(isEnabled ? (255) : (102));
			
			volumeOnIcon.getBackground().setAlpha(isEnabled ? (255) : (102));
		}

	}

	class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
		final SpeakerPanel panel = SpeakerPanel.this;

		private VolumeSeekListener() {
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int progressLevel = seekBar.getProgress();
			
			Map<String, String> valueMap = settings.loopSettings.getProperties();
			// Skips the request when the released position equals the current enabled volume.
			if(valueMap!=null && "yes".equals(valueMap.get(AudioController.KEY_ENABLE)) && Integer.parseInt(valueMap.get(AudioController.KEY_VOLUME)) == progressLevel) return;
			
			int interLevel = snapToStep(progressLevel);
			if (controller != null) {
				// With no controller nothing is sent and the bar stays enabled.
				spinner.setVisibility(View.VISIBLE);
				controller.setSpeakerVolume(interLevel, new SpeakerSetVolumeCallback(this));
				// Only setEnabled is used here, so the alpha is unchanged until the handler's
				// reply.
				seekBar.setEnabled(false);
			}
		}

		/**
		 * Rounds to the nearest ten: 47 gives 50, 44 gives 40, 95 gives 100 and 3 gives 0; 0 and
		 * 100 return unchanged.
		 */
		private int snapToStep(int current) {
			if (current == 0 || current == 100) {
				return current;
			}
			return Math.round(current / 10f) * 10;
		}
	}

	/**
	 * Removes all pending callbacks and messages from the panel's handler.
	 */
	public void cancelPending() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
