/*
 * A camera live-view tile: this LinearLayout hosts a MediaView and lays over it status icons,
 * message and spinner views, a countdown, a privacy banner and PTZ position views, and it turns
 * touches into zoom gestures or PTZ moves. Callers run init with the device, the surface and the
 * view mode, then setDevice, setPlayerController and setListener, before starting a stream; most
 * UI methods assume initViews has already found their views. Media events arrive through
 * MediaViewListener and controller events through onFrame; both update frameReady and cameraInfo
 * and forward to the PlayerListener. Spinner, message, countdown and playing updates are posted as
 * PlayerMessage ordinals to PlayerHandler, which applies them when its looper runs them. A
 * horizontal fling on an NVR device switches RouterManager's current router and sets
 * switchingCamera, which the media error branch reads.
 */
package com.drarano.mydlink.fragment.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;

import app.rentefen.model.DeviceInfo;
import app.rentefen.model.ProfileInfo;
import app.rentefen.client.DeviceConfig;
import app.obtevel.control.CameraController;
import app.logging.Logger;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.model.PlayerSession;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.RawRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.router.data.RouterInfoConverter;
import app.router.data.RouterManager;
import app.camera.stream.PlayerController;
import app.camera.stream.SessionRegistry;
import app.prefs.TouchZoomHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MydlinkCamPlayer extends LinearLayout implements PlayerController.Listener
{
	private static String logTag = "MydlinkCamPlayer";

	/**
	 * Callbacks to the owner of the tile; this class calls onPlayerClosed, onFrameReady,
	 * onStreamStopped, onChannelSwitched and onConnectionEvent, passing itself and its current
	 * device.
	 */
	public interface PlayerListener
	{
		public void onPlayerClosed();

		public void onPlayerReady(MydlinkCamPlayer player, PlaybackState device);
		public void onFrameReady(MydlinkCamPlayer player, PlaybackState device);

		public void onStreamStarted(MydlinkCamPlayer player, PlaybackState device);
		public void onStreamStopped(MydlinkCamPlayer player, PlaybackState device);
		public void onConnectionLost(MydlinkCamPlayer player, PlaybackState device);
		public void onChannelSwitched(MydlinkCamPlayer player, PlaybackState device);

		public void onConnectionEvent(MydlinkCamPlayer player, PlaybackState device, PlayerEvent event);
	}

	private Context context;

	ViewFlipper multiviewPanel;
	LinearLayout timerLayout;
	ImageView reconnectImage;
	TextView countDownText;
	CountDownTimer countDownTimer;
	CountDownTimer idleTimer;
	FrameLayout flashLayout;
	MydlinkCamInfo cameraInfo;
	PlaybackState device;
	/**
	 * Capability flags (ptzSupported, supportsPrivacyMode) taken from the camera or NVR part of
	 * the device in setDevice; the touch path dereferences it, so setDevice must run before PTZ
	 * touches arrive.
	 */
	private DeviceInfo.CameraDeviceInfo deviceCapabilities;
	/**
	 * Quad decides whether setActive tracks selection, whether stopping cancels the countdown, and
	 * whether frame-ready also clears messages and shows the resolution; other modes are treated
	 * as single full views.
	 */
	PlayerSession.ViewMode viewMode = PlayerSession.ViewMode.Live;

	private MediaView mediaView;

	/**
	 * Created once in initViews, then replaced on each startStreaming; the touch listener only
	 * acts while it is non-null.
	 */
	private TouchZoomHandler overlayController;
	private PtzPositionViewer ptzViewer;
	private ImageView ptzPointImage;

	private LinearLayout messageLayout;
	private TextView messageText;
	private ProgressBar spinner;
	private RelativeLayout littleTrickLayout;
	private LinearLayout obtevelStatusLayout;
	private TextView tempText;
	private ImageView tempIcon;
	private ImageView motionIcon;
	private ImageView soundIcon;
	private LinearLayout privacyLayout;
	private LinearLayout videoLayout;
	private boolean active = false;
	private boolean ptzEnabled = false;
	/**
	 * Set on ACTION_DOWN in handleTouch and cleared on ACTION_UP or on the gesture path; onScroll
	 * drags the red PTZ view only while it is true.
	 */
	private boolean touchStarted = false;
	/**
	 * Screen point of the last PTZ touch-down, used by onScroll to place the focus point when the
	 * viewer first appears.
	 */
	private int touchX;
	private int touchY;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal travel in pixels for onFling to switch channel; flingMinVelocity is the
	 * minimum absolute horizontal velocity.
	 */
	private int flingMinDistance = 200;
	private int flingMinVelocity = 10;
	private SharedPreferences prefs;
	/**
	 * Set by onFling before reconnecting and read by the media error branch, which swallows one
	 * generic error and clears it.
	 */
	private boolean switchingCamera = false;
	private long countDownMillis = 300000; // 300 sec

	/**
	 * Attached to gestureDetector in initViews so double taps reach the GestureHandler built
	 * around this player.
	 */
	private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureHandler(this);
	/**
	 * Holds only a weak reference to the player, so a queued message does not keep the view
	 * reachable; created with the field initializer, so it uses the looper of the thread that
	 * constructs the player.
	 */
	final PlayerHandler messageHandler = new PlayerHandler(this);

	PlayerListener listener;
	boolean liveviewPaused = false;
	boolean reconnecting = false;
	boolean connectionLost = false;
	/**
	 * True after the media view reports frame statistics and false after a media error or a
	 * non-connect controller event; cameraInfo only shows it while the media view is playing.
	 */
	boolean frameReady = false;

	private PlayerController playerController;
	/**
	 * Used only to timestamp the start-play log line.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault());

	public MydlinkCamPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public PlayerController getPlayerController() {
		return this.playerController;
	}

	public MediaView getSurfaceView() {
		return mediaView;
	}

	/**
	 * In Quad mode the tile follows the argument and swaps the selected background; in any other
	 * mode it is always marked active with the plain background, and cameraInfo mirrors the
	 * resulting flag.
	 */
	public void setActive(boolean active)
	{
		if (viewMode == PlayerSession.ViewMode.Quad) {
			this.active = active;
			setSelected(active);
			if (active)
				this.setBackgroundResource(DrawableRes.multiview_view_bg_selected);
			else
				this.setBackgroundResource(DrawableRes.multiview_view_bg);
		} else {
			this.active = true;
			this.setBackgroundResource(DrawableRes.multiview_view_bg);
		}
		if (cameraInfo != null) cameraInfo.setSelected(this.active);
	}

	public void setObtevelMotionDetection(boolean active) {
		Drawable pressed = getResources().getDrawable(DrawableRes.liveview_indicator_motion_pressed);
		Drawable normal = getResources().getDrawable(DrawableRes.liveview_indicator_motion_normal);
		Drawable im = active ? pressed : normal;
		motionIcon.setImageDrawable(im);
	}

	public void setObtevelSoundDetection(boolean active) {
		Drawable pressed = getResources().getDrawable(DrawableRes.liveview_indicator_sound_pressed);
		Drawable normal = getResources().getDrawable(DrawableRes.liveview_indicator_sound_normal);
		Drawable im = active ? pressed : normal;
		soundIcon.setImageDrawable(im);
	}

	/**
	 * Maps the temperature state to an icon: -1 low, 1 normal, 2 high; any other value, 0
	 * included, clears the icon.
	 */
	public void setObtevelTempDectection(int state) {
		if( state == -1 )
		{
			tempIcon.setImageDrawable(getResources().getDrawable(DrawableRes.liveview_indicator_temperature_low));
		}
		else if( state == 1 )
		{
			tempIcon.setImageDrawable(getResources().getDrawable(DrawableRes.liveview_indicator_temperature_normal));
		}
		else if( state == 2 )
		{
			tempIcon.setImageDrawable(getResources().getDrawable(DrawableRes.liveview_indicator_temperature_high));
		}
		else
		{
			tempIcon.setImageDrawable(null);
		}
	}

	/**
	 * The device must be non-null; capabilities come from cameraDeviceInfo and are replaced by
	 * nvrDeviceInfo when the device reports several cameras.
	 */
	public void setDevice(PlaybackState device)
	{
		this.device = device;
		this.deviceCapabilities = device.cameraDeviceInfo;
		if (device.isMultiCamera())
			this.deviceCapabilities = device.nvrDeviceInfo;
	}

	public void setListener(PlayerListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A null controller is ignored and the previous one kept; otherwise this player registers as
	 * its listener, which is how onFrame receives controller events.
	 */
	public void setPlayerController(PlayerController controller)
	{
		if( controller == null) {
			return;
		}
		this.playerController = controller;
		this.playerController.setListener(this);
	}

	public void setPtzViewEnable(boolean enable)
	{
		ptzEnabled = enable;
	}

	/**
	 * Does nothing until initViews has found the message views; when shown, an offline device
	 * replaces errorMsg with the offline string, and littleTrickLayout is hidden while the message
	 * is up and shown again when it is hidden.
	 */
	private void showMessage(boolean enable, String errorMsg)
	{
		if(messageLayout != null && messageText != null && spinner != null)
		{
			if (enable)
			{
				messageLayout.setVisibility(View.VISIBLE);
				messageText.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				if(device != null && !device.isOnline())
				{
					messageText.setText(getResources().getString(StringResources.offline));
				}
				else
				{
					messageText.setText(errorMsg);
				}

				littleTrickLayout.setVisibility(View.GONE);
			}
			else
			{
				messageLayout.setVisibility(View.GONE);
				messageText.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
				littleTrickLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void cancelIdleTimer() {
		if(idleTimer!=null)
		{
			idleTimer.cancel();
			idleTimer = null;
		}
	}

	/**
	 * Device must be non-null; for a multi-camera device neither message is posted, so the
	 * countdown keeps whatever visibility it had.
	 */
	private void updateCountdownVisibility()
	{
		// Show the countdown only for single cameras connected via localhost
		if( device.isMultiCamera() == false)
		{
			if( device.getIp().contains("127.0.0.1") )
				messageHandler.sendMessage(messageHandler.obtainMessage(PlayerMessage.SHOW_COUNTDOWN.ordinal(), null));
			else
				messageHandler.sendMessage(messageHandler.obtainMessage(PlayerMessage.HIDE_COUNTDOWN.ordinal(), null));
		}
	}

	/**
	 * Only acts once a media view is set; info is always hidden, and in Quad mode the queued
	 * STOP_LIVEVIEW is a no-op in the handler, so cancelling the countdown is the step with
	 * effect.
	 */
	private void stopLiveviewIfQuad()
	{
		if(mediaView != null)
		{
			if (cameraInfo != null)
				cameraInfo.setInfoShown(false);
			if (viewMode == PlayerSession.ViewMode.Quad) {
				messageHandler.sendMessage(messageHandler.obtainMessage(PlayerMessage.STOP_LIVEVIEW.ordinal(), null));
				cancelCountdown();
			}
		}
	}

	private void hidePtzPoint()
	{
		ptzPointImage.setVisibility(View.GONE);
	}

	/**
	 * Resets the PTZ viewer to a 20 px margin and, when the camera reports a position, lines both
	 * PTZ views up with it.
	 */
	private void alignPtzViewer()
	{
		if (device == null)
			return;

		int width = mediaView.getWidth();
		int height = mediaView.getHeight();
		// A 0 x 0 size means the media view has not been laid out yet, so there is nothing to
		// align against.
		if( width == 0 && height == 0)
			return;

		// *** Set default position for PTZ view
		FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) ptzViewer.getLayoutParams();
		rlp.leftMargin = 20;
		rlp.topMargin = 20;
		ptzViewer.setLayoutParams(rlp);

		// *** Aligned white view/position to ptz position
		int whitePanPosition = device.getPtz().getPanPosition();
		int whiteTiltPosition = device.getPtz().getTiltPosition();
		// Integer.MIN_VALUE marks an unknown pan or tilt position; the viewer then stays at its
		// default margin.
		if (whitePanPosition == Integer.MIN_VALUE || whiteTiltPosition == Integer.MIN_VALUE)
			return;

		resetPtzCenter();
	}


	/**
	 * Inflates the player layout into this view and finds every child the other methods use; init
	 * must supply a non-null surface, because it is moved into videoLayout and given a transparent
	 * background here.
	 */
	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
		// Passing this as root attaches the inflated layout to the player and returns the player
		// itself, so every lookup below searches this view.
		ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutRes.cam_liveview_player, this);

		videoLayout = (LinearLayout)rootView.findViewById(ViewIds.videoView);
		ptzViewer = (PtzPositionViewer)rootView.findViewById(ViewIds.ptzPositionViewer);
		ptzPointImage = (ImageView)rootView.findViewById(ViewIds.ptzPoint);
		flashLayout = (FrameLayout) rootView.findViewById(ViewIds.layoutFlash);
		cameraInfo = (MydlinkCamInfo)rootView.findViewById(ViewIds.layoutInfo);
		obtevelStatusLayout = (LinearLayout)rootView.findViewById(ViewIds.layoutObtevelStatus);
		tempText = (TextView)obtevelStatusLayout.findViewById(ViewIds.textObtevelTemp);
		tempIcon = (ImageView)obtevelStatusLayout.findViewById(ViewIds.imgObtevelTempDetection);
		motionIcon = (ImageView)obtevelStatusLayout.findViewById(ViewIds.imgObtevelMotionDetection);
		soundIcon = (ImageView)obtevelStatusLayout.findViewById(ViewIds.imgObtevelSoundDetection);

		messageLayout = (LinearLayout)rootView.findViewById(ViewIds.layoutMessage);
		messageText = (TextView)rootView.findViewById(ViewIds.textMessage);
		spinner = (ProgressBar)rootView.findViewById(ViewIds.spinner);

		littleTrickLayout = (RelativeLayout)rootView.findViewById(ViewIds.layoutMyLittleTrick);
		multiviewPanel = (ViewFlipper)rootView.findViewById(ViewIds.layoutMultiviewPanel);

		timerLayout = (LinearLayout)rootView.findViewById(ViewIds.layoutTimer);
		countDownText = (TextView)rootView.findViewById(ViewIds.txtCountDown);

		reconnectImage = (ImageView)rootView.findViewById(ViewIds.imgReconnect);
		reconnectImage.setOnClickListener(new ResetClickListener(this));

		multiviewPanel.setVisibility(View.GONE);
		timerLayout.setVisibility(View.GONE);
		reconnectImage.setVisibility(View.GONE);
		privacyLayout = (LinearLayout)rootView.findViewById(ViewIds.linear_privacy_mode);

		// A view can have only one parent, so the surface is detached from any earlier container
		// before being added to videoLayout.
		if (mediaView != null)
		{
			LinearLayout parent = (LinearLayout)mediaView.getParent();
			if (parent != null)
				parent.removeView(mediaView);
			videoLayout.addView(mediaView);
		}

		mediaView.setBackgroundColor(0);

		if(overlayController == null)
			overlayController = new TouchZoomHandler();

		overlayController.setMediaView(mediaView);

		// Touches go through PlayerTouchListener, which feeds both the zoom handler or PTZ logic
		// and gestureDetector; long-clickable keeps the view receiving the full touch sequence.
		this.setOnTouchListener(new PlayerTouchListener());
		this.setLongClickable(true);
		gestureDetector = new GestureDetector(this.context, new PlayerGestureListener() );
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
	}

	/**
	 * Returns the tile to its idle state: overlay panels hidden, reconnect/pause/lost flags
	 * cleared and any running countdown cancelled.
	 */
	private void resetItems()
	{
		multiviewPanel.setVisibility(View.GONE);
		timerLayout.setVisibility(View.GONE);
		reconnectImage.setVisibility(View.GONE);
		reconnecting = false;
		liveviewPaused = false;
		connectionLost = false;

		cancelCountdown();
	}

	/**
	 * Hides the info panel until PlayerSession reports audio ready; otherwise it pushes the
	 * device, mode, selection and frame state and shows the panel.
	 */
	private void updateInfo()
	{
		if(cameraInfo != null) {
			if (!PlayerSession.isAudioReady() ) {
				cameraInfo.setInfoShown( false );
			} else {
				cameraInfo.setDevice( device );
				cameraInfo.setIpcamMode( viewMode );
				cameraInfo.setSelected( active );
				if (frameReady && mediaView != null && mediaView.isPlaying())
					cameraInfo.setFrameReady( frameReady );
				else
					cameraInfo.setFrameReady(false);
				cameraInfo.setInfoShown( true );
			}
		}
	}

	/**
	 * Runs on the handler for SHOW_PLAYING; resets zoom to 1 and re-initialises the zoom handler
	 * for the current device, aligning PTZ first for PTZ cameras, and logs any exception instead
	 * of letting it escape the handler.
	 */
	private void showPlaying()
	{
		try
		{
			if (deviceCapabilities == null || device == null)
				return;
			if (deviceCapabilities.ptzSupported && device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE)
				alignPtzViewer();
			device.setZoom( 1 );
			if( overlayController != null)
			{
				overlayController.setMediaView( mediaView);
				overlayController.setDevice( device );
				overlayController.init( context );
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Logger.error(logTag, "showPlaying", "Exception: " + ex.getMessage());
		}
	}

	/**
	 * The label starts at the full time, e.g. 300000 / 1000 gives ": 300"; the timer is created
	 * once and start restarts the same instance until cancelCountdown drops it.
	 */
	private void showCountdown()
	{
		countDownText.setText(": " + String.valueOf(countDownMillis/1000));
		reconnectImage.setVisibility(View.GONE);
		if(countDownTimer == null)
		{
			countDownTimer = new RelayLimitTimer(this, countDownMillis, 1000);
		}
		countDownTimer.start();
	}

	/**
	 * Runs for 1000 * 60 * 3 = 180000 ms (three minutes) with one-second ticks; started by
	 * showLoading(true) and cancelled by showLoading(false), and an existing timer is restarted
	 * rather than replaced.
	 */
	private void startIdleTimer()
	{
		if(idleTimer == null) {
			idleTimer = new WaitViewTimer(this, 1000 * 60 * 3, 1000);
		}
		idleTimer.start();
	}

	private void cancelCountdown()
	{
		if( countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Same guard as showMessage; loading shows the spinner without text and starts the idle timer,
	 * and hiding it cancels that timer and restores littleTrickLayout.
	 */
	private void showLoading(boolean enable)
	{
		if(messageLayout != null && messageText != null && spinner != null)
		{
			if(enable)
			{
				messageLayout.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.VISIBLE);
				messageText.setVisibility(View.GONE);

				// Start the idle timer while loading
				startIdleTimer();

				littleTrickLayout.setVisibility(GONE);
			}
			else
			{
				messageLayout.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
				messageText.setVisibility(View.GONE);

				cancelIdleTimer();

				littleTrickLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Entry point that must run before the UI methods: it stores the device, surface and mode,
	 * then builds the views; it does not set deviceCapabilities, which setDevice does.
	 */
	public void init(PlaybackState device, MediaView surface, PlayerSession.ViewMode mode)
	{
		this.device = device;
		this.mediaView = surface;
		this.viewMode = mode;

		initViews();
	}


	/**
	 * Outside Quad mode, a camera device with a controller goes to the PTZ path when zoom is 1,
	 * one finger is down and PTZ viewing is enabled; any other camera touch, and every touch on a
	 * non-camera device, goes to the zoom handler with the PTZ views hidden.
	 */
	private class PlayerTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent)
		{
			if(overlayController != null)
			{
				// Reads the view mode from the shared PlayerSession, not from this tile's viewMode
				// field.
				PlayerSession mediaPlayer = PlayerSession.getInstance(context);

				// handle touch controller
				if(mediaPlayer.getViewMode() != PlayerSession.ViewMode.Quad)
				{
					if( device != null &&
							device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE )
					{
						if(playerController != null)
						{
							if(device.getZoom() == 1 && motionEvent.getPointerCount() == 1 && ptzEnabled)
							{
								if(deviceCapabilities.ptzSupported)
								{
									// Spans of 0 mean the viewer has no range yet, so it is given
									// the device's PTZ limits before positions are read.
									if(ptzViewer.getPanSpan() == 0 && ptzViewer.getTiltSpan() == 0)
										setPtzBounds();
									int x = ptzViewer.getPanPosition();
									int y = ptzViewer.getTiltPosition();
									// An unknown viewer position is seeded from the camera's
									// current pan and tilt.
									if( x == Integer.MIN_VALUE ||
											y == Integer.MIN_VALUE)
									{
										ptzViewer.setPanTilt(device.getPtz().getPanPosition(), device.getPtz().getTiltPosition() );
									}

									handleTouch(motionEvent);
								}
							}
							else // Gesture
							{
								touchStarted = false;
								ptzViewer.hideViewer();
								hidePtzPoint();
								overlayController.onTouch(motionEvent);
							}
						}
					}else{
						touchStarted = false;
						ptzViewer.hideViewer();
						hidePtzPoint();
						overlayController.onTouch(motionEvent);
					}
				}
			}
			// The detector always sees the event, so fling and scroll work on both paths; its
			// result, true on ACTION_DOWN through onDown, keeps the rest of the gesture coming to
			// this view.
			return gestureDetector.onTouchEvent(motionEvent);
		}

	}

	/**
	 * Turns a completed PTZ drag into a camera move: DOWN records the start point and UP converts
	 * the red view's position into pan and tilt and sends it; MOVE and CANCEL do nothing here
	 * because onScroll moves the red view.
	 */
	private void handleTouch(MotionEvent event)
	{
		if (device == null)
			return;

		int action = event.getAction();
		switch (action)
		{
			// While the red view is already showing, a new DOWN does not start tracking, so its UP
			// returns early.
			case MotionEvent.ACTION_DOWN:
				// Start tracking only while the red PTZ view is not shown
				if(	ptzViewer.getVisibility() == VISIBLE &&
						ptzViewer.getRedView().getVisibility() == VISIBLE)
					break;
				touchStarted = true;
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_CANCEL:
				break;

			// The point marker is hidden on every UP, even when no move is sent.
			case MotionEvent.ACTION_UP:
				hidePtzPoint();

				if (touchStarted)
					touchStarted = false;
				else
					return;

				// The red view only becomes visible once onScroll has dragged it, so a plain tap
				// sends nothing.
				if (ptzViewer.getRedView().getVisibility() != VISIBLE)
					return;

				// *** Touch for view's coordinates
				int whitePanPosition = device.getPtz().getPanPosition();
				int whiteTiltPosition = device.getPtz().getTiltPosition();
				if( whitePanPosition == Integer.MIN_VALUE ||
						whiteTiltPosition == Integer.MIN_VALUE)
				{
					ptzViewer.hideViewer();
					return;
				}

				// *** Check range
				int panSpan = device.getPtz().getPanMax() - device.getPtz().getPanMin();
				int tiltSpan = device.getPtz().getTiltMax() - device.getPtz().getTiltMin();
				// A camera with no pan or tilt range cannot be moved.
				if( panSpan == 0 && tiltSpan == 0 ) {
					ptzViewer.hideViewer();
					return;
				}

				// The viewer's scales map to the camera range, with tilt inverted because screen y
				// grows downward; e.g. pan -170..170 with x scale 0.25 gives 340 * 0.25 - 170 =
				// -85, and tilt -30..90 with y scale 0.25 gives 120 - 30 - 30 = 60.
				int redPanPosition = (int) (panSpan * ptzViewer.getXMoveScale()) + device.getPtz().getPanMin();
				int redTiltPosition =  tiltSpan - (int) (tiltSpan * ptzViewer.getYMoveScale() ) + device.getPtz().getTiltMin();

				// Results are clamped to the device limits in case the scales fall outside 0..1.
				if(redPanPosition < device.getPtz().getPanMin())
					redPanPosition = device.getPtz().getPanMin();
				if(redPanPosition > device.getPtz().getPanMax())
					redPanPosition = device.getPtz().getPanMax();
				if(redTiltPosition < device.getPtz().getTiltMin())
					redTiltPosition = device.getPtz().getTiltMin();
				if(redTiltPosition > device.getPtz().getTiltMax())
					redTiltPosition = device.getPtz().getTiltMax();

				// A target equal to the current position needs no move, so the viewer is just
				// hidden.
				if( redPanPosition == whitePanPosition && redTiltPosition == whiteTiltPosition )
				{
					ptzViewer.hideViewer();
					return;
				}

				// The move goes through the camera session registered under the device's session
				// id; with no session nothing is sent and the viewer stays visible.
				CameraController controller = SessionRegistry.getInstance().getSession(
						device.getSessionId());
				if (controller != null)
					controller.moveTo(redPanPosition, redTiltPosition, new PtzCallback(this));
				break;
		}
	}

	/**
	 * Stops playback through the controller, passing true and resetUI; nothing happens without a
	 * media view or controller.
	 */
	public void stopStream(boolean resetUI)
	{
		stopLiveviewIfQuad();

		if(mediaView != null)
		{
			if(playerController != null)
				playerController.stopPlayback( true, resetUI );
		}
	}

	/**
	 * Like stopStream, but calls the controller's stopView, passing forceDestory through.
	 */
	public void restartStream(boolean forceDestory)
	{
		stopLiveviewIfQuad();

		if(mediaView != null)
		{
			if(playerController != null)
				playerController.stopView( true, forceDestory );
		}
	}

	/**
	 * Requires init to have set the surface and a device; the zoom handler is rebuilt for each
	 * stream and zoom reset to 1 so a new stream never starts zoomed.
	 */
	public void startStreaming(MediaConfig mediaConfig, InputStream in, OutputStream out)
	{
		// *** Set config
		mediaView.setConfig(mediaConfig);

		overlayController = new TouchZoomHandler();
		overlayController.setMediaView(mediaView);
		overlayController.setDevice(device);
		device.setZoom( 1 );
		overlayController.init(context);

		// The listener is installed before setStreams so any event raised while the streams are
		// attached already reaches this player.
		mediaView.setListener(new MediaViewListener());
		mediaView.setStreams(in, out);
	}

	/**
	 * Delegates to the media view with the target path and format; the surface must be set.
	 */
	public Bitmap captureBitmap(String fullPath, MediaConfig.ImageFormat imageFormat)
	{
		return mediaView.captureFrame(fullPath, imageFormat);
	}

	/**
	 * After this, media events no longer reach this player until startLiveview or startStreaming
	 * installs a new listener.
	 */
	public void clearMediaListener()
	{
		if(mediaView != null)
		{
			Logger.info(logTag, "removeListener", "start");
			mediaView.setListener(null);
		}
	}

	/**
	 * Posts rather than calls showPlaying, so the PTZ and zoom setup runs on the handler's looper.
	 */
	public void notifyPlaying()
	{
		messageHandler.sendMessage(
				messageHandler.obtainMessage(PlayerMessage.SHOW_PLAYING.ordinal(), null));
	}

	/**
	 * Only PTZ-independent camera devices that support privacy mode show the banner, and a visible
	 * spinner is hidden first so the two do not overlap.
	 */
	public void showPrivacyMode()
	{
		if(deviceCapabilities != null && device != null) {
			if (deviceCapabilities.supportsPrivacyMode && device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE) {
				if(spinner != null && spinner.isShown())
				{
					spinner.setVisibility(View.GONE);
				}

				if(privacyLayout.getVisibility() != View.VISIBLE)
				{
					privacyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void showPtzViewer()
	{
		if(deviceCapabilities != null && device != null) {
			if (deviceCapabilities.ptzSupported && device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE) {
				if (ptzViewer.getVisibility() != View.VISIBLE)
					ptzViewer.showViewer();
			}
		}
	}

	/**
	 * Marks the tile as reconnecting after a lost connection; resetItems clears these flags again.
	 */
	public void markReconnecting()
	{
		reconnecting = true;
		liveviewPaused = false;
		connectionLost = true;
	}

	/**
	 * The START_LIVEVIEW message is a no-op in the handler; a fresh MediaViewListener is attached
	 * before the controller starts playback so the first events are caught.
	 */
	public void startLiveview()
	{
		if(mediaView != null)
		{
			messageHandler.sendMessage(messageHandler.obtainMessage(PlayerMessage.START_LIVEVIEW.ordinal(), null));
			mediaView.setListener(new MediaViewListener());
			if(playerController != null)
				playerController.startPlayback();
		}
	}

	/**
	 * Stops the video on the surface only; the controller and its connection are left as they are.
	 */
	public void pauseLiveview()
	{
		if(cameraInfo != null)
			cameraInfo.setInfoShown(false);
		if(mediaView != null)
			mediaView.stopVideo();
	}

	/**
	 * Each call starts a new thread running a ShowInfoTask for this player.
	 */
	public void startInBackground()
	{
		new Thread(new ShowInfoTask(this)).start();
	}

	/**
	 * Controller callback; connect-success and audio-connected events are ignored, and every other
	 * event marks frames as not ready and is forwarded as a connection event.
	 */
	@Override
	public void onFrame(PlayerEvent event) {
		if (event == PlayerEvent.CONNECT_SUCCESS || event == PlayerEvent.AUDIO_CONNECTED)
			return;

		frameReady = false;
		cameraInfo.setFrameReady(frameReady);
		if( listener != null )
		{
			listener.onConnectionEvent(this, this.device, event);
		}
	}

	/**
	 * Fades a flash overlay from opaque to clear over 50 ms and plays the shutter sound.
	 */
	public void playCaptureEffect()
	{
		flashLayout.setVisibility(VISIBLE);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(50);
		aa.setAnimationListener(new HideAnimationListener(this));
		flashLayout.startAnimation(aa);

		MediaPlayer shootMP = MediaPlayer.create(context, RawRes.camera_click);
		// Each capture creates its own MediaPlayer and hands it to a completion listener, so
		// overlapping captures each get a separate player.
		shootMP.setOnCompletionListener(new MediaReleaseListener(this, shootMP));
		shootMP.start();
	}

	public void resetPtz()
	{
		if(ptzViewer != null)
		{
			if(ptzViewer.getVisibility() == View.VISIBLE)
			{
				ptzViewer.hideViewer();
			}
		}
	}

	/**
	 * Places both the white (current) and red (target) views at the camera's position, which
	 * leaves no pending move.
	 */
	public void resetPtzCenter()
	{
		if (device == null)
			return;

		// *** Aligned white view/position to ptz position
		int whitePanPosition = device.getPtz().getPanPosition();
		int whiteTiltPosition = device.getPtz().getTiltPosition();

		ptzViewer.placeViewAtPosition(whitePanPosition, whiteTiltPosition, ptzViewer.getWhiteView());
		ptzViewer.placeViewAtPosition(whitePanPosition, whiteTiltPosition, ptzViewer.getRedView());
	}

	public void setPtzBounds()
	{
		if (device == null)
			return;

		int panMax = device.getPtz().getPanMax();
		int panMin = device.getPtz().getPanMin();
		int tiltMax = device.getPtz().getTiltMax();
		int tiltMin = device.getPtz().getTiltMin();
		// PtzPositionViewer.setRange takes its limits as max then min for pan, then tilt.
		ptzViewer.setRange(panMax, panMin, tiltMax, tiltMin);
	}

	/**
	 * Moves the red view back onto the white one and hides it, discarding a pending target; the
	 * handler runs this for PTZ action 32.
	 */
	public void resetPtzViews()
	{
		ptzViewer.copyPosition(ptzViewer.getWhiteView(), ptzViewer.getRedView());
		ptzViewer.hideRedView();
	}

	public void hidePrivacyMode()
	{
		if(privacyLayout != null)
		{
			privacyLayout.setVisibility(GONE);
		}
	}
	/**
	 * Posts SHOW_SPINNER or HIDE_SPINNER, so the caller can be on any thread; the spinner change
	 * and idle timer run when the handler processes it.
	 */
	public void showSpinner(boolean enable)
	{
		if(enable)
		{
			messageHandler.sendMessage(
					messageHandler.obtainMessage(PlayerMessage.SHOW_SPINNER.ordinal(), null));
		}
		else
		{
			messageHandler.sendMessage(
					messageHandler.obtainMessage(PlayerMessage.HIDE_SPINNER.ordinal(), null));
		}
	}

	/**
	 * Centres the point image on the touch and keeps it inside the video; e.g. with a 40 px image
	 * and an 800 px wide frame, x = 10 gives left -10, clamped to 0, and x = 790 gives 770,
	 * clamped to 760.
	 */
	private void moveFocusPoint(int x, int y)
	{
		FrameLayout.LayoutParams iconlp = (FrameLayout.LayoutParams) ptzPointImage.getLayoutParams();

		// The drawable is decoded only to learn its size, on every call.
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableRes.liveview_point_button);
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		int frameWidth = mediaView.getWidth();
		int frameHeight = mediaView.getHeight();

		int left = x - imageWidth/2;
		int top = y - imageHeight/2;
		left = (left < 0)? 0:left;
		left = (left > (frameWidth - imageWidth ) ) ? (frameWidth - imageWidth ):left;
		top = (top < 0)? 0:top;
		top = (top > (frameHeight - imageHeight ) ) ? (frameHeight - imageHeight ): top;

		iconlp.gravity = Gravity.TOP | Gravity.LEFT;
		iconlp.leftMargin =  left;
		iconlp.topMargin = top;

		ptzPointImage.setLayoutParams(iconlp);

		ptzPointImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Treats x and y as pan and tilt positions, the units placeViewAtPosition takes elsewhere:
	 * white shows the camera's current position, red the requested one.
	 */
	public void moveFocusTo(int x, int y)
	{
		if (device == null)
			return;

		int whitePanPosition = device.getPtz().getPanPosition();
		int whiteTiltPosition = device.getPtz().getTiltPosition();
		ptzViewer.placeViewAtPosition(whitePanPosition, whiteTiltPosition, ptzViewer.getWhiteView());

		ptzViewer.placeViewAtPosition(x, y, ptzViewer.getRedView());
	}

	/**
	 * Appends the Celsius or Fahrenheit unit string to the temperature text as given.
	 */
	public void setTemperature(String temp, boolean degreeCelsius)
	{
		if(degreeCelsius)
			tempText.setText(temp + context.getString(StringResources.celsius));
		else
			tempText.setText(temp + context.getString(StringResources.fahrenheit));
	}

	/**
	 * Posts SHOW_MESSAGE with msg as the object, or HIDE_MESSAGE; the handler turns a null msg
	 * into an empty string.
	 */
	public void setMessage(boolean enable, String msg)
	{
		if (enable)
		{
			messageHandler.sendMessage(
					messageHandler.obtainMessage(PlayerMessage.SHOW_MESSAGE.ordinal(), msg));
		}
		else
		{
			messageHandler.sendMessage(
					messageHandler.obtainMessage(PlayerMessage.HIDE_MESSAGE.ordinal(), null));
		}
	}

	/**
	 * Dispatches media view events by their numeric code: frame statistics, stream stopped, start
	 * play, error and frame ready, each handled below.
	 */
	public class MediaViewListener implements MediaView.MediaListener
	{
		@Override
		public void onMediaEvent(int what, Object data) {

			// Frame rate and bit rate reported by the media view (its player's "0.0" texts)
			if (what == 1890)
			{
				// Data of any other type is ignored, leaving frameReady and the device's rates
				// unchanged.
				if (data != null && data instanceof MediaView.MessageInfo) {
					frameReady = true;

					if (mediaView != null && mediaView.isPlaying())
						cameraInfo.setFrameReady(frameReady);

					DeviceInfo dev = device;
					MediaView.MessageInfo info = (MediaView.MessageInfo) data;
					java.text.DecimalFormat format = new java.text.DecimalFormat("0.0");
					// Each text is parsed from position 0 and rounded to an int, e.g. "12.6"
					// becomes 13 frames per second.
					dev.setFrameRate(Math.round(format.parse(info.first, new java.text.ParsePosition(0)).floatValue()));
					dev.setBitrate(Math.round(format.parse(info.second, new java.text.ParsePosition(0)).floatValue()));
				}
			}
			else if(what == 1896)
			{
				// Reports the stop to the owner; frameReady is left as it was.
				Logger.warn(logTag, "MediaViewListener", "MV_STREAM_STOPED "+device.getName());
				if(listener != null)
					listener.onStreamStopped(MydlinkCamPlayer.this, device);
			}
			else if(what == 1891)
			{
				Logger.warn(logTag, "MediaViewListener", "MV_START_PLAY "+device.getName());
				Logger.info(logTag, "MediaViewListener", " GetLiveViewLog => start play " + dateFormat.format(System.currentTimeMillis()));
				// For an NVR device the stored device is replaced with a conversion of
				// RouterManager's current router, so later events report the channel now
				// connected; deviceCapabilities keeps the value from setDevice.
				if (device.getDeviceKind() == DeviceInfo.DeviceKind.NVR_DEVICE) {
					DeviceConfig cfg = RouterManager.getInstance().getCurrentRouter();
					device = RouterInfoConverter.convert(cfg);
				}
			}
			else if(what == 1892)
			{
				// Errors clear frameReady, then the message text picks the event: "init decoder
				// fail" gives Stream_Video_Init_Fail, "IO Error" gives Stream_Video_Time_Out and
				// anything else the generic video error.
				Logger.warn(logTag, "MediaViewListener", "MV_ERROR "+device.getName());
				frameReady = false;
				cameraInfo.setFrameReady(frameReady);
				String msg = "";
				if (data != null && data instanceof String)
				{
					msg = (String)data;
					Logger.warn(logTag, "MediaViewListener", "MV_ERROR " + msg);
				}
				if (msg != null && msg.contains("init decoder fail"))
				{
					if(listener != null)
						listener.onConnectionEvent( MydlinkCamPlayer.this, device, PlayerEvent.Stream_Video_Init_Fail );
				}
				else if (msg != null && msg.contains("IO Error"))
				{
					if (listener != null)
						listener.onConnectionEvent( MydlinkCamPlayer.this, device, PlayerEvent.Stream_Video_Time_Out );
				}
				else
				{
					if (listener != null)
					{
						// During a fling switch the first generic error is swallowed and the flag
						// cleared; later ones are reported, and without a listener the flag stays
						// set.
						if(switchingCamera == false )
							listener.onConnectionEvent( MydlinkCamPlayer.this, device, PlayerEvent.Stream_Video_Error );
						else
							switchingCamera = false;
					}
				}
			}
			else if(what == 1895)
			{
				// First decoded frame: SHOW_PLAYING is posted and the owner told, before the
				// Quad-only cleanup below.
				Logger.warn(logTag, "MediaViewListener", "MV_FRAME_READY "+device.getName());
				notifyPlaying();

				if(listener != null)
					listener.onFrameReady(MydlinkCamPlayer.this, device);

				if( viewMode == PlayerSession.ViewMode.Quad)
				{
					// In Quad mode any message and spinner are cleared and the countdown is shown
					// or hidden by connection type.
					setMessage(false, "");
					showSpinner(false);

					updateCountdownVisibility();

					// Show resolution on multiview mode
					ProfileInfo responseData = playerController.getDeviceInfo();
					if(responseData != null){
						device.setProfileInfo(playerController.getDeviceInfo());
						String tempProfileRes = responseData.getProfileRes();
						// Profile resolutions are "WxH" text, e.g. "1280x720" splits into 1280 and
						// 720 and is stored as "1280 x 720".
						String[] res = tempProfileRes.split("x");
						int w = Integer.parseInt(res[0]);
						int h = Integer.parseInt(res[1]);
						device.setResolution(String.format("%d x %d", w, h));
					}
				}
				// *** Mute
				if(device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE)
				{
					// Camera devices are always muted on their first frame.
					playerController.mute();
				}
			}
		}
	}

	/**
	 * Applies PlayerMessage requests to the player on the handler's looper; when the player has
	 * been collected, messages are dropped.
	 */
	static class PlayerHandler extends Handler
	{
		private final WeakReference<MydlinkCamPlayer> playerRef;

		public PlayerHandler(MydlinkCamPlayer player)
		{
			playerRef = new WeakReference<>(player);
		}

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				MydlinkCamPlayer player = playerRef.get();

				if (player != null)
				{
					// Message.what carries a PlayerMessage ordinal; a value outside the enum
					// throws here and is logged by the catch below.
					PlayerMessage me = PlayerMessage.values()[msg.what];
					if(me == PlayerMessage.START_LIVEVIEW)
					{
						// no action
					}
					else if(me == PlayerMessage.STOP_LIVEVIEW)
					{
						// no action
					}
					else if(me == PlayerMessage.SHOW_PLAYING)
					{
						player.showPlaying();
					}
					else if( me == PlayerMessage.SHOW_INFO)
					{
						player.updateInfo();
					}
					else if(me == PlayerMessage.PTZ_ACTION){
						int action = (Integer)(msg.obj);
						if(action == 32){
							player.resetPtzViews();
						}else if(action == 65){
							player.ptzViewer.hideViewer();
						}
					}
					else if(me == PlayerMessage.SHOW_MESSAGE)
					{
						String dataObj = (String)msg.obj;
						player.showMessage(true, (dataObj == null) ? "" : dataObj);
					}
					else if(me == PlayerMessage.HIDE_MESSAGE)
					{
						player.showMessage(false, "");
					}
					else if(me == PlayerMessage.SHOW_SPINNER)
					{
						player.showLoading(true);
					}
					else if(me == PlayerMessage.HIDE_SPINNER)
					{
						player.showLoading(false);
					}
					else if(me == PlayerMessage.SHOW_COUNTDOWN)
					{
						player.showCountdown();
					}
					else if(me == PlayerMessage.HIDE_COUNTDOWN)
					{
						// Hidden as INVISIBLE, so the timer keeps its space in the layout, unlike
						// resetItems which uses GONE; the countdown timer itself keeps running.
						player.timerLayout.setVisibility(View.INVISIBLE);
					}
					else if(me == PlayerMessage.RESET_ITEMS)
					{
						player.resetItems();
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Logger.error(logTag, "myHandler", "Exception: "+ex.getMessage());
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Senders pass ordinal() as Message.what and the handler indexes values() with it, so both
	 * ends must use the same enum order.
	 */
	enum PlayerMessage
	{
		INITSURFACE,
		START_LIVEVIEW,
		STOP_LIVEVIEW,
		SHOW_PLAYING,
		SHOW_INFO,
		PTZ_ACTION,
		SHOW_MESSAGE,
		HIDE_MESSAGE,
		SHOW_SPINNER,
		HIDE_SPINNER,
		SHOW_COUNTDOWN,
		HIDE_COUNTDOWN,
		RESET_ITEMS
	}

	/**
	 * Handles the gestures that gestureDetector reports from the touch listener; every callback
	 * here except onDown returns false.
	 */
	private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener
	{
	/**
	 * Returning true for the down event is what makes the detector report later fling and scroll
	 * events for the same gesture.
	 */
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
		if(device == null)
			return false;
		DeviceConfig cfg = null;
		// Channel switching applies only to NVR devices at scale 1, so flings on a zoomed image
		// are left to panning.
		if (device.getDeviceKind() == DeviceInfo.DeviceKind.NVR_DEVICE &&
				mediaView.getCurrentScale() == 1) {

			// A leftward swipe of more than 200 px selects the previous router and a rightward one
			// the next; e.g. x going from 600 to 350 travels 250 px left, as long as the
			// horizontal speed exceeds 10.
			if (motionEvent1.getX() - motionEvent2.getX() > flingMinDistance && Math.abs(v) > flingMinVelocity) {
				Logger.warn(logTag, "MyGesture", "Left");
				cfg = RouterManager.getInstance().getPreviousRouter();
			} else if (motionEvent2.getX() - motionEvent1.getX() > flingMinDistance && Math.abs(v) > flingMinVelocity) {
				Logger.warn(logTag, "MyGesture", "Right");
				cfg = RouterManager.getInstance().getNextRouter();
			} else {
				return false;
			}

			if (cfg == null)
				return false;

			// The old stream is stopped and disconnected before the new router is made current and
			// connected; switchingCamera is set in between so the error from the old stream is not
			// reported.
			mediaView.stopVideo();
			RouterManager.getInstance().disconnect();
			switchingCamera = true;

			RouterManager.getInstance().setCurrentRouter(cfg);
			RouterManager.getInstance().connectRouter();

			if( listener != null )
			{
				// The owner receives a device built from the new router config, not the tile's
				// current device.
				PlaybackState info = RouterInfoConverter.convert(cfg);
				listener.onChannelSwitched(MydlinkCamPlayer.this, info);
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
	}

	/**
	 * Drags the red PTZ target while a PTZ touch is in progress; the two float arguments are the
	 * scroll distances since the previous event, and the preference is read again on each scroll.
	 */
	@Override
	public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
		prefs = getContext().getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);

		// With arrowmode set to true, scrolling never moves the PTZ target.
		if (prefs.getBoolean("arrowmode", false) == false) {
			if (!touchStarted)
				return false;

			if( listener != null )
				listener.onPlayerClosed();

			// The first scroll of a drag shows the viewer and marks the touch-down point.
			if( ptzViewer.getVisibility() != View.VISIBLE )
			{
				showPtzViewer();
				moveFocusPoint(touchX, touchY);
			}

			// The red view moves by 20 percent of the scroll distance, e.g. a 50 px step moves it
			// 10 px.
			ptzViewer.setRedViewMoveX((int) ( v*0.2));
			ptzViewer.setRedViewMoveY((int) ( v1*0.2));

			ptzViewer.moveViewBy(ptzViewer.getRedViewMoveX(), ptzViewer.getRedViewMoveY(), ptzViewer.getRedView());
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	/**
	 * Single taps are not consumed here; double taps go to the listener set in initViews.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}
}
}
