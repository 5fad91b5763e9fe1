/*
 * Lets the user pick a camera's timezone from a radio-style list and apply it to the device. The
 * rows come from TimezoneUtil's list, one per entry. On creation the device's current zone is
 * located and then marked selected through a queued handler message. Tapping a different row shows
 * a cancel/apply bar. Apply sends the zone and the phone's 12/24-hour setting to the camera
 * session, and handler events for save success, failure, timeout or verify failure then commit or
 * undo the choice. savedIndex and selectedIndex, both positions in the timezones list, drive this
 * flow.
 */
package app.camera.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.res.drawable.DrawableRes;
import app.res.drawable.StringResources;
import app.obtevel.control.CameraController;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.base.ScrollListFragment;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.dialog.CustomDialog;
import app.logging.Logger;
import app.camera.stream.SessionRegistry;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;
import com.drarano.mydlink.common.TimezoneUtil;
import com.drarano.mydlink.common.WaitViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CamTimezoneFragment extends ScrollListFragment {

	
	/**
	 * Static so that the static handler class can log with it.
	 */
	static String TAG = "CamTimezone";
	
	private AppSettings cameraData;
	PlaybackState camera;
    private CameraController timezoneApi;
	CustomDialog dialog;
	private BottomBarConfig bottomBar;
	
	private List<AdapterItem> items=null;	

	boolean reloadPending=false;
	/**
	 * Set in onPause and cleared only after a successful save; together with timezoneLoaded it
	 * stops selectCurrentTimezone from overwriting the user's pick when onCreateView runs again.
	 */
	private boolean paused  = false;
	private boolean timezoneLoaded = false;
	/**
	 * True while the selected row differs from savedIndex; it decides whether the apply bar is
	 * shown and whether back asks for confirmation first.
	 */
	private boolean pendingConfirm = false;
	
	int savedIndex = -1;		// timezone index applied on the device
	private int selectedIndex = -1;	// timezone index selected in the list
	
	private List<TimezoneUtil.TimezoneEntry> timezones = null;
	private ItemAdapter adapter;
	
	final SelectionHandler handler = new SelectionHandler(this);
	/**
	 * Holds the fragment weakly so queued messages don't keep it reachable, and a message that
	 * arrives after it is gone is ignored. Each message's obj must be a PlayerEvent; exceptions
	 * while handling are logged, not thrown.
	 */
	static class SelectionHandler extends Handler{		
		private final WeakReference<CamTimezoneFragment> activityRef;	

		public SelectionHandler(CamTimezoneFragment timezoneActivity) {               
   		 activityRef = new WeakReference<CamTimezoneFragment>(timezoneActivity);           
   	}
		 	@Override
		    public void handleMessage(Message msg) {
	        try {  
	            final CamTimezoneFragment timezoneActivity = activityRef.get();
	            if(timezoneActivity != null){
	                switch ((PlayerEvent)msg.obj){
	                case TIMEZONE:
	                		// This runs after onCreateView has returned, because
	                		// selectCurrentTimezone only queues the message.
	                		timezoneActivity.selectPosition(timezoneActivity.savedIndex);
	        				timezoneActivity.postSelectionUpdate();
	                	break;
	                case SAVE_SUCCESS:	
	                		WaitViewManager.showWaitViewWithTimeout(timezoneActivity.getActivity(), false, "", 0, null);
	                		// Commit: the applied row becomes the new baseline, so tapping it
	                		// again no longer counts as a change; clearing paused lets a later
	                		// onCreateView re-read the device zone.
	                		timezoneActivity.savedIndex = timezoneActivity.selectedIndex;
	                		timezoneActivity.paused = false;
	                		timezoneActivity.pendingConfirm = false;
	                		timezoneActivity.setTabListener(null);
	                	break;
	                case SAVE_FAIL:
	                		WaitViewManager.showWaitViewWithTimeout(timezoneActivity.getActivity(), false, "", 0, null);
	                		// The selection, pendingConfirm and the apply bar are left as they
	                		// are, so the user can retry or cancel.
	                		timezoneActivity.showAlert(timezoneActivity.getString(StringResources.warning), timezoneActivity.getString(StringResources.push_notification_error_msg));
	                	break;
	                case WaitView_Timeout:
	                		timezoneActivity.showAlert(timezoneActivity.getString(StringResources.warning), timezoneActivity.getString(StringResources.TimeOut)); 		
	                	break;
	                case VERIFY_FAIL:
	                		WaitViewManager.showWaitViewWithTimeout(timezoneActivity.getActivity(), false, "", 0, null);
	                		// The device did not accept the change: go back to the last applied
	                		// row and hide the bar.
	                		timezoneActivity.revertSelection();
	                		timezoneActivity.setTabListener(null);
	                	break;                	
	                }

	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	            Logger.e(TAG, "mActionHandler", "Exception: "+e.getMessage() );
	        }
	        super.handleMessage(msg);
		    }
		}
	
	private void buildItems(){
		items.clear();
		// Debug mode drops the dividers and uses view type 5, otherwise type 4; e.g. with debug
		// on, style is 1 and each AdapterItem gets 1+4 = 5.
		int style = cameraData.isShowDebug() ? 1 : 0;
		if(style == 1){
			getListView().setDivider(null);
			getListView().setDividerHeight(0);		
		}
		
		for (int i=0; i<timezones.size(); i++) {
			TimezoneUtil.TimezoneEntry tz = timezones.get(i);
			ListItemModel li = new ListItemModel();
			li.setTitle(tz.name);
			li.setDetail(tz.timezone);

			if(tz.selected)
				li.setRightIconRes(DrawableRes.radio_button_selected);
			else
				li.setRightIconRes(DrawableRes.radio_button_unselected);
			
			AdapterItem item = new AdapterItem(style+4, li);
			// The tag holds the row's position in timezones.
			item.setTag(Integer.valueOf(i));
			items.add(item);			
		}
	}

	private void selectCurrentTimezone(){
		// already loaded once; keep the user's selection after a pause
		if(paused && timezoneLoaded) return;
			
		TimezoneUtil.TimezoneEntry tz = TimezoneUtil.getInstance().getSelectedTimezone();
		for(int i=0; i<timezones.size(); i++)
		{
			// If no entry matches, savedIndex keeps its old value (-1 on first load), and the
			// later selectPosition(-1) is skipped while selectedIndex is still -1.
			if(timezones.get(i).index.equals(tz.index)){
				savedIndex = i;
				break;
			}
		}
		timezoneLoaded = true;
		
		// Selection is deferred through the handler; the TIMEZONE case selects savedIndex and
		// schedules the restore task.
		handler.sendMessage(handler.obtainMessage(0, PlayerEvent.TIMEZONE));					
	}
	
	final void revertSelection(){
		// Re-selecting savedIndex does nothing if that row is already the selected one.
		pendingConfirm = false;
		selectPosition(savedIndex);
	}
	
	private void postSelectionUpdate() {
		// Runs SelectionRestoreTask on the list view's queue 100 ms from now.
		getListView().postDelayed(new SelectionRestoreTask(this), 100);	
	}
	
	private class ItemClickListener implements ItemEventListener{
		@Override
		public void onItemEvent(AdapterItem.ItemEvent evt, int pos, Object data) {			

			// e.g. with savedIndex 3, tapping row 5 sets pendingConfirm and shows the cancel/apply
			// bar; tapping row 3 again clears the flag and hides the bar.
			selectPosition(pos);
			pendingConfirm = false;
			if(pos != savedIndex)
				pendingConfirm = true;
			
			if(pendingConfirm){
				setTabListener(bottomBar);				
			}
			else setTabListener(null);
		}
	}
	

	
	@Override
	public void goBack() {
		reloadPending = true;
		// With an unapplied change, back opens the same confirmation dialog as cancel instead of
		// leaving.
		if(pendingConfirm)
			onLeftClicked();
		else
			super.goBack();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		cameraData = (AppSettings) getData("id_camera_data");	
		camera = cameraData.getPlayback();	
        // Timezone writes go through the camera session registered under this camera's MAC.
        this.timezoneApi = SessionRegistry.getInstance().getSession(camera.getMac());
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// bottomBar is reused across view recreations and is passed to setTabListener only while a
		// change is pending.
		if (bottomBar == null) {
			bottomBar = new BottomBarConfig();
		}
	    bottomBar.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;	
	    bottomBar.cancelText = getString(StringResources.cancel);
	    bottomBar.applyText = getString(StringResources.apply);


		selectCurrentTimezone();	
		
		return v;
	}

   
    @Override
    public void onDestroy() {
		// The dialog is dismissed first so it does not outlive the fragment.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }
    
    @Override
	public void onPause() {
		paused  = true; 
		super.onPause();
	}
    
    @Override
	public void onResume() {
		super.onResume();
	}
    
	@Override
	protected void onLeftClicked() {
		// Any open dialog is closed first so only this confirmation remains on screen.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
		dialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(StringResources.cancel), getString(StringResources.ok), null, 
				getString(StringResources.resetAlert), new DialogActionListener2(this), false);
    	dialog.show();
        dialog.setOnKeyListener(new BackKeyDismissListener3(this));
	}

	@Override
	protected void onRightClicked() {				
		// Reads the row set by the last selectPosition call.
		TimezoneUtil.TimezoneEntry tz = timezones.get(selectedIndex);
		if (tz == null) return;

		// The wait view stays up until a handler case hides it or its timeout fires.
		WaitViewManager.showWaitViewWithTimeout(getActivity(), true, getString(StringResources.saving),
				WaitViewManager.DEFAULT_TIMEOUT, new TimezoneWaitTimeoutListener(this));

		// the device also gets the phone's 12/24-hour clock setting
		String timeFormat = Settings.System.getString(getActivity().getContentResolver(), "time_12_24");
		timezoneApi.setDateTime(tz.index, timeFormat, new TimezoneResponseCallback(this, tz));
	}
	
	@Override
	protected ListAdapter getListAdapter() {
		if (adapter == null) {
			// Created once; later calls reuse the same adapter and items list and rebuild their
			// contents.
			timezones = new ArrayList<TimezoneUtil.TimezoneEntry>();
			items = new ArrayList<AdapterItem>();
			adapter = new ItemAdapter(getActivity(), items);
		}

		// The click listener is replaced on every call.
		adapter.setEventListener(new ItemClickListener());
		
		// timezones is refreshed from TimezoneUtil on every call, and buildItems sets each row's
		// icon from its entry's selected flag.
		timezones = TimezoneUtil.getInstance().getTimezones();
		buildItems();
		return adapter;
	}

	@Override
	protected BarStyle getBarStyle() {
		BarStyle barstyle = new BarStyle();
		barstyle.backgroundColor = cameraData.getSelectedIndex();
		barstyle.textColor = cameraData.getAccentColor();
		barstyle.title = getString(StringResources.timezone);
		return barstyle;
	}
	
	@Override
	protected boolean hasPullRefresh() {
		return false;
	}

	@Override
	public void onRefresh() {
	}

	
	@Override
	protected void onLeftBarClick() {
	}

	@Override
	protected void onRightBarClick() {
	}


	@Override
	protected BottomBarConfig getBottomBarConfig() {
		// No bottom bar at creation; the cancel/apply bar built in onCreateView is attached
		// through setTabListener only while a change is pending.
		return null;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected void onOkClicked() {		
	}

	private void selectPosition(int position) {	
		// Repeat calls for the current row return early and don't refresh the adapter.
		if(position==selectedIndex) {
			Logger.d(TAG, "updateSelection", "same position, skip this");
			return;
		}
    	// Assumes items has one entry per timezone, in the same order, as buildItems creates it.
    	for (int i=0; i<timezones.size(); i++) {		
			timezones.get(i).selected = false;
			AdapterItem item = items.get(i);
			if(item != null){
				ListItemModel li = (ListItemModel) item.getData();
				if(li != null)
					li.setRightIconRes(DrawableRes.radio_button_unselected);				
			}
		}	 
		
    	// A negative position only clears every row.
    	if(position >= 0)
    	{
    		timezones.get(position).selected=true;
    		AdapterItem item = items.get(position);
			if(item != null){
				ListItemModel li = (ListItemModel) item.getData();
				if(li != null){
					li.setRightIconRes(DrawableRes.radio_button_selected);
				}				
			}
    	}
    	selectedIndex = position;

    	adapter.setItems(items);
	}	

	private void showAlert(String button, String msg) {
		
		// If a dialog is already showing, this alert is dropped rather than stacked.
		if(dialog != null && dialog.isShowing()) return;
		
		dialog = ((BaseActivity)getActivity()).createItem(getString(StringResources.alert_button_ok), button, msg, 
						new DialogDismissListener(this), false);
		dialog.show();
	}
	
	@Override
	protected RefreshTexts getRefreshTexts() {
		return null;
	}	

}
