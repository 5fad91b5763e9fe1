/*
 * Screen for a camera's sound-detection level. It reads the camera data passed under
 * id_camera_data and points the SoundDetection view at the camera. It then seeds the view with the
 * stored level. The header is hidden, the bottom bar config is null and the bar styling comes from
 * the same camera data.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;

import com.drarano.mydlink.fragment.view.SoundDetection;

// 管理管設備聲音偵測設定
public class SoundDetectionFragment extends BottomBarFragment
{

    private SoundDetection soundDetection;

    private AppSettings cameraData;

    private PlaybackState camera;

    private DeviceSettings settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getData must already hold an AppSettings under id_camera_data before the view is
        // created, because the reads below dereference it.
        cameraData = (AppSettings)getData("id_camera_data");
        camera = cameraData.getPlayback();
        settings = cameraData.getDeviceConfig();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The content view is looked up only after super.onCreateView has returned.
        soundDetection = (SoundDetection)getContentView().findViewById(ViewIds.soundView);
        // A live camera is reached at getIp and any other at getLocalAddress; both use the same
        // getLength value.
        if (camera.isLive())
        {
            soundDetection.setup(cameraData, camera.getIp(), camera.getLength());
        } else
        {
            soundDetection.setup(cameraData, camera.getLocalAddress(), camera.getLength());
        }
        // Starts the view at the level held in the device settings.
        soundDetection.setNewDBValue(settings.soundLevel);
        return view;
    }

    @Override
    protected BaseFragment.BarStyle getHostActivity()
    {
        // The bar's right image comes from the selected index and the left image from the accent
        // color, both taken from cameraData as they are.
        BaseFragment.BarStyle barstyle = new BaseFragment.BarStyle();
        barstyle.rightImageRes = cameraData.getSelectedIndex();
        barstyle.leftImageRes = cameraData.getAccentColor();
        barstyle.title = getString(StringResources.camera_setting_sound_detection_level);
        return barstyle;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.cam_sound_detectlevel;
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
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig()
    {
        return null;
    }

    @Override
    protected boolean isHeaderVisible()
    {
        return false;
    }

    @Override
    protected void onLeftClicked()
    {
    }

    @Override
    protected void onOkClicked()
    {
    }

    @Override
    protected void onRightClicked()
    {
    }
}
