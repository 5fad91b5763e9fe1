/*
 * Shows an NVR's cameras after login. The fragment's arguments must carry Landscape and ModelName,
 * which choose the layout and the header. setupViews takes the router list from RouterManager and
 * the tunnel info from TunnelManager, gives each online camera the tunnel IP and an allocated
 * port, and installs a CameraListAdapter. Row taps go through CameraSelectListener to openCamera.
 * openCamera builds AppSettings from the selected camera and replaces this fragment with a
 * LiveViewFragment. getArguments is used without a null check, so arguments must be set before the
 * fragment is shown.
 */
package app.nvr.cameralist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.ui.LiveViewFragment;
import app.rentefen.client.DeviceConfig;
import app.rentefen.model.DeviceInfo;
import app.router.data.RouterInfoConverter;
import app.router.data.RouterManager;
import app.tunnel.TunnelManager;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import app.ui.base.BottomBarFragment.BottomBarConfig;

import java.util.ArrayList;
import java.util.List;

public class CameraListFragment extends BottomBarFragment {
    String ip;
    int port;
    BarStyle titleStyle;
    boolean landscape;
    ListView cameraList;
    List<DeviceConfig> cameras;
    ItemSelectListener listener2;

    @Override
    protected void applyBarStyle(BarStyle style) {
        // Read again here because this may run before getLayoutId or setupViews.
        landscape = getArguments().getBoolean("Landscape");
        if (landscape) {
            // The tablet action bar shows the ModelName title. Of its three right-hand buttons,
            // only barRightImage1 is left visible, and it is marked selected.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.actionbar_tablet,
                    null);
            ViewGroup flHeader = getTitleLayout();
            TextView tvTitle = (TextView) view.findViewById(R.id.barTitle);
            ImageButton btnRight2 = (ImageButton) view.findViewById(R.id.barRightImage1);
            ImageButton btnLeft2 = (ImageButton) view.findViewById(R.id.barRightImage2);
            ImageButton btnDisk = (ImageButton) view.findViewById(R.id.barRightImage3);
            btnLeft2.setVisibility(View.GONE);
            btnDisk.setVisibility(View.GONE);
            tvTitle.setText(getArguments().getString("ModelName"));
            btnRight2.setSelected(true);
            tvTitle.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF00B0D0);

            // Clearing the header first keeps repeated calls from stacking one bar on another.
            flHeader.removeAllViews();
            flHeader.addView(view);
            flHeader.setVisibility(View.VISIBLE);
        } else {
            super.applyBarStyle(style);
        }

    }

    @Override
    protected BarStyle getHostActivity() {
        // The style is only stored in titleStyle; the method itself returns null.
        titleStyle = new BarStyle();
        titleStyle.leftImageRes = -1;
        titleStyle.rightImageRes = 0xFF00B0D0;
        return null;
    }

    @Override
    protected int getLayoutId() {
        // The Landscape argument selects between the landscape and the standard list layout.
        landscape = getArguments().getBoolean("Landscape");
        if (landscape) {
            return R.layout.nvrlistview_landscape;
        } else {
            return R.layout.nvrlistview;
        }
    }

    @Override
    public void goBack() {
        // The NVR session is stopped before leaving.
        RouterManager.getInstance().start();
        // The RouterManager start call above runs before the base class handles the back
        // navigation.
        super.goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
    }

    protected void setupViews(View view) {
        // This same list object is later indexed by CameraSelectListener through fragment.cameras,
        // so adapter positions line up with its indices.
        cameras = RouterManager.getInstance().getRouterList();

        TunnelManager.ConnectionInfo connection = TunnelManager.getInstance().getTunnelInfo();
        // Without tunnel info the fragment goes back, and no adapter is ever installed.
        if (connection == null) {
            goBack();
        } else {
            ip = connection.getIp();
            // The port is allocated once here and assigned to every online camera in the loop.
            port = connection.allocateSecondPort(4);
            List<DeviceConfig> onlineCameras = new ArrayList<DeviceConfig>();
            // Only online cameras get the tunnel IP and port; offline ones are left unchanged but
            // still appear in the list.
            for (int i = 0; i < cameras.size(); i++) {
                if (cameras.get(i).isOnline()) {
                    cameras.get(i).setProfile(ip);
                    cameras.get(i).setChannelNo(port);
                    onlineCameras.add(cameras.get(i));
                }
            }

            listener2 = new CameraSelectListener(this);
            // The adapter receives the full list, offline cameras included; CameraSelectListener
            // later ignores taps on those.
            CameraListAdapter cameraListAdapter = new CameraListAdapter(getActivity(), cameras,
                    listener2);

            cameraList = (ListView) view.findViewById(R.id.lstCameras);
            cameraList.setAdapter(cameraListAdapter);

        }

    }

    public void openCamera(DeviceConfig camera) {
        PlaybackState playback = RouterInfoConverter.convert(camera);
        // A camera that converts to UNKNOWN_DEVICE is ignored, and no live view opens.
        if (playback.getDeviceKind() != DeviceInfo.DeviceKind.UNKNOWN_DEVICE) {
            boolean landscape = getArguments().getBoolean("Landscape");
            AppSettings settings = new AppSettings();
            // The debug flag follows the Landscape argument.
            if (landscape) {
                settings.setShowDebug(true);
            } else {
                settings.setShowDebug(false);
            }
            settings.setSelectedIndex(0xFF00B0D0);
            settings.setAccentColor(-1);
            settings.setEdition(AppSettings.Tier.LITE);
            settings.setPlayback(playback);
            // The live view is given the current tunnel from TunnelManager as its player.
            settings.setPlayer(TunnelManager.getInstance().getTunnel());
            replaceFragment(new LiveViewFragment(settings), "CamLiveview");
        }
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }

    /**
     * The base header is reported as hidden; in landscape, applyBarStyle fills the title layout
     * itself.
     */
    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected void onOkClicked() {

    }

    /**
     * No bottom bar configuration is supplied for this screen.
     */
    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

}
