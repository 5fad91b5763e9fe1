/*
 * Hosts the app's screens as fragments, keeps three background services (events, firmware, LAT)
 * bound for its lifetime, and sends each navigation action from the fragments to the right screen
 * on phone or tablet layouts. onCreate picks a server type from the package name, then builds the
 * controllers and publishes them into the data manager under string keys that other screens read
 * back. While the activity is started, push messages arrive as broadcasts on mpnAction;
 * MpnReceiver hands them to MessageHandler on the main thread, which picks a plain or live-view
 * dialog from the device's feature codes. onNavigate records every action in the static
 * pendingAction, and pending flags let a later id_clearselection put back the action that a screen
 * pop replaced.
 */
package com.drarano.mydlink.lite20;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.dcp.device.DcpController;
import app.rentefen.model.EventInfo;
import app.rentefen.model.SessionInfo;
import app.openapi.OpenApiHelper;
import app.offline.model.ContentRecord;
import app.tunnel.TunnelManager;
import app.analytics.ActivityUtil;
import app.logging.Logger;
import app.dialog.DialogFactory;
import app.camera.ui.DevTabFragment;
import app.camera.ui.DeviceHelper;
import app.camera.ui.IntroFragment;
import app.camera.ui.JoinToMydlinkFragment;
import app.camera.ui.LocalDeviceFragment;
import app.camera.ui.LoginLandFragment;
import app.camera.ui.MasterDetailFragment;
import app.camera.ui.MotionDetectionFragment;
import app.camera.ui.SoundDetectionFragment2;
import app.camera.ui.TemperatureDetectionFragment;
import app.camera.model.AppSettings;
import app.camera.stream.SessionRegistry;
import app.camera.ui.RemoteDeviceFragment;
import app.about.PushNotificationFragment;

import com.drarano.mydlink.cnvr.request.SessionData;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlink.litewizard.LogUploader;
import com.drarano.mydlink.service.FWService;
import com.drarano.mydlink.service.GetEventService;
import com.drarano.mydlink.service.LATService;
import com.drarano.mydlinkplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends DialogFactory {
	static{
		// Runs once when the class loads, before any instance exists; these are JVM-wide system
		// properties, so the logger sees them for the whole process.
		System.setProperty(Logger.PROPERTY_APP_NAME, "Lite20");
		System.setProperty(Logger.PROPERTY_DEBUG, "1");
		System.setProperty(Logger.PROPERTY_LOG_FILE, "1");
	}
	
	/**
	 * Static, so it outlives any one activity instance; onNavigate writes it on every call, and an
	 * empty string means no action is waiting.
	 */
	private static String pendingAction = "";
	/**
	 * Records which flow is active; tablet branches that finish their work at once put it back to
	 * Lib_None.
	 */
	private static LibType libType = LibType.Lib_None;
	
	public static void setPendingAction(String _action) {
		pendingAction = _action;
	}
	
	public static String getPendingAction() {
		return pendingAction;
	}
	
	public static LibType getLibType() {
		return libType;
	}

	/**
	 * The only broadcast action MpnReceiver is registered for in onStart; any other action
	 * reaching onReceive is ignored.
	 */
	public static String mpnAction = "com.drarano.mydlink.lite20.mpnrsp";

	Bundle savedState;
	
	CustomDialog notificationDialog;

	Messenger fwMessenger = null;

	/**
	 * unbindFWService and unbindLATService only call unbindService while these are true;
	 * eventServiceBound is set straight after bindService in bindEventService.
	 */
	Boolean fwBound = false;
	Boolean latBound = false;
	boolean eventServiceBound;
	
	MpnReceiver mpnReceiver;
	private OpenApiHelper.ServerType serverType = OpenApiHelper.ServerType.LITE_RETAIL;
	private DcpController dcpCtrl;
	private TunnelManager tunnelCtrl;
	private List<EventInfo> upfwDevices;
	private List<SessionInfo> chlatDevices;
	private OpenApiHelper openApiCtrl;

	MessageHandler messageHandler;

	FWService fwService;
	LATService latService;

	final int fixedMode = 1;

	// Pending navigation actions, consumed by id_clearselection
	private boolean bindDevicePending = false;

	/**
	 * Each flag is set by its navigation branch and cleared by the next id_clearselection; they
	 * are checked in a fixed order, and every branch but the password one returns, so one
	 * id_clearselection consumes at most one flag from bindDevicePending through
	 * updateClearPending.
	 */
	private boolean firmwareUpgradePending = false;
	private boolean changeWifiPending = false;
	private boolean updateClearPending = false;
	private boolean changePasswordPending = false;
	/**
	 * Keyed by the version name, so each new versionName counts as a first launch exactly once:
	 * for a version whose key is absent the default true is returned and false is committed, so a
	 * second call returns false.
	 */
	private boolean isFirstLaunch()
	{
		SharedPreferences sharedPref = getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = sharedPref.edit();

		String vname = getAppVersionName(this);

		boolean bfirstLaunch = sharedPref.getBoolean(vname, true);

		if(bfirstLaunch)
		{
			prefEditor.putBoolean(vname, false).commit();
		}

		return bfirstLaunch;
	}

	/**
	 * False until something else writes the key into the same preferences file.
	 */
	private boolean isGcmSupported(){
		SharedPreferences sharedPref = getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("isGooglePlayServiceSupported", false);
	}
	
	/**
	 * onActivityResult passes every result on to each listener here; addActivityResultListener
	 * skips a listener already present.
	 */
	private List<BaseActivity.ActivityResultListener> resultListeners = new ArrayList<BaseActivity.ActivityResultListener>();

	/**
	 * Refreshes the tablet lists only; on a small screen, or when the master-detail fragment is
	 * not on the stack, nothing happens. A remote name-change flag of "1" is reset to "0", the
	 * list is refreshed at once and AdRefreshTask runs again 15000 ms (15 s) later; otherwise a
	 * plain refresh. The local flag is reset, but the local list refreshes either way.
	 */
	private void tabletRefreshDevList()
	{
		try
		{
			// The casts throw ClassCastException if a non-String was stored under these keys; the
			// catch below logs it and skips the refresh.
			String flagRemote = (String) getDataManager().getValue("changed_device_name_remote") ;
			String flagLocal = (String) getDataManager().getValue("changed_device_name_local") ;

			if (LiteUtils.isLargeScreen(this))
			{
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					RemoteDeviceFragment rem = mds.getDeviceFragment();
					if (rem != null && LiteUtils.getReminderFlag())
					{
						if (flagRemote != null && flagRemote.equals("1")) {
							getDataManager().setValue("changed_device_name_remote", "0");
							rem.dismissLoadingAndRefresh();
							new Handler().postDelayed(new AdRefreshTask(this, rem), 15000L);
						} else {
							rem.refreshDeviceList() ;
						}
					}

					LocalDeviceFragment ldl = mds.getMenuFragment();
					if (ldl != null && LiteUtils.getNotifyFlag())
					{
						if (flagLocal != null && flagLocal.equals("1")) {
							getDataManager().setValue("changed_device_name_local", "0");
						}
						ldl.refreshLocalList() ;
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "tabletRefreshDevList", "tabletRefreshDevList exception");
			e.printStackTrace();
		}
	}

	/**
	 * The title is rebranded by package: for the plus and baby packages both spellings are
	 * replaced, while the third branch replaces only the first spelling it finds. Any open
	 * notification dialog is closed before the preference check, so a suppressed message still
	 * clears an older one.
	 */
	public void showNotificationDialog(String message)
	{
		String title = getString(R.string.push_notification_wireframe_title);
		String packageName = getPackageName();

		if(packageName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {

			if(title.contains("mydlink Lite")){
				title = title.replace("mydlink Lite", "mydlink+");
			}
			title = title.replace("mydlink lite", "mydlink+");

		} else if(packageName.compareToIgnoreCase("com.mobilcom.mydlink") == 0) {

			if(title.contains("mydlink Lite"))
				title = title.replace("mydlink Lite", getString(R.string.mobilcom_appname));
			else if (title.contains("mydlink lite"))
				title = title.replace("mydlink lite", getString(R.string.mobilcom_appname));

		} else if(packageName.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {

			if(title.contains("mydlink Lite")){
				title = title.replace("mydlink Lite", getString(R.string.baby_appname));
			}
			title = title.replace("mydlink lite", getString(R.string.baby_appname));

		}

		if(notificationDialog!=null){
			notificationDialog.dismiss();
		}

		// notification_show defaults to false, so no push dialog appears until that key is written
		// true.
		SharedPreferences sd = getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
		if(sd!=null){
			boolean show_push_message = sd.getBoolean("notification_show", false);

			if(false==show_push_message){
				return;
			}
		}

		// Sound plays only after the dialog is shown, so a suppressed message is also silent.
		notificationDialog =  createItem(getString(R.string.ok),title,message,
				new DismissNotificationDialogListener(this), false );

		notificationDialog.show();
		playNotificationSound();
	}

	@Override
	protected Object newPresenter() {
		return new AppBroadcasts();
	}

	/**
	 * isFirstLaunch is evaluated before the resource flag, so the launch is recorded even when the
	 * intro page is hidden by resources.
	 */
	@Override
	protected Fragment createStartFragment() {
		// Intro page on the first launch of a version
		if (isFirstLaunch() && !getResources().getBoolean( R.bool.hide_introduction_page))
			return new IntroFragment();

		if(LiteUtils.isLargeScreen(this)==true){
			return new LoginLandFragment();
		}
		else {
			return new DevTabFragment();
		}
	}

	/**
	 * Deletes only the direct children and then the folder; File.delete returns false for a
	 * non-empty subfolder, which also leaves the folder itself in place, and such failures pass
	 * silently. Thrown exceptions are logged and dropped.
	 */
	protected void clearPlaybackTemp()
	{
		String targetPath = CameraUtils.getPlaybackDir(this);
		if (targetPath != null)
		{
			try
			{
				File f = new File(targetPath);
				if (f.exists() && f.isDirectory())
				{
					String[] children = f.list();
					for (int i = 0; i < children.length; i++)
					{
						File tf = new File(f, children[i]);
						if (tf.exists())
							tf.delete();
					}

					f.delete();
				}
			}
			catch (Exception e)
			{
				Logger.error("MainActivity", "clearPlaybackTemp", "clearPlaybackTemp exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * BIND_AUTO_CREATE starts the service if needed; the binding completes later through
	 * fwConnection, so fwService may still be null right after this call, and the callers that use
	 * it wrap the call in try blocks.
	 */
	void bindFWService()
	{
		try
		{
			Intent intent = new Intent(this, FWService.class);
			bindService(intent, fwConnection,
					Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "doBindFWService", "doBindFWService exception");
			e.printStackTrace();
		}
	}

	/**
	 * No try block here, unlike the other two binds, and the bound flag is set regardless of
	 * bindService's result, so onDestroy always unbinds it.
	 */
	void bindEventService()
	{
		Intent intent = new Intent(this, GetEventService.class);
		bindService(intent, eventConnection,
				Context.BIND_AUTO_CREATE);
		eventServiceBound = true;
	}

	void bindLATService()
	{
		try
		{
			Intent intent = new Intent(this, LATService.class);
			bindService(intent, latConnection,
					Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "doBindLATService", "doBindLATService exception");
			e.printStackTrace();
		}
	}

	/**
	 * Resetting the flag makes a second call a no-op instead of unbinding twice.
	 */
	void unbindFWService()
	{
		try
		{
			if (fwBound)
			{
				unbindService(fwConnection);
				fwBound = false;
			}
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "doUnbindFWService", "doUnbindFWService exception");
			e.printStackTrace();
		}
	}

	void unbindEventService()
	{
		if (eventServiceBound)
		{
			unbindService(eventConnection);
			eventServiceBound = false;
		}
	}

	void unbindLATService()
	{
		try
		{
			if (latBound)
			{
				unbindService(latConnection);
				latBound = false;
			}
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "doUnbindLATService", "doUnbindLATService exception");
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (BaseActivity.ActivityResultListener l : resultListeners)
			l.onBaseActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Services are bound first; the package name then picks serverType (plus package gives
	 * PLUS_RETAIL, baby package OBTEVEL_RETAIL, anything else keeps LITE_RETAIL), and
	 * initControllers must come after that because OpenApiHelper takes the server type when it is
	 * built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		savedState = savedInstanceState;
		mpnReceiver = new MpnReceiver();
		messageHandler = new MessageHandler();

		bindEventService();
		bindFWService();
		bindLATService();
		String packageName = getPackageName();
		Boolean isPlus = false;
		if(packageName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0){
			isPlus = true;
		}
		// Stored as a Boolean; the id_changeselection branch unboxes it, so it must be set before
		// any navigation.
		getDataManager().setValue("id_IsPlusApp", isPlus);

		if(isPlus)
			serverType = OpenApiHelper.ServerType.PLUS_RETAIL;

		if(packageName.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0){
			serverType = OpenApiHelper.ServerType.OBTEVEL_RETAIL;
		}

		initControllers();
		getDataManager().setValue("id_APPVer", serverType);
		// MpnReceiver drops push messages while this is true; onNavigate resets it to false on
		// every action.
		getDataManager().setValue("id_isSetupFlow", false);

		getDataManager().setValue("id_unsupported_mydlink", LiteConfig.getInstance().getUnsupportedMydlink());
		getDataManager().setValue("id_unsupported_myhome", LiteConfig.getInstance().getUnsupportedHome());


	}

	/**
	 * Unbinds before super.onDestroy so the connections are released while the activity is still
	 * valid, then removes the playback temp folder.
	 */
	@Override
	protected void onDestroy() {
		unbindEventService();
		unbindFWService();
		unbindLATService();
		clearPlaybackTemp();
		super.onDestroy();
	}

	/**
	 * Reapplied on every resume: landscape for large screens, portrait otherwise, matching the
	 * start fragment chosen for each.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (LiteUtils.isLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * The receiver is live only between onStart and onStop, so push broadcasts sent while the
	 * activity is stopped are not handled here. From API 33 it is registered as not exported, so
	 * broadcasts from other apps do not reach it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LiteUtils.setRememberFlag(true);
		IntentFilter filter = new IntentFilter();
		filter.addAction(mpnAction);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mpnReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mpnReceiver, filter);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		LiteUtils.setRememberFlag(false);
		// unregisterReceiver throws for a receiver that is not registered, so this must stay
		// paired with the registration in onStart.
		unregisterReceiver(mpnReceiver);
	}

	/**
	 * Needs fwService to be connected; AppBroadcasts gets the application context before the
	 * service gets the data manager.
	 */
	void startFWCheck()
	{
		AppBroadcasts.initContext(getApplicationContext());
		fwService.setRegistry(getDataManager());
	}

	void startLATCheck()
	{
		latService.setLatListener(getDataManager());
	}

	/**
	 * Each controller is created only if its field is null, but credentials and all data-manager
	 * entries are written again on every call; serverType is read only the first time
	 * OpenApiHelper is built.
	 */
	void initControllers()
	{
		if (openApiCtrl == null)
		{
			openApiCtrl = new OpenApiHelper(this, serverType);
		}

		String aId = DeviceHelper.getAndroidId(getApplicationContext());
		String aModel = DeviceHelper.getDeviceModel();
		openApiCtrl.setClientCredentials(aId, aModel);
		getDataManager().setValue("id_openapi_ctrl", openApiCtrl);

		if (dcpCtrl == null)
		{
			dcpCtrl = DcpController.getInstance(this);
		}
		getDataManager().setValue("id_dcp_ctrl", dcpCtrl);

		if (tunnelCtrl == null)
		{
			tunnelCtrl = new TunnelManager(this);
		}

		if (upfwDevices == null)
		{
			upfwDevices = new ArrayList<EventInfo>();
		}

		if (chlatDevices == null)
		{
			chlatDevices = new ArrayList<SessionInfo>();
		}

		getDataManager().setValue("id_tunnel_ctrl", tunnelCtrl);

		getDataManager().setValue("id_gcm_support", isGcmSupported());
		getDataManager().setValue("id_upfw_devs", upfwDevices);
		getDataManager().setValue("id_chlat_devs", chlatDevices);
	}

	/**
	 * openSound defaults to false; a failure to get or play the ringtone is logged with its
	 * message and the dialog stays up.
	 */
	public void playNotificationSound(){
		SharedPreferences sp = getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);

		boolean openSound = sp.getBoolean("openSound", false);

		if(openSound == true) {
			try {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
						notification);
				r.play();
			} catch (Exception e) {
				Logger.error("MainActivity", "MyDlgCtl.playNotification", e.getMessage());
			}
		}

	}

	/**
	 * Shares the notificationDialog slot, so it replaces any open push dialog, and it is not gated
	 * by the notification_show preference.
	 */
	public void showMaintenanceDialog()
	{
		String title = getString(R.string.title_under_maintenance);
		String message = getString(R.string.msg_under_maintenance);

		if(notificationDialog!=null){
			notificationDialog.dismiss();
		}

		notificationDialog =  createItem(getString(R.string.ok),title,
				message, new DismissDialogListener(this), false );
		notificationDialog.show();
	}

	/**
	 * The id is passed to both tablet lists; an empty string is what the clearing paths pass.
	 */
	private void clearTabletSelection(String id)
	{
		try
		{
			if (LiteUtils.isLargeScreen(this))
			{
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					RemoteDeviceFragment rem = mds.getDeviceFragment();
					if (rem != null && LiteUtils.getReminderFlag())
					{
						rem.updateRemoteFocusAdapter(id);
					}

					LocalDeviceFragment ldl = mds.getMenuFragment();
					if (ldl != null && LiteUtils.getNotifyFlag())
					{
						ldl.updateSelection(id);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "tabletUpdateAdapterForClearSelection", "tabletUpdateAdapterForClearSelection exception");
			e.printStackTrace();
		}
	}

	/**
	 * On tablets the start fragment is added straight into R.id.container with a fade, bypassing
	 * the base class; phones keep the base behavior.
	 */
	@Override
	protected void showInitialFragment()
	{
		if(LiteUtils.isLargeScreen(this)){
			getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.fade_in,
						R.animator.fade_out)
				.add(R.id.container, createStartFragment()).commit();
		} else {
			super.showInitialFragment();
		}
	}

	@Override
	public void triggerLAT(int requestType, Object data)
	{
		try
		{
			latService.startLatCheck(requestType, data);
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "TriggerLAT", "TriggerLAT exception");
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the package lookup fails; isFirstLaunch then uses that as its
	 * key.
	 */
	public static String getAppVersionName(Context context)
	{
		String rc = "";

		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			rc = packageInfo.versionName;
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "getAppVersionName", "getAppVersionName exception");
			e.printStackTrace();
			rc = "";
		}

		return rc;
	}

	/**
	 * Matches by equals and removes the first match; nothing changes if the listener is not
	 * registered.
	 */
	@Override
	public void removeActivityResultListener(BaseActivity.ActivityResultListener listener) {
		BaseActivity.ActivityResultListener d = null ;
		for (BaseActivity.ActivityResultListener l : resultListeners) {
			if (l.equals(listener)) {
				d = l;
				break;
			}
		}
		if (d != null)
			resultListeners.remove(d);
	}

	@Override
	public void addActivityResultListener(BaseActivity.ActivityResultListener listener) {
		if (resultListeners.contains(listener) == false)
			resultListeners.add(listener);
	}

	/**
	 * Master-view events only act on large screens with the master-detail fragment present. An
	 * announcement is shown at most once per news crc: a changed crc re-arms urgent, and showing
	 * it clears urgent again.
	 */
	@Override
	public void onEvent(final String event, final Object data) {
		if (event.equals("id_hide_masterview") == true)
		{
			if (LiteUtils.isLargeScreen(this))
			{
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.setMasterVisible(false);
				}
			}
		}
		else if (event.equals("id_show_masterview") == true)
		{
			if (LiteUtils.isLargeScreen(this))
			{
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.setMasterVisible(true);
				}
			}

		}
		else if (event.equals("id_announcement") == true)
		{
			if(data!=null){
				if(data instanceof NewsFetchTask.NewsMessage) {
					NewsFetchTask.NewsMessage msg = (NewsFetchTask.NewsMessage) data;

					// the start time is parsed but not checked
					Long startTime = Long.valueOf(msg.startTimestamp);
					// Long.valueOf throws NumberFormatException on a non-numeric timestamp, which
					// is not caught here.
					Long endTime = Long.valueOf(msg.endTimestamp);

					// The timestamp is in seconds and currentTimeMillis is in milliseconds: an
					// endTimestamp of 100 becomes 100000 ms.
					long realEndTime = endTime.longValue()*1000;
					long currTime = System.currentTimeMillis();

					// check crc changed
					SharedPreferences sps = getSharedPreferences("id_announcement",Context.MODE_PRIVATE);

					SharedPreferences spCrc = getSharedPreferences("id_urgentnewscrc", Context.MODE_PRIVATE);
					String crcVal = spCrc.getString("news_crc", "");

					// When the stored crc differs from the current value, the new one is saved and
					// urgent set to true, so the announcement can show again.
					if(!LiteUtils.getDefaultPin().equals(crcVal)){
						SharedPreferences.Editor edtCrc = spCrc.edit();
						edtCrc.putString("news_crc", LiteUtils.getDefaultPin()).commit();

						SharedPreferences.Editor edtUrgent = sps.edit();
						edtUrgent.putBoolean("urgent", true).commit();
					}


					if(currTime<realEndTime){
						SharedPreferences sp = getSharedPreferences("id_announcement", Context.MODE_PRIVATE);
						boolean urgent = sp.getBoolean("urgent", true);

						if(urgent==true){

							SharedPreferences.Editor edtUrgent = sp.edit();
							boolean missionComplete = false;
							edtUrgent.putBoolean("urgent", missionComplete).commit();

							String body = msg.body;
							String newLine = "\r\n\r\n";
							String timeStamp = msg.timeRange;
							String postTime = msg.releaseTime;

							// Time range and release time are each appended after a blank line
							// only when non-empty; body "A" with range "R" and empty release time
							// gives "A", blank line, "R".
							if(!timeStamp.equals("")){
								body = body + newLine + timeStamp;
							}

							if(!postTime.equals("")){
								body = body + newLine + postTime;
							}
							showMessageDialog(msg.title, body);
						}
					}

				}
			}
		}
	}

	public static void setLibType(LibType libType) {
		MainActivity.libType = libType;
	}

	/**
	 * Kept apart from notificationDialog so an announcement and a push dialog do not close each
	 * other.
	 */
	CustomDialog messageDialog = null;
	public void showMessageDialog(String title, String message)
	{
		try
		{
			if (messageDialog != null)
				messageDialog.dismiss();

			messageDialog =  createItem(getString(R.string.ok), title, message, new DismissMessageDialogListener(this), false );
			messageDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Failure here finishes the whole app, unlike unregFWCheckerListener, which only logs.
	 */
	@Override
	public void regFWCheckerListener(BaseActivity.ResultListener l)
	{
		try
		{
			fwService.setUpgradeListener(l);
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "RegFW_CheckerListener", "RegFW_CheckerListener exception");
			ActivityUtil.finishApp(this);
			e.printStackTrace();
		}
	}

	@Override
	public void unregFWCheckerListener()
	{
		try
		{
			fwService.clearUpgradeListener();
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "UnRegFW_CheckerListener", "UnRegFW_CheckerListener exception");
			e.printStackTrace();
		}
	}

	@Override
	public void regLATCheckerListener(BaseActivity.TabListener l)
	{
		try
		{
			latService.setTabListener(l);
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "RegLAT_CheckerListener", "RegLAT_CheckerListener exception");
			ActivityUtil.finishApp(this);
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showNotificationDialog, the preference is checked before the old dialog is dismissed,
	 * so a suppressed message leaves any open dialog in place. The Live view button gets the
	 * device id through LiveviewButtonListener.
	 */
	public void showLiveViewNotification(String message, String mydlink_id)
	{
		String title = getString(R.string.push_notification_wireframe_title);
		String packageName = getPackageName();

		if(packageName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {

			if(title.contains("mydlink Lite")){
				title = title.replace("mydlink Lite", "mydlink+");
			}
			title = title.replace("mydlink lite", "mydlink+");

		} else if(packageName.compareToIgnoreCase("com.mobilcom.mydlink") == 0) {

			if(title.contains("mydlink Lite"))
				title = title.replace("mydlink Lite", getString(R.string.mobilcom_appname));
			else if (title.contains("mydlink lite"))
				title = title.replace("mydlink lite", getString(R.string.mobilcom_appname));

		} else if(packageName.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {

			if(title.contains("mydlink Lite")){
				title = title.replace("mydlink Lite", getString(R.string.baby_appname));
			}
			title = title.replace("mydlink lite", getString(R.string.baby_appname));

		}

		SharedPreferences sd = getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
		if(sd!=null){
			boolean show_push_message = sd.getBoolean("notification_show", false);

			if(show_push_message==false){
				return;
			}
		}

		if(notificationDialog!=null){
			notificationDialog.dismiss();
		}

		notificationDialog =  createItemWithSubtitle(getString(R.string.ok),getString(R.string.Live_view),title,
				message, new LiveviewButtonListener(this, mydlink_id), false);
		notificationDialog.show();
		playNotificationSound();
	}

	@Override
	public void triggerFW(int requestType, Object data)
	{
		try
		{
			fwService.startUpgrade(requestType, data);
		}
		catch (Exception e)
		{
			Logger.error("MainActivity", "TriggerFW", "TriggerFW exception");
			e.printStackTrace();
		}
	}

	/**
	 * object must be a SessionData and the data manager must hold an Integer under the action's
	 * name, or the cast or the unboxing throws. For CNVR_NextToSoundPage with 1 stored, ptzPreset
	 * becomes 1 and SoundDetectionFragment2 is added under the tag CamSoundDetection.
	 */
	private void handleCnvrNext(String action, Object object) {
		// The event-trigger page hands on the device and its camera client: the trigger's settings
		// page opens on them, with the client under the camera's session key (live view's).
		SessionData next = (SessionData) object;
		AppSettings settings = DeviceHelper.buildDeviceListData(this, getDataManager(), next.info);
		getDataManager().setValue("id_camera_data", settings);
		SessionRegistry.getInstance().putSession(settings.getPlayback().getSessionKey(), next.payload);
		// The switch state the trigger page read, set under the action's name, goes where each
		// page reads it (signal for motion, ptzPreset for sound).
		int state = (Integer) getDataManager().getValue(action);
		if (action.equals("CNVR_NextToMotionPage"))
		{
			settings.getDeviceConfig().signal = state;
			addFragment(new MotionDetectionFragment(), "CamMotionDetection");
		}
		else if (action.equals("CNVR_NextToSoundPage"))
		{
			settings.getDeviceConfig().ptzPreset = state;
			addFragment(new SoundDetectionFragment2(), "CamSoundDetection");
		}
		else
			addFragment(new TemperatureDetectionFragment(), "CamTempDetection");
	}


	/**
	 * pendingAction is first set to the raw action, so an action with no branch stays pending
	 * as-is; branches below may overwrite it or clear it.
	 */
	@Override
	public void onNavigate(String action, Object object) {
		pendingAction = action;
		getDataManager().setValue("id_isSetupFlow", false);

		// Shows the maintenance dialog, clears the maintenance state, returns to the login screen
		// (tablet) or device tab (phone), and returns early, skipping all other branches.
		if (action.equals("id_maintenance"))
		{
			showMaintenanceDialog();
			AppBroadcasts.setMaintenance(false);
			if(LiteUtils.isLargeScreen(this)==true){
				replaceFragmentWithAnim(new LoginLandFragment(), "FgmtLoginLand",
						R.anim.slide_up_in,
						R.anim.slide_up_out,
						R.anim.slide_down_in,
						R.anim.slide_down_out);
			} else {
				try
				{
					resetToFragment(new DevTabFragment());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

			}
			libType = LibType.Lib_None;
			return;
		}

		// Setup-finish actions upload any pending logs unless wizard mode is 1, save user data,
		// then pop back to the device list screen for the layout; log upload errors are printed
		// and do not stop the navigation.
		if (action.equals("WizardDeviceList") ||
			action.equals("WizardLiveView") ||
			action.equals("FinishSetupDirect") ||
			action.equals("FinishSetupPLC") ||
			action.equals("FinishSetupEthernet") ||
			action.equals("FinishSetupCancel"))
		{
			libType = LibType.Lib_Wizard;
			if(AppBroadcasts.getWizardMode() != 1) {
				try{
					LogUploader uploader = LogUploader.getInstance(this,
							(OpenApiHelper)getDataManager().getValue("id_openapi_ctrl"),
							LiteUtils.getLogDirectory(this));

					uploader.init(this,
								(OpenApiHelper)getDataManager().getValue("id_openapi_ctrl"),
								LiteUtils.getLogDirectory(this));

					uploader.sendPendingLogs();

				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			DeviceHelper.saveUserData(this, getDataManager(), null);

			if(AppBroadcasts.getWizardMode() != 1) {
			}

			if(LiteUtils.isLargeScreen(getApplicationContext())){
				popToFragment("FgmtMasterDetailEx");
			} else {
				popToFragment("FgmtDevTab");
			}

		}

		else if (action.equals("id_updatedevice"))
		{
			libType = LibType.Lib_Camera;
			tabletRefreshDevList();
		}
		else if (action.equals("id_binddevice"))
		{
			libType = LibType.Lib_Camera;
			pendingAction = "id_binddevice";
			bindDevicePending = true;
			if(LiteUtils.isLargeScreen(getApplicationContext())){
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.popToSelf() ;
					mds.showSlaveFragment(new JoinToMydlinkFragment(), "FgmtJoinToMydlink");
					libType = LibType.Lib_None;
					pendingAction = "";
				}
			} else {
				popToFragment("FgmtDevTab");
			}
		}
		else if (action.equals("id_firmwareupgrade"))
		{
			libType = LibType.Lib_Camera;
			pendingAction = "id_firmwareupgrade";
			firmwareUpgradePending = true;
			// object must be a String id here; it is stored so id_clearselection can tell whether
			// an upgrade is still waiting.
			String mydlinkId = (String)object;
			getDataManager().setValue("id_upfw_mydlinkid", mydlinkId);
			if(LiteUtils.isLargeScreen(getApplicationContext())){
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.popToSelf() ;
					RemoteDeviceFragment remf;

					remf = mds.getDeviceFragment();
					if (remf != null)
					{
						remf.updateRemoteFocusAdapter("");
						remf.doUpgradeFw();
					}
				}
			} else {
				popToFragment("FgmtDevTab");
				// the remote tab's list stays on under the popped screens: it takes the upgrade now
				Fragment tab = getFragmentManager().findFragmentById(R.id.realtabcontent);
				if (tab instanceof RemoteDeviceFragment)
					((RemoteDeviceFragment) tab).doUpgradeFw();
			}
		}
		else if (action.equals("id_change_cam_wifi_status"))
		{
			libType = LibType.Lib_Camera;
			// The pending value is id_change_wifi, not the action's own name, and
			// id_clearselection restores the same value.
			pendingAction = "id_change_wifi";
			changeWifiPending = true;
			getDataManager().setValue("id_chlat_camera", object);
			if(LiteUtils.isLargeScreen(getApplicationContext())){
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.popToSelf() ;
					RemoteDeviceFragment remf;
					remf = mds.getDeviceFragment();
					if (remf != null)
					{
						remf.updateRemoteFocusAdapter("");
						remf.triggerLatCamera();
					}
				}
			} else {
				popToFragment("FgmtDevTab");
				Fragment tab = getFragmentManager().findFragmentById(R.id.realtabcontent);
				if (tab instanceof RemoteDeviceFragment)
					((RemoteDeviceFragment) tab).triggerLatCamera();
			}
		}
		else if (action.equals("id_clearselection"))
		{
			if (bindDevicePending)
			{
				pendingAction = "id_binddevice";
				bindDevicePending = false;
				return;
			}
			else if (firmwareUpgradePending)
			{
				Object obj = getDataManager().getValue("id_upfw_mydlinkid");
				if (obj != null)
					pendingAction = "id_firmwareupgrade";
				firmwareUpgradePending = false;
				return;
			}

			else if (changeWifiPending)
			{
				Object obj = getDataManager().getValue("id_chlat_camera");
				if (obj != null)
					pendingAction = "id_change_wifi";
				changeWifiPending = false;
				return;
			}
			else if (updateClearPending)
			{
				pendingAction = "id_updatedevice_clearselection";
				updateClearPending = false;
				return;
			}
			else if (changePasswordPending)
			{
				pendingAction = "id_change_camera_password";
				changePasswordPending = false;
			}

			Boolean small = false;
			if(LiteUtils.isLargeScreen(getApplicationContext())==false){
				small = true;
			}

			// Tablets only: a null id clears both list selections; an id equal to the selected
			// one, ignoring case, clears them if the master-detail screen exists and otherwise
			// finishes the app; any other id changes nothing.
			if(!small){
				String curId = AppBroadcasts.getSelectedId(); // mydlink id


				if(object!=null){
					String id = (String)object;

					if(curId.equalsIgnoreCase(id)){

						MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
						if (mds != null)
						{
							clearTabletSelection("");
						}
						else {
							ActivityUtil.finishApp(this);
						}
					}
				}else {
					clearTabletSelection("");
				}
			}
		}
		else if (action.equals("id_updatedevice_clearselection"))
		{
			libType = LibType.Lib_Camera;
			pendingAction = "id_updatedevice_clearselection";
			updateClearPending = true;
			if (LiteUtils.isLargeScreen(getApplicationContext()))
			{
				AppBroadcasts.setSelectedId("");
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.popToSelf() ;
				}
				tabletRefreshDevList();
				libType = LibType.Lib_None;
				pendingAction = "";
			}
			else
			{
				popToFragment("FgmtDevTab");
			}
		}
		else if (action.equals("id_changeselection"))
		{
			// Unboxing requires onCreate to have stored id_IsPlusApp; only the plus package
			// updates the tablet selection, but every package clears the pending state.
			Boolean isPlus = (Boolean) getDataManager().getValue("id_IsPlusApp");
			
			if (isPlus == true) {
				if (LiteUtils.isLargeScreen(getApplicationContext()))
				{
					String id = (String) object;
					if(id!=null)
						clearTabletSelection(id);
				}
			}
			libType = LibType.Lib_None;
			pendingAction = "";
		}
		else if (action.equals("id_run_notification"))
		{
			if(LiteUtils.isLargeScreen(getApplicationContext())==true){
				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					PushNotificationFragment pnf = new PushNotificationFragment() ;
					mds.showSlaveFragment(pnf, "Notification");
				}
			} else {
				PushNotificationFragment pnf = new PushNotificationFragment();
				addFragment(pnf, "Notification");
			}
			libType = LibType.Lib_None;
			pendingAction = "";
		}
		else if (action.equals("id_change_camera_password"))
		{
			libType = LibType.Lib_Camera;
			pendingAction = "id_change_camera_password";
			changePasswordPending = true;
			if(LiteUtils.isLargeScreen(getApplicationContext())==true){

				MasterDetailFragment mds = (MasterDetailFragment) findFragmentInStack("FgmtMasterDetailEx") ;
				if (mds != null)
				{
					mds.popToSelf() ;
					RemoteDeviceFragment remf;
					remf = mds.getDeviceFragment();
					if (remf != null)
					{
						remf.updateRemoteFocusAdapter("");
					}
					tabletRefreshDevList();
					libType = LibType.Lib_None;
					pendingAction = "";
				}
			} else {
				popToFragment("FgmtDevTab");
			}
		}
		else if ( action.equals("CNVR_NextToMotionPage") ||
				action.equals("CNVR_NextToSoundPage") ||
				action.equals("CNVR_NextToTemperaturePage") ) {
			handleCnvrNext(action, object);
		}
	}

	/**
	 * Wraps the msg and num extras in a what=1 message for MessageHandler; nothing is sent while
	 * id_isSetupFlow is true, so pushes arriving during setup are dropped, not queued.
	 */
	public class MpnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			String number = intent.getStringExtra("num");

			Message newMessage = new Message();
			newMessage.what = 1;
			newMessage.obj = new PushPayload(msg, number);

			if (action.equals(mpnAction)) {
				boolean bSetupFlow = (Boolean) getDataManager()
						.getValue("id_isSetupFlow");

				Logger.debug("MainActivity", "MPNReceiver",
						"bSetupFlow=" + bSetupFlow);
				if (bSetupFlow)
					return;

				messageHandler.sendMessage(newMessage);
			}
		}
	}

	/**
	 * Either field may be null when the broadcast lacked that extra.
	 */
	class PushPayload {
		public String message;
		public String number;

		public PushPayload(String m, String n) {
			message = m;
			number = n;
		}
	}

	/**
	 * Created in onCreate with the no-argument Handler constructor, so messages run on the main
	 * thread and may show dialogs. With no number, an unknown device, or feature 6 missing, the
	 * plain dialog is used; with feature 6, the live-view dialog appears only if a list flag is on
	 * and notification_in_list is true.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				PushPayload p = (PushPayload) msg.obj;

				ContentRecord cr = null;
				boolean bNotification = false;

				if (p.number != null && !p.number.isEmpty())
					cr = LiteUtils.getDeviceInfoByMydlinkId(
							getDataManager(), p.number);

				// tag 6: push notification enabled
				if (cr != null)
					bNotification = cr.getFeatureCodes().contains(6);
				
				if(bNotification == true)
				{
					
					SharedPreferences sd = getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
					boolean inlst = false;
					if(sd!=null){
						inlst = sd.getBoolean("notification_in_list", false);
					}

					if ((LiteUtils.getNotifyFlag() || LiteUtils.getReminderFlag()) && inlst == true) {
						String message;

						// Looked up again by the same number; it was non-null just above, since
						// bNotification can only be true when it was found.
						cr = LiteUtils.getDeviceInfoByMydlinkId(getDataManager(), p.number);
						message = p.message;

						// tag 9: recording enabled
						if (cr.getFeatureCodes().contains(9)) {
							message += "\r\n\r\n";
							message += getString(R.string.push_notification_recording_reminding);
						}

						showLiveViewNotification(message, p.number);
					} else {
						showNotificationDialog(p.message);
					}
				}
				else
				{
					showNotificationDialog(p.message);
				}
				
				break;
			}
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these
	 * connections exist when the binds in onCreate use them.
	 */
	private ServiceConnection eventConnection = new AccountNavigator(this);
	private ServiceConnection fwConnection = new FwServiceConnection(this);
	private ServiceConnection latConnection = new LatServiceConnection(this);
}
