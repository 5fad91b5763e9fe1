/*
 * Fragment built on BottomBarFragment that inflates the no_dcp_device layout and wires its
 * add-camera button to a WizardClickListener. Each time its view is created, it also builds a
 * Wi-Fi disconnect dialog through the host BaseActivity. LiteUtils.isLargeScreen decides the
 * action bar style and whether the left bar click opens MenuFragment. The right bar click always
 * reports a local tab to the listener.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.about.MenuFragment;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

public class NoDeviceFragment extends BottomBarFragment {
	private final String fragmentTag = "FgmtNoDevice";
	private View rootView;
	private Button addCameraButton;
	/**
	 * Package-private and reassigned on every onCreateView.
	 */
	CustomDialog disconnectDialog;

	private void showDisconnectDialog() {
		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		disconnectDialog = ((BaseActivity) getActivity()).createItem(
				getString(R.string.alert_button_ok),
				getString(R.string.wifi_disconnect_title),
				getString(R.string.wifi_disconnect_content),
				new DoneClickListener2(this), false);
	}

	private void bindAddCameraButton() {
		addCameraButton.setOnClickListener(new WizardClickListener(this));
	}

	private void findViews() {
		addCameraButton = ((Button) this.rootView
				.findViewById(R.id.add_camera_btn));
	}

	@Override
	protected BaseFragment.BarStyle getHostActivity() {
		BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();
		// On large screens only rightImageRes is set, so the title, the left colour and both
		// button drawables keep their BarStyle defaults.
		if (LiteUtils.isLargeScreen(getActivity())) {
			barStyle.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
		} else {
			barStyle.title = getResources().getString(R.string.local_cameras);
			barStyle.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
			barStyle.rightImageRes = getResources()
					.getColor(R.color.actionbar_background_color);
			barStyle.leftButtonRes = R.drawable.devicelist_app_menu_button_normal;
			barStyle.rightButtonRes = R.drawable.devicelist_refresh_button_normal;
		}
		return barStyle;
	}

	@Override
	protected void onLeftBarClick() {
		// On large screens the left bar click does nothing.
		if (!LiteUtils.isLargeScreen(getActivity())) {
			Bundle args = new Bundle();
			// The argument records "TabLocal" under "MenuEntry" for MenuFragment to read.
			args.putString("MenuEntry", "TabLocal");
			MenuFragment menuFragment = new MenuFragment();
			menuFragment.setArguments(args);
			replaceFragment(menuFragment, "MenuList");
		}
	}

	@Override
	protected void onLeftClicked() {
	}

	@Override
	protected void onOkClicked() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates the layout, and findViews must run before bindAddCameraButton,
		// which uses the button it finds.
		this.rootView = super
				.onCreateView(inflater, container, savedInstanceState);
		findViews();
		bindAddCameraButton();
		// Runs on every view creation, so returning to this fragment builds a new dialog.
		showDisconnectDialog();
		return this.rootView;
	}

	@Override
	protected void onRightBarClick() {
		// Sends index 0 and "FragmentLocal" to the listener whatever the screen size.
		this.listener.onDataReceived(this, DevTabFragment.createTabInfo(0, "FragmentLocal"));
	}

	@Override
	protected void onRightClicked() {
	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.no_dcp_device;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}
}
