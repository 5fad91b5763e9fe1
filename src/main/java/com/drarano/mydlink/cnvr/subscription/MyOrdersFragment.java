/*
 * Shows the account's subscription order history as a list grouped by day, filterable by device
 * and by a search keyword. Loading is a chain of OrdersHandler messages and onEvent callbacks: a
 * device request (1317), then order pages (1316) appended to orderList while the timeline's
 * isDone() asks for more, then updateOrderList turns each Event into a row map. Rows are HashMaps
 * keyed by "itemdata..." strings, with itemdatatype 0 for orders and 1 for day headers, which
 * addTimeSections inserts after sorting newest first. The adapter renders either items or
 * filteredItems. The KeepSearchMode flag carries search state across a trip to the order detail
 * page.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.openapi.OpenApiHelper;
import app.openapi.EventListener2;
import app.offline.model.Badge;
import app.offline.model.Contact;
import app.offline.model.Event;
import app.offline.model.Timeline;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.logging.Logger;
import app.analytics.ActivityUtil;
import com.drarano.mydlinkplus.R;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.mydlink.cloudnvr.NvrDeviceView;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.CameraUtil;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.model.DeviceSession;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Order history screen, also the base of the tablet variant, which overrides setSearchVisible and
 * getLayoutId.
 */
public class MyOrdersFragment extends NvrDialogBase implements EventListener2 {
    private final String logTag = "FragmentMyOrders";
    private View rootView = null;
    OrderListAdapter adapter;
    /**
     * Rows built from orderList for the selected device, emptied and refilled by updateOrderList;
     * kept across view recreation because initViews creates it only while adapter is null.
     */
    ArrayList<HashMap<String,Object>> items;
    /**
     * Search result rows; the adapter switches to this list while a keyword is typed, leaving
     * items untouched.
     */
    private ArrayList<HashMap<String,Object>> filteredItems;
    private NvrDeviceView deviceView = null;
    private ListView orderListView = null;
    protected ImageView searchIcon;
    protected RelativeLayout searchLayout;
    protected TextView cancelButton;
    protected EditText searchEdit;
    protected boolean searchVisible;
    private boolean keepSearchMode = false;
    /**
     * Entries shown by deviceView; index 0 is always the All devices entry, so selection index i >
     * 0 maps to deviceList entry i - 1.
     */
    List<DeviceSession.ConnectionItem> deviceItems = null;

    /**
     * Last received page; its getCount() gives the next page number and its isDone() decides
     * whether to ask for it.
     */
    private Timeline orderHistory;
    private List<Contact> deviceList;
    /**
     * Accumulates events across all pages; stays null until the device reply arrives, and loadData
     * reads null as nothing loaded yet.
     */
    private List<Event> orderList;
    /**
     * Camera connections from nvrData, searched by device id to give each order row its camera
     * icon.
     */
    List<DeviceSession.ConnectionItem> sourceDevices = null;

    private OpenApiHelper openApi;
    /**
     * Task of the request in flight; onEvent ignores any result whose task is not this one, so a
     * reply to an older request is never appended.
     */
    AsyncTask<?,?,?> pendingTask;
    private Handler handler;
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault());
    /**
     * Taken from nvrData.online; picks the tablet row layout, header colour and detail fragment.
     */
    boolean isTablet = false;

    /**
     * Runs each step of the loading chain on the handler's thread, holding the fragment only
     * weakly so queued delayed messages do not keep it reachable; any exception a step throws is
     * caught and printed.
     */
    static class OrdersHandler extends Handler {
        private final WeakReference<MyOrdersFragment> activityRef;

        public OrdersHandler(MyOrdersFragment fragment) {
            activityRef = new WeakReference<MyOrdersFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            MyOrdersFragment target = activityRef.get();
            try {
                switch (msg.what) {
                    case 2901:
                        // Show progress dialog and request the first page of the order history.
                        target.setDialogShown(true, null);
                        target.pendingTask = target.openApi.getOrderHistory(1, target.getLocaleCode(), 1316);
                        break;
                    case 2905:
                        target.setDialogShown(true, null);//Show progress dialog.
                        // Request the devices that have an order history.
                        target.pendingTask = target.openApi.getDeviceForOrderHistory(1317);
                        break;
                    case 2906:
                        // Devices received: refresh the device list and start loading the orders.
                        target.updateDeviceList();
                        if (target.orderList != null) {
                            target.orderList.clear();
                        } else {
                            target.orderList = new ArrayList<>();
                        }
                        // Starts again from page 1 with an emptied orderList, so a reload never
                        // appends to old events.
                        target.pendingTask = target.openApi.getOrderHistory(1, target.getLocaleCode(), 1316);
                        break;
                    case 2904:
                        // Request the next page of the order history.
                        if (target.orderHistory != null) {
                            // The next page number is the last timeline's getCount() plus one,
                            // e.g. 2 gives page 3; the reply returns through onEvent with arg
                            // 1316.
                            target.pendingTask = target.openApi.getOrderHistory(target.orderHistory.getCount() + 1, target.getLocaleCode(), 1316);
                        }
                        break;
                    case 2903:
                        // Sent once the last page has arrived, so rows are built from the complete
                        // orderList.
                        target.updateOrderList();
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Empties items before updateOrderList refills it; exceptions are logged, not thrown.
     */
    private void clearData() {
        Bitmap one = null;
        try {
            if (items != null) {

                for (int i=0; i < items.size(); i++) {
                    HashMap<String, Object> map = items.get(i);
                    Object img = map.get("itemdataimage");
                    if (img != null) {
                        if (img instanceof Bitmap) {
                            one = (Bitmap)img;
                        }
                    }
                }
                items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "clearData", " Clear Data Exception!! ");
        }
    }
    /**
     * Builds the language code sent with order history requests: the bare language, except that
     * Chinese always gets its country appended and Portuguese only for Brazil, e.g. zh with TW
     * gives "zh_TW", pt with BR gives "pt_BR", pt with PT gives "pt"; an empty language falls back
     * to "en".
     */
    private String getLocaleCode() {
        String country = "";
        String language = "en";
        try {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (language == null || language.isEmpty()) {
            language = "en";
        }
        else {
            if (language.equals("zh")) {
                language = language + "_" + country;
            } else if (language.equals("pt") && country.equals("BR")) {
                language = language + "_" + country;
            }
        }

        return language;
    }

    /**
     * Rebuilds the device selector from deviceList: an All devices entry first, then one entry per
     * contact carrying its device id, which updateOrderList compares with each event's location. A
     * null or empty deviceList leaves only the All devices entry. rootView must already be set, so
     * initViews has to run first.
     */
    private void updateDeviceList() {
        try {
            if (deviceItems != null) {
                deviceItems.clear();
                deviceItems = null;
            }
            deviceItems = new ArrayList<DeviceSession.ConnectionItem>();

            DeviceSession.ConnectionItem cam = new DeviceSession.ConnectionItem();
            cam.status.setDescription(rootView.getResources().getString(StringResources.DEVICE_POPULIST_ALL_DEVICES));
            deviceItems.add(0, cam);

            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    Contact contact = deviceList.get(i);
                    cam = new DeviceSession.ConnectionItem();
                    String tmpdid = contact.getAddress();
                    // An empty address keeps the contact's own name; otherwise the matching NVR
                    // device's description is looked up, falling back to the address itself.
                    String tmpname = tmpdid.length() == 0 ? contact.getName() : findDeviceName(contact.getDeviceId(), tmpdid);
                    cam.status.setDescription(tmpname);
                    cam.status.setDeviceId(contact.getDeviceId());
                    cam.status.setDescription(contact.getName());
                    deviceItems.add(cam);
                }
            }
            deviceView.setDevices(deviceItems);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "updateDeviceList", "  ");
        }
    }
    /**
     * Turns orderList into order rows for the selected device, sorted newest first with day
     * headers, and hands them to the adapter; does nothing until the first load has created
     * orderList.
     */
    private void updateOrderList() {
        try {
            if (orderList == null) return;

            clearData();
            int deviceIndex = getCurrentNvrDevice();
            String deviceName = "";
            // Index 0 is All devices, which leaves deviceName empty so every event passes the
            // filter below; any other index keeps only events whose location equals that entry's
            // device id.
            if (deviceIndex > 0) {
                deviceName = deviceItems.get(deviceIndex).status.getDeviceId();
            }

            Event events;
            for (int i = 0; i < orderList.size(); i++) {
                events = orderList.get(i);
                String location = events.getLocation();
                if (deviceName.length() <= 0 || deviceName.equals(location)) {
                    HashMap<String,Object> map = new HashMap<String, Object>();
                    map.put("itemdatatype",0);
                    String title = events.getTitle();
                    // Rows are labelled with the title, or with the subtitle when the title is
                    // empty.
                    if (title.length() == 0) {
                        title = events.getSubtitle();
                    }
                    map.put("itemdataname", title);
                    String state = "";
                    // Priority picks the status text: 1 means subscribed, or renewed when a
                    // subtitle is present; values outside 1 to 5 leave the status empty.
                    switch (events.getPriority()) {
                        case 1:
                            if (events.getSubtitle().length() == 0) {
                                state=resources.getString(StringResources.CNVR_MYORDERS_STATUS_SUBSCRIBED);
                            } else {
                                state=resources.getString(StringResources.CNVR_MYORDERS_STATUS_RENEWED);
                            }
                            break;
                        case 2:
                            state = resources.getString(StringResources.CNVR_MYORDERS_STATUS_UNSUBSCRIBED);
                            break;
                        case 3:
                            state = resources.getString(StringResources.CNVR_MYORDERS_STATUS_PLAN_CHANGED);
                            break;
                        case 4:
                            state = resources.getString(StringResources.CNVR_MYORDERS_STATUS_CANCELLED_NOW);
                            break;
                        case 5:
                            state = resources.getString(StringResources.CNVR_MYORDERS_STATUS_FREE_TRIAL);
                            break;
                    }
                    map.put("itemdatastatus", state);
                    Badge badge = events.getBadge();
                    String plantype = badge.getLabel().toUpperCase();
                    int resource = 0;
                    // Free trials always show the trial badge. Otherwise rank 7 or 30 combined
                    // with label MON or YEA picks one of four plan images, with the label compared
                    // after upper-casing. Any other combination leaves 0, which getView shows as a
                    // hidden plan image.
                    if (events.getPriority() == 5) {
                        resource = DrawableRes.plan_trial;
                    } else {
                        if (badge.getRank() == 7) {
                            if (plantype.equals("MON")) {
                                resource = DrawableRes.plan_7m;
                            } else if (plantype.equals("YEA")) {
                                resource = DrawableRes.plan_7y;
                            }
                        } else if (badge.getRank() == 30) {
                            if (plantype.equals("MON")) {
                                resource = DrawableRes.plan_30m;
                            } else if (plantype.equals("YEA")) {
                                resource = DrawableRes.plan_30y;
                            }
                        }
                    }
                    map.put("itemdataplan", resource);

                    DeviceSession.ConnectionItem camera;
                    // Finds the camera whose device id equals the event's location and loads its
                    // icon; with no match or no icon the row has no itemdataimage and getView
                    // hides the camera image.
                    for (int j = 0; j < sourceDevices.size(); j++) {
                        camera = sourceDevices.get(j);
                        if (camera.status.getDeviceId().equals(events.getLocation())) {
                            camera = sourceDevices.get(j);
                            Bitmap icon = CameraUtil.loadCameraIcon(getActivity(), camera.status.getDeviceModel(), camera.name);
                            if(icon !=null) {
                                map.put("itemdataimage", icon);
                            }
                            break;
                        }
                    }
                    // Stored as received; addTimeSections multiplies it by 1000 into milliseconds,
                    // and the comparator casts it to Long.
                    map.put("itemdatatime",events.getCreatedAt());
                    // The whole Event travels with the row, so onItemClick passes it on inside
                    // SelOrderInfo.
                    map.put("itemdataorder",events);
                    items.add(map);
                }
            }
            // Headers are added only after all rows exist, because addTimeSections sorts the whole
            // list first.
            addTimeSections(items);
            adapter.setItems(items);
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(logTag, "updateUI", " UpdateUI Exception!! ");
        }
    }

    @Override
    protected void initViews() {
        rootView = getContentView();
        if (nvrData != null) {
            sourceDevices = nvrData.connections;
            isTablet = nvrData.online;
        }
        // Set by onItemClick before opening the detail page; true means search was open and the
        // list should be restored rather than reloaded.
        Object data = getData("KeepSearchMode");
        if (data != null) {
            keepSearchMode = (Boolean)data;
        }
        deviceView = (NvrDeviceView) rootView.findViewById(ResourceIds.device);
        orderListView = (ListView) rootView.findViewById(ResourceIds.orderlist);
        searchLayout = (RelativeLayout) rootView.findViewById(ResourceIds.imgSearchLayout);
        searchEdit = (EditText)rootView.findViewById(ResourceIds.edtSearchOrders);
        cancelButton = (TextView) rootView.findViewById(ResourceIds.btnCancelOrders);
        searchIcon = (ImageView)rootView.findViewById(ResourceIds.imgSearchIcon);

        if (adapter == null) {
            items = new ArrayList<HashMap<String, Object>>();
            filteredItems = new ArrayList<HashMap<String, Object>>();
            adapter = new OrderListAdapter(items);
        }
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(adapter);
        handler = new OrdersHandler(this);

        // searchVisible is forced to true first because setSearchVisible returns early when the
        // state is unchanged; this makes the hidden layout actually get applied.
        searchVisible = true;
        setSearchVisible(false);
        searchLayout.setOnClickListener(new FocusOnClickListener(this));
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(new CancelOnClickListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher());
    }

    @Override
    protected void loadData() {
        openApi = getCurrentDeviceInfo();
        openApi.addListener(this);

        updateDeviceList();

        deviceView.setSelection(getCurrentNvrDevice());
        deviceView.setOnItemSelectedListener(new DeviceSelectListener());

        if (handler != null && !keepSearchMode && orderList == null) {
            // Starts the chain: 2905 requests the devices, and the reply to that triggers the
            // first order page.
            handler.sendEmptyMessageDelayed(2905, 50);
        }

        // Reopens the search bar when returning from the detail page with search open.
        setSearchVisible(keepSearchMode);
     }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_myorders;
    }

    @Override
    public void goBack() {
        this.setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3003));
        super.goBack();
    }

    @Override
    public void onPause(){
        if (openApi != null) {
            openApi.removeListener(this);
        }

        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders row maps by itemdatatype and opens the order detail on a click; it also serves as
     * the list's item click listener.
     */
    public class OrderListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private List<HashMap<String, Object>> items;
        private LayoutInflater inflater = null;

        /**
         * A null list leaves items null, which getCount reports as zero rows.
         */
        public OrderListAdapter(List<HashMap<String, Object>> items) {
            if (items != null) {
                this.items = items;
            }
            inflater = LayoutInflater.from(getActivity().getApplicationContext());
        }
        public void setItems(List<HashMap<String, Object>> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }
        public int getCount() {
            return (items != null) ? items.size() : 0;
        }
        /**
         * Returns the position itself, not the row map; callers read rows from items.
         */
        public Object getItem(int position) {
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // The row's itemdatatype is used directly as the view type, so it must stay within 0
            // to 2 to match getViewTypeCount.
            int type = (Integer)items.get(position).get("itemdatatype");
            return type;
        }
        @Override
        public int getViewTypeCount() {
            return 3;
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Reuses recycled rows through OrderViewHolder and resets every visibility for each type,
         * since a recycled view may have shown the other type. Order rows show number, status,
         * plan and camera images. Header rows show only the date text and the section divider.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder = null;
            int tcolor = 0xffffffff;
            if (convertView == null) {
                if (isTablet) {
                    convertView = inflater.inflate(LayoutIds.nvr_item_myorders_tablet, parent, false);
                } else {
                    convertView = inflater.inflate(LayoutIds.nvr_item_myorders, parent, false);
                }
                holder = new OrderViewHolder();
                holder.cameraImage = (ImageView) convertView.findViewById(ResourceIds.imgCamera);
                holder.planImage = (ImageView) convertView.findViewById(ResourceIds.imgPlan);
                holder.orderNumber = (TextView) convertView.findViewById(ResourceIds.txtOrderNum);
                holder.orderStatus = (TextView) convertView.findViewById(ResourceIds.txtOrderStatus);
                holder.sectionText = (TextView) convertView.findViewById(ResourceIds.textSection);
                holder.sectionView = convertView.findViewById(ResourceIds.viewSection);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }

            HashMap<String, Object> map = items.get(position);
            // Hidden by default; only header rows turn it back on.
            if (holder.sectionView != null) {
                holder.sectionView.setVisibility(View.GONE);
            }

            if (((Integer)map.get("itemdatatype")).intValue() == 0) {
                holder.cameraImage.setVisibility(View.VISIBLE);
                holder.planImage.setVisibility(View.VISIBLE);
                holder.orderNumber.setVisibility(View.VISIBLE);
                holder.orderStatus.setVisibility(View.VISIBLE);
                holder.sectionText.setVisibility(View.GONE);

                holder.orderNumber.setText("#" + map.get("itemdataname").toString());
                holder.orderStatus.setText(map.get("itemdatastatus").toString());
                int resid = ((Integer)map.get("itemdataplan")).intValue();
                // Zero means no plan badge matched in updateOrderList.
                if (resid > 0) {
                    holder.planImage.setImageResource(resid);
                    holder.planImage.setVisibility(View.VISIBLE);
                } else {
                    holder.planImage.setVisibility(View.INVISIBLE);
                }

                Object obj = map.get("itemdataimage");
                if (obj != null && obj instanceof Bitmap) {
                    Bitmap one = (Bitmap)obj;
                    holder.cameraImage.setImageBitmap(one);
                    holder.cameraImage.setVisibility(View.VISIBLE);
                } else {
                    holder.cameraImage.setVisibility(View.INVISIBLE);
                }
            } else if (((Integer)map.get("itemdatatype")).intValue() == 1) {
                holder.cameraImage.setVisibility(View.GONE);
                holder.planImage.setVisibility(View.GONE);
                holder.orderNumber.setVisibility(View.GONE);
                holder.orderStatus.setVisibility(View.GONE);
                holder.sectionText.setVisibility(View.VISIBLE);
                holder.sectionText.setText(map.get("itemdatadate").toString());
                if (holder.sectionView != null) {
                    holder.sectionView.setVisibility(View.VISIBLE);
                }
                // Header rows get a light grey background on phones and white on tablets; all
                // other rows keep white.
                tcolor = 0xffe6e6e6;
                if (isTablet) {
                    tcolor = getResources().getColor(R.color.white);
                }
            } else if (((Integer)map.get("itemdatatype")).intValue() == 2) {
                holder.cameraImage.setVisibility(View.GONE);
                holder.planImage.setVisibility(View.GONE);
                holder.orderNumber.setVisibility(View.INVISIBLE);
                holder.orderStatus.setVisibility(View.INVISIBLE);
            }
            convertView.setBackgroundColor(tcolor);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position >= items.size()) {
                return;
            }

            try {
                if (((Integer)items.get(position).get("itemdatatype")).intValue() == 0) {
                    setData("KeepSearchMode", Boolean.valueOf(searchVisible));
                    setData("SelOrderInfo", items.get(position));
                    if (isTablet) {
                        replaceFragment(new OrderDetailTabletFragment(), "FragmentOrderDetailTablet");
                    } else {
                        replaceFragment(new OrderDetailFragment(), "FragmentOrderDetail");
                    }
                }
            } catch (Exception e) {
                Logger.error(logTag, "onItemclick", "onItemclick Exception");
            }
        }

        public final class OrderViewHolder {
            ImageView cameraImage;
            ImageView planImage;
            TextView orderNumber;
            TextView orderStatus;
            TextView sectionText;
            View sectionView;
        }
    }

    /**
     * Switches between the search field with its cancel button and the plain search icon. Hiding
     * also empties the field, which makes the text watcher refill filteredItems with every order
     * row, and hides the keyboard.
     */
    protected void setSearchVisible(boolean visible) {
        // No-op when already in the requested state, so the field is not cleared and the list is
        // not rebuilt again.
        if (searchVisible == visible) {
            return;
        }

        if (visible) {
            searchEdit.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.INVISIBLE);
            searchLayout.setBackgroundColor(0xe6e6e6);
        } else {
            searchEdit.setText("");
            searchEdit.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchLayout.setBackgroundColor(0xffffffff);
            ActivityUtil.hideKeyboard(getActivity());
        }
        searchVisible = visible;
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Rebuilds filteredItems from the order rows of items whose name contains the keyword,
         * case-sensitively; an empty keyword keeps every order row. Header rows are skipped and
         * regenerated for the matches, e.g. typing "12" over rows named 1234 and 5678 leaves one
         * row under its day header.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            // The adapter may already be showing this list, so it is emptied and refilled in place
            // before setItems notifies the change.
            filteredItems.clear();

            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    HashMap<String, Object> map = items.get(i);
                    if (((Integer)map.get("itemdatatype")).intValue() == 0) {
                        try {
                            String name = (String) map.get("itemdataname");
                            if (name.contains(keyword)) {
                                filteredItems.add(map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(logTag, "SearchEditWatcher", " ");
                        }
                    }

                }
            }
            addTimeSections(filteredItems);
            adapter.setItems(filteredItems);
        }
    }

    /**
     * Returns the description of the NVR device whose id equals did, the last one if several
     * match, or the given name when none does.
     */
    private String findDeviceName(String did, String name) {
        for (DeviceSession.ConnectionItem connection : getNvrDevices()) {
            if (connection.status.getDeviceId().equals(did)) {
                name = connection.status.getDescription();
            }
        }
        return name;
    }

    @Override
    public void onEvent(int arg, Object result) {
        Logger.debug(logTag, "onOpenApiRcv", "-----");
        if (result == null)
            return;
        Integer status = -1;
        ApiResult apiresult = (ApiResult)result;
        if (pendingTask != null && pendingTask.equals(apiresult.getTask())) {
            Logger.debug(logTag, "onOpenApiRcv", "--OpenApiHelper.id---" + arg);
            // 1316: order history page, 1317: devices with an order history
            if (arg == 1316) {
                status = apiresult.getStatus();
                if (status.intValue() == 200) {
                    try {
                        orderHistory = (Timeline)apiresult.getData();
                        List<Event> tmplist = orderHistory.getEvents();
                        Event events;
                        // A page without events adds nothing but still goes through the paging
                        // check.
                        if (tmplist != null) {
                            for (int i = 0; i < tmplist.size(); i++) {
                                events = tmplist.get(i);
                                orderList.add(events);
                            }
                        }
                        if (orderHistory.isDone()) {
                            // More pages follow; keep the progress dialog shown.
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(2904, 1);
                            }
                            return;
                        }
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(2903, 50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(logTag, "onOpenApiRcv", " get Order History Exception!! ");
                    }
                }
                // Reached after the last page, on a non-200 status or after an exception, so the
                // dialog closes whenever no further page is requested.
                setDialogShown(false, null);
            } else if (arg == 1317) {
                status = apiresult.getStatus();
                if (status.intValue() == 200) {
                    try {
                        deviceList = (List<Contact>) apiresult.getData();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(2906, 50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(logTag, "onOpenApiRcv", " get Order Devices Exception!! ");
                    }    
                }else {
                    // A failed device request ends the chain here, so the dialog is closed and no
                    // order request follows.
                    setDialogShown(false, null);
                }
            }
        }
    }

    public class DeviceSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                setCurrentNvrDevice(position);
                if (deviceItems != null) {
                    DeviceSession.ConnectionItem conn;
                    conn = MyOrdersFragment.this.deviceItems.get(MyOrdersFragment.this.getCurrentNvrDevice());
                    if (!keepSearchMode) {
                        setSearchVisible(false);
                        updateOrderList();
                    } else {
                        keepSearchMode = false;
                    }
                }
            } catch (Exception e) {
                Logger.error(logTag, "DeviceClickListener", "DeviceClickListener Exception");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Sorts rows newest first, in place, and inserts a header row before the first row of each
     * calendar day. tempT holds the start of the current section's day, with hour and minute
     * zeroed, and a row gets a new header only when it is earlier than that. Example: rows at day
     * D 15:00, D 09:00 and D-1 20:00 give header D, 15:00, 09:00, header D-1, 20:00.
     */
    private void addTimeSections(List<HashMap<String, Object>> list) {
        if (list == null) {
            return;
        }
        boolean first = true;
        Collections.sort(list, new OrderTimeComparator());
        Calendar currentT = Calendar.getInstance();
        Calendar tempT = Calendar.getInstance();
        for (int i = 0; i < list.size(); i++) {
            try {
                HashMap<String, Object> item = list.get(i);
                Object tmp = item.get("itemdatatime");
                long curTime = 0;
                if (tmp != null)
                    curTime = (Long)tmp * 1000;
                Logger.debug(logTag, "addTimeSection", " time= " + curTime + " tempTime = " + dateFormat.format(curTime)+"  " + dateFormat.format(tempT.getTimeInMillis()));
                if (!first) {
                    if (curTime < tempT.getTimeInMillis()) {
                        currentT.setTimeInMillis(curTime);
                        tempT.set(currentT.get(Calendar.YEAR), currentT.get(Calendar.MONTH), currentT.get(Calendar.DATE), 0, 0);
                    } else {
                        continue;
                    }
                } else {
                    first = false;
                    currentT.setTimeInMillis(curTime);
                    tempT.set(currentT.get(Calendar.YEAR), currentT.get(Calendar.MONTH), currentT.get(Calendar.DATE), 0, 0);
                }
                HashMap<String, Object> sectionItem = new HashMap<String, Object>();
                sectionItem.put("itemdatatype", 1);
                sectionItem.put("itemdatadate", dateFormat.format(tempT.getTimeInMillis()));
                // The header's own time is in milliseconds, unlike the seconds stored on order
                // rows.
                sectionItem.put("itemdatatime", tempT.getTimeInMillis());
                // The header goes before the current row and i is advanced past it, so the next
                // pass looks at the row after the one just grouped.
                list.add(i, sectionItem);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(logTag, "addTimeSection", "  ");
            }
        }
    }

    /**
     * Orders rows by itemdatatime, descending, by comparing the second argument to the first; a
     * row lacking the key compares equal.
     */
    public class OrderTimeComparator implements Comparator<HashMap<String, Object>> {
        @Override
        public int compare(HashMap<String, Object> one, HashMap<String, Object> another) {
            int compare = 0;
            if (one.containsKey("itemdatatime")) {
                Long curr = (Long)one.get("itemdatatime");
                compare = ((Long)another.get("itemdatatime")).compareTo(curr);
            }
            return compare;
        }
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

    @Override
    protected void onRightBarClick() {

    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected BarStyle getHostActivity() {
        BarStyle barStyle = new BarStyle();
        barStyle.title = getActivity().getResources().getString(StringResources.CVNR_MORE_MYORDERS_TITLE);
        return barStyle;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }
}
