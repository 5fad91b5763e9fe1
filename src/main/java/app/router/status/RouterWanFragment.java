/*
 * Shows the router's WAN IP and a remote access switch backed by the WEB_SERVER_ALLOW_WAN_HTTP
 * admin field, stored as "true" or "false". Turning the switch on reveals a port row and opens a
 * list dialog of four fixed ports. The dialog's items live in portItems, and selectPort redraws
 * their radio marks. refresh reloads the screen from RouterSettings on every resume, and
 * refreshPortSummary fills in a default port when none is stored.
 */
package app.router.status;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.router.control.RouterSettings;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

public class RouterWanFragment extends BottomBarFragment {

    String logTag = "RTWanFgmt";

    CustomDialog dialog;
	TextView titleView, txtWanIp;
	RelativeLayout mainLayer, layerRemoteEnable, layerPortSetting;
	CheckBox chkEnableRemoteAccess;
	TextView portHint;
	ArrayList<HashMap<String, Object>> portItems;
	/**
	 * Fixed choices offered in the port dialog; the first entry is the default whenever no port is
	 * stored.
	 */
	String[] ports = { "80", "88", "1080", "8080" };

	@Override
    public void onDestroy() {
        // Dismisses a showing dialog before the fragment goes away so that its window does not
        // outlive the screen; portItems is emptied afterwards.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
        if (portItems != null)
            portItems.clear();
    }

	/**
	 * Same toggle pattern as the other switch listeners: a row click flips the checkbox by hand,
	 * while a checkbox click has already flipped it. Turning the switch on also refreshes the port
	 * summary before showing the port row and opening the dialog.
	 */
	public class RemoteEnableClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (chkEnableRemoteAccess == null) {
                return;
            }

            if (!(view instanceof CheckBox)) {
                if (chkEnableRemoteAccess.isChecked()) {
                    chkEnableRemoteAccess.setChecked(false);
                } else {
                    chkEnableRemoteAccess.setChecked(true);
                }
            }

            if (chkEnableRemoteAccess.isChecked()) {
                RouterSettings.getInstance().setAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP, "true");
                refreshPortSummary();
                layerPortSetting.setVisibility(View.VISIBLE);
                showPortDialog();
            } else {
                RouterSettings.getInstance().setAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP, "false");
                layerPortSetting.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every resume, including the first, which comes after onViewCreated has bound the
     * views.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	@Override
    protected int getLayoutId() {
		if (LiteUtils.isLargeScreen(getActivity()))
			return R.layout.router_wan_landscape;
		return R.layout.router_wan;
	}

	@Override
	protected app.ui.base.BottomBarFragment.BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected app.ui.base.BaseFragment.BarStyle getHostActivity() {
		if (LiteUtils.isLargeScreen(getActivity())) {
	        BarStyle bar = new BarStyle();
	        bar.title = "";
	        return bar;
		}
		return null;
	}

	protected void showPortDialog() {
		// portItems is built only on the first call; later calls reuse it, so its marks follow
		// selectPort rather than the stored port. Example: a stored port of "8080" marks the
		// fourth item as selected, a null port marks "80", and a port outside the list marks none.
		if (portItems == null) {
			portItems = new ArrayList<HashMap<String, Object>>();
			String port = RouterSettings.getInstance().getAdminField(RouterSettings.AdminField.WEB_SERVER_WAN_PORT_HTTP);
			if (port == null) {
				port = ports[0];
			}

			for (int i = 0; i < ports.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("text", ports[i]);
				if (ports[i].equals(port))
					item.put("pic", R.drawable.radio_button_selected);
				else
					item.put("pic", R.drawable.radio_button_unselected);

				portItems.add(item);
			}
		}
		RouterListItemAdapter adapter = new RouterListItemAdapter(
				getActivity(),
				portItems,
				R.layout.custom_list_dialog_baseitem,
				new String[] { "text", "pic" },
				new int[] { R.id.textView1, R.id.imageView1 });

		dialog = LiteUtils.showListDialog(
				getActivity(),
				getString(R.string.close),
				getString(R.string.port),
				adapter,
				new PortPickerListener(this));

		// Made non-cancelable, so the back key does not dismiss it.
		dialog.setCancelable(false);
		dialog.show();
	}

    protected void refresh() {
		txtWanIp.setText(RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.IP_ADDRESS));

		// Only the exact string "true" counts as enabled, and only then are the port row and its
		// summary shown.
		String allowWanHttp = RouterSettings.getInstance().getAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP);
		if (allowWanHttp.equals("true")) {
			chkEnableRemoteAccess.setChecked(true);
			layerPortSetting.setVisibility(View.VISIBLE);
			refreshPortSummary();
		} else {
			chkEnableRemoteAccess.setChecked(false);
            layerPortSetting.setVisibility(View.GONE);
		}
	}

	protected void refreshPortSummary() {
		String port = RouterSettings.getInstance().getAdminField(RouterSettings.AdminField.WEB_SERVER_WAN_PORT_HTTP);
		// With no stored port, "80" is used and also written back, so later reads of
		// WEB_SERVER_WAN_PORT_HTTP return it. The hint reads as the WAN IP, then " : ", then the
		// port.
		if (port == null) {
			port = ports[0];
			RouterSettings.getInstance().setAdminField(RouterSettings.AdminField.WEB_SERVER_WAN_PORT_HTTP, ports[0]);
		}
		portHint.setText(RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.IP_ADDRESS) + " : " + port);
	}

	protected void bindViews(View content) {
		titleView = (TextView) content.findViewById(R.id.title);
		mainLayer = (RelativeLayout) content.findViewById(R.id.rWanLayer);
		txtWanIp = (TextView) content.findViewById(R.id.txtWanIpHint);
		layerRemoteEnable = (RelativeLayout) content.findViewById(R.id.rRemoteEnable);
		chkEnableRemoteAccess = (CheckBox) content.findViewById(R.id.chkRemoteEnable);
		layerPortSetting = (RelativeLayout) content.findViewById(R.id.rPortSetting);
		portHint = (TextView) content.findViewById(R.id.txtPortSettingHint);
		layerRemoteEnable.setOnClickListener(new RemoteEnableClickListener());
		chkEnableRemoteAccess.setOnClickListener(new RemoteEnableClickListener());
		layerPortSetting.setOnClickListener(new SectionRefreshListener(this));
		if (LiteUtils.isLargeScreen(getActivity())) {
			titleView.setVisibility(View.GONE);
			mainLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks only the item at idx as selected; an idx outside the list leaves every item
	 * unselected. Nothing is written to RouterSettings here. A new adapter is set on the given
	 * list so that the rows redraw with the new marks.
	 */
	protected void selectPort(ListView list, int idx) {
		if (portItems == null)
			return;
		for (int i = 0; i < portItems.size(); i++) {
			HashMap<String, Object> item = portItems.get(i);
			if (idx == i) {
				item.put("pic", R.drawable.radio_button_selected);
			} else {
				item.put("pic", R.drawable.radio_button_unselected);
			}
		}

		RouterListItemAdapter adapter = new RouterListItemAdapter(
				getActivity(),
				portItems,
				R.layout.custom_list_dialog_baseitem,
				new String[] { "text", "pic" },
				new int[] { R.id.textView1, R.id.imageView1 });

		list.setAdapter(adapter);
	}
}
