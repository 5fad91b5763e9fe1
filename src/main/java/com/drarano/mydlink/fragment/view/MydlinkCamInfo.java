/*
 * Shows a camera's details (relay host, model, connect timeout, resolution, codec type, frame
 * rate, bit rate and a status text) in an inflated info panel, all read from a PlaybackState.
 * Callers supply state through setDevice, setIpcamMode, setFrameReady and setSelected. updateInfo
 * rewrites the panel from that state, while refreshStatus rewrites only the status text and the
 * rates. setInfoShown posts show or hide messages to an InfoHandler, which changes visibility on
 * the handler's thread and, in quad mode, fills the panel. Showing also starts a PollLoop thread
 * with this view.
 */
package com.drarano.mydlink.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.camera.model.PlaybackState;
import app.camera.model.PlayerSession;
import app.camera.model.PlayerSession.ViewMode;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.rentefen.model.DeviceInfo.DeviceKind;
import app.rentefen.model.DeviceInfo.DeviceStatus;
import app.rentefen.model.ProfileInfo;
import app.logging.Logger;

import java.lang.ref.WeakReference;

public class MydlinkCamInfo extends FrameLayout {

	static String TAG = "MydlinkCamInfo";
	Context context;

	/**
	 * Only Quad changes what updateInfo writes; any other mode, including the default Live, takes
	 * the full path.
	 */
	ViewMode ipcamMode = ViewMode.Live;
	/**
	 * Source of every shown value; while it is null, updateInfo and refreshStatus return without
	 * touching the views.
	 */
	private PlaybackState device;

	private TextView devNameView;
 
	private TextView modelView;

	private TextView mydlinkNoView;

	private TextView resolutionView;

	private TextView typeView;

	private TextView frameRateView;

	private TextView bitRateView;

	private TextView audioView; 
	/**
	 * Chooses between the two status texts for a device in normal state.
	 */
	private boolean selected = false;
	/**
	 * In quad mode, false makes updateInfo show placeholder rates instead of the device's own.
	 */
	private boolean frameReady = false;

	/**
	 * Last status text written by refreshStatus, kept so unchanged text is not set again. It
	 * starts empty, so the first refresh always writes. updateInfo clears it, so the next refresh writes again.
	 */
	private String lastStateText = "";

	public MydlinkCamInfo(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initViews(context);

	}

	public void setIpcamMode(ViewMode ipcamMode) {
		this.ipcamMode = ipcamMode;
	}

	public void setDevice(PlaybackState device) {
		this.device = device;
	}

	public void setFrameReady(boolean frameReady) {
		this.frameReady = frameReady;
	}

	/**
	 * Only stores the flag and does not call super, so the view's own selected and drawable state
	 * stay unchanged.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	
	/**
	 * Each call starts another thread running PollLoop on this view, and no reference to the
	 * thread is kept here.
	 */
	private void startUpdater(){
		Thread work = new Thread( new PollLoop(  this ));
		work.start();		
	}

	/**
	 * Any exception from the device getters or the views is logged, and the fields not yet reached
	 * keep their old text.
	 */
	final void updateInfo() {
		if (device == null) {
			
			return;
		}

		try {
			lastStateText = "";
			// In quad view only basic info is shown until the device is online and a frame is ready
			if (ipcamMode == ViewMode.Quad) {
				// Offline device: only name, model and timeout are shown, and the stream fields
				// read N/A.
				if (!device.isOnline()) {
					devNameView.setText(": "
							+ (TextUtils.isEmpty(device.getRelayHost()) ? ""
									: device.getRelayHost()));

					modelView.setText(": "
							+ (TextUtils.isEmpty(device.getModelName()) ? ""
									: device.getModelName()));

					// A zero timeout hides the parent of the timeout text, so the whole row
					// disappears and not just its value; for example, 0 hides the row and 30 shows
					// ": 30".
					if (TextUtils.isEmpty(String.valueOf(device.getConnectTimeout()) ) || device.getConnectTimeout() == 0 ) {
						((View) mydlinkNoView.getParent()).setVisibility(View.GONE );
					} else {
						((View) mydlinkNoView.getParent()).setVisibility(View.VISIBLE );
						mydlinkNoView.setText(": " + String.valueOf(device.getConnectTimeout()) );
					}

					resolutionView.setText(": N/A");
					typeView.setText(": N/A");
					frameRateView.setText(": N/A");
					bitRateView.setText(": N/A");
					audioView.setText(": N/A");
					return;
				}

				if (!frameReady) {
					devNameView.setText(": "
							+ (TextUtils.isEmpty(device.getRelayHost()) ? ""
									: device.getRelayHost()));

					modelView.setText(": "
							+ (TextUtils.isEmpty(device.getModelName()) ? ""
									: device.getModelName()));

					if (TextUtils.isEmpty(String.valueOf(device.getConnectTimeout()) ) || device.getConnectTimeout() == 0 ) {
						((View) mydlinkNoView.getParent()).setVisibility(View.GONE );
					} else {
						((View) mydlinkNoView.getParent()).setVisibility(View.VISIBLE );
						mydlinkNoView.setText(": " + String.valueOf(device.getConnectTimeout()) );
					}

					if (device.getResolution() == null) {
						resolutionView.setText(": ");
					} else {
						resolutionView.setText(": " + device.getResolution());
					}
					// In this branch only camera devices get a type, so other kinds keep the
					// previous type text.
					if (device.getDeviceKind() == DeviceKind.CAMERA_DEVICE) {
						ProfileInfo mpi = device.getProfileInfo();
						if (mpi != null) {
							typeView.setText(": " + mpi.getProfileType());
						} else {
							typeView.setText(": H264");
						}
					}

					// Fixed 0.0 placeholders stay until setFrameReady(true) lets the device's own
					// rates through.
					frameRateView.setText(": 0.0fps");
					bitRateView.setText(": 0.0kbps");
					audioView.setText(": N/A");
					return;
				}
			}


			devNameView.setText(": "
					+ (TextUtils.isEmpty(device.getRelayHost()) ? ""
							: device.getRelayHost()));

			modelView.setText(": "
					+ (TextUtils.isEmpty(device.getModelName()) ? ""
							: device.getModelName()));
			
			
			if (TextUtils.isEmpty(String.valueOf(device.getConnectTimeout()) ) || device.getConnectTimeout() == 0 ) {
				((View) mydlinkNoView.getParent()).setVisibility(View.GONE );
			} else {
				((View) mydlinkNoView.getParent()).setVisibility(View.VISIBLE );
				mydlinkNoView.setText(": " + String.valueOf(device.getConnectTimeout()) );
			}

			if (device.getResolution() == null) {
				resolutionView.setText(": ");
			} else {
				resolutionView.setText(": " + device.getResolution());
			}
			if (device.getDeviceKind() == DeviceKind.CAMERA_DEVICE) {
				ProfileInfo mpi = device.getProfileInfo();
				if (mpi != null) {
					typeView.setText(": " + mpi.getProfileType());
				} else {
					typeView.setText(": H264");
				}
			}else if( device.getDeviceKind() == DeviceKind.NVR_DEVICE ){
				// For an NVR, the four listed codec values show H264 and any other value shows
				// MJPEG; device kinds other than camera and NVR leave the type text unchanged.
				if( device.getCodecType() == 5 || device.getCodecType() == 10 || device.getCodecType() == 3 || device.getCodecType() == 160){
					typeView.setText(": H264");
				}else{
					typeView.setText(": MJPEG");					
				}
				
			}
			DeviceStatus stat = device.getStatus();

			// Normal and selected picks the text from PlayerSession.isVideoReady(): off_upper when
			// it is ready, on_upper otherwise. Normal but unselected is off_upper, timeout shows
			// TimeOut, and any other status shows N/A; refreshStatus makes the same choice.
			if (stat == DeviceStatus.STATE_NORMAL) {
				if (selected) {
					String msg = PlayerSession.isVideoReady()
							? getResources().getString(StringResources.off_upper)
							: getResources().getString(StringResources.on_upper);
					audioView.setText(": " + msg);
				} else {
					String msg = getResources().getString(StringResources.off_upper);
					audioView.setText(": " + msg);
				}
			} else if (stat == DeviceStatus.STATE_TIMEOUT) {
				String msg = getResources().getString(StringResources.TimeOut);
				audioView.setText(": " + msg);
			} else {
				audioView.setText(": N/A");
			}

			// The getters' values are concatenated as they are; for example, a frame rate of 25
			// shows ": 25fps".
			frameRateView.setText(": " + device.getFrameRate() + "fps");
			bitRateView.setText(": " + device.getBitRate() + "kbps");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "updateInfo", "Exception: " + e.getMessage());
		}
	}

	/**
	 * Periodic update of only the status text and the rates. Name, model and type are left
	 * untouched.
	 */
	final void refreshStatus() { 		
		if (device == null) {			
			return;
		}

		try {
			DeviceStatus stat = device.getStatus();

			// Starting at N/A means any status other than normal or timeout shows N/A, matching
			// updateInfo.
			String msg = "N/A";
 			if (stat == DeviceStatus.STATE_NORMAL) {				
				if (selected) { 
					msg = PlayerSession.isVideoReady() ? 
						getResources().getString(StringResources.off_upper)
					:	getResources().getString(StringResources.on_upper);
					
				} else {
					msg = getResources().getString(StringResources.off_upper);
				}
			} else if (stat == DeviceStatus.STATE_TIMEOUT) {
				msg = getResources().getString(StringResources.TimeOut);
			} 
				
			// The status text is written only when it differs from the last one written, so two
			// refreshes that both give TimeOut write once; the rates are written on every call.
			if( !lastStateText.equals(msg) ){			
				audioView.setText(": " + msg);
				lastStateText = msg;	
			}

			frameRateView.setText(": " + device.getFrameRate() + "fps");
			bitRateView.setText(": " + device.getBitRate() + "kbps");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "updateInfo", "Exception: " + e.getMessage());
		}
	}

	/**
	 * Runs from the constructor, and every later method uses these fields without null checks.
	 */
	private void initViews(final Context context) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mInflater.inflate(LayoutRes.cam_liveview_info, this);

		devNameView = (TextView) this.findViewById(ViewIds.txtDevName);

		modelView = (TextView) this.findViewById(ViewIds.txtModel);

		mydlinkNoView = (TextView) this.findViewById(ViewIds.txtMydlinkNo);

		resolutionView = (TextView) this.findViewById(ViewIds.txtResolution);

		typeView = (TextView) this.findViewById(ViewIds.txtType);

		frameRateView = (TextView) this.findViewById(ViewIds.txtFrameRate);

		bitRateView = (TextView) this.findViewById(ViewIds.txtBitRate);

		audioView = (TextView) this.findViewById(ViewIds.txtAudio);
	}

	boolean infoShown = false;

	/**
	 * Visibility is changed through the handler rather than directly, so it runs on the handler's
	 * thread. Every call with true also starts a new updater thread.
	 */
	public void setInfoShown(boolean infoShown) {
		this.infoShown = infoShown;

		if (!infoShown) {
			handler.sendMessage(handler.obtainMessage(
					InfoAction.HIDE_INFO.ordinal(), null));

		} else {
			handler.sendMessage(handler.obtainMessage(
					InfoAction.SHOW_INFO.ordinal(), null));
			startUpdater();
		}
	}

	/**
	 * Built by Handler's no-argument constructor during field initialization, so it uses the
	 * Looper of the thread that constructs this view.
	 */
	final private InfoHandler handler = new InfoHandler(this);

 
	/**
	 * Holds the view weakly, so queued messages do not keep it alive; once the view is collected,
	 * messages do nothing.
	 */
	private static class InfoHandler extends Handler {
		private final WeakReference<MydlinkCamInfo> infoRef;

		public InfoHandler(MydlinkCamInfo layout) {
			infoRef = new WeakReference<MydlinkCamInfo>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				MydlinkCamInfo layoutRef = infoRef.get();
				if (layoutRef != null) {
					// msg.what is read back as an InfoAction ordinal, matching how setInfoShown
					// builds its messages; a value outside the enum throws and is logged.
					InfoAction act = InfoAction.values()[msg.what];

					if (act == InfoAction.SHOW_INFO) {
						if (layoutRef.getVisibility() != View.VISIBLE)
							layoutRef.setVisibility(View.VISIBLE);
						// Only quad mode fills the panel on show; in other modes the fields keep
						// whatever the last update wrote.
						if (layoutRef.ipcamMode == ViewMode.Quad) {
							layoutRef.updateInfo();
						}
					} else if (act == InfoAction.HIDE_INFO) {
						// INVISIBLE keeps the panel's space in the layout, unlike GONE.
						if (layoutRef.getVisibility() != View.INVISIBLE)
							layoutRef.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(MydlinkCamInfo.TAG, "myHandler",
						"Exception: " + e.getMessage());
			}
			super.handleMessage(msg);
		}
	}

	private enum InfoAction {
		SHOW_INFO, HIDE_INFO
	}
}
