/*
 * Lists the router's DHCP clients, unwelcome clients, and MAC-filter plus wireless-ACL entries as
 * rows for three adapter-backed sections. All rows are read from the RouterSettings singleton.
 * loadSections first calls createAdapter, which creates the three list fields, and then
 * refreshDeviceLists fills or reuses those lists and toggles each section's empty view.
 * onViewCreated attaches a click listener to each section row, and the dialog methods wire their
 * buttons to listener objects that receive this fragment. The resumed and wasProgressShowing flags
 * let dialogs and the progress spinner be shown only while the fragment is resumed.
 */
package app.router.status;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;

import app.logging.Logger;
import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.router.control.RouterSettings.DhcpClientField;
import app.ui.base.ExpandableScrollFragment;
import app.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Three expandable sections: connected devices (0), suspect devices (1) and blocked devices (2).
 * The same index order is used in loadSections, createAdapter, onSectionsBuilt,
 * updateSectionVisibility and onSectionToggled. Each list is cached with setData, so a rebuilt
 * view reuses it instead of reading RouterSettings again.
 */
public class RouterDevicesFragment extends ExpandableScrollFragment {
    /**
     * Wraps this fragment. It is passed to the router controller in onCreateView, and all its
     * pending work is cleared in onDestroy.
     */
    private Handler handler;

    String logTag2 = "RTListFgmt";
    String title;
    private RouterController routerController;
    private List<Integer> deviceFeatures;
    ProgressDialog progressDialog;
    /**
     * True between onResume and onPause. isAttached reads it to decide whether a dialog may be
     * shown.
     */
    boolean resumed;
    /**
     * Set in onPause when the progress dialog was visible, so onResume shows it again.
     */
    boolean wasProgressShowing;

    private SimpleAdapter blockedAdapter;
    ArrayList<HashMap<String, Object>> blockedList;

    private SimpleAdapter suspectAdapter;
    ArrayList<HashMap<String, Object>> suspectList;

    private SimpleAdapter connectedAdapter;
    ArrayList<HashMap<String, Object>>  connectedList;

    List<ExpandItem> sections2;

    /**
     * Matches the three section indices 0 to 2 used by every per-section loop and switch.
     */
    final int sectionCount = 3;

    public RouterDevicesFragment() {
        handler = new FragmentMessageHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.router_list;
    }

    /**
     * Needs connectedList, suspectList and blockedList to already exist, because rows are added to
     * them directly. createAdapter creates them, so loadSections runs it first.
     */
    final void refreshDeviceLists() {
        boolean connectedEmpty;
        boolean suspectEmpty;
        boolean blockedEmpty;
        int i;
        int curCount = RouterSettings.getInstance().getDhcpClientCount();

        Object connectedData = getData("key_connectedDevices");
        if (connectedData == null) {
            connectedEmpty = true;
            for (i = 0; i < curCount; i++) {
                // A client whose MAC is in the MAC filter or wireless ACL is left out of the
                // connected section.
                if (!isKnownDevice(RouterSettings.getInstance().getDhcpClientField(DhcpClientField.MAC, i))) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection1);

                    // Each row starts in icon state "0". buildSections uses this value to choose
                    // the row's icon.
                    map.put("iconstate", "0");

                    String devName = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.HOST_NAME, i);
                    // An empty host name is shown as "--".
                    if (devName.equalsIgnoreCase("")) {
                        devName = "--";
                    }
                    // Names longer than 16 characters are cut. A 20-character name becomes its
                    // first 16 characters plus "...", 19 in all.
                    if (devName.length() > 16) {
                        devName = devName.substring(0, 16).concat("...");
                    }
                    map.put("txtConnectedDeviceName", devName);
                    // The row text has the form "ip/ mac". isInSuspectList relies on the MAC
                    // appearing in this text.
                    map.put("txtConnectedIpAddress", RouterSettings.getInstance().getDhcpClientField(DhcpClientField.IP_ADDRESS, i) + "/ " + RouterSettings.getInstance().getDhcpClientField(DhcpClientField.MAC, i));

                    connectedList.add(map);
                    if (connectedEmpty) {
                        connectedEmpty = false;
                    }
                }
            }
            // Caching the filled list makes later calls take the else branch and skip
            // RouterSettings.
            setData("key_connectedDevices", connectedList);
        } else {
            // createAdapter picked up this same cached object, so the field and the adapter keep
            // pointing at one list.
            connectedList = (ArrayList<HashMap<String, Object>>)connectedData;
            connectedEmpty = connectedList.size() > 0 ? false : true;
        }

        Object suspectData = getData("key_suspectDevices");
        if (suspectData == null) {
            suspectEmpty = true;
            int unWelcomeCount = RouterSettings.getInstance().getUnwelcomeCount();
            for (i = 0; i < unWelcomeCount; i++) {
                String mac = RouterSettings.getInstance().getUnwelcomeClient(i);
                // Skips MACs that are already filtered or in the ACL. It also skips MACs already
                // added to the suspect list, so a repeated unwelcome MAC gives only one row.
                if (isKnownDevice(mac) || isInSuspectList(mac)) {
                    continue;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("imgConnectedDevice", R.drawable.icon_3_suspect);

                map.put("iconstate", "0");

                // Only the MAC is known for these clients, so the name and IP are placeholders.
                map.put("txtConnectedDeviceName", "--");
                String ipAddress = "-  .  -  .  -  .  -";
                map.put("txtConnectedIpAddress", ipAddress + "/ " + RouterSettings.getInstance().getUnwelcomeClient(i));

                suspectList.add(map);
                if (suspectEmpty) {
                    suspectEmpty = false;
                }
            }
            setData("key_suspectDevices", suspectList);
        } else {
            suspectList = (ArrayList<HashMap<String, Object>>) suspectData;
            suspectEmpty = suspectList.size() > 0 ? false : true;
        }

        Object blockedData = getData("key_blockDevices");
        if (blockedData == null) {
            // When the filter mode is "1", the blocked section stays empty. isKnownDevice also
            // matches nothing in this mode, so no client is dropped from the other two lists.
            if (!RouterSettings.getInstance().getMacFilterMode().equals("1")) {
                blockedEmpty = true;

                for (i = 0; i < RouterSettings.getInstance().getMacFilterCount(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection2);
                    map.put("iconstate", "0");
                    String devName = RouterSettings.getInstance().getMacFilterHostname(i);
                    if (devName.equalsIgnoreCase("")) {
                        devName = "--";
                    }
                    if (devName.length() > 16) {
                        devName = devName.substring(0, 16).concat("...");
                    }
                    map.put("txtConnectedDeviceName", devName);
                    String ipAddress = "-  .  -  .  -  .  -";
                    map.put("txtConnectedIpAddress", ipAddress + "/ " + RouterSettings.getInstance().getMacFilterAddress(i));

                    blockedList.add(map);
                    if (blockedEmpty) {
                        blockedEmpty = false;
                    }
                }
                // Wireless ACL entries that are not already in the MAC filter list
                for (i = 0; i < RouterSettings.getInstance().getWlanAclCount(); i++) {
                    // The search leaves y equal to the filter count only when no filter entry
                    // matches. With two filter entries, a match at index 1 stops at y = 1 and the
                    // entry is skipped; no match ends at y = 2 and the entry is added.
                    int y = 0;
                    while (y < RouterSettings.getInstance().getMacFilterCount() && !RouterSettings.getInstance().getMacFilterAddress(y).equalsIgnoreCase(RouterSettings.getInstance().getWlanAclAddress(i))) {
                        y++;
                    }
                    if (y == RouterSettings.getInstance().getMacFilterCount()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("imgConnectedDevice", R.drawable.icon_3_connection2);
                        map.put("iconstate", "0");
                        map.put("txtConnectedDeviceName", "--");
                        String macAdd = RouterSettings.getInstance().getWlanAclAddress(i);
                        // A null or blank ACL address gets no row, even though its map was already
                        // built.
                        if (macAdd != null && !macAdd.trim().equals("")) {
                            String ipAddress = "-  .  -  .  -  .  -";
                            map.put("txtConnectedIpAddress", ipAddress + "/ " + RouterSettings.getInstance().getWlanAclAddress(i));

                            blockedList.add(map);
                            if (blockedEmpty) {
                                blockedEmpty = false;
                            }
                        }
                    }
                }
            } else {
                blockedEmpty = true;
            }
            setData("key_blockDevices", blockedList);
        } else {
            blockedList = (ArrayList<HashMap<String, Object>>) blockedData;
            blockedEmpty = blockedList.size() > 0 ? false : true;
        }
        // Visibility is updated only after all three lists are settled, so each empty flag
        // reflects its final list.
        refresh();
        updateSectionVisibility(connectedEmpty, suspectEmpty, blockedEmpty);
    }


    /**
     * True only when the fragment has an activity and is between onResume and onPause.
     */
    private boolean isAttached() {
        if (getActivity() == null) {
            return false;
        }
        return resumed;
    }

    /**
     * A dialog that is already showing is not shown again. The history request is still sent when
     * the fragment is not attached; only the dialog is skipped.
     */
    final void showProgress() {
        if (progressDialog.isShowing()) {
            return;
        }
        if (isAttached()) {
            progressDialog.show();
        }
        routerController.refreshHistory(200);
    }

    @Override
    protected void onSectionsBuilt() {
        for (int i = 0; i < sectionCount; i++) {
            LinearLayout section = (LinearLayout) findSectionView(i);
            for (int m = 0; m < section.getChildCount(); m++) {
                View section1 = section.getChildAt(m);
                section1.setClickable(true);
                if (i == 0) {
                    section1.setOnClickListener(new GroupItemClickListener(this));
                } else if (i == 1) {
                    section1.setOnClickListener(new Group2ClickListener(this));
                } else if (i == 2) {
                    section1.setOnClickListener(new Group3ClickListener(this));
                }
            }
        }
    }

    /**
     * Resets each row's icon from its "iconstate" value. "0" gives the section's normal icon, and
     * any other value gives the alternate icon. Every row needs an "iconstate" entry, which all
     * rows built in refreshDeviceLists have.
     */
    protected void buildSections() {
        if (connectedList != null) {
            for (int i = 0; i < connectedList.size(); i++) {
                HashMap<String, Object> map = connectedList.get(i);

                if (map.get("iconstate").equals("0")) {
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection1);
                } else {
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection2);
                }
            }
        }
        if (suspectList != null) {
            for (int i = 0; i < suspectList.size(); i++) {
                HashMap<String, Object> map = suspectList.get(i);

                if (map.get("iconstate").equals("0")) {
                    map.put("imgConnectedDevice", R.drawable.icon_3_suspect);
                } else {
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection2);
                }
            }
        }
        if (blockedList != null) {
            for (int i = 0; i < blockedList.size(); i++) {
                HashMap<String, Object> map = blockedList.get(i);

                if (map.get("iconstate").equals("0")) {
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection2);
                } else {
                    map.put("imgConnectedDevice", R.drawable.icon_3_connection1);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the feature list and controller from the base class data store. The controller
        // must be present there, since setHandler is called on it at once.
        deviceFeatures = (List) getData("id_device_features");
        routerController = (RouterController) getData("id_router_ctrl");
        // Sends the controller's messages to this fragment's handler.
        routerController.setHandler(handler);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.refresh) + "...");
        // The spinner cannot be cancelled by the user; it is closed by code such as onPause.
        progressDialog.setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so none reaches the fragment
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Records whether the spinner was visible before it is dismissed, so onResume can restore
        // it.
        if (progressDialog.isShowing()){
            wasProgressShowing = true;
        }
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (wasProgressShowing) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Row listeners are attached once the base view setup has finished.
        onSectionsBuilt();
    }

    @Override
    public List<ExpandItem> loadSections() {
        sections2 = new ArrayList<>();
        for (int i = 0; i < sectionCount; i++) {
            ExpandItem expandItem = new ExpandItem();
            // "layout_inflater" is the standard system service name for a LayoutInflater.
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService("layout_inflater");
            View view = li.inflate(R.layout.router_connected_title, null);
            TextView textvTitle = (TextView) view.findViewById(R.id.txtTitle);
            View emptyView = li.inflate(R.layout.router_empty_item, null);
            // Each section's empty view gets the same fixed id.
            emptyView.setId(R.id.empty_item);
            TextView empty = (TextView) emptyView.findViewById(R.id.txtEmpty);
            empty.setVisibility(View.VISIBLE);
            if (textvTitle != null) {
                switch (i) {
                    case 0:
                        textvTitle.setText(getString(R.string.connectedDevices));
                        empty.setText(getString(R.string.router_no_connection_list));
                        break;
                    case 1:
                        textvTitle.setText(getString(R.string.suspect_list));
                        empty.setText(getString(R.string.router_no_suspect_list));

                        break;
                    case 2:
                        textvTitle.setText(getString(R.string.Blocked_list));
                        empty.setText(getString(R.string.no_blocked_list));
                        break;
                }
            }
            // The header, empty view and adapter are chosen by index i, and expandItem.id = i lets
            // onSectionToggled index sections2 by id.
            expandItem.headerView = view;
            expandItem.contentView = emptyView;
            expandItem.adapter = createAdapter(i);
            expandItem.id = i;
            expandItem.scrollViewId = R.id.baseExpandScroll;
            sections2.add(expandItem);
        }
        // Runs after the loop because it adds rows to the lists created by createAdapter and
        // toggles the contentView of each entry in sections2.
        refreshDeviceLists();

        return sections2;
    }

    @Override
    public boolean isExpandedByDefault() {
        return true;
    }

    /**
     * Compares case-insensitively against the MAC filter addresses first, then the wireless ACL
     * addresses. It always returns false when the filter mode is "1".
     */
    boolean isKnownDevice(String mac) {
        if (!RouterSettings.getInstance().getMacFilterMode().equals("1")) {
            int count = RouterSettings.getInstance().getMacFilterCount();
            int numAcls = RouterSettings.getInstance().getWlanAclCount();
            for (int i = 0; i < count; i++) {
                if (RouterSettings.getInstance().getMacFilterAddress(i).equalsIgnoreCase(mac)) {
                    return true;
                }
            }
            for (int j = 0; j < numAcls; j++) {
                if (RouterSettings.getInstance().getWlanAclAddress(j).equalsIgnoreCase(mac)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds each section's adapter at most once. The list is the cached one from getData if
     * present, otherwise a new empty list. refreshDeviceLists later fills that same list object,
     * so the adapter shows its rows. Any id other than 0, 1 or 2 returns null.
     */
    private SimpleAdapter createAdapter(int id) {
        SimpleAdapter adapter = null;
        switch (id) {
            case 0:
                if (connectedAdapter == null) {
                    Object weakData = getData("key_connectedDevices");
                    if (weakData == null) {
                        connectedList = new ArrayList<>();
                    } else {
                        connectedList = (ArrayList<HashMap<String, Object>>)weakData;
                    }

                    // The three map keys fill the icon, name and address views of each row, in
                    // that order.
                    connectedAdapter = new SimpleAdapter(getActivity(), connectedList, R.layout.router_connectionlist_item, new String[]{"imgConnectedDevice", "txtConnectedDeviceName", "txtConnectedIpAddress"}, new int[]{R.id.router_connection_icon, R.id.device_name, R.id.router_list_address});
                }
                adapter = connectedAdapter;
                break;
            case 1:
                if (suspectAdapter == null) {
                    Object weakData = getData("key_suspectDevices");
                    if (weakData == null) {
                        suspectList = new ArrayList<>();
                    } else {
                        suspectList = (ArrayList<HashMap<String, Object>>)weakData;
                    }

                    suspectAdapter = new SimpleAdapter(getActivity(), suspectList, R.layout.router_connectionlist_item, new String[]{"imgConnectedDevice", "txtConnectedDeviceName", "txtConnectedIpAddress"}, new int[]{R.id.router_connection_icon, R.id.device_name, R.id.router_list_address});
                }
                adapter = suspectAdapter;
                break;
            case 2:
                if (blockedAdapter == null) {
                    Object weakData = getData("key_blockDevices");
                    if (weakData == null) {
                        blockedList = new ArrayList<>();
                    } else {
                        blockedList = (ArrayList<HashMap<String, Object>>)weakData;
                    }

                    blockedAdapter = new SimpleAdapter(getActivity(), blockedList, R.layout.router_connectionlist_item, new String[]{"imgConnectedDevice", "txtConnectedDeviceName", "txtConnectedIpAddress"}, new int[]{R.id.router_connection_icon, R.id.device_name, R.id.router_list_address});
                }
                adapter = blockedAdapter;
                break;
        }

        return adapter;
    }

    final void showHistoryDialog(String hostMacAddress) {
        Dialog historyDialog = new Dialog(getActivity(), R.style.popupDialog);
        historyDialog.setContentView(R.layout.viewhistory_dialog);
        ListView list = (ListView) historyDialog.getWindow().findViewById(R.id.historyList);
        String noHistory = getResources().getString(R.string.no_history);
        // Lists the DNS addresses recorded for this MAC, passing along the localized no-history
        // text.
        ArrayAdapter<String> listA = new ArrayAdapter(getActivity(), R.layout.viewhistory_item, RouterSettings.getInstance().getDnsAddresses(hostMacAddress, noHistory));
        list.setAdapter(listA);
        // Sizing runs after the adapter is set, because setListHeight measures rows through it.
        setListHeight(list);

        Button btn = (Button) historyDialog.getWindow().findViewById(R.id.dismissbtn);
        btn.setOnClickListener(new CloseDialogListener(this, historyDialog));
        // The dialog is built even when the fragment is not attached; only showing it is skipped.
        if (isAttached()) {
            historyDialog.show();
        }
    }

    final void showBlockDialog(ArrayList<HashMap<String, Object>> blockList, int pos, String macAdd) {
        Dialog dialog = new Dialog(getActivity(), R.style.popupDialog);
        dialog.setContentView(R.layout.router_connecteddevice_newdialog);
        TextView txtTitle = (TextView) dialog.getWindow().findViewById(R.id.txtTitle);
        txtTitle.setText("--");
        Button btnviewHistory = (Button) dialog.getWindow().findViewById(R.id.btnviewHistory);
        Button btncancelBlock = (Button) dialog.getWindow().findViewById(R.id.btncancelBlock);
        // Because of the unconditional line after this check, the history button ends up hidden in
        // every case.
        if (!deviceFeatures.contains(RouterController.TYPE_ADMIN)) {
            btnviewHistory.setVisibility(View.GONE);
        }
        btnviewHistory.setVisibility(View.GONE);
        Button blockOnbtn = (Button) dialog.getWindow().findViewById(R.id.btnBlock);
        // The block button's listener receives the MAC, list, row position and dialog.
        blockOnbtn.setOnClickListener(new ToggleHostDismissListener(this, macAdd, blockList, pos, dialog));
        btncancelBlock.setOnClickListener(new HideDialogListener(this, dialog));
        dialog.show();
    }

    void showUnblockDialog(ArrayList<HashMap<String, Object>> blockList, int pos, String macAdd) {
        boolean hasInBlockedList;
        boolean hasInAclList;
        int idxInBlockList = 0;
        int idxInAclList = 0;
        Dialog dialog = new Dialog(getActivity(), R.style.popupDialog);
        dialog.setContentView(R.layout.unblock_newdialog);
        Button btnUnblock = (Button) dialog.getWindow().findViewById(R.id.unblock);
        Button cancelUnblock = (Button) dialog.getWindow().findViewById(R.id.cancel_unblock);
        TextView txtTitle = (TextView) dialog.getWindow().findViewById(R.id.txtTitle);
        hasInBlockedList = false;
        int i = 0;
        // Finds the first MAC filter entry matching case-insensitively. The index stays 0 when
        // nothing matches, so the flag, not the index, tells whether it was found.
        while (i < RouterSettings.getInstance().getMacFilterCount()) {
            if (RouterSettings.getInstance().getMacFilterAddress(i).equalsIgnoreCase(macAdd)) {
                hasInBlockedList = true;
                idxInBlockList = i;
                break;
            } else {
                i++;
            }
        }
        hasInAclList = false;
        i = 0;
        // Does the same search over the wireless ACL.
        while (i < RouterSettings.getInstance().getWlanAclCount()) {
            if (RouterSettings.getInstance().getWlanAclAddress(i).equalsIgnoreCase(macAdd)) {
                hasInAclList = true;
                idxInAclList = i;
                break;
            } else {
                i++;
            }
        }
        if (hasInBlockedList) {
            // The title uses the filter entry's host name, or "--" when the MAC is only in the ACL
            // or in neither list.
            txtTitle.setText(RouterSettings.getInstance().getMacFilterHostname(idxInBlockList));
        } else {
            txtTitle.setText("--");
        }
        if (isAttached()) {
            dialog.show();
        }
        // The found flags and indexes go to the unblock listener, so it can act on whichever list
        // holds the MAC.
        btnUnblock.setOnClickListener(new ToggleIconDismissListener(this, hasInBlockedList, idxInBlockList, hasInAclList, idxInAclList, blockList, pos, dialog));
        cancelUnblock.setOnClickListener(new CancelDialogListener(this, dialog));
    }

    void showBlockItemDialog(ArrayList<HashMap<String, Object>> blockList, int pos) {
        Dialog dialog = new Dialog(getActivity(), R.style.popupDialog);
        dialog.setContentView(R.layout.router_connecteddevice_newdialog);
        TextView txtTitle = (TextView) dialog.getWindow().findViewById(R.id.txtTitle);
        txtTitle.setText("--");
        Button btnviewHistory = (Button) dialog.getWindow().findViewById(R.id.btnviewHistory);
        Button blockOnbtn = (Button) dialog.getWindow().findViewById(R.id.btnBlock);
        Button cancelbtn = (Button) dialog.getWindow().findViewById(R.id.btncancelBlock);
        btnviewHistory.setVisibility(View.GONE);
        // This dialog reuses the connected-device layout, but its block button gets this dialog's
        // own text.
        blockOnbtn.setText(R.string.blockThisDevice);
        blockOnbtn.setOnClickListener(new DeviceToggleListener(this, pos, blockList, dialog));
        cancelbtn.setOnClickListener(new ConfirmDismissListener(this, dialog));
        if (isAttached()) {
            dialog.show();
        }
    }

    /**
     * Does a substring match of the MAC against each suspect row's "ip/ mac" text. The match is
     * case-sensitive, unlike isKnownDevice. suspectList must already exist.
     */
    boolean isInSuspectList(String mac) {
        int size = suspectList.size();
        for (int i = 0; i < size; i++) {
            if (((HashMap) suspectList.get(i)).get("txtConnectedIpAddress").toString().contains(mac)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSectionToggled(int id, boolean isOpened) {
        Logger.verbose(logTag2, "onExpanded", "Trace: id="+id+"expanded="+(isOpened ? "open" : "close"));
        if (sections2 == null) {
            return;
        }
        // id is the index given to the section in loadSections.
        ExpandItem sec = sections2.get(id);
        if (sec == null) {
            return;
        }
        ImageView view = (ImageView) sec.headerView.findViewById(R.id.imgArrow);

        // The header arrow points up when the section is open and down when it is closed.
        if (isOpened) {
            view.setImageResource(R.drawable.up);
        } else {
            view.setImageResource(R.drawable.down);
        }
    }

    /**
     * A section's empty view is visible only when that section's list is empty; otherwise it is
     * hidden. Each flag is applied only to the section with its index.
     */
    protected void updateSectionVisibility(boolean connectedEmpty, boolean suspectEmpty, boolean blockedEmpty) {
        for (int i = 0; i < sections2.size(); i++) {
            ExpandItem section = sections2.get(i);
            if (i == 0 && section.contentView != null) {
                if (connectedEmpty) {
                    section.contentView.setVisibility(View.VISIBLE);
                } else {
                    section.contentView.setVisibility(View.GONE);
                }
            }
            if (i == 1 && section.contentView != null) {
                if (suspectEmpty) {
                    section.contentView.setVisibility(View.VISIBLE);
                } else {
                    section.contentView.setVisibility(View.GONE);
                }
            }
            if (i == 2 && section.contentView != null) {
                if (blockedEmpty) {
                    section.contentView.setVisibility(View.VISIBLE);
                } else {
                    section.contentView.setVisibility(View.GONE);
                }

            }

        }
    }

    // Fixes the list height from the first seven rows when there are more than seven entries
    private static void setListHeight(ListView list) {
        int totalHeight = 0;
        // The adapter is expected to be an ArrayAdapter, which is what showHistoryDialog sets.
        ArrayAdapter<String> listAdapter = (ArrayAdapter) list.getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getCount() > 7) {
            for (int i = 0; i < 7; i++) {
                View listItem = listAdapter.getView(i, null, list);
                // measure(0, 0) passes unspecified size specs, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            // Dividers are counted for every item, but row heights only for the first seven, plus
            // 40. For example, with 10 items, 50 px rows and a 2 px divider, the height is 2 × 9 +
            // 350 + 40 = 408. Lists of seven or fewer items keep their layout height.
            params.height = (list.getDividerHeight() * (listAdapter.getCount() - 1)) + (totalHeight + 40);
            list.setLayoutParams(params);
        }
    }

    void showDeviceDialog(ArrayList<HashMap<String, Object>> blockList, int pos) {
        Dialog dialog = new Dialog(getActivity(), R.style.popupDialog);
        dialog.setContentView(R.layout.router_connecteddevice_newdialog);
        TextView txtTitle = (TextView) dialog.getWindow().findViewById(R.id.txtTitle);
        // pos is used directly as the DHCP client index for the title and the MAC check.
        String deviceName = RouterSettings.getInstance().getDhcpClientField(DhcpClientField.HOST_NAME, pos);
        if (deviceName.length() > 16) {
            deviceName = deviceName.substring(0, 16).concat("...");
        }
        txtTitle.setText(deviceName);
        Button btnviewHistory = (Button) dialog.getWindow().findViewById(R.id.btnviewHistory);
        Button cancelbtn = (Button) dialog.getWindow().findViewById(R.id.btncancelBlock);
        // The history button stays visible only when the device features include the admin type.
        if (!deviceFeatures.contains(RouterController.TYPE_ADMIN)) {
            btnviewHistory.setVisibility(View.GONE);
        }
        btnviewHistory.setOnClickListener(new MacSelectClickListener(this, pos, dialog));
        Button blockOnbtn = (Button) dialog.getWindow().findViewById(R.id.btnBlock);
        // The block button is hidden when this client's MAC equals the MAC reported for the
        // running device.
        if (RouterSettings.getInstance().getDhcpClientField(DhcpClientField.MAC, pos).equalsIgnoreCase(WifiUtils.getMacAddress2(getActivity()))) {
            blockOnbtn.setVisibility(View.GONE);
        }
        blockOnbtn.setOnClickListener(new DeviceSelectClickListener(this, pos, blockList, dialog));
        cancelbtn.setOnClickListener(new DismissDialogListener(this, dialog));
        if (isAttached()) {
            dialog.show();
        }
    }
}
