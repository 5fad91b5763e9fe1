/*
 * Landscape variant of the login screen: it reuses the parent's view, adds a local camera button,
 * and hides the header and bottom bar. Tapping that button opens the master-detail screen in local
 * mode with slide animations. The bar and dialog button hooks are left empty.
 */
package app.camera.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarano.mydlinkplus.R;

public class LoginLandFragment extends LoginFragment implements View.OnClickListener {

	private final String tag8;
	Button localCameraButton;
	
	public LoginLandFragment() {
		this.tag8 = "FgmtLoginLand";
	}

	@Override
	protected void onNewUserClick() {
		super.onNewUserClick();
	}

	@Override
	public void reload() {
		super.reload();
	}

	@Override
	public void onClick(final View v) {
		// The listener is registered in onCreateView, right after localCameraButton is assigned,
		// so the field is set whenever this runs.
		if (v.getId() == this.localCameraButton.getId()) {
			final MasterDetailFragment f = new MasterDetailFragment();
			final Bundle bd = new Bundle();
			// Setting id_IsRemoteMode to false asks the master-detail screen for local mode.
			bd.putBoolean("id_IsRemoteMode", false);
			f.setArguments(bd);
			this.addFragmentWithAnim((Fragment) f, "FgmtMasterDetailEx", 
					R.anim.slide_down_in,
					R.anim.slide_down_out, 
					R.anim.slide_up_in,
					R.anim.slide_up_out);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		(this.localCameraButton = (Button) v.findViewById(R.id.local_camera_view)).setOnClickListener((View.OnClickListener) this);
		return v;
	}

	@Override
	protected int getLayoutId() {	
		return R.layout.login_land;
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
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected void onRightClicked() {
		
	}

	@Override
	protected void onLeftClicked() {
		
	}
	
	@Override
	protected void onOkClicked() {
		
	}
}
