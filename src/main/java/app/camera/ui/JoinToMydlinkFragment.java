/*
 * Screen where the user enters a device password to join the current device to mydlink. Join reads
 * the password, shows the loading dialog and starts a bind on the DcpController's current device.
 * PasswordCheckCallback then hides the dialog and either calls enableMydlink or shows the
 * wrong-password or connection-failure dialog. enableMydlink prepares wizard data and starts the
 * wizard's enable flow. The loading dialog's own timeout shows the timeout dialog. All dialogs are
 * built in onCreateView, and the listener classes reach them through package-visible fields.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.litewizard.WizardFlow;
import com.drarano.mydlinkplus.R;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import app.openapi.OpenApiHelper;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

/**
 * Join mydlink fragment.
 */
public class JoinToMydlinkFragment extends BottomBarFragment implements LoadingDialogHelper.Callback
{
	/**
	 * Created in createDialogs with a 120000 ms limit and this fragment as its timeout callback.
	 */
	private DialogController loadingDialog;
	private View rootView;
	private final String tag6 = "FgmtJoinToMydlink";

	/**
	 * Package-visible so PasswordCheckCallback can show these dialogs and the Done listeners can
	 * cancel them.
	 */
	CustomDialog wrongPasswordDialog;
	CustomDialog connectFailDialog;
	CustomDialog timeoutDialog;
	@Override
	protected boolean isHeaderVisible()
	{
		return false;
	}
	@Override
	protected BaseFragment.BarStyle getHostActivity() {
		// The title is the join text, and both image fields are filled with color values read from
		// resources.
		BaseFragment.BarStyle data = new BaseFragment.BarStyle();
		data.title = getResources().getString(R.string.join_to_mydlink);
		data.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
		data.rightImageRes = getResources().getColor(R.color.actionbar_background_color);		
		return data;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Dialogs are created right after super.onCreateView, so they exist before any bottom-bar
		// click can start a password check.
		createDialogs();

		return rootView;
	}
    @Override
    public void onDestroy() {
    	((BaseActivity) getActivity()).sendData("id_clearselection", null);
        super.onDestroy();
    }
	private void createDialogs()
	{

			// Each dialog comes from the hosting activity, which must be a BaseActivity or the
			// cast fails. Each gets an OK label, a title, a message, a listener and a false flag.
			loadingDialog = ((BaseActivity) getActivity()).createSectionByIndex(getString(R.string.login_loading), 120000, this);

			wrongPasswordDialog = ((BaseActivity) getActivity()).createItem(getString(R.string.alert_button_ok),
					getString(R.string.local_device_password_failed_title),
					getString(R.string.local_device_password_failed_content),
					new CancelOnDoneClickListener(this), false);

			connectFailDialog = ((BaseActivity) getActivity()).createItem(getString(R.string.alert_button_ok),
					getString(R.string.warning),
					getString(R.string.fail_to_connect_camera),
					new CancelOnDoneListener(this), false);

			timeoutDialog = ((BaseActivity) getActivity()).createItem(getString(R.string.alert_button_ok),
					getString(R.string.TimeOut),
					getString(R.string.TimeOut),
					new TimeoutDoneCancelListener(this), false);
		
			timeoutDialog = ((BaseActivity) getActivity()).createItem(
				      getString(R.string.alert_button_ok),
				      getString(R.string.TimeOut),
				      getString(R.string.TimeOut),
				      new TimeoutCancelListener(this), false);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.join_to_mydlink;
	}

	@Override
	protected void onLeftBarClick()
	{

	}

	@Override
	protected void onRightBarClick()
	{

	}

	@Override
	protected BottomBarConfig getBottomBarConfig()
	{
		BottomBarConfig config = new BottomBarConfig();
		config.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
		config.cancelText = getResources().getString(R.string.cancel);
		config.applyText = getResources().getString(R.string.join);
		return config;
	}

	@Override
	protected void onLeftClicked()
	{
		goBack();
	}

	/**
	 * Called by PasswordCheckCallback on a correct password or a bind timeout. It turns app
	 * broadcasts off and marks the selected local device item with the screen size. It stores a
	 * wizard config built from that item and the OpenAPI helper, and gives the current device to
	 * the wizard. It then starts the enable flow and sets broadcast state to 0.
	 */
	final void enableMydlink()
	{
		AppBroadcasts.setEnabled(false);
		WizardFlow wizardFlow = WizardFlow.getInstance(getActivity());		
		// Get Local Device Data Def
		LocalDeviceFragment.DeviceItem item = (LocalDeviceFragment.DeviceItem) getData("localDevTag");
		// A missing localDevTag entry is only logged, and the wizard config is then built with a
		// null item.
		if (item != null) 
		  {
		    item.deviceConfig.largeScreen = LiteUtils.isLargeScreen(getActivity());
		  }else
		 {
			 Logger.error(tag6, "callWizFlowEnableMydlink", "localDevTag=null");
		 }
		// Get Wizard Define
		setData("WizardLIBDataDef", DeviceHelper.buildWizardConfig(getActivity(), item, (OpenApiHelper) getData("id_openapi_ctrl"), false));
		// the device whose password was checked is the one the flow joins
		wizardFlow.setDevicePassword(DcpController.getInstance(getActivity()).getCurrentDevice());
		wizardFlow.enableMydlink();
		AppBroadcasts.setState(0);
	}

	// Hides the loading dialog if it is showing.
	protected void hideLoadingDialog()
	{
		// A null dialog, as before createDialogs, is ignored, and only an active dialog is
		// dismissed.
		if (loadingDialog != null && loadingDialog.isActive() == true)
		{
			loadingDialog.dismiss();
		}
	}

	protected void showLoadingDialog()
	{
		// The dialog is shown only when it exists and is not already active, so repeated Join
		// clicks do not show it twice.
		if (loadingDialog != null && loadingDialog.isActive() == false)
		{

			loadingDialog.show();
		}
	}

	@Override
	protected void onRightClicked()
	{
		// The password is taken exactly as typed, so an empty field is still sent to the bind.
		EditText editPassword = (EditText) rootView.findViewById(R.id.input_device_password);

		String password = editPassword.getText().toString();
		// show dialog
		showLoadingDialog();

		// The loading dialog goes up first; the bind result later arrives in
		// PasswordCheckCallback, which hides it.
		checkPassword(password);
	}

	@Override
	protected void onOkClicked()
	{

	}

	private void checkPassword(String password)
	{

		// The current device is captured here and given to the callback, which clears that
		// device's local entry by MAC on failure or cancel.
		DeviceInfo deviceInfo = DcpController.getInstance(getActivity()).getCurrentDevice();
		
		DcpController.getInstance(getActivity()).startBind(password, new PasswordCheckCallback(this, deviceInfo));
	}
	@Override
	public void onTimeout(){
		try {
			// The timeout dialog is shown only if it is not already on screen; any exception while
			// showing is printed and swallowed.
			if (timeoutDialog != null && !timeoutDialog.isShowing()) {
				timeoutDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}}
