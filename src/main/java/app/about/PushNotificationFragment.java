/*
 * Shows and edits push notification settings: a master on/off switch, a sound checkbox and a
 * per-device list. onCreateView gets the API helper and a progress dialog. initViews then reads
 * cached device and service data and the stored open and sound flags, builds the device adapter
 * over a pending FolderList holding the service folders, and lays out the tips. The switch and
 * sound listeners call back into setOpenState and the preferences file. Server results reach
 * onEvent only while the fragment is resumed, because the listener is added in onResume and
 * removed in onPause. Failures show errorDialog, whose OK leaves the screen.
 */
package app.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.device.view.PushDeviceAdapter;
import app.logging.Logger;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ContentRecord;
import app.offline.model.ScheduleRoot;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationFragment extends BottomBarFragment 
	implements EventListener2, LoadingDialogHelper.Callback {
    /**
     * Read from PushTokenManager in initViews and replaced by onToken after a refetch;
     * hasRegisteredDevice compares entries against this field.
     */
    String gcmToken;
	private final String tag = "Notification";

	private ImageView switchImage;
    CheckBox soundCheckBox;

	/**
	 * Snapshot of the stored open and sound flags and the adapter's selected device names, taken
	 * once in initViews.
	 */
	class PushState {
		boolean openState = false;
		boolean soundState = false;
		List<String> deviceIds = null;
	}

    PushState pushState;

    private TextView initTip;
    private TextView closeTip;
    private TextView openTip;
	private ListView deviceList;
	private PushDeviceAdapter deviceAdapter;

	/**
	 * Current switch position, kept in step with the switch image by setOpenState; the two switch
	 * listeners derive the next state from it.
	 */
	boolean isOn = false;

	OpenApiHelper openApiCtrl;

    List <ContentRecord> devices;
    /**
     * serviceInfo holds the cached service data, and pendingServiceInfo is given its folders; the
     * adapter and hasRegisteredDevice work on pendingServiceInfo.
     */
    FolderList serviceInfo, pendingServiceInfo;
	SharedPreferences prefs;
    /**
     * Passed to fetchUserService after 1015 and 1016 results, and compared with the error code of
     * a 1204 result to decide whether to stay.
     */
    int defaultState = 1;

	private LinearLayout switchRow, soundRow;
	/**
	 * Cancelled in onPause; 1205 results that belong to any other task are ignored.
	 */
	AsyncTask<?,?,?> runningTask;
	private LinearLayout subtitleLayout;

	private TextView soundText;

	DialogController progressDialog;
	CustomDialog errorDialog;
	CustomDialog timeoutDialog;

	@Override
	public void onPause() {
		// Unregistering first stops onEvent from touching dialogs after the pause; cancel(true)
		// also interrupts a running task.
		if (openApiCtrl != null) {
			openApiCtrl.removeListener(this);
		}
		
		if(runningTask != null && !runningTask.isCancelled())
			runningTask.cancel(true);
		
		if((progressDialog != null) && (progressDialog.isActive()))
			progressDialog.dismiss();

        super.onPause();
	}

	@Override
	public void onResume() {

		if (openApiCtrl != null) {
			// Registered here so that it pairs with the removal in onPause.
			openApiCtrl.addListener(this);
		}

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// true if this token still has enabled Android push entries in the "mpn" service
	private boolean hasRegisteredDevice() {
		List<String> localDeviceIds = new ArrayList<String>();
		if (pendingServiceInfo != null) {
			List<Folder> folders = pendingServiceInfo.getFolders();
			for (Folder folder : folders) {
				if (folder.getName().equals("mpn")) {
					List<ScheduleRoot> schedules = folder.getEntries();
					if (schedules != null) {
						for (ScheduleRoot schedule : schedules) {
							// An entry counts only if it targets "android" on channel 1 and its
							// push token equals the current token. A null token matches nothing.
							if (schedule.courseSchedule.getLabel().equals("android") &&
								schedule.courseSchedule.getPushToken().equals(gcmToken) &&
								schedule.courseSchedule.getCount() == 1) {
									localDeviceIds.add(schedule.courseSchedule.getName());
							}
						}
					}
				}
			}
		}
		// For example, one mpn entry labelled android with this token and count 1 makes this true;
		// the same entry with count 2 is skipped, and the method returns false.
		return localDeviceIds.size() > 0;
	}

	@Override
	protected BarStyle getBarStyle() {
		BarStyle style = new BarStyle();
		style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
		style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
		style.title = getResources().getString(R.string.push_notification);
		return style;
	}

	@Override
	protected int getLayoutId() {
		// The two layouts are both searched for notification_subtitle_layout, and subtitleLayout
		// is null-checked at every use because findViewById returns null when the id is absent.
		if(LiteUtils.isLargeScreen(getActivity())){
			return R.layout.menu_notification_landscape;
		}else{
			
			return R.layout.menu_notification;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		pushState = new PushState();
		// May be null; onEvent is reached only when it was non-null, since the fragment registers
		// with it in onResume.
		openApiCtrl = (OpenApiHelper) getData("id_openapi_ctrl");
		// Created before initViews because the adapter and the token refetch both use it; its 120
		// s timeout calls onTimeout.
		progressDialog = ((BaseActivity) getActivity()).createSectionByIndex(
				"", 120 * 1000, this);

		initViews(getActivity(), view);

		return view;
	}

	private void initViews(Context context, View root) {
		prefs = context.getSharedPreferences("mydlink_fcm", 0);
		deviceList = (ListView) root.findViewById(R.id.push_devicelist);
        switchImage = (ImageView) root.findViewById(R.id.push_switch);
        soundCheckBox = (CheckBox) root.findViewById(R.id.pushsound_switch);

        initTip = (TextView) root.findViewById(R.id.push_settings_tip_init);
        openTip = (TextView) root.findViewById(R.id.push_settings_tip_open);
        closeTip = (TextView) root.findViewById(R.id.push_settings_tip_close);
        soundText=(TextView) root.findViewById(R.id.pushsound_switch_txt);
		switchRow = (LinearLayout) root.findViewById(R.id.push_switch_id);
		soundRow = (LinearLayout) root.findViewById(R.id.pushsound_switch_id);

        devices = (List)getData("id_getDeviceInfo");
		serviceInfo = (FolderList) getData("id_userServiceInfo");
		subtitleLayout = (LinearLayout) root.findViewById(R.id.notification_subtitle_layout);
		// Readiness is decided before the null fallbacks below, so missing cached data still
		// disables the controls even though empty containers are substituted.
		boolean isDataReady = (devices != null && serviceInfo != null);
        if(devices == null){
            devices = new ArrayList <ContentRecord> ();
        }
        if (serviceInfo == null) {
        	serviceInfo = new FolderList();
        }
        pendingServiceInfo = new FolderList();
        pendingServiceInfo.setFolders(serviceInfo.getFolders());
        PushTokenManager instance = PushTokenManager.getInstance();
		gcmToken = instance.getToken();
		deviceAdapter = new PushDeviceAdapter(getActivity(), devices, pendingServiceInfo, gcmToken, openApiCtrl, progressDialog);
		deviceList.setAdapter(deviceAdapter);

		boolean openState = prefs.getBoolean("openState", false);
        boolean soundState = prefs.getBoolean("openSound", false);
        pushState.openState = openState;
        pushState.soundState = soundState;
        pushState.deviceIds = new ArrayList<String>(deviceAdapter.getSelectedNames());
        // A failure alert whose OK leaves the screen through PushErrorDialogListener.
        errorDialog = ((BaseActivity) getActivity()).createItem(
				getString(R.string.ok),
				getString(R.string.alert),
				getString(R.string.push_notification_error_msg),
				new PushErrorDialogListener(this),
				false);
			
		// The timeout alert only closes itself, through PushTimeoutDialogListener.
		timeoutDialog = ((BaseActivity) getActivity()).createItem(getString(
				R.string.alert_button_ok),
                getString(R.string.TimeOut), getString(R.string.TimeOut),
				new PushTimeoutDialogListener(this), false);
			
		// setOpenState already writes the flag and most visibilities; the lines after it set the
		// startup layout on top of that.
		if (openState) {
			setOpenState(true);
			soundRow.setVisibility(View.VISIBLE);
			if (LiteUtils.isLargeScreen(getActivity())) {
				openTip.setVisibility(View.GONE);
				if (subtitleLayout != null)
					subtitleLayout.setVisibility(View.VISIBLE);
			} else {
				openTip.setVisibility(View.VISIBLE);
			}
			closeTip.setVisibility(View.GONE);
			initTip.setVisibility(View.GONE);
			deviceList.setVisibility(View.VISIBLE);
			if (soundState) {
				soundCheckBox.setChecked(true);
			} else {
				soundCheckBox.setChecked(false);
			}
		} else {
			// With push off, the startup layout always shows initTip and hides the list. This
			// overrides the closeTip layout that setOpenState(false) picks when
			// hasRegisteredDevice is true, so that layout appears only after a later toggle.
			setOpenState(false);
			soundRow.setVisibility(View.GONE);
			if (LiteUtils.isLargeScreen(getActivity())) {
				if (subtitleLayout != null)
					subtitleLayout.setVisibility(View.GONE);
			}
			openTip.setVisibility(View.GONE);
			closeTip.setVisibility(View.GONE);
			initTip.setVisibility(View.VISIBLE);
			deviceList.setVisibility(View.GONE);
		}
		
		// Without cached data the controls are disabled and no listeners are bound, so the
		// settings can be seen but not changed.
		if(!isDataReady){
			switchImage.setEnabled(false);
			soundRow.setEnabled(false);
			openTip.setEnabled(false);
	        closeTip.setEnabled(false);
	        initTip.setEnabled(false);
	        deviceList.setEnabled(false);
		}else{
			bindListeners();
		}
		// A null or empty token starts an asynchronous fetch; the progress dialog stays up until
		// PushTokenCallback.onToken runs or the timeout fires.
		if (gcmToken == null || gcmToken.isEmpty()) {
			Logger.info(this.tag,"initView","re-get GCM token");
			progressDialog.show();
			PushTokenManager.getInstance().fetchToken(getActivity(), new PushTokenCallback());
		}
	}
	
	private void bindListeners(){
		switchImage.setOnClickListener(new PushSwitchClickListener(this));
		soundCheckBox.setOnCheckedChangeListener(new PushSoundCheckListener(this));
		switchRow.setOnClickListener(new PushSwitchRowClickListener(this));
		soundRow.setOnClickListener(new PushSoundRowClickListener(this));
	}


    /**
     * Every call stores openState and updates AppBroadcasts, including the calls from initViews at
     * startup.
     */
    void setOpenState(boolean isOpen) {
        this.isOn = isOpen;
        if(isOpen){
            switchImage.setImageResource(R.drawable.switch_on);
        } else {
        	switchImage.setImageResource(R.drawable.switch_off);
        }
        if (isOn) {
			AppBroadcasts.setPushEnabled(true);
			prefs.edit().putBoolean("openState", true).commit();
			openTip.setVisibility(View.VISIBLE);
			closeTip.setVisibility(View.GONE);
			initTip.setVisibility(View.GONE);
			
			// On large screens the subtitle row, when present, takes the place of openTip; without
			// it openTip stays visible from the lines above.
			if (LiteUtils.isLargeScreen(getActivity())) {
				if (subtitleLayout != null) {
					subtitleLayout.setVisibility(View.VISIBLE);
					openTip.setVisibility(View.GONE);
				}
			} else {
				openTip.setVisibility(View.VISIBLE);
			}
			deviceList.setVisibility(View.VISIBLE);
			soundRow.setVisibility(View.VISIBLE);
			soundRow.setEnabled(true);
			soundCheckBox.setEnabled(true);
			soundCheckBox.setButtonDrawable(R.drawable.checkbox_bg);
			soundText.setTextColor(getResources().getColor(
					R.color.black));
			// Setting the checkbox also fires PushSoundCheckListener once it is bound, which
			// writes the same openSound value back.
			if(prefs.getBoolean("openSound", false)== true){
				soundCheckBox.setChecked(true);
			}else{
				soundCheckBox.setChecked(false);
			}
			deviceAdapter.notifyDataSetChanged();
		} else {
			AppBroadcasts.setPushEnabled(false);	
			prefs.edit().putBoolean("openState", false).commit();
			// When push is turned off, the list and a greyed sound row stay visible if this token
			// still has an enabled entry; otherwise the screen returns to the initial tip.
			if (hasRegisteredDevice()) {
				openTip.setVisibility(View.GONE);
				closeTip.setVisibility(View.VISIBLE);
				initTip.setVisibility(View.GONE);
				deviceList.setVisibility(View.VISIBLE);
				if (LiteUtils.isLargeScreen(getActivity())) {
					if (subtitleLayout != null)
						subtitleLayout.setVisibility(View.VISIBLE);
				}
				soundRow.setVisibility(View.VISIBLE);
				soundRow.setEnabled(false);
				soundCheckBox.setEnabled(false);
				soundCheckBox.setButtonDrawable(R.drawable.checkbox_bg_unable);
				soundText.setTextColor(getResources().getColor(R.color.gray));
			} else {
				openTip.setVisibility(View.GONE);
				closeTip.setVisibility(View.GONE);
				initTip.setVisibility(View.VISIBLE);
				if (LiteUtils.isLargeScreen(getActivity())) {
					if (subtitleLayout != null)
						subtitleLayout.setVisibility(View.GONE);
				}
				deviceList.setVisibility(View.GONE);
				soundRow.setVisibility(View.GONE);
			}
			deviceAdapter.notifyDataSetChanged();
		}
    }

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

    @Override
	public void onEvent(int status, Object param) {
		// Every branch reads the result, so param must be an ApiResult for any status handled
		// here.
		OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) param;
		if(status == 1205){
			// Results from a task other than runningTask are dropped, so an earlier or cancelled
			// request cannot drive the screen.
			if(result.getTask() != runningTask)
				return;
			if(result.getStatus().intValue() == 200){
				// On success it requests service data with 1204, the value the next branch
				// handles; the progress dialog stays up until then.
				openApiCtrl.fetchUserService(1204);
			}else{
				if((progressDialog != null) && (progressDialog.isActive()))
					progressDialog.dismiss();
			
				errorDialog.show();
			}

		}else if(status == 1204){
			if((progressDialog != null) && (progressDialog.isActive()))
				progressDialog.dismiss();
			if(result.getStatus().intValue() == 200){
				Object result2=result.getData();
				// Shared data is replaced only when the payload is a FolderList; the changed flag
				// below is written either way.
				if(result2 instanceof FolderList)
					setData("id_userServiceInfo", (FolderList)result.getData());
			    Boolean mpnChangedBoolean = Boolean.valueOf(true);
			    SharedPreferences prefs2 = getActivity().getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
			    // Same preferences file as prefs; id_mpnChanged is set after every successful 1204
			    // result.
			    prefs2.edit().putBoolean("id_mpnChanged", true).commit();
			    // With defaultState 1, an error code of 1 keeps the screen open and any other
			    // value leaves it.
			    if(result.getErrorCode().intValue() != defaultState){
			    	goBack();
			    }
			}else{
				errorDialog.show();
			}
			
		}else if(status == 1015){
			// The 1015 and 1016 branches show errors without dismissing the progress dialog.
			if(result.getStatus().intValue() == 200){
				if(openApiCtrl != null)
					openApiCtrl.fetchUserService(defaultState);
			}else{
				errorDialog.show();
			}
			
		}else if(status == 1016){
			if(result.getStatus().intValue() == 200){
				if(openApiCtrl != null)
					openApiCtrl.fetchUserService(defaultState);
			}else{
				errorDialog.show();
			}
			
		}
	}
	

	private class PushTokenCallback implements com.drarano.mydlink.fcm.TokenListener{
		
		@Override
		public void onResult(boolean isGet) {

		}
		
		@Override
		public void onToken(String token) {
			// re-set GCM token
			gcmToken = token;
			// Also stored in the manager so that later getToken calls return it.
			PushTokenManager.getInstance().setToken(token);
			PushNotificationFragment.this.progressDialog.dismiss();
			// A fetch that still yields no token ends in errorDialog, whose OK leaves the screen.
			if(gcmToken == null || gcmToken.isEmpty()){
				PushNotificationFragment.this.errorDialog.show();
			}
		}
	}
	
    @Override
    public void onTimeout()
    {
        try
        {
            // Only one timeout alert is shown at a time; exceptions from show are printed, not
            // thrown.
            if(timeoutDialog != null && !timeoutDialog.isShowing())
                timeoutDialog.show();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
	@Override
	protected void onOkClicked() {
		
	}
	@Override
	protected void onLeftClicked() {
		
	}
	@Override
	protected void onRightClicked() {
		
	}
}
