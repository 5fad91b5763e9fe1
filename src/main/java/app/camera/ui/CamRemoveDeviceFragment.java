/*
 * Shows the selected camera's name, mydlink number and model and asks for a yes/no confirmation
 * before removal, which the OK button opens. onCreateView loads the shared camera data from the
 * host and registers this fragment as an OpenApi listener; onDestroy unregisters it. When
 * cameraData.isShowDebug() is true, it swaps in the landscape layout and builds its own tablet
 * action bar. In that bar, the remove button is marked selected and the other buttons link to live
 * view, playback, settings and firmware. onEvent handles removal results only for the task held in
 * pendingTask, except that status 533 from any task sends the host to maintenance.
 */
package app.camera.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import com.drarano.mydlink.lite20.MainActivity;

public class CamRemoveDeviceFragment extends BottomBarFragment implements EventListener2
{

	/**
	 * onEvent drops every event whose ApiResult task is not equal to this one, and also every
	 * event while this is null.
	 */
	AsyncTask<?, ?, ?> pendingTask;
	/**
	 * The OpenApi helper taken from cameraData; it is registered in onCreateView and removed in
	 * onDestroy so no events reach a destroyed fragment.
	 */
	OpenApiHelper observer;
	private BaseActivity host;
	final String tag = "CamRemoveDevice";
	 AppSettings cameraData;
	/**
	 * Playback state of the device being removed, taken from cameraData; it supplies the texts
	 * shown and the accessibility check in applyBarStyle.
	 */
	PlaybackState device;
	/**
	 * The yes/no warning opened by the bottom-bar OK button; its button results go to a
	 * DialogResultListener built with this fragment.
	 */
	CustomDialog removeDialog;
	private DialogController progressDialog;

	/**
	 * Instantiates a new camera remove device fragment.
	 */
	public CamRemoveDeviceFragment(){
	}

	//Android override methods	
  @Override
  protected BarStyle getHostActivity()
  {
    // rightImageRes carries the selected index and leftImageRes the accent colour; the tablet bar
    // in applyBarStyle uses them as its background and title text colour.
    BarStyle style = new BarStyle();
    style.rightImageRes = cameraData.getSelectedIndex();
    style.leftImageRes = cameraData.getAccentColor();
    style.title = getString( StringResources.REMOVE_DEVICE );
    return style;
  }


  @Override
  protected int getLayoutId()
  {
    // The same isShowDebug flag also decides, in applyBarStyle, whether the tablet bar replaces
    // the base bar.
    if( cameraData.isShowDebug() )
      return LayoutRes.cam_remove_device_landscape;
    return LayoutRes.cam_remove_device;
  }


	@Override
	  public View onCreateView(
			  final LayoutInflater inflater, 
			  final ViewGroup container, 
			  final Bundle savedInstanceState)
	{
		try {
			// cameraData is loaded before super.onCreateView because getLayoutId, getHostActivity
			// and applyBarStyle all read it. If this lookup throws, the exception is only printed
			// and the fields stay null.
			cameraData = (AppSettings) getData("id_camera_data");
			device = cameraData.getPlayback();
    	observer = cameraData.getCallback();	
      if (observer!=null) {	
      	observer.addListener(this);
      }
    } catch (Exception e) {
    	// data error
    	e.printStackTrace();
    }
  	
    View v = super.onCreateView(inflater, container, savedInstanceState);
    
    if(v != null){
			// All the lookups share one try block, so a missing view or null device skips every
			// text set after it.
			try {
			    ((TextView)v.findViewById(ViewIds.txtDevName)).setText(device.getDeviceName());
			    ((TextView)v.findViewById(ViewIds.txtMydlinkNo)).setText(device.getMydlinkNo() + "");
			    ((TextView)v.findViewById(ViewIds.txtDevModel)).setText(device.getModelName());
			    ((TextView)v.findViewById(ViewIds.txtDevNameTitle)).setText(getString(StringResources.device_name) + ":");
			    ((TextView)v.findViewById(ViewIds.txtMydlinkNoTitle)).setText(getString(StringResources.mydlink_no) + ":");
			    ((TextView)v.findViewById(ViewIds.txtDevModelTitle)).setText(getString(StringResources.DEVICE_MODEL) + ":");
			    
			    ((TextView)v.findViewById(ViewIds.remove_device_botdesc)).setText(getString(StringResources.REMOVE_DEVICE_CONFIRM_MSG) + "\n" + getString(StringResources.REMOVE_DEVICE_DESC));
			} catch (Exception e) {
			    e.printStackTrace();
			}
    	
    }
    
    // Kept so onEvent can send data to the host and show messages after the view is built.
    host = (BaseActivity) this.getActivity();
	
    progressDialog = host.createSectionByIndex("", 30000, null);

    String btn_1 = getString(StringResources.no);
    String btn_2 = getString(StringResources.yes);
    String titleString = getString(StringResources.warning);
    String subTitleString = getString(StringResources.REMOVE_DEVICE);
    // btn_1 is the "no" label and btn_2 the "yes" label, each passed in that order to the dialog
    // factory.
    removeDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(btn_1, btn_2, titleString, subTitleString, new DialogResultListener(this), false);

    return v;
  }
  
  @Override
  public void onDestroy() {
    // The observer is null when cameraData had no callback or failed to load, hence the check.
    if ( this.observer != null )
      this.observer.removeListener( this );
    super.onDestroy();
  }


  @Override
  protected BottomBarConfig getBottomBarConfig()
  {
    BottomBarConfig config = new BottomBarConfig();
    // Only an OK button is shown; its label reads "remove" and its click opens removeDialog.
    config.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
    config.okText = getString( StringResources.remove );
    return config;
  }


  @Override
  protected boolean isHeaderVisible()
  {
    return true;
  }
  @Override
  protected void onLeftBarClick() { }
  @Override
  protected void onRightBarClick() { }
  @Override
  protected void onLeftClicked() { }


  @Override
  protected void onRightClicked() { }


  @Override
  protected void onOkClicked()
  {
    removeDialog.show();
  }


  protected boolean onBackKey()
  {
    return false;
  }


  protected void onBottomBarShown() { }


  protected void onBottomBarHidden() { }


  /**
   * Toggles only when the requested state differs from isActive(), so showLoading(false) on a
   * closed dialog or showLoading(true) on an open one does nothing.
   */
  void showLoading( boolean visible )
  {
    if( progressDialog != null && visible != progressDialog.isActive() )
    {
      if( visible )
        progressDialog.show();
      else
        progressDialog.dismiss();
    }
  }


  
  @Override
  protected void applyBarStyle(BarStyle style)
  {
    // The method can run before cameraData is loaded or after the fragment is detached; it then
    // does nothing.
    if( getActivity() == null || cameraData == null )
      return;
    if( !cameraData.isShowDebug() )
    {
      super.applyBarStyle(style);
      return;
    }
    
    //load other layout
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // The tablet bar is inflated without a parent and only attached to the title layout further
    // down, and only when a style is given.
    View v = inflater.inflate(LayoutRes.actionbar_tablet, null);
    
    ViewGroup parent = getTitleLayout();
    TextView barTitle = (TextView)v.findViewById(ViewIds.barTitle);
    ImageButton rightImage1 = (ImageButton)v.findViewById(ViewIds.barRightImage1);
    ImageButton rightImage2 = (ImageButton)v.findViewById(ViewIds.barRightImage2);
    ImageButton rightImage3 = (ImageButton)v.findViewById(ViewIds.barRightImage3);

    ImageButton rightImage4 = (ImageButton)v.findViewById(ViewIds.barRightImageRemove);
    ImageButton rightImage5 = (ImageButton)v.findViewById(ViewIds.barRightImageUpgrade);
    
    //set selected status
    rightImage1.setSelected(false);
    rightImage2.setSelected(false);
    rightImage3.setSelected(false);
    // Only the remove button is selected, marking this screen as the current one among the bar
    // buttons.
    rightImage4.setSelected(true);
    rightImage5.setSelected(false);
    
    //disable some button if necessary
    if(cameraData.getPlayback().isDualStream()){
    	if(!cameraData.getPlayback().getBuffer().supported ||
   			cameraData.getPlayback().getBuffer().disabled){
    		//disable buffer
    		rightImage2.setVisibility(View.GONE);
    	}
    }else{
    	if(!cameraData.getPlayback().getMainStream().supported ||
   			cameraData.getPlayback().getMainStream().disabled){
    		//disable buffer
    		rightImage2.setVisibility(View.GONE);
    	}
    	// Only the single-stream branch forces the firmware and remove buttons visible.
    	rightImage5.setVisibility(View.VISIBLE);
    	rightImage4.setVisibility(View.VISIBLE);
    }
	
    // For an inaccessible device the live view, playback and settings buttons are hidden whatever
    // the stream checks above decided.
    if(!device.isAccessible()){
    	rightImage1.setVisibility(View.GONE);
    	rightImage2.setVisibility(View.GONE);
    	rightImage3.setVisibility(View.GONE);       	
    }
    
    // With a null style the bar is built but never attached, though the click listeners below are
    // still set on it.
    if (style != null) {
    	barTitle.setText(style.title);
	   	barTitle.setTextColor(style.leftImageRes);
	   	v.setBackgroundColor(style.rightImageRes);
	   	
	   	parent.removeAllViews();
	   	parent.addView(v);
	   	parent.setVisibility(View.VISIBLE);
    }

    //setup bar button listeners
    rightImage1.setOnClickListener(new LiveviewClickListener(this));
    rightImage2.setOnClickListener(new PlaybackOpenClickListener(this));
    rightImage3.setOnClickListener(new CamSettingsButtonListener(this));
    rightImage5.setOnClickListener(new FirmwareButtonListener(this));   
    
  }

	//EventListener
  @Override
  public void onEvent(int id, Object info) {
  
  	// info is cast before the null check; a null info gives a null result and reaches the check
  	// further down.
  	ApiResult result = null;
  	int status = 0;
  	result = (ApiResult)info;
  	
  	// Status 533 is checked before the task match, so a 533 from any request hides progress and
  	// sends the host to maintenance.
  	if (result != null && result.getStatus().intValue() == 533) {
  		showLoading(false);
  		((BaseActivity)getActivity()).sendData("id_maintenance", null);
  		return;
  	}
  	
  	// For example, a 1005 result belonging to another request, or any event while pendingTask is
  	// null, returns here without touching the UI.
  	if (info == null || this.pendingTask == null || !this.pendingTask.equals(result.getTask())) {
  		return;
  	}
  	
    Logger.i("CamRemoveDevice", "onOpenApiRcv", "--OpenApiHelper.id---" + id);
  	switch (id) {
		// Removal finished: progress is hidden. Only a removal the cloud accepted (200) asks the
		// host to clear the device selection; any other status is shown as a failure.
		case 1005:
			
			showLoading(false);
			status = result.getStatus();
			if (status != 200) {
				((MainActivity) host).showMessageDialog(getString(StringResources.REMOVE_DEVICE), getString(StringResources.try_again_title));
				break;
			}
			
			host.sendData("id_updatedevice_clearselection", null);
			
			break;
	}
  }

}
