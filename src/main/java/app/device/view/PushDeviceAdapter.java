/*
 * Lists devices with a per-row push checkbox. The constructor builds the initially checked set
 * from the "mpn" folder of the push settings, and getView shows each device's icon, name and
 * author/deviceId, then enables the checkbox only when the stored openState preference is true and
 * the device's feature codes contain requiredFlag. Toggles go to DeviceCheckListener, which reads
 * and changes the package-visible devices, selectedNames, appId, pushManager and loadingDialog
 * fields; getSelectedNames returns that same live list.
 */
package app.device.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.http.client.ImageLoader;
import app.offline.model.ContentRecord;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.openapi.OpenApiHelper;
import app.ui.dialog.DialogController;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;

public class PushDeviceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	List<ContentRecord> devices;
	List<String> selectedNames;

	String appId;

	FolderList pushSettings;
	List<String> enabledNames;
	OpenApiHelper pushManager;
	DialogController loadingDialog;
	final Integer requiredFlag = 5;

	public PushDeviceAdapter(Context context, List<ContentRecord> devices, FolderList folderList, String appId, OpenApiHelper pushManager, DialogController loadingDialog) {
		this.context = context;
		inflater = (LayoutInflater) ((Activity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.devices = devices;
		this.appId = appId;
		this.pushSettings = folderList;
		// appId and pushSettings must be assigned before this call because the loader reads both;
		// the returned list is the enabledNames object itself, so selectedNames and enabledNames
		// are one list.
		selectedNames = loadEnabledDevices();

		this.pushManager = pushManager;
		this.loadingDialog = loadingDialog;
	}

	/**
	 * Collects the sources in the "mpn" folder that are enabled for this app on android.
	 */
	private List<String> loadEnabledDevices() {
		// A new list each call; with null settings or no matching entries it stays empty, and a
		// name found in several matching entries is added once per entry.
		enabledNames = new ArrayList<String>();
		if (pushSettings != null) {
			for (Folder folder : pushSettings.getFolders()) {
				// Only "mpn" folder entries whose language is "android", push token equals appId and
				// channel is 1 add their source.
				if (folder.getName().equals("mpn")) {
					List<ScheduleRoot> entries = folder.getEntries();
					if (entries != null) {
						for (ScheduleRoot scheduleRoot : entries) {
							if (scheduleRoot.courseSchedule.getLabel().equals("android") &&
									scheduleRoot.courseSchedule.getPushToken().equals(appId)) {
								if (scheduleRoot.courseSchedule.getCount() == 1) {
									enabledNames.add(scheduleRoot.courseSchedule.getName());
								}
							}
						}
					}
				}
			}
		}

		return enabledNames;
	}

	private ViewHolder holder;

	class ViewHolder {
		private ImageView deviceImage;
		private TextView nameText;
		private TextView numberText;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pushdevicelistitem, null);
				holder = new ViewHolder();
				holder.deviceImage = (ImageView) convertView.findViewById(R.id.imgDevice);
				holder.nameText = (TextView) convertView.findViewById(R.id.txtDeviceName);
				holder.numberText = (TextView) convertView.findViewById(R.id.txtDeviceNumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CheckBox status = (CheckBox) convertView.findViewById(R.id.pushStatus);

			// Dashes in the author become underscores to form the image cache key, e.g. AA-BB-CC
			// becomes AA_BB_CC; without a cached bitmap the default device image is used.
			String mac = devices.get(position).getAuthor().replace("-", "_");
			Bitmap bitmap = ImageLoader.getInstance(context).getCachedBitmap(mac);

			if (bitmap == null) {
				bitmap = LiteUtils.getDeviceDefaultImage(context, devices.get(position).getAuthor());
			}
			holder.deviceImage.setImageDrawable(new BitmapDrawable(bitmap));

			holder.numberText.setText(devices.get(position).getAuthor() + "/" + devices.get(position).getDeviceId());
			holder.nameText.setText(devices.get(position).getLanguage());
			// Background, full alpha and black text are reset on every bind because the
			// unsupported branch below changes them on a recycled row.
			convertView.setBackgroundResource(R.drawable.lstview);
			holder.deviceImage.setAlpha(255);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.black));

			SharedPreferences settings = context.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
			// openState defaults to false, so until it is stored as true every row is shown
			// disabled.
			boolean openState = settings.getBoolean("openState", false);

			if(openState && devices.get(position).getFeatureCodes().contains(requiredFlag)) {
				convertView.setEnabled(true);
				// The listener is removed before setChecked so restoring the saved state on a
				// recycled row does not send enable or close requests; it is reattached
				// afterwards.
				status.setOnCheckedChangeListener(null);

				String deviceName = devices.get(position).getDeviceId();

				if (selectedNames.contains(deviceName)) {
					status.setChecked(true);
				} else {
					status.setChecked(false);
				}
				status.setButtonDrawable(R.drawable.checkbox_bg);
				status.setEnabled(true);

				status.setOnCheckedChangeListener(new DeviceCheckListener(this, position));

				// Tapping anywhere on an enabled row toggles the checkbox through the listener
				// just attached.
				convertView.setOnClickListener(new DeviceRowClickListener(this, status));
			} else {
				convertView.setEnabled(false);
				status.setOnCheckedChangeListener(null);
				String sourceDevice = devices.get(position).getDeviceId();
				// Disabled rows still show the saved checked state but cannot change it.
				if (selectedNames.contains(sourceDevice)) {
					status.setChecked(true);
				} else {
					status.setChecked(false);
				}

				// A device with the feature but openState off gets the unable checkbox; one
				// without the feature is also greyed out, with image alpha 102 of 255, about 40
				// percent.
				if (devices.get(position).getFeatureCodes().contains(requiredFlag)) {
					status.setButtonDrawable(R.drawable.checkbox_bg_unable);
				} else {
					convertView.setBackgroundResource(R.color.lightgray2);
					holder.deviceImage.setAlpha(102);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));

					status.setButtonDrawable(R.drawable.checkbox_bg_disable);
				}
				status.setEnabled(false);
			}
		} catch (Exception ex) {

		}
		return convertView;
	}

	public List<String> getSelectedNames() {
		return selectedNames;
	}
}
