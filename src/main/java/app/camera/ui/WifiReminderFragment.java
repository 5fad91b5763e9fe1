package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;

/**
 * Fragment to show wifi reminders
 */
public class WifiReminderFragment extends BottomBarFragment {
    /**
     * Bottom bar with a single OK button, created for reminder types 2 and 3
     */
    private BottomBarConfig bottomBar;
    /**
     * Wifi option. It is use to change text and imageView for ui
     */
    private int reminderType = -1;
    /**
     * Wifi option. It is use to change text and image View for ui
     */
    private TextView messageView;
    /**
     * Wifi option. It is use to change text and image View for ui
     */
    private ImageView imageView;

    /**
     * Camera data used for the top bar and the OK action
     */
    private AppSettings cameraData;

    /**
     * Method to set wifi reminder type
     *
     * @param type Type of the Wifi reminder type
     */
    public void setReminderType(int type) {
        // Read only in onCreateView, so set this before the view is created. The default -1, or
        // any value other than 1, 2 or 3, keeps the layout's own image and text and adds no OK
        // bar.
        this.reminderType = type;
    }

    /**
     * Get top bar information such as title, left and right icon.
     *
     * @return bar style object
     */
    @Override
    protected BaseFragment.BarStyle getHostActivity() {
        // Uses cameraData, which onCreateView loads; called before that, this throws a
        // NullPointerException.
        BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();
        barStyle.rightImageRes = this.cameraData.getSelectedIndex();
        barStyle.leftImageRes = this.cameraData.getAccentColor();

        barStyle.title = this.getString(StringResources.wifi_setting);
        return barStyle;
    }

    /**
     * Set layout id for current fragment.
     *
     * @return fragment layout id
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_wifi_reminding;
    }

    /**
     * Init fragment, like imageView, textView and bottomBar.
     *
     * @param inflater           object for inflate view from layout
     * @param container          parent view of current view
     * @param savedInstanceState information of previous save
     * @return information of current view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the camera data
        this.cameraData = (AppSettings) getData("id_camera_data");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // getContentView is queried only after the base class has built the view.
        imageView = (ImageView) getContentView().findViewById(ViewIds.imageInfo);
        messageView = (TextView) getContentView().findViewById(ViewIds.textMessage);

        // Types 2 and 3 differ only in image and message; both add a Done button.
        if (this.reminderType == 1) {
            imageView.setImageDrawable(getResources().getDrawable(DrawableRes.mobile_cam_same_wifi_img));
            messageView.setText(StringResources.wifi_setting_reminding);
        } else if (this.reminderType == 2) {
            imageView.setImageDrawable(getResources().getDrawable(DrawableRes.plug_ethernet_cable_img));
            messageView.setText(StringResources.disable_wifi_description);

            // The bar is reused if the view is created again; only its fields are refreshed.
            if (bottomBar == null) {
                bottomBar = new BottomBarConfig();
            }

            bottomBar.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
            bottomBar.okText = getString(StringResources.done);
            this.setTabListener(bottomBar);
        } else if (this.reminderType == 3) {
            imageView.setImageDrawable(getResources().getDrawable(DrawableRes.unplug_ethernet_cable_img));
            messageView.setText(StringResources.enable_wifi_description);

            if (bottomBar == null) {
                bottomBar = new BottomBarConfig();
            }

            bottomBar.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
            bottomBar.okText = getString(StringResources.done);
            this.setTabListener(bottomBar);
        }

        return view;
    }

    /**
     * Get bottom bar information such as text on the button.
     *
     * @return Wifi bottom bar information
     */
    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // No bar from here; types 2 and 3 install theirs through setTabListener in onCreateView.
        return null;
    }

    /**
     * The top bar buttons and side clicks have no action on this page.
     */
    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected void onRightClicked() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onLeftBarClick() {
    }

    /**
     * Action must be used in cases of button click ok
     * Reports the wifi status change and clears the device selection
     */
    @Override
    protected void onOkClicked() {
        ((BaseActivity) getActivity()).sendData("id_change_cam_wifi_status",  this.cameraData.getPlayback());
        ((BaseActivity) getActivity()).sendData("id_updatedevice_clearselection", null);
    }

    /**
     * checked if the header of fragment needed show or not
     */
    @Override
    protected boolean isHeaderVisible() {
        return false;
    }
}
