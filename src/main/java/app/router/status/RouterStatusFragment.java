/*
 * Shows a router's status in landscape: five summary rows (model, 2.4 GHz and 5 GHz network names,
 * WAN and LAN IP) and three device lists (connected DHCP clients, suspect clients and MAC filter
 * entries), all read from the RouterSettings singleton. initViews must run first, because it finds
 * the containers, loads the device, feature list and tunnel data passed in through getData and
 * draws placeholder rows. updateTextField then refreshes the icon, speed, status rows and device
 * lists, and shows the apply/reset bar when settings have unsaved changes. Device rows are cached
 * as string maps in three list fields, and each row's view id is its position in its list, which
 * the click listeners use to find the entry and open a block, unblock or history dialog. Reset,
 * save and destroy clear the caches, so the next populateDeviceLists reads the lists again from
 * RouterSettings.
 */
package app.router.status;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.ui.DeviceHelper;
import app.rentefen.model.DeviceInfo;
import app.logging.Logger;
import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.router.control.RouterSettings.DhcpClientField;
import app.router.control.RouterSettings.InternetField;
import app.router.control.RouterSettings.NetworkField;
import app.router.control.RouterSettings.Wireless24gField;
import app.router.control.RouterSettings.Wireless5gField;
import app.tunnel.TunnelManager;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.wifi.WifiUtils;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouterStatusFragment extends RouterStatusFragment2 {
    /**
     * Tag passed to every Logger call in this class.
     */
    String logTag = "RTStatusFgmtLand";

    /**
     * Handles taps on connected-device rows. A row whose MAC isDeviceListed reports as listed
     * opens the unblock dialog; any other row opens the device dialog with both its DHCP index and
     * its row position.
     */
    public class ConnectedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The row's view id is its position j, set in populateDeviceLists, so connectedList
            // must be the same list those rows were built from.
            int position = v.getId();
            DhcpClientField dhcpClient = DhcpClientField.MAC;
            // The MAC is read from RouterSettings by the DHCP client index stored with the row,
            // which can differ from the row position when earlier clients were left out.
            int index = Integer.parseInt(connectedList.get(position).get("index"));
            String macAddr = RouterSettings.getInstance().getDhcpClientField(dhcpClient, index);
            if (!isDeviceListed(macAddr)) {
                showDeviceDialog(connectedList, index, position);
            } else {
                showUnblockDialog(connectedList, position, macAddr);
            }
        }
    }

    /**
     * Handles taps on suspect rows: an unlisted MAC opens the block dialog by row position, a
     * listed one opens the unblock dialog.
     */
    public class SuspectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = v.getId();
            // The MAC is the part after "/ " in the row's address, as in BlockedClickListener.
            String macAddr = suspectList.get(position).get("address").split("/ ")[1];
            if (!isDeviceListed(macAddr)) {
                showBlockDialog(suspectList, position);
            } else {
                showUnblockDialog(suspectList, position, macAddr);
            }
        }
    }

    /**
     * Handles taps on MAC filter rows: an unlisted MAC opens the MAC based block dialog, a listed
     * one opens the unblock dialog.
     */
    public class BlockedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = v.getId();
            String macAddr;
            // The address was built as a placeholder IP plus "/ " plus the MAC, so index 1 of the
            // split is the MAC, e.g. "-  .  -  .  -  .  -/ 00:11:22:33:44:55" gives
            // "00:11:22:33:44:55".
            macAddr = blockedList.get(position).get("address").split("/ ")[1];
            if (!isDeviceListed(macAddr)) {
                showBlockDialogForMac(blockedList, position, macAddr);
            } else {
                showUnblockDialog(blockedList, position, macAddr);
            }
        }
    }

    /**
     * Holds the five status rows; the three containers below each hold either device rows or one
     * empty-state item.
     */
    private LinearLayout statusContainer;
    private LinearLayout suspectContainer;
    private LinearLayout connectedContainer;
    private LinearLayout blockedContainer;

    /**
     * Cached rows for each device list, each a map with "name", "address" and "iconstate" keys,
     * plus "index" for connected rows. Null means the list is not built yet, so
     * populateDeviceLists reads it again from RouterSettings; a non-null list is reused as it is.
     */
    ArrayList<HashMap<String, String>> connectedList;
    ArrayList<HashMap<String, String>> suspectList;
    ArrayList<HashMap<String, String>> blockedList;
    String pendingAddress;

    /**
     * Opens a popup listing the DNS addresses RouterSettings returns for this MAC, passing the
     * no_history text as the second argument; the dismiss button closes it through
     * PresenterHideDialogListener.
     */
    final void showHistoryDialog(String macAddr) {
        Dialog historyDialog = new Dialog(getActivity(), R.style.popupDialog);
        historyDialog.setContentView(R.layout.viewhistory_dialog);
        ListView historyList = (ListView) historyDialog.getWindow().findViewById(R.id.historyList);
        historyList.setAdapter(new ArrayAdapter(getActivity(), R.layout.viewhistory_item,
                RouterSettings.getInstance().getDnsAddresses(macAddr,
                        getResources().getString(R.string.no_history))));
        // Must follow setAdapter, because setListHeight measures the adapter's rows and leaves the
        // height unchanged when there is no adapter.
        setListHeight(historyList);
        Button btnDismiss = (Button) historyDialog.getWindow().findViewById(R.id.dismissbtn);
        btnDismiss.setOnClickListener(new PresenterHideDialogListener(this, historyDialog));
        historyDialog.show();
    }

    /**
     * Refreshes the screen in a fixed order: status icon, speed (only when the feature list holds
     * TYPE_ADMIN), status rows, device lists, then the bottom bar. An exception in any step is
     * logged and the steps after it are skipped, so a failure in updateStatusRows also leaves the
     * device lists and bar unchanged.
     */
    @Override
    protected void updateTextField() {
        try {
            updateStatusIcon();

            // deviceFeatures is set in initViews and must be non-null here.
            if (deviceFeatures.contains(RouterController.TYPE_ADMIN))
                updateSpeed();
            updateStatusRows();
            populateDeviceLists();
            checkBottomBar();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "updateTextField", e.getMessage());
        }
    }

    /**
     * Shows the apply/reset bar from bottomBarInfo while RouterSettings reports any unsaved
     * change, and passes a null config otherwise.
     */
    protected void checkBottomBar() {
        if (RouterSettings.getInstance().hasAnyChanges()) {
            Logger.debug(logTag, "checkBottomBar", "Trace: getSettingsChanged = true");
            setTabListener(bottomBarInfo);
        } else {
            Logger.debug(logTag, "checkBottomBar", "Trace: getSettingsChanged = false");
            setTabListener((BottomBarFragment.BottomBarConfig) null);
        }
    }

    /**
     * The containers must be found before buildStatusRows and updateEmptyState, because both
     * remove and add views on them. currentDevice is used without a null check, so
     * "id_current_device" must already hold a DeviceInfo.
     */
    @Override
    protected void initViews(View view) {
        routerHandler = new RouterMessageHandler(this);

        routerStatusIcon = (ImageView) view.findViewById(R.id.router_status_icon);
        routerIcon = (ImageView) view.findViewById(R.id.router_icon);

        refreshSpeedLayout = (LinearLayout) view.findViewById(R.id.router_refresh_speed);
        uploadSpeedText = (TextView) view.findViewById(R.id.txtUploadSpeed);
        downloadSpeedText = (TextView) view.findViewById(R.id.txtDownloadSpeed);
        uploadUnitText = (TextView) view.findViewById(R.id.txtUploadUnit);
        downloadUnitText = (TextView) view.findViewById(R.id.txtDownloadUnit);

        statusContainer = (LinearLayout) view.findViewById(R.id.lnrStatus);
        // Draws the five titled rows with empty content until updateStatusRows fills them.
        buildStatusRows();

        connectedContainer = (LinearLayout) view.findViewById(R.id.lnrConnectDev);
        suspectContainer = (LinearLayout) view.findViewById(R.id.lnrSuspectDev);
        blockedContainer = (LinearLayout) view.findViewById(R.id.lnrBlockDev);
        // Each device section shows its empty text until real data arrives.
        updateEmptyState();

        // These getData keys must hold values of the cast types, or the casts throw
        // ClassCastException.
        tunnelController = (TunnelManager) getData("id_tunnel_ctrl");
        currentDevice = (DeviceInfo) getData("id_current_device");
        deviceFeatures = (List) getData("id_device_features");

        Bitmap imgDevice = DeviceHelper.loadDeviceIcon(getActivity(),
                currentDevice.getModelName(),
                currentDevice.getMac());
        // Falls back to the model's default image when no icon is stored for this model and MAC.
        if (imgDevice == null) {
            imgDevice = LiteUtils.getDeviceDefaultImage(getActivity(), currentDevice.getModelName());
            Logger.info(logTag, "initView", "Trace: Use default device image.");
        }
        routerIcon.setImageBitmap(imgDevice);

        // Built once here, but shown only through checkBottomBar while there are pending changes.
        bottomBarInfo = new BottomBarFragment.BottomBarConfig();
        bottomBarInfo.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_BUTTON_LR;
        bottomBarInfo.cancelText = getString(R.string.reset);
        bottomBarInfo.applyText = getString(R.string.apply);

        loadingDialog = ((BaseActivity) getActivity()).createSectionByIndex(getString(R.string.progressLoadSettings), 180000, null);
        RouterSettings.getInstance().setContext(getActivity());
    }

    /**
     * Upper bound on the rows measured by setListHeight; longer lists scroll within that height.
     */
    private static final int MAX_LIST_DISPLAY = 7;
    /**
     * Sets an explicit list height so the list can sit inside the dialog without filling it. For
     * example, 10 rows of 50 px with a 2 px divider gives 7*50 + 2*6 + 40 = 402 px. Row heights
     * and dividers count only the first 7 rows.
     */
    private static void setListHeight(ListView listView) {
        ArrayAdapter listAdapter = (ArrayAdapter)listView.getAdapter();
        int totalHeight = 0;
        int length = 0;

        if (listAdapter == null)
            return;

        // Number of rows to measure, the smaller of the row count and 7: 3 rows give 3, 12 rows
        // give 7.
        length = (listAdapter.getCount() > MAX_LIST_DISPLAY) ? MAX_LIST_DISPLAY : listAdapter.getCount();

        for (int i = 0; i < length; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0 in both directions, so each row
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers come only between measured rows, hence length - 1; an empty adapter gives 40
        // minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (length - 1)) + 40;
        listView.setLayoutParams(params);
    }

    /**
     * Rebuilds all three device sections. Each cached list is created from RouterSettings only
     * when its field is null; otherwise the cached rows are drawn again. Rows reported by
     * isDeviceListed are left out of the connected and suspect lists but not the MAC filter list.
     */
    protected void populateDeviceLists() {
        connectedContainer.removeAllViews();
        suspectContainer.removeAllViews();
        blockedContainer.removeAllViews();

        ArrayList<HashMap<String, String>> arrConnectedDev = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arrSuspectDev = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arrBlockDev = new ArrayList<HashMap<String, String>>();
        // Reads every DHCP client. The row stores its client index i, which can differ from its
        // row position once a listed client is skipped.
        if (connectedList == null) {
            int clientTotal = RouterSettings.getInstance().getDhcpClientCount();
            for (int i = 0; i < clientTotal; i++ ) {
                String address = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.MAC, i);
                if (!isDeviceListed(address)) {
                    String displayName = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.HOST_NAME, i);
                    // An empty host name shows as "--". A name longer than 16 characters keeps its
                    // first 16 and gets "...", so a 20-character name shows as 19 characters.
                    if (displayName.equalsIgnoreCase(""))
                        displayName = "--";
                    if (displayName.length() > 16)
                        displayName = displayName.substring(0, 16).concat("...");

                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", displayName);
                    // The shown address is "IP/ MAC"; the "/ " separator is what the suspect and
                    // blocked listeners split on.
                    address = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.IP_ADDRESS, i) +
                            "/ " + RouterSettings.getInstance().getDhcpClientField(DhcpClientField.MAC, i);
                    item.put("address", address);
                    // Every row built here gets iconstate "0"; the rendering code below maps it to
                    // an icon for each list.
                    item.put("iconstate", "0");
                    item.put("index", String.valueOf(i));

                    Logger.debug(logTag, "getDeviceLists", "Trace: " + "arrConnectedDev add " + "name = " + item.get("name") + " ,address = " + item.get("address"));

                    arrConnectedDev.add(item);
                }
            }
            connectedList = arrConnectedDev;
        } else {
            arrConnectedDev = connectedList;
        }

        // Suspect clients have only a MAC, so the address shows a dashed placeholder in place of
        // the IP.
        if (suspectList == null) {
            int clientTotal = RouterSettings.getInstance().getUnwelcomeCount();
            for (int i = 0; i < clientTotal; i++ ) {
                String address = RouterSettings.getInstance().getUnwelcomeClient(i);
                if (!isDeviceListed(address)) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", "--");
                    address = "-  .  -  .  -  .  -/ " + RouterSettings.getInstance().getUnwelcomeClient(i);
                    item.put("address", address);
                    item.put("iconstate", "0");

                    Logger.debug(logTag, "getDeviceLists", "Trace: " + "arrSuspectDev add " + "name = " + item.get("name") + " ,address = " + item.get("address"));

                    arrSuspectDev.add(item);
                }
            }
            suspectList = arrSuspectDev;
        } else {
            arrSuspectDev = suspectList;
        }

        if (blockedList == null) {
            // The filter list is built only when the MAC filter mode is not "1". With mode "1",
            // blockedList stays null, so the section shows its empty text and the next call tries
            // to build it again.
            if (!RouterSettings.getInstance().getMacFilterMode().equals("1")) {
                int blockTotal = RouterSettings.getInstance().getMacFilterCount();
                for (int i = 0; i < blockTotal; i++ ) {
                    String displayName = RouterSettings.getInstance().getMacFilterHostname(i);
                    if (displayName.equalsIgnoreCase(""))
                        displayName = "--";
                    if (displayName.length() > 16)
                        displayName = displayName.substring(0, 16).concat("...");

                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", displayName);
                    String address = "-  .  -  .  -  .  -/ " + RouterSettings.getInstance().getMacFilterAddress(i);
                    item.put("address", address);
                    item.put("iconstate", "0");
                    Logger.debug(logTag, "getDeviceLists", "Trace: " + "arrBlockDev add " + "name = " + item.get("name") + " ,address = " + item.get("address"));
                    arrBlockDev.add(item);
                }
                blockedList = arrBlockDev;
            }
        } else {
            arrBlockDev = blockedList;
        }

        // Three passes, one per section: 0 connected, 1 suspect, 2 blocked. Each pass inflates an
        // empty item but adds it only when that section's list is empty.
        for (int i = 0; i < 3; i++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listItem = inflater.inflate(R.layout.router_empty_item, null);
            listItem.setId(R.id.empty_item);
            TextView txtEmpty = (TextView) listItem.findViewById(R.id.txtEmpty);
            txtEmpty.setVisibility(View.VISIBLE);

            if (txtEmpty != null) {
                switch (i) {
                    case 0:
                        if (arrConnectedDev.size() == 0) {
                            txtEmpty.setText(getString(R.string.router_no_connection_list));
                            connectedContainer.addView(listItem);
                        } else {
                            for (int j = 0; j < arrConnectedDev.size(); j++) {
                                View tblItem = inflater.inflate(R.layout.router_connectionlist_item, null);
                                ImageView imgIcon = (ImageView) tblItem.findViewById(R.id.router_connection_icon);
                                TextView txtName = (TextView) tblItem.findViewById(R.id.device_name);
                                TextView txtAddr = (TextView) tblItem.findViewById(R.id.router_list_address);
                                ImageView imgMore = (ImageView) tblItem.findViewById(R.id.imgDeviceMore);
                                imgMore.setVisibility(View.GONE);

                                HashMap<String, String> item = arrConnectedDev.get(j);
                                txtName.setText(item.get("name"));
                                txtAddr.setText(item.get("address"));
                                // Icon for iconstate "0" differs per list: connection1 for
                                // connected, the suspect icon for suspect, connection2 for
                                // blocked.
                                if (item.get("iconstate").equals("0"))
                                    imgIcon.setImageResource(R.drawable.icon_3_connection1);
                                else
                                    imgIcon.setImageResource(R.drawable.icon_3_connection2);
                                // Ids run 0..n-1 inside each section and repeat across sections;
                                // each section's listener reads only its own list, so this is
                                // fine.
                                tblItem.setId(j);
                                tblItem.setOnClickListener(new ConnectedClickListener());
                                connectedContainer.addView(tblItem);
                            }
                        }
                        break;
                    case 1:
                        if (arrSuspectDev.size() == 0) {
                            txtEmpty.setText(getString(R.string.router_no_suspect_list));
                            suspectContainer.addView(listItem);
                        } else {
                            for (int k = 0; k < arrSuspectDev.size(); k++) {
                                View tblItem = inflater.inflate(R.layout.router_connectionlist_item, null);
                                ImageView imgIcon = (ImageView) tblItem.findViewById(R.id.router_connection_icon);
                                TextView txtName = (TextView) tblItem.findViewById(R.id.device_name);
                                TextView txtAddr = (TextView) tblItem.findViewById(R.id.router_list_address);
                                ImageView imgMore = (ImageView) tblItem.findViewById(R.id.imgDeviceMore);
                                imgMore.setVisibility(View.GONE);

                                HashMap<String, String> item = arrSuspectDev.get(k);
                                txtName.setText(item.get("name"));
                                txtAddr.setText(item.get("address"));
                                if (item.get("iconstate").equals("0"))
                                    imgIcon.setImageResource(R.drawable.icon_3_suspect);
                                else
                                    imgIcon.setImageResource(R.drawable.icon_3_connection2);
                                tblItem.setId(k);
                                tblItem.setOnClickListener(new SuspectClickListener());
                                suspectContainer.addView(tblItem);
                            }
                        }
                        break;
                    case 2:
                        if (arrBlockDev.size() == 0) {
                            txtEmpty.setText(getString(R.string.no_blocked_list));
                            blockedContainer.addView(listItem);
                        } else {
                            for (int k = 0; k < arrBlockDev.size(); k++) {
                                View tblItem = inflater.inflate(R.layout.router_connectionlist_item, null);
                                ImageView imgIcon = (ImageView) tblItem.findViewById(R.id.router_connection_icon);
                                TextView txtName = (TextView) tblItem.findViewById(R.id.device_name);
                                TextView txtAddr = (TextView) tblItem.findViewById(R.id.router_list_address);
                                ImageView imgMore = (ImageView) tblItem.findViewById(R.id.imgDeviceMore);
                                imgMore.setVisibility(View.GONE);

                                HashMap<String, String> item = arrBlockDev.get(k);
                                txtName.setText(item.get("name"));
                                txtAddr.setText(item.get("address"));
                                if (item.get("iconstate").equals("0"))
                                    imgIcon.setImageResource(R.drawable.icon_3_connection2);
                                else
                                    imgIcon.setImageResource(R.drawable.icon_3_connection1);
                                tblItem.setId(k);
                                tblItem.setOnClickListener(new BlockedClickListener());
                                blockedContainer.addView(tblItem);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Dialog for a connected device: k is the DHCP client index and row its position in arrdev.
     * The title is the host name cut to 16 characters plus "...". The history button is hidden
     * without TYPE_ADMIN, and the block button is hidden for the phone's own MAC.
     */
    private void showDeviceDialog(ArrayList<HashMap<String, String>> arrdev, int k, int row) {
        final Dialog editNoteDialog = new Dialog(getActivity(), R.style.popupDialog);
        editNoteDialog.setContentView(R.layout.router_connecteddevice_newdialog);

        TextView txtTitle = (TextView) editNoteDialog.getWindow().findViewById(R.id.txtTitle);
        String title = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.HOST_NAME, k);
        if(title.length() > 16)
            txtTitle.setText(title.substring(0,16).concat("..."));
        else
            txtTitle.setText(title);

        Button btnhistory = (Button) editNoteDialog.getWindow().findViewById(R.id.btnviewHistory);
        Button btncancel = (Button) editNoteDialog.getWindow().findViewById(R.id.btncancelBlock);
        if (!deviceFeatures.contains(RouterController.TYPE_ADMIN))
            btnhistory.setVisibility(View.GONE);

        btnhistory.setOnClickListener(new LoadSettingsClickListener(this, k, editNoteDialog));

        Button btnBlock = (Button) editNoteDialog.getWindow().findViewById(R.id.btnBlock);

        String macAddr = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.MAC, k);

        // The phone itself cannot be blocked
        String myMacName = WifiUtils.getMacAddress2(getActivity());
        // Compared case-insensitively, so MACs written in upper and lower case still match.
        if (macAddr.equalsIgnoreCase(myMacName))
            btnBlock.setVisibility(View.GONE);

        btnBlock.setOnClickListener(new ToggleDeviceClickListener(this, k, row, arrdev, editNoteDialog));
        btncancel.setOnClickListener(new PresenterDismissListener(this, editNoteDialog));
        editNoteDialog.show();
    }

    /**
     * Block dialog for a suspect row: the title is "--", there is no history, and the button is
     * relabelled. The listener gets the row position k and the list, not a MAC.
     */
    private void showBlockDialog(ArrayList<HashMap<String, String>> arrdev,int k) {
        final Dialog editNoteDialog = new Dialog(getActivity(), R.style.popupDialog);
        editNoteDialog.setContentView(R.layout.router_connecteddevice_newdialog);
        TextView txtTitle = (TextView) editNoteDialog.getWindow().findViewById(R.id.txtTitle);
        txtTitle.setText("--");

        Button btnhistory = (Button) editNoteDialog.getWindow().findViewById(R.id.btnviewHistory);
        btnhistory.setVisibility(View.GONE);
        Button btnBlock = (Button) editNoteDialog. getWindow().findViewById(R.id.btnBlock);
        btnBlock.setText(R.string.blockThisDevice);

        btnBlock.setOnClickListener(new PresenterToggleListener(this, k, arrdev, editNoteDialog));
        Button btncancel = (Button) editNoteDialog.getWindow().findViewById(R.id.btncancelBlock);
        btncancel.setOnClickListener(new PresenterConfirmDismissListener(this, editNoteDialog));
        editNoteDialog.show();
    }

    /**
     * Block dialog for a MAC filter row. The history button ends up hidden in every case, because
     * the last setVisibility call hides it whatever the features are. The block listener gets the
     * MAC as well as the list and position.
     */
    private void showBlockDialogForMac(ArrayList<HashMap<String, String>> arrdev,
                                       int k, String macAddr) {
        final Dialog editNoteDialog = new Dialog(getActivity(), R.style.popupDialog);
        editNoteDialog.setContentView(R.layout.router_connecteddevice_newdialog);
        TextView txtTitle = (TextView) editNoteDialog.getWindow().findViewById(R.id.txtTitle);
        txtTitle.setText("--");

        Button btnhistory = (Button) editNoteDialog.getWindow().findViewById(R.id.btnviewHistory);
        Button btncancel = (Button) editNoteDialog.getWindow().findViewById(R.id.btncancelBlock);
        if (!deviceFeatures.contains(RouterController.TYPE_ADMIN))
            btnhistory.setVisibility(View.GONE);
        btnhistory.setVisibility(View.GONE);

        Button btnBlock = (Button) editNoteDialog.getWindow().findViewById(R.id.btnBlock);
        btnBlock.setOnClickListener(new DeviceToggleClickListener(this, macAddr, arrdev,
                k, editNoteDialog));
        btncancel.setOnClickListener(new DialogDismissListener(this, editNoteDialog));
        editNoteDialog.show();
    }

    /**
     * Unblock dialog for a MAC that is listed. The MAC is looked up, case-insensitively, in both
     * the MAC filter list and the WLAN ACL list, and the first match in each is recorded. An index
     * stays 0 when there is no match, so UnblockListener must check each flag before using its
     * index. E.g. a MAC at filter position 2 and absent from the ACL gives isMACAddressFilter
     * true, deviceIndex 2, isBlock false and blockIndex 0.
     */
    private void showUnblockDialog(ArrayList<HashMap<String, String>> arrdev,int k, String mac) {
        boolean isBlock  = false;
        boolean isMACAddressFilter = false;
        int deviceIndex = 0;
        int blockIndex = 0;
        int g = 0;
        String macAddr;

        final Dialog editNoteDialog = new Dialog(getActivity(), R.style.popupDialog);
        editNoteDialog.setContentView(R.layout.unblock_newdialog);

        Button btnUnBlock = (Button) editNoteDialog.getWindow().findViewById(R.id.unblock);
        Button btnCancelUnBlock = (Button) editNoteDialog.getWindow().findViewById(R.id.cancel_unblock);
        TextView txtTitle = (TextView) editNoteDialog.getWindow().findViewById(R.id.txtTitle);

        // Look the address up separately in the MAC filter list and in the blocked device list
        while (g < RouterSettings.getInstance().getMacFilterCount()) {
            macAddr = RouterSettings.getInstance().getMacFilterAddress(g);
            if (macAddr.equalsIgnoreCase(mac)) {
                isMACAddressFilter = true;
                deviceIndex = g;
                break;
            }
            g++;
        }
        g=0;
        while(g < RouterSettings.getInstance().getWlanAclCount()){
            macAddr = RouterSettings.getInstance().getWlanAclAddress(g);
            if (macAddr.equalsIgnoreCase(mac)) {
                isBlock = true;
                blockIndex = g;
                break;
            }
            g++;
        }

        // The host name is only known from the MAC filter list; an ACL-only match shows "--".
        if (isMACAddressFilter)
            txtTitle.setText(RouterSettings.getInstance().getMacFilterHostname(deviceIndex));
        else
            txtTitle.setText("--");
        // Clicks are dispatched on the main thread after this method returns, so listeners set
        // after show() still take effect.
        editNoteDialog.show();
        btnUnBlock.setOnClickListener(new UnblockListener(this, isMACAddressFilter, deviceIndex,
                isBlock, blockIndex,
                arrdev, k, editNoteDialog));
        btnCancelUnBlock.setOnClickListener(new CancelUnblockListener(this, editNoteDialog));
    }

    /**
     * Landscape layout that holds the containers initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.router_status_landscape;
    };

    @Override
    protected void doSaveReboot() {
        try {
            Thread thread =  new Thread(new PresenterRefreshRunnable(this));
            thread.start();
            clearLists();
            populateDeviceLists();
            setTabListener((BottomBarFragment.BottomBarConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "doSaveReboot", e.getMessage());
        }
    }

    @Override
    protected void doReset() {
        try {
            RouterSettings.getInstance().restoreSavedSettings();

            clearLists();
            updateTextField();
            setTabListener((BottomBarFragment.BottomBarConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "doReset", e.getMessage());
        }
    }

    /**
     * Replaces each device section with its single empty-state message.
     */
    protected void updateEmptyState() {
        connectedContainer.removeAllViews();
        suspectContainer.removeAllViews();
        blockedContainer.removeAllViews();

        for (int i = 0; i < 3; i++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listItem = inflater.inflate(R.layout.router_empty_item, null);
            listItem.setId(R.id.empty_item);
            TextView txtEmpty = (TextView) listItem.findViewById(R.id.txtEmpty);
            txtEmpty.setVisibility(View.VISIBLE);

            switch (i) {
                case 0:
                    txtEmpty.setText(getString(R.string.router_no_connection_list));
                    connectedContainer.addView(listItem);
                    break;
                case 1:
                    txtEmpty.setText(getString(R.string.router_no_suspect_list));
                    suspectContainer.addView(listItem);
                    break;
                case 2:
                    txtEmpty.setText(getString(R.string.no_blocked_list));
                    blockedContainer.addView(listItem);
                    break;
            }
        }
    }

    /**
     * clear() empties the list object itself, so any other holder of the same list, such as a
     * listener given it as arrdev, also sees it empty. Setting the field to null makes
     * populateDeviceLists build it again.
     */
    protected void clearLists() {
        if (connectedList != null) {
            connectedList.clear();
            connectedList = null;
        }
        if (suspectList != null) {
            suspectList.clear();
            suspectList = null;
        }
        if (blockedList != null) {
            blockedList.clear();
            blockedList = null;
        }
    }

    /**
     * Adds the five status rows with titles only, each tagged with its index 0 to 4.
     */
    protected void buildStatusRows() {
        statusContainer.removeAllViews();
        LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int index = 0; index < 5; index++) {
            View listItem;
            listItem = i.inflate(R.layout.router_status_item_land, null);
            TextView txtTitle = (TextView) listItem.findViewById(R.id.txtTitle);
            TextView txtContent = (TextView) listItem.findViewById(R.id.txtContent);
            if (index == 0) {
                txtTitle.setText(getString(R.string.model_name));
            } else if (index == 1) {
                txtTitle.setText(getString(R.string.network_name) + "(2.4GHz)");
            } else if (index == 2) {
                txtTitle.setText(getString(R.string.network_name) + "(5GHz)");
            } else if (index == 3) {
                txtTitle.setText(getString(R.string.wanIp));
            } else if (index == 4) {
                txtTitle.setText(getString(R.string.lanIp));
            }

            txtContent.setText("");

            listItem.setTag(Integer.valueOf(index));
            statusContainer.addView(listItem);
        }
    }

    /**
     * Rebuilds the status rows with values. A wireless row is added only when its band is in the
     * feature list, so 3 to 5 rows appear. Tags keep the original index, so without either
     * wireless band the WAN row tagged 3 is the second child.
     */
    protected void updateStatusRows() {
        statusContainer.removeAllViews();
        LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int index = 0; index < 5; index++) {
            // Wireless rows are only shown when the router supports that band
            View listItem = null;
            View rowView = i.inflate(R.layout.router_status_item_land, null);
            rowView.setBackgroundResource(R.drawable.all_listentry_right_normal);
            TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
            TextView txtContent = (TextView) rowView.findViewById(R.id.txtContent);

            if (index == 0) {
                txtTitle.setText(getString(R.string.model_name));
                txtContent.setText(currentDevice.getModelName());
                listItem = rowView;
            } else if(index == 1) {
                txtTitle.setText(getString(R.string.network_name) + "(2.4GHz)");
                if (deviceFeatures.contains(RouterController.TYPE_WIRELESS)) {
                    String ssid = RouterSettings.getInstance().getWireless24gField(Wireless24gField.SSID);
                    ssid = ssid.toString();
                    // An SSID longer than 16 characters keeps 16 plus "...", e.g. 20 characters
                    // show as 19.
                    if (ssid.length() > 16) {
                        ssid = ssid.substring(0, 16).concat("...");
                    }
                    txtContent.setText(ssid);
                    listItem = rowView;
                }
            } else if(index == 2) {
                txtTitle.setText(getString(R.string.network_name) + "(5GHz)");
                if (deviceFeatures.contains(RouterController.TYPE_WIRELESS_5G)) {
                    String ssid = RouterSettings.getInstance().getWireless5gField(Wireless5gField.SSID);

                    if (ssid.length() > 16)
                        ssid = ssid.substring(0, 16).concat("...");
                    txtContent.setText(ssid);
                    listItem = rowView;
                }
            } else if (index == 3) {
                txtTitle.setText(getString(R.string.wanIp));
                txtContent.setText(RouterSettings.getInstance().getInternetField(InternetField.IP_ADDRESS));
                listItem = rowView;
            } else if (index == 4) {
                txtTitle.setText(getString(R.string.lanIp));
                txtContent.setText(RouterSettings.getInstance().getNetworkField(NetworkField.LAN_NETWROK_ADDRESS));
                listItem = rowView;
            }

            if (listItem != null) {
                listItem.setTag(Integer.valueOf(index));
                statusContainer.addView(listItem);
            }
        }
    }

    @Override
    protected void setClickListeners() {
        refreshSpeedLayout.setOnClickListener(new ConnectClickListener(this));
    }

    @Override
    public void applyBarStyle(BarStyle barStyle) {
        if (getActivity() == null)
            return;

        View barView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_router_status, null);
        ViewGroup root = getTitleLayout();

        ImageButton btnState = (ImageButton) barView.findViewById(R.id.btnStatus);
        ImageButton btnSetting = (ImageButton) barView.findViewById(R.id.btnSetting);
        ImageButton btnReboot = (ImageButton) barView.findViewById(R.id.btnReboot);

        TextView title = (TextView) barView.findViewById(R.id.barTitle);
        btnSetting.setOnClickListener(new RtSettingClickListener(this));
        btnReboot .setOnClickListener(new ReconnectClickListener(this));

        btnState .setSelected(true);
        if (barStyle != null) {
            title.setText(barStyle.title);
            if (barStyle.leftImageRes == 0)
                title.setTextColor(getResources().getColor(R.color.actionbar_text_color));
            else
                title.setTextColor(barStyle.leftImageRes);
            if (barStyle.rightImageRes == 0)
                barView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));
            else
                barView.setBackgroundColor(barStyle.rightImageRes);
        }
        root.removeAllViews();
        root.addView(barView);
        root.setVisibility(View.VISIBLE);
    }

    @Override
    protected BarStyle getHostActivity() {
        DeviceInfo info = (DeviceInfo) getData("id_current_device");
        BarStyle style = new BarStyle();
        if (info != null)
            style.title = info.getDeviceName();
        else
            style.title = "";

        return style;
    }

    @Override
    public void goBack() {
        ((BaseActivity)getActivity()).sendData("id_clearselection", null);
        super.goBack();
    }

    @Override
    public void onDestroy() {
        super .onDestroy();
        clearLists();
        releaseResources();
    }
}
