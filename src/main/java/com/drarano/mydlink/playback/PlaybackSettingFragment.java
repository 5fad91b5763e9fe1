/*
 * Shows a camera's SD-card playback settings as a three-row list: storage usage, what to do when
 * the card is full, and formatting. onCreateView reads the camera settings and a PlaybackStatus
 * handed over through getData, and buildItems turns that status into the rows. Tapping row 1 opens
 * a two-checkbox dialog and tapping row 2 opens a format confirmation. onResponse turns camera
 * command replies into messages on the fragment's SdCardStatusHandler, whose what value carries
 * the result and whose obj carries the PlayerEvent.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import com.drarano.mydlinkplus.R;
import app.res.drawable.ViewIds;
import app.http.client.Callback;
import app.http.client.Response;
import app.obtevel.control.CameraController;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.base.ScrollListFragment;
import app.logging.Logger;
import app.camera.stream.SessionRegistry;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaybackSettingFragment extends PlaybackFragmentBase implements Callback {

	/**
	 * Tag passed to every Logger call in this fragment.
	 */
	String tag20 = "PlaybackSetting";

	private AppSettings cameraData;

	private PlaybackState cameraInfo;

	private ItemAdapter adapter;

	CameraController commandHelper;

	PlaybackStatus playbackStatus;

	Dialog confirmDialog;

	/**
	 * sdStatus is compared against this and disabledValue; any other value, including the default
	 * -1, disables the full-card row.
	 */
	public final int enabledValue = 1;

	public final int disabledValue = 0;

	/**
	 * Created in getListAdapter, so buildItems must not run before that, or items.clear() throws.
	 */
	private List<AdapterItem> items = null;

	private Handler handler;

	/**
	 * The handler is built eagerly so that onDestroy can always clear its queue, even if no view
	 * was ever created.
	 */
	public PlaybackSettingFragment()
    {
        handler = new SdCardStatusHandler(PlaybackSettingFragment.this);
    }
	/**
	 * Every branch adds exactly three rows with ids 0, 1 and 2, which are the ids
	 * MyClickEventListener switches on; only the texts, progress and enabled flags differ.
	 */
	private void buildItems() {
		items.clear();

		// With no status, placeholder text and full progress are shown and all three rows are
		// disabled.
		if (playbackStatus == null) {
			ListItemModel data0 = new ListItemModel();
			data0.setTitle(getString(StringResources.camera_playback_settings_available));
			data0.setDescription("[xx MB free out of yy GB]");
			data0.setProgress(100);
			data0.setEnabled(false);

			AdapterItem item = new AdapterItem(8, data0);
			item.setId(0);
			items.add(item);

			ListItemModel data1 = new ListItemModel();
			data1.setTitle(getString(StringResources.camera_playback_settings_full));
			data1.setIconRes(DrawableRes.online_setup_prev_button);
			data1.setEnabled(false);
			AdapterItem item1 = new AdapterItem(4, data1);
			item1.setId(1);
			items.add(item1);

			ListItemModel data2 = new ListItemModel();
			data2.setTitle(getString(StringResources.PLAYBACK_SETTING_CELL3_MAIN));
			data2.setEnabled(false);
			AdapterItem item2 = new AdapterItem(4, data2);
			item2.setId(2);
			items.add(item2);
		} else {
			// When the card is not formatting, real sizes are shown but the format row stays
			// disabled.
			if (playbackStatus.formatting == false) {
				Logger.debug(tag20, "initData",
							 "Trace: Progress = " + playbackStatus.progress);
				ListItemModel data0 = new ListItemModel();
				data0.setTitle(getString(StringResources.camera_playback_settings_available));
				data0.setDescription(formatSizeText());
				data0.setProgress(playbackStatus.progress);

				AdapterItem item = new AdapterItem(8, data0);
				item.setId(0);
				items.add(item);

				ListItemModel data1 = new ListItemModel();
				data1.setTitle(getString(StringResources.camera_playback_settings_full));

				// sdStatus 1 shows the full-card hint and 0 shows the stop-recording footer;
				// anything else leaves no description and disables the row.
				if (playbackStatus.sdStatus == enabledValue)
					data1.setDescription(getString(StringResources.camera_playback_settings_full_hint));
				else if (playbackStatus.sdStatus == disabledValue)
					data1.setDescription(getString(StringResources.SD_FORMAT_FOOTER_STOP));
				else
					data1.setEnabled(false);

				data1.setIconRes(DrawableRes.online_setup_prev_button);

				AdapterItem item1 = new AdapterItem(4, data1);
				item1.setId(1);
				items.add(item1);

				ListItemModel data2 = new ListItemModel();
				data2.setTitle(getString(StringResources.PLAYBACK_SETTING_CELL3_MAIN));
				data2.setDescription(getString(StringResources.PLAYBACK_SETTING_TABLE_FOOTER));
				data2.setEnabled(false);
				AdapterItem item2 = new AdapterItem(4, data2);
				item2.setId(2);
				items.add(item2);
			} else {
				ListItemModel data0 = new ListItemModel();

				// Only the exact string "0" takes the placeholder path; a value such as "0.0"
				// would go through formatSizeText.
				if (playbackStatus.totalSize.equals("0")) {
					data0.setTitle(getString(StringResources.camera_playback_settings_available));
					data0.setDescription("[xx MB free out of yy GB]");
					data0.setProgress(100);
					data0.setEnabled(false);

					AdapterItem item = new AdapterItem(8, data0);
					item.setId(0);
					items.add(item);
				} else {
					data0.setTitle(getString(StringResources.camera_playback_settings_available));
					data0.setDescription(formatSizeText());
					data0.setProgress(playbackStatus.progress);

					AdapterItem item = new AdapterItem(8, data0);
					item.setId(0);
					items.add(item);
				}

				ListItemModel data1 = new ListItemModel();
				data1.setTitle(getString(StringResources.camera_playback_settings_full));
				if (playbackStatus.sdStatus == enabledValue)
					data1.setDescription(getString(StringResources.camera_playback_settings_full_hint));
				else if (playbackStatus.sdStatus == disabledValue)
					data1.setDescription(getString(StringResources.SD_FORMAT_FOOTER_STOP));
				else
					data1.setEnabled(false);

				data1.setIconRes(DrawableRes.online_setup_prev_button);

				AdapterItem item1 = new AdapterItem(4, data1);
				item1.setId(1);
				items.add(item1);

				ListItemModel data2 = new ListItemModel();
				data2.setTitle(getString(StringResources.PLAYBACK_SETTING_CELL3_MAIN));
				// This is the only branch that enables the format row.
				data2.setEnabled(true);
				AdapterItem item2 = new AdapterItem(4, data2);
				item2.setId(2);
				items.add(item2);
			}
		}
	}

	/**
	 * Rebuilds the shared list in place and hands it back to the adapter so the visible rows
	 * follow the current playbackStatus.
	 */
	final void refreshItems() {
		buildItems();
		adapter.setItems(items);
	}

	@Override
	protected boolean hasPullRefresh() {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	// Free size is shown in MB, total size in GB, both rounded to two decimals
	protected String formatSizeText() {
		String availableText = getResources().getString(StringResources.camera_playback_settings_available_size);
		String mbText = getResources().getString(StringResources.mb);
		String gbText = getResources().getString(StringResources.gb);
		// Both sizes are parsed as kilobyte strings, and a non-numeric value throws
		// NumberFormatException. For example, freeSize "2048000" gives 2000.0 MB and totalSize
		// "31457280" gives 30.0 GB, producing "[2000.0 <mb> <available> 30.0 <gb>]".
		float totalKb = Float.parseFloat(playbackStatus.totalSize);
		float freeKb = Float.parseFloat(playbackStatus.freeSize);
		float freeMb = freeKb / 1024;
		BigDecimal freeMbDecimal = new BigDecimal(freeMb);
		BigDecimal totalGbDecimal = new BigDecimal(totalKb / 1048576);
		float freeMbRounded = freeMbDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		float totalGbRounded = totalGbDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(freeMbRounded);
		builder.append(" ");
		builder.append(mbText);
		builder.append(" ");
		builder.append(availableText);
		builder.append(" ");
		builder.append(totalGbRounded);
		builder.append(" ");
		builder.append(gbText);
		builder.append("]");

		return builder.toString();
	}

	protected void showFormatDialog() {
		// The confirmation dialog is created once and reused on later taps, with
		// FormatDialogListener bound to this fragment.
		if (confirmDialog == null) {
			BaseActivity parentActivity = ((BaseActivity) getActivity());
			confirmDialog = parentActivity.createAlertDialog(
												getString(StringResources.cancel),
												getString(StringResources.format),
												getString(StringResources.alert),
												getString(StringResources.camera_playback_settings_format_msg),
												new FormatDialogListener(this),
												false);
		}

		confirmDialog.show();
	}

	/**
	 * A new dialog is built on every call. It reads playbackStatus without a null check, so it
	 * relies on a status being present.
	 */
	protected void showFormatSettingDialog() {
		Dialog dateDialog = new Dialog(getActivity(), R.style.popupDialog);
		dateDialog.setContentView(LayoutRes.cam_playback_format_mode);
		Button doneButton = (Button) (dateDialog.getWindow().findViewById(ViewIds.buttonDone));

		final CheckBox continue_check = (CheckBox) (dateDialog.getWindow().findViewById(ViewIds.playback_continue_check));
		final CheckBox stop_check = (CheckBox) (dateDialog.getWindow().findViewById(ViewIds.playback_stop_recording_check));

		doneButton.setOnClickListener(new DismissOnClickListener(PlaybackSettingFragment.this, dateDialog));

		// Any non-zero sdStatus, including -1, pre-checks the continue box; only 0 pre-checks
		// stop.
		if (playbackStatus.sdStatus != 0) {
			continue_check.setChecked(true);
			stop_check.setChecked(false);
		} else {
			continue_check.setChecked(false);
			stop_check.setChecked(true);
		}

		// Each checkbox listener gets both boxes and the dialog.
		continue_check.setOnClickListener(new RecordOnClickListener(PlaybackSettingFragment.this, continue_check, stop_check, dateDialog));

		stop_check.setOnClickListener(new RecordOffClickListener(PlaybackSettingFragment.this, continue_check, stop_check, dateDialog));

		dateDialog.show();
	}

	@Override
	protected BaseFragment.BarStyle getBarStyle() {
		// Without camera settings no bar style is returned.
		if (cameraData != null) {
			BaseFragment.BarStyle barstyle = new BaseFragment.BarStyle();
			barstyle.selectedIndex = cameraData.getSelectedIndex();
			barstyle.leftImageRes = cameraData.getAccentColor();
			barstyle.title = getResources().getString(StringResources.camrea_playback_settings);

			return barstyle;
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
							 Bundle bundle) {
		// Unlike getBarStyle, this dereferences cameraData directly, so the "id_camera_data" entry
		// must be present or this throws.
		cameraData = (AppSettings) getData("id_camera_data");
		cameraInfo = cameraData.getPlayback();
		playbackStatus = (PlaybackStatus) getData(
						"playbacksettingstatus");
		// The command session is looked up by the playback UID from the shared registry.
		commandHelper = SessionRegistry.getInstance().getSession(cameraInfo.getUid());
		return super.onCreateView(layoutinflater, viewgroup, bundle);

	}

	@Override
	public void onDestroy() {
		// Dropping queued messages keeps SD-card results from being delivered to the handler after
		// the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected ListAdapter getListAdapter() {
		// Adapter and list are created once; later calls only reattach the listener and rebuild
		// into the same list.
		if (null == adapter) {
			items = new ArrayList<>();
			adapter = new ItemAdapter(this.getActivity(), items);
		}
		adapter.setEventListener(new MyClickEventListener());
		buildItems();
		return adapter;
	}

	private class MyClickEventListener implements ItemEventListener {

		@Override
		public void onItemEvent(AdapterItem.ItemEvent type, int detail, Object data) {

			Logger.debug(
						 tag20,
						 "onAdapterRcv",
						 "Trace: MyClickEvent type = " + type + ", position = "
						 + detail);

			// detail is used as the row id, so only ids 1 and 2 act, and the usage row (id 0) does
			// nothing.
			AdapterItem item = adapter.getItemById(detail);
			if (null == item)
				return;
			if ((ListItemModel) item.getData() == null)
				return;

			switch (detail) {
				case 1:
					showFormatSettingDialog();
					break;
				case 2:
					showFormatDialog();
					break;
			}

		}
	}

	@Override
	protected void onRightClicked() {
	}

	@Override
	protected void onOkClicked() {
	}

	@Override
	protected ScrollListFragment.RefreshTexts getRefreshTexts() {
		return null;
	}

	@Override
	public void onPullRefresh() {

	}

	/**
	 * The defaults (sizes "0", progress 100, sdStatus -1) render like the placeholder rows. The
	 * enabled field is not read in this fragment.
	 */
	public static class PlaybackStatus {

		public String freeSize = "0";
		public String totalSize = "0";
		public int progress = 100;
		public int sdStatus = -1;
		public boolean formatting = false;
		public boolean enabled = false;

		public PlaybackStatus() {
		}
	}

	@Override
	public void onResponse(Response response) {
		int retVal;
		if (response == null) {
			Logger.error(tag20, "onCmdRcv", "Error empty result");
			return;
		}

		// Here type holds the result code and status holds the command id; any non-200 type is
		// reported as CONNECT_FAIL with what 1.
		if (response.type != 200) {
			Logger.trace(tag20, "onCmdRcv", "Trace: command = " + response.status
						 + ", response = " + response.type);
			handler.sendMessage(handler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
		} else if (response.status == CameraController.commandId63) {

			Logger.trace(tag20, "onCmdRcv", "Trace: CMD_SETSDFULLACTION");
			// The payload is cast unchecked to a string map for the full-card command.
			Map<String, String> contentlist = (Map<String, String>) response.payload;
			String value = null;
			if (contentlist != null) {
				value = contentlist.get("recycle");
				// If the camera sends no "recycle" value, the result is taken as the opposite of
				// the current setting; for example, sdStatus 1 yields 0. A null payload sends -1.
				if (value != null) {
					retVal = Integer.parseInt(value);
					handler.sendMessage(handler.obtainMessage(retVal, PlayerEvent.SDCARDFULLSTATUS));
				} else {
					if (playbackStatus.sdStatus == enabledValue) {
						retVal = 0;
					} else {
						retVal = 1;
					}

					handler.sendMessage(handler.obtainMessage(retVal, PlayerEvent.SDCARDFULLSTATUS));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(-1, PlayerEvent.SDCARDFULLSTATUS));
			}

		} else if (response.status == CameraController.commandId64) {
			Logger.trace(tag20, "onCmdRcv", "Trace: CMD_SETSDFORMAT");
			// The format reply's payload is read as an Integer, and only 200 counts as success;
			// both outcomes send what 0.
			int result = (Integer) response.payload;
			if (result == 200) {
				handler.sendMessage(handler.obtainMessage(0, PlayerEvent.SDCARDOK));
			} else {
				handler.sendMessage(handler.obtainMessage(0, PlayerEvent.SDCARDNEED_REINIT));
			}

		}
	}

	/**
	 * The bar-click, bottom-bar and header hooks are no-ops or return null or false, so this
	 * screen shows only the list and its top bar style.
	 */
	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}

	@Override
	protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}
}
