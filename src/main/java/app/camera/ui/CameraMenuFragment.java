/*
 * Device menu screen that shows a grid of camera features and a grid of related apps, and opens
 * the screen matching the tapped feature. onCreateView reads the camera data, creates each list
 * and its adapter once and wires the two grids. buildMenuItems then fills the lists from the
 * chosen device info and online state, and updateSectionVisibility hides a section with no
 * entries. Each MenuItem carries an action code that MenuItemClickListener maps to going back,
 * replacing the fragment or sending a request through BaseActivity.sendData.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.rentefen.model.DeviceInfo;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;

import com.drarano.mydlink.playback.PlaybackMainFragment;
import com.drarano.mydlink.playback.PlaybackMainLandFragment;

import java.util.ArrayList;
import java.util.List;

public class CameraMenuFragment extends BottomBarFragment
{
    private LinearLayout appsLayout;
    private LinearLayout featuresLayout;
    private GridView appsGrid;
    private GridView featuresGrid;
    private TextView appsTitle;
    private TextView featuresTitle;
    private MenuGridAdapter appsAdapter;
    private MenuGridAdapter featuresAdapter;
    private AppSettings cameraData;
    private PlaybackState cameraConfig;
    private DeviceInfo.CameraDeviceInfo cameraInfo;
    /**
     * Backing lists shared with the two adapters; they are null until onCreateView creates them,
     * and buildMenuItems refills them in place.
     */
    private List<MenuItem> featureItems;
    private List<MenuItem> appItems;

    public CameraMenuFragment() {
        this.featureItems = null;
        this.appItems = null;
    }

    /**
     * Rebuilds both lists in place; featureItems and appItems must already exist, so this runs
     * only after onCreateView has created them.
     */
    private void buildMenuItems() {
        // Device info comes from secondaryInfo when usesSecondaryInfo is true and from primaryInfo
        // otherwise; every capability check below reads it.
        this.cameraInfo = this.cameraConfig.primaryInfo;
        if (this.cameraConfig.usesSecondaryInfo()) {
            this.cameraInfo = this.cameraConfig.secondaryInfo;
        }
        this.featureItems.clear();
        this.appItems.clear();
        final MenuItem menuItem = new MenuItem();
        menuItem.iconRes = DrawableRes.device_menu_camera_live_view;
        menuItem.title = this.getString(StringResources.Live_view);
        // Action codes 0, 1, 2, 5, 6 and 7 are produced here, and MenuItemClickListener switches
        // on the same numbers.
        menuItem.action = 0;
        this.featureItems.add(menuItem);
        if (this.cameraInfo.supportsPlayback && !this.cameraInfo.playbackDisabled) {
            final MenuItem menuItem2 = new MenuItem();
            menuItem2.iconRes = DrawableRes.device_menu_camera_playback;
            menuItem2.title = this.getString(StringResources.camera_playback_txt);
            menuItem2.action = 1;
            this.featureItems.add(menuItem2);
        }
        final MenuItem menuItem3 = new MenuItem();
        menuItem3.iconRes = DrawableRes.device_menu_camera_settings;
        menuItem3.title = this.getString(StringResources.settings);
        menuItem3.action = 2;
        this.featureItems.add(menuItem3);
        // A null or non-Boolean id_gcm_support value throws on the cast or unboxing, lands in the
        // catch and counts as unsupported.
        boolean gcmSupported;
        try {
            gcmSupported = (Boolean)this.getDataManager().getValue("id_gcm_support");
        }
        catch (Exception ex) {
            gcmSupported = false;
        }
        // The push entry needs device push support, relay mode off and GCM support, all three at
        // once.
        if (this.cameraInfo.supportsPush && !this.cameraData.isRelayEnabled() && gcmSupported) {
            final MenuItem menuItem4 = new MenuItem();
            menuItem4.iconRes = DrawableRes.device_menu_camera_notifications;
            menuItem4.title = this.getString(StringResources.push_notification);
            menuItem4.action = 5;
            this.featureItems.add(menuItem4);
        }
        // When offline, every feature added so far is dropped, including live view; only the
        // firmware and remove entries below can remain.
        if (!this.cameraConfig.isOnline()) {
            this.featureItems.clear();
        }
        // Firmware and remove-device entries appear only for primary info. Example: an online
        // primary device with playback and push, relay off and GCM on yields six entries; the same
        // device offline yields two; a secondary-info device that is offline yields none.
        if (!this.cameraConfig.usesSecondaryInfo()) {
            final MenuItem menuItem5 = new MenuItem();
            // Relay mode, upgrade disabled, upgrade in progress or offline each switch the entry
            // to the version title instead of the upgrade title; the icon and action 6 stay the
            // same.
            if (this.cameraData.isRelayEnabled() || this.cameraConfig.isUpgradeDisabled() || this.cameraConfig.isUpgrading() || !this.cameraConfig.isOnline()) {
                menuItem5.iconRes = DrawableRes.device_menu_firmware_upgrade;
                menuItem5.title = this.getString(StringResources.FIRMWARE_VERSION);
            }
            else {
                menuItem5.iconRes = DrawableRes.device_menu_firmware_upgrade;
                menuItem5.title = this.getString(StringResources.FIRMWARE_UPGRADE);
            }
            menuItem5.action = 6;
            this.featureItems.add(menuItem5);
            final MenuItem menuItem6 = new MenuItem();
            menuItem6.title = this.getString(StringResources.REMOVE_DEVICE);
            menuItem6.iconRes = DrawableRes.device_menu_delete;
            menuItem6.action = 7;
            this.featureItems.add(menuItem6);
        }
    }

    /**
     * Sets a section GONE (8) when its list is empty but never makes it visible again.
     * buildMenuItems adds nothing to appItems, so the apps section ends up hidden.
     */
    private void updateSectionVisibility() {
        if (this.featureItems.size() == 0) {
            this.featuresLayout.setVisibility(8);
        }
        if (this.appItems.size() == 0) {
            this.appsLayout.setVisibility(8);
        }
    }

    @Override
    protected BaseFragment.BarStyle getBarStyle() {
        final BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();
        // Bar values are read straight from cameraData; the title is the playback state's name.
        barStyle.rightImageRes = this.cameraData.getSelectedIndex();
        barStyle.leftImageRes = this.cameraData.getAccentColor();
        barStyle.title = this.cameraData.getPlayback().getName();
        return barStyle;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_menu;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Camera data is read before super.onCreateView so overrides such as getBarStyle find it
        // set if the base class calls them while building the view.
        this.cameraData = (AppSettings)this.getData("id_camera_data");
        this.cameraConfig = this.cameraData.getPlayback();
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Lists and adapters are made once per fragment instance. A later view re-creation reuses
        // them, and buildMenuItems refills the same lists, so the adapters keep working on them.
        if (this.featuresAdapter == null) {
            this.featureItems = new ArrayList<MenuItem>();
            this.featuresAdapter = new MenuGridAdapter(this.featureItems);
        }
        if (this.appsAdapter == null) {
            this.appItems = new ArrayList<MenuItem>();
            this.appsAdapter = new MenuGridAdapter(this.appItems);
        }
        // Both sections have the same inner shape, so the title and grid are looked up inside each
        // section container by the same ids.
        this.featuresLayout = (LinearLayout)this.getContentView().findViewById(ViewIds.features);
        this.featuresTitle = (TextView)this.featuresLayout.findViewById(ViewIds.textSection);
        this.featuresTitle.setText(this.getString(StringResources.main_features));
        this.featuresGrid = (GridView)this.featuresLayout.findViewById(ViewIds.gridview);
        this.featuresGrid.setAdapter(this.featuresAdapter);
        this.featuresGrid.setOnItemClickListener(new MenuItemClickListener());
        this.appsLayout = (LinearLayout)this.getContentView().findViewById(ViewIds.apps);
        this.appsTitle = (TextView)this.appsLayout.findViewById(ViewIds.textSection);
        this.appsTitle.setText(this.getString(StringResources.related_apps));
        this.appsGrid = (GridView)this.appsLayout.findViewById(ViewIds.gridview);
        this.appsGrid.setAdapter(this.appsAdapter);
        this.appsGrid.setOnItemClickListener(new AppsItemClickListener());
        // Runs after the grids have their adapters and before updateSectionVisibility, which reads
        // the sizes of the filled lists.
        this.buildMenuItems();
        this.updateSectionVisibility();
        return onCreateView;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected void onRightClicked() {
    }

    private class AppsItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // related apps have no action
            if (view.getId() != ViewIds.imgSound) {}
        }
    }

    /**
     * One grid entry: an icon resource, a title text and the action code that
     * MenuItemClickListener handles.
     */
    private final class MenuItem
    {
        boolean enabled;
        int iconRes;
        String title;
        int action;

        public MenuItem() {
            this.enabled = false;
        }
    }

    /**
     * Grid adapter that reads the list it was given directly, so changes made to that list show at
     * the next redraw.
     */
    private class MenuGridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private List<MenuItem> items;

        public MenuGridAdapter(final List<MenuItem> items) {
            this.items = null;
            // Calls getActivity(), so the adapter can only be built while the fragment is
            // attached, as it is in onCreateView.
            this.inflater = LayoutInflater.from(CameraMenuFragment.this.getActivity().getApplicationContext());
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            MenuViewHolder tag;
            // View-holder reuse: a new cell is inflated and its icon and label are cached in the
            // tag. A recycled cell returns its cached holder, and only the icon and text are
            // rebound.
            if (convertView == null) {
                convertView = this.inflater.inflate(LayoutRes.cam_menu_item, null);
                tag = new MenuViewHolder();
                tag.icon = (ImageView)convertView.findViewById(ViewIds.menuImage);
                tag.label = (TextView)convertView.findViewById(ViewIds.menuLabel);
                convertView.setTag(tag);
            }
            else {
                tag = (MenuViewHolder)convertView.getTag();
            }
            tag.icon.setImageResource(this.items.get(position).iconRes);
            tag.label.setText(this.items.get(position).title);
            return convertView;
        }

        public final class MenuViewHolder
        {
            ImageView icon;
            TextView label;
        }
    }

    private class MenuItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // position indexes featureItems directly because the features grid's adapter is backed
            // by that same list.
            final int action = CameraMenuFragment.this.featureItems.get(position).action;
            if (action == 0) {
                // The live view entry returns to the previous screen rather than opening a new
                // fragment.
                CameraMenuFragment.this.goBack();
            }
            else if (action == 1) {
                // With isShowDebug set, playback opens the landscape playback page; otherwise it
                // opens the standard page.
                if (CameraMenuFragment.this.cameraData.isShowDebug()) {
                    CameraMenuFragment.this.replaceFragment(new PlaybackMainLandFragment(), "PlaybackMainpageLand");
                }
                else {
                    CameraMenuFragment.this.replaceFragment(new PlaybackMainFragment(), "PlaybackMainpage");
                }
            }
            else if (action == 2) {
                CameraMenuFragment.this.replaceFragment(new CameraSettingsFragment(), "CamSettings");
            }
            else if (action == 3) {
                ((BaseActivity)CameraMenuFragment.this.getActivity()).sendData("id_run_cloudnvr", null);
            }
            else if (action == 4) {
                ((BaseActivity)CameraMenuFragment.this.getActivity()).sendData("id_run_localrecording", null);
            }
            else if (action == 5) {
                ((BaseActivity)CameraMenuFragment.this.getActivity()).sendData("id_run_notification", null);
            }
            else if (action == 6) {
                // The firmware screen receives cameraData through its constructor; the other
                // fragments opened here get none.
                CameraMenuFragment.this.replaceFragment(new FirmwareFragment(CameraMenuFragment.this.cameraData), "CamFirmware");
            }
            else if (action == 7) {
                CameraMenuFragment.this.replaceFragment(new CamRemoveDeviceFragment(), "CamRemoveDevice");
            }
        }
    }
}
