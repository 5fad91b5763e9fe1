/*
 * Lets the user turn a camera's Wi-Fi on or off and pick the network it should use, then sends the
 * change through the camera's session controller. onCreateView gathers the camera settings and
 * records the starting switch state and network name. getListAdapter and refreshList rebuild the
 * rows from wifiConfig and wifiList, and ListClickListener either edits wifiConfig or opens a
 * dialog. Scan and save events pass through ActionHandler, which redraws the rows, resets the
 * baseline after a save and shows reminders or alerts. The changed flag tracks a pending edit: it
 * shows the apply/cancel bar and turns back navigation into a reset confirmation.
 */
package app.camera.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;
import app.obtevel.control.CameraController;
import app.obtevel.control.WirelessController;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.stream.SessionRegistry;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo.CameraDeviceInfo;
import app.rentefen.model.NuspResponse;
import app.res.drawable.DrawableRes;
import app.res.drawable.StringResources;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.base.ScrollListFragment;
import app.ui.base.ScrollListFragment.RefreshTexts;
import app.ui.dialog.CustomDialog;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.AdapterItem.ItemEvent;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;
import com.drarano.mydlink.common.WaitViewManager;

public class WifiSettingFragment extends ScrollListFragment {

    static String TAG = "CamWifiSetting";

    private ItemAdapter adapter;
    /**
     * Created together with the adapter, then cleared and refilled in place by every buildItems
     * call. refreshList hands it back to the adapter after each rebuild.
     */
    private List<AdapterItem> listItems = null;

    boolean pendingFinish = false;
    CustomDialog alertDialog;
    CustomDialog passwordDialog;

    AppSettings cameraData; // Camera Data
    PlaybackState cameraConfig;
    DeviceSettings wifiConfig;      // Wi-Fi Settings
    /**
     * Capability flags taken from cameraConfig.info, or from cameraConfig.buffer when useBuffer()
     * is true. They decide whether the switch row is shown and whether showReminderOrRetry may
     * open a reminder page.
     */
    private CameraDeviceInfo settings;

    /**
     * The controller for this camera's session, looked up by session key. Every scan, AP-mode and
     * save request goes through it.
     */
    CameraController wifiManager;

    /**
     * Set on the first onPause and never cleared, so a view rebuilt after a pause keeps the
     * baselines taken when the screen was first built.
     */
    private boolean paused = false;
    /**
     * Only updateChangedState sets this to true. It is cleared by the switch handler, resetState
     * and a successful save.
     */
    private boolean changed = false;
    private BottomBarConfig bottomBarData;

    /**
     * True while a scan is outstanding. It selects the spinner row rather than the empty-list row,
     * and it keeps the refresh button from starting a second scan.
     */
    boolean scanRequested = false;
    /**
     * Starts as an empty list in getListAdapter and is replaced by the controller's list when that
     * list has entries. Row ids 4 and up index into it.
     */
    List<NuspResponse> wifiList = null;
    /**
     * The network the user tapped, or null. When Wi-Fi is on it takes precedence over the
     * controller's current network on apply.
     */
    NuspResponse selectedWifi = null;

    /**
     * The originals are the baseline for updateChangedState and resetState and are refreshed after
     * each successful save. The saved pair keeps the values from when the screen was first built
     * and is used by showReminderOrRetry.
     */
    private boolean originalEnabled = false;
    private String originalSsid = "";
    private boolean savedEnabled = false;
    private String savedSsid = "";

    /**
     * Holds the fragment through a WeakReference, so a message still queued after the fragment is
     * gone does not keep it in memory.
     */
    final ActionHandler actionHandler = new ActionHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getData must return an AppSettings under this key, otherwise the cast or the following
        // calls fail.
        cameraData = (AppSettings)getData("id_camera_data");
        cameraConfig = cameraData.getPlayback();
        wifiConfig = cameraData.getDeviceConfig();
        // These fields are filled before the base view is built because getListAdapter and
        // buildItems read cameraConfig, cameraData and wifiConfig.
        wifiManager = SessionRegistry.getInstance().getSession(cameraConfig.getSessionKey());

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Reused when the view is rebuilt, so the configuration passed to setTabListener stays the
        // same object.
        if (null == bottomBarData) {
            bottomBarData = new BottomBarConfig();
        }
        bottomBarData.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
        bottomBarData.cancelText = getString(StringResources.cancel);
        bottomBarData.applyText = getString(StringResources.apply);

        // Only the first build records the baseline. A rebuild after a pause keeps it, so edits
        // made before the pause still count as changes.
        if (paused == false) {
            originalEnabled = wifiConfig.autoLogin;
            originalSsid = wifiConfig.firmwareVersion;

            savedEnabled = originalEnabled;
            savedSsid = originalSsid;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the network list and current network this screen stored in the shared
        // WirelessController singleton, then closes any open dialog before the fragment is
        // destroyed.
        WirelessController.getInstance().setNetworkList((ArrayList<NuspResponse>) null);
        WirelessController.getInstance().setCurrent((NuspResponse) null);

        if (null != passwordDialog && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Recomputes the bottom bar on return. changed is never cleared here, so an earlier
        // pending edit keeps the apply/cancel bar visible.
        updateChangedState();
        super.onResume();
    }

    private void showPasswordDialog() {
        // Guards against stacking a second password dialog when the same network is tapped twice.
        if (null != passwordDialog && passwordDialog.isShowing()) {
            Logger.info(TAG, "ShowPasswordDialog", "mPasswordDialog exists");
            return;
        }

        // selectedWifi must be non-null here; ListClickListener sets it just before calling.
        String subtitle = getString(StringResources.wifi_network) + " : " + selectedWifi.getRawHeader();
        passwordDialog = ((BaseActivity)getActivity()).createItemFull(getString(StringResources.cancel),
                getString(StringResources.done),
                getString(StringResources.enter_password),
                subtitle, getString(StringResources.wifi_password), new CameraNameDialogListener(this), false);

        EditText txtPassword = (EditText)passwordDialog.findViewByTag(passwordDialog.fourthViewId);
        txtPassword.setHint(getString(StringResources.password));
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), so the
        // typed characters are masked.
        txtPassword.setInputType(129); // text password
        passwordDialog.show();
        // The key listener is attached after show() and receives key events for the open dialog.
        passwordDialog.setOnKeyListener(new CameraNameDialogKeyListener(this));
    }

    @Override
    protected void onLeftClicked() {
        // Any open alert is replaced, unlike showAlert, which keeps the existing one.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(StringResources.cancel), getString(StringResources.ok), null,
                getString(StringResources.resetAlert),
                new DialogActionListener(this),
                false);
        alertDialog.show();
        alertDialog.setOnKeyListener(new CancelOnBackKeyListener(this));
    }

    @Override
    protected void onRightClicked() {
        // When Wi-Fi is switched off, wifi stays null, so only the enabled flag is sent.
        NuspResponse wifi = null;
        if (wifiConfig.autoLogin) {
            wifi = (null != selectedWifi) ? selectedWifi : WirelessController.getInstance().getCurrent();
        }

        // The wait view is shown before the request. Its timeout listener and the save events in
        // ActionHandler are the paths that react to how the save ends.
        WaitViewManager.setVisible(getActivity(), true, getString(StringResources.saving), WaitViewManager.DEFAULT_TIMEOUT, new WaitViewTimeoutListener3(this));
        // A network whose header is null is treated like having no network, and only the switch
        // state is saved.
        if ((null != wifi) && (null != wifi.getRawHeader())) {
            Logger.info(TAG, "onBottomBarRightButtonClick", "Apply ssid " + wifi.getRawHeader());
            wifiManager.setWirelessConfig(wifi, new SecondarySaveCallback(this));
        } else {
            wifiManager.setWirelessEnabled(wifiConfig.autoLogin, new PrimarySaveCallback(this));
        }
    }

    private void checkWifiList() {
        // With Wi-Fi off no list is shown, so neither a fetch nor a scan is needed.
        if (false == wifiConfig.autoLogin) {
            return;
        }

        List<NuspResponse> tempList = WirelessController.getInstance().getNetworkList();
        // An empty or missing controller list starts a scan: the local list is emptied and
        // scanRequested set so buildItems shows the spinner row.
        if (null == tempList || tempList.size() == 0) {
            Logger.info(TAG, "checkWifiList", "wirelessList empty");
            wifiList.clear();
            scanRequested = true;
            actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.WIFI_SCAN));
        } else {
            // wifiList now refers to the controller's list object itself, not a copy.
            wifiList = tempList;
        }
    }

    @Override
    protected ListAdapter getListAdapter() {
        // The adapter and both lists are created once. Later calls reuse them and only reattach
        // the listener and rebuild the rows.
        if (null == adapter) {
            wifiList = new ArrayList<NuspResponse>();
            listItems = new ArrayList<AdapterItem>();
            adapter = new ItemAdapter(getActivity(), listItems);
        }
        adapter.setItemEventListener(new ListClickListener());

        // Chooses the capability source on each call, so a change to useBuffer() takes effect on
        // the next adapter request.
        settings = cameraConfig.info;
        if (cameraConfig.useBuffer()) {
            settings = cameraConfig.buffer;
        }

        checkWifiList();

        buildItems();

        return adapter;
    }

    private void loadWifiList() {
        // Asks the controller to disable AP mode, with ApModeCallback receiving the result. It
        // runs after a save that leaves Wi-Fi on.
        wifiManager.disableApMode(new ApModeCallback(this));
    }

    private void buildItems() {
        listItems.clear();
        int base = 0;
        // In debug mode every item type is shifted by one and the list dividers are removed. base
        // stays 0 and only keeps the offsets uniform.
        int base1 = (cameraData.isShowDebug() ? 1 : 0);
        if (base1 == 1) {
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }
        // The tags are the ids ListClickListener tests: 0 is the header, 1 the switch, 2 the
        // assigned network, 3 the details header, network i gets 4 + i, and the manual-add row
        // comes after the networks.
        int tag = 0;

        ListItemModel model = new ListItemModel();
        model.setTitle(getString(StringResources.wifi_setting));
        model.setEnabled(false);
        AdapterItem item = new AdapterItem(base+base1, model);
        tag = 0;
        item.setTag(tag);
        listItems.add(item);
        tag++;

        // Wi-Fi switch
        if (true == settings.supportsWifiSetting && true == settings.supportsWifiSwitch) {
            model = new ListItemModel();
            model.setTitle(getString(StringResources.wifi_setting_switch));
            model.setDetail("");
            if (wifiConfig.autoLogin) {
                model.setRightIconRes(DrawableRes.switch_on);
            } else {
                model.setRightIconRes(DrawableRes.switch_off);
            }
            item = new AdapterItem(base + base1 + 4, model);
            tag = 1;
            item.setTag(tag);
            listItems.add(item);
            tag++;
            // With Wi-Fi off the switch is the last row, so its divider is hidden.
            if (false == wifiConfig.autoLogin) {
                model.setDividerVisible(false);
            }
        }

        if (true == wifiConfig.autoLogin) {
            // Assigned Wi-Fi
            model = new ListItemModel();
            // The assigned network is shown by the value of wifiConfig.firmwareVersion, the same
            // field the network rows compare against.
            model.setTitle(getString(StringResources.assigned_wifi) + ": " + wifiConfig.firmwareVersion);
            model.setEnabled(false);
            model.setDividerVisible(false);
            item = new AdapterItem(base+base1+10, model);
            tag = 2;
            item.setTag(tag);
            listItems.add(item);
            tag++;

            // Wi-Fi list
            model = new ListItemModel();
            model.setTitle(getString(StringResources.details));
            model.setEnabled(false);
            item = new AdapterItem(base+base1, model);
            tag = 3;
            item.setTag(tag);
            listItems.add(item);

            // An empty list while a scan is pending gets one disabled spinner row tagged 4 instead
            // of network rows.
            if((wifiList.size() == 0) && (scanRequested)) {
                model = new ListItemModel();
                model.setTitle(getString(StringResources.exploring));
                model.setSpinnerVisible(true);
                model.setEnabled(false);
                item = new AdapterItem(base+base1+10, model);
                tag = 4;
                item.setTag(tag);
                listItems.add(item);
            } else {
                for (NuspResponse wifi : wifiList) {
                    model = new ListItemModel();
                    model.setTitle(wifi.getRawHeader());
                    model.setDetail("");
                    // The radio marker follows wifiConfig.firmwareVersion, not selectedWifi, so
                    // tapping a network does not move it.
                    if (wifi.getRawHeader().equals(wifiConfig.firmwareVersion)) {
                        model.setRightIconRes(DrawableRes.radio_button_selected);
                    } else {
                        model.setRightIconRes(DrawableRes.radio_button_unselected);
                    }
                    // Status buckets: at most 25 gives the lowest icon, at most 50 low, at most 75
                    // medium, anything above full. For example, 60 shows medium and 90 shows full.
                    int res = DrawableRes.wifi_signal_full_icon;
                    if (wifi.getStatus() <= 25) {
                        res = DrawableRes.wifi_signal_lower_icon;
                    } else if (wifi.getStatus() <= 50) {
                        res = DrawableRes.wifi_signal_low_icon;
                    } else if (wifi.getStatus() <= 75) {
                        res = DrawableRes.wifi_signal_medium_icon;
                    }
                    model.setRightIconRes2(res);

                    int res2 = DrawableRes.ssid_icon;
                    // The third icon is cleared (0) for ALPHA models when the channel is "0", and
                    // for other models when the output stream is "none" or "null". These are the
                    // same tests ListClickListener uses to skip the password dialog.
                    if (cameraConfig.getCameraModel() == CameraModel.ALPHA) {
                        if (wifi.getChannel() != null && wifi.getChannel().equals("0")) {
                            res2 = 0;
                        }
                    } else {
                        if (wifi.getOutputStream() != null && (wifi.getOutputStream().equals("none") || wifi.getOutputStream().equals("null"))) {
                            res2 = 0;
                        }
                    }
                    model.setRightIconRes3(res2);

                    item = new AdapterItem(base+base1+4, model);
                    // tag is 3 after the details header, so the first network gets 4, matching
                    // wifiList.get(id - 4) in the click handler.
                    ++tag;
                    item.setTag(tag);
                    listItems.add(item);
                }
            }

            // Add Wi-Fi Network Manually
            model = new ListItemModel();
            model.setTitle(getString(StringResources.add_wifi));
            model.setDetail("");
            model.setRightIconRes(DrawableRes.online_setup_prev_button);
            item = new AdapterItem(base+base1+4, model);
            // The manual-add row gets count + 4, or 5 after the spinner row. For example, with 3
            // networks it is tag 7, which the click handler reads as id > count + 3.
            tag++;
            item.setTag(tag);
            listItems.add(item);

            // No Wi-Fi Left In List
            if ((wifiList.size() == 0) && (scanRequested == false)) {
                model = new ListItemModel();
                model.setTitle("");
                model.setDetail(getString(StringResources.select_wifi_network_no_wifi));
                model.setIconRes(DrawableRes.no_wifi_network_img);
                model.setDividerVisible(false);
                item = new AdapterItem(base+base1+12, model);
                // Tag 0 matches no branch in ListClickListener, so this row ignores clicks.
                tag = 0;
                item.setTag(tag);
                listItems.add(item);
            }
        }
    }

    private class ListClickListener implements ItemEventListener {
        @Override
        public void onItemEvent(ItemEvent event, int id, Object obj) {
            // Events for ids the adapter does not know, or items without a model, are ignored.
            AdapterItem item = adapter.getItemById(id);
            if (null == item) {
                return;
            }

            ListItemModel lim = (ListItemModel)item.getData();
            if (null == lim) {
                return;
            }

            // count is read before any branch runs. The ranges below assume network rows sit at
            // ids 4 to count + 3.
            int count = wifiList.size();

            if (id == 1) {
                if (event == ItemEvent.EVENT_IMG_RIGHT_CLICK) {
                    // updateChangedState can only set changed to true, so it is cleared first;
                    // toggling back to the original state then hides the apply/cancel bar.
                    changed = false;

                    // The new state is read from the row's icon, not from wifiConfig, and the icon
                    // and config are flipped together.
                    if (lim.getRightIconRes() == DrawableRes.switch_off) {
                        lim.setRightIconRes(DrawableRes.switch_on);
                        wifiConfig.autoLogin = true;
                    } else {
                        lim.setRightIconRes(DrawableRes.switch_off);
                        wifiConfig.autoLogin = false;
                    }

                    updateChangedState();
                    // Switching on may start a scan through checkWifiList, so the list rebuilt
                    // right after shows the spinner.
                    checkWifiList();
                    refreshList();
                }
            } else if (id > 3 && id <= (count + 3)) {    // Choose a Wi-Fi Network
                NuspResponse previousWifi = selectedWifi;
                // For example, id 4 picks wifiList.get(0), and with 3 networks id 6 picks the last
                // one.
                selectedWifi = wifiList.get((id - 4));

                if (cameraConfig.getCameraModel() == CameraModel.ALPHA) {
                    if (null != selectedWifi.getChannel()) {
                        if (selectedWifi.getChannel().equals("0")) {
                            // An empty input stream marks the network as needing no password
                            // before the confirmation dialog opens.
                            selectedWifi.setInputStream("");
                            showSelectedWifiDialog();
                        } else {
                            showPasswordDialog();
                        }
                    } else {
                        // On ALPHA models a network with no channel is not selectable, and the
                        // previous selection is restored.
                        selectedWifi = previousWifi;
                    }
                } else {
                    if (null != selectedWifi.getOutputStream()) {
                        if (selectedWifi.getOutputStream().equals("none") || selectedWifi.getOutputStream().equals("null")) {
                            selectedWifi.setInputStream("");
                            showSelectedWifiDialog();
                        } else {
                            showPasswordDialog();
                        }
                    } else {
                        // On other models a missing output stream goes straight to confirmation
                        // without changing the input stream.
                        showSelectedWifiDialog();
                    }
                }
            } else if (id > count + 3) {    // Add Wi-Fi Network Manually
                selectedWifi = null;
                // Clearing the selection makes a later apply fall back to the controller's current
                // network.
                replaceFragment(new CameraWifiSettingsFragment(), "CamWifiManual");
            }
        }
    }

    private void requestWifiScan() {
        // WifiScanCallback receives the scan result.
        wifiManager.fetchNetworkList(new WifiScanCallback(this));
    }

    static class ActionHandler extends Handler {

        private final WeakReference<WifiSettingFragment> mOwner;

        public ActionHandler(WifiSettingFragment owner) {
            mOwner = new WeakReference<WifiSettingFragment>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a PlayerEvent. This cast runs before the try block, so any other
            // object throws out of handleMessage.
            Logger.info(TAG, "mActionHandler", "Handler " + ((PlayerEvent)msg.obj).name());
            try {
                // Once the fragment is gone, the message is passed to the base Handler and
                // otherwise dropped.
                WifiSettingFragment thiz = mOwner.get();
                if (null == thiz) {
                    super.handleMessage(msg);
                    return;
                }

                switch ((PlayerEvent)msg.obj) {
                    case WIFI_SCAN:
                        thiz.requestWifiScan();
                        break;
                    case WIFI_SCAN_SUCCESS:
                        // Success and failure both only redraw the rows, showing whatever list and
                        // scanRequested state the scan callback left.
                        thiz.refreshList();
                        break;
                    case WIFI_SCAN_FAILED:
                        thiz.refreshList();
                        break;
                    case SAVE_SUCCESS:
                        {
                            WaitViewManager.setVisible(thiz.getActivity(), false, "", 0, null);

                            // After a save the current values become the new baseline, so
                            // updateChangedState no longer reports them as changes.
                            thiz.originalEnabled = thiz.wifiConfig.autoLogin;
                            thiz.originalSsid = thiz.wifiConfig.firmwareVersion;
                            thiz.selectedWifi = null;
                            WirelessController.getInstance().setCurrent((NuspResponse) null);
                            thiz.changed = false;
                            // Passing null removes the apply/cancel bar, matching changed being
                            // false.
                            thiz.setTabListener((BottomBarConfig) null);

                            // With Wi-Fi still on, loadWifiList is started before the reminder or
                            // retry dialog.
                            if (thiz.wifiConfig.autoLogin) {
                                thiz.loadWifiList();
                            }

                            thiz.showReminderOrRetry();
                        }
                        break;
                    case SAVE_FAIL:
                        WaitViewManager.setVisible(thiz.getActivity(), false, "", 0, null);
                        // msg.what 1 and 2 choose between two warning texts; any other value only
                        // hides the wait view.
                        if (msg.what == 1) {
                            thiz.showAlert(thiz.getString(StringResources.warning), thiz.getString(StringResources.push_notification_error_msg));
                        } else if (msg.what == 2) {
                            thiz.showAlert(thiz.getString(StringResources.warning), thiz.getString(StringResources.apply_failed));
                        }
                        break;
                    // A timeout shows an alert but leaves the wait view to its own timeout
                    // handling.
                    case WaitView_Timeout:
                        thiz.showAlert(thiz.getString(StringResources.warning), thiz.getString(StringResources.TimeOut));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "mActionHandler", "Exception: " + e.getMessage());
            }
            // Runs after every handled message, including ones whose handling threw and was
            // logged.
            super.handleMessage(msg);
        }
    }

    private void showSelectedWifiDialog() {
        // If an alert is already open, this confirmation is not shown at all.
        if (null != alertDialog && alertDialog.isShowing()) {
            return;
        }

        String subtitle = getString(StringResources.wifi_network) + " : " + selectedWifi.getRawHeader();
        alertDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
                getString(StringResources.done), getString(StringResources.wifi_setting), subtitle,
                new CameraNameDialogListener2(this), false);
        alertDialog.show();
        alertDialog.setOnKeyListener(new CameraNameDialogKeyListener2(this));
    }

    private void showAlert(String title, String msg) {
        // An open alert wins, and the new title and message are dropped.
        if (null != alertDialog && alertDialog.isShowing()) {
            return;
        }

        alertDialog = ((BaseActivity)getActivity()).createItem(getString(StringResources.alert_button_ok),
                title, msg, new CameraNameDialogListener3(this), false);
        alertDialog.show();
    }

    private void showReminderOrRetry() {
        // Reminders appear only on devices that support the switch. Type 2 is used when Wi-Fi is
        // now off, and type 3 when it is on but was off when the screen first opened.
        if (true == settings.supportsWifiSetting && true == settings.supportsWifiSwitch) {
            if (false == wifiConfig.autoLogin) {
                WifiReminderFragment frag = new WifiReminderFragment();
                frag.setReminderType(2);
                replaceFragment(frag, "CamWifiReminding");
                return;
            } else if (true == wifiConfig.autoLogin && false == savedEnabled) {
                WifiReminderFragment frag = new WifiReminderFragment();
                frag.setReminderType(3);
                replaceFragment(frag, "CamWifiReminding");
                return;
            }
        }
        // Compares against savedSsid, the name when the screen first opened. For example, opening
        // with "A" and saving "B" shows the retry alert even after later saves.
        if (false == savedSsid.equals(wifiConfig.firmwareVersion)) {
            if (null != alertDialog && alertDialog.isShowing()) {
                return;
            }

            alertDialog = ((BaseActivity)getActivity()).createItem(getString(StringResources.alert_button_ok),
                    getString(StringResources.try_again_title), getString(StringResources.wifi_saving),
                    new CamWifiChangeListener(this),
                    false);
            alertDialog.show();
        }
    }

    @Override
    public void goBack() {
        // pendingFinish is set even when a confirmation is shown instead of leaving.
        pendingFinish = true;
        if (changed) {
            onLeftClicked();
        } else {
            super.goBack();
        }
    }

    /**
     * Puts wifiConfig back to the last baseline and clears the selection and pending scan. It does
     * not redraw the rows or change the bottom bar.
     */
    final void resetState() {
        changed = false;
        scanRequested = false;
        selectedWifi = null;
        wifiConfig.autoLogin = originalEnabled;
        wifiConfig.firmwareVersion = originalSsid;
    }

    /**
     * adapter must already exist, meaning getListAdapter has run, otherwise setItems throws.
     */
    final void refreshList() {
        buildItems();
        adapter.setItems(listItems);
    }

    public void updateChangedState() {
        // A change counts if the switch, the assigned name or a non-empty input stream on the
        // selected network differs from the baseline. For example, original on and now off sets
        // changed.
        if (originalEnabled != wifiConfig.autoLogin) {
            changed = true;
        }
        if (false == originalSsid.equals(wifiConfig.firmwareVersion)) {
            changed = true;
        }

        if ((null != selectedWifi) && (null != selectedWifi.getInputStream())
                && (!selectedWifi.getInputStream().isEmpty())) {
            changed = true;
        }

        // The stored bottomBarData shows the cancel/apply buttons, and null hides them.
        if (changed) {
            setTabListener(bottomBarData);
        } else {
            setTabListener((BottomBarConfig)null);
        }
    }

    @Override
    protected boolean hasPullRefresh() {
        return false;
    }

    @Override
    protected BarStyle getBarStyle() {
        BarStyle barStyle = new BarStyle();

        // Both bar fields are filled from cameraData values, and the right button shows the
        // refresh image that onRightBarClick reacts to.
        barStyle.rightImageRes = cameraData.getSelectedIndex();
        barStyle.leftImageRes = cameraData.getAccentColor();
        barStyle.title = getString(StringResources.wifi_setting);
        barStyle.rightButtonRes = DrawableRes.btn_refresh;

        return barStyle;
    }

    @Override
    protected RefreshTexts getRefreshTexts() {
        return null;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {
        // A refresh while a scan is pending is ignored. Otherwise the list is emptied and the scan
        // queued, and the immediate redraw shows the spinner row.
        if (!scanRequested) {
            wifiList.clear();
            scanRequested = true;
            actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.WIFI_SCAN));
            refreshList();
        }
    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    public void onRefresh() {

    }
}
