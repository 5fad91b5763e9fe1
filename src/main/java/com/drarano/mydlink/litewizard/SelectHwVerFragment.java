/*
 * Lists the hardware versions of the model picked on the previous wizard page and records the one
 * the user taps. populateHwVerList reads the "selectmodel" map from shared data. It turns each
 * entry of that map's "hwver" map into a row holding the version under "modelname" and its camera
 * entry under "device_parameter", then hands the rows to the adapter, which sorts them. A tap maps
 * the row back to hwVerItems, saves a SelectDeviceData and moves on to the power-on page.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.Logger;
import app.ui.base.BaseFragment.BarStyle;
import com.drarano.framework.ui.control.MyScrollList;
import com.drarano.mydlink.litewizard.CameraSelection.CameraEntry;
import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectHwVerFragment extends WizardBaseExFragment {

	/**
	 * Backed by the same list instance as hwVerItems, so sorting in the adapter reorders the list
	 * that the click listener indexes into.
	 */
	class ModelListAdapter extends ArrayAdapter<HashMap<String, Object>> {

		private LayoutInflater inflater;
		private List<HashMap<String, Object>> items;

		class ViewHolder {
			public TextView modelNameView;
			public ImageView modelIconView;
		}

		public ModelListAdapter(Context context, int textViewResourceId, List<HashMap<String, Object>> objects) {
			super(context, textViewResourceId, objects);
			inflater = LayoutInflater.from(context);
			// sort() works on the list given to super, which is objects, so items ends up pointing
			// at the already sorted list.
			sort(new ModelNameComparator());
			items = objects;
		}

		public void setItems(List<HashMap<String, Object>> data) {
			if (data != null) {
				items = data;
				// sort() reorders the list the adapter was built with. populateHwVerList always
				// passes that same hwVerItems instance, so data is the list that gets sorted.
				sort(new ModelNameComparator());
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return items.size();
		}

		public HashMap<String, Object> getItem(int position) {
			return items.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;

			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(LiteWizardLayouts.item_model_list,
						parent, false);

				holder.modelNameView = (TextView) view
						.findViewById(ViewIds.model_name);
				holder.modelIconView = (ImageView) view
						.findViewById(ViewIds.model_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The icon is hidden and the background reset on every call, so a recycled row never
			// keeps earlier styling.
			holder.modelNameView.setText((String) items.get(position).get(
					"modelname"));
			holder.modelIconView.setVisibility(View.INVISIBLE);
			view.setBackgroundColor(Color.WHITE);

			return view;
		}

		public long getItemId(int position) {
			return position;
		}
	}

	private class HwVerItemClickListener implements
			AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// the list's first row is a header, so item indexes start from 1
			position -= 1;
			// Tapping the first version row, at position 1, reads hwVerItems index 0.
			selectedHwVer = (String) hwVerItems.get(position).get("modelname");
			SelectDeviceData deviceData = new SelectDeviceData();
			deviceData.modelName = modelName;
			deviceData.hwVersion = selectedHwVer;

			Logger.debug(pageName, "onItemClick", " select hardware version = " + selectedHwVer);

			deviceData.deviceEntry = (CameraEntry) hwVerItems.get(position).get(
					"device_parameter");
			setData("SelectDeviceData", deviceData);
			replaceFragment(new PowerOnFragment(), "Wizard_PowerOn");
		}
	}

	View rootView;
	// Model List
	final String pageName = "Wizard_SelectDeviceHWVer";
	MyScrollList hwVerList;

	HashMap<String, Object> modelList = new HashMap<String, Object>();
	List<HashMap<String, Object>> hwVerItems = new ArrayList<HashMap<String, Object>>();

	ModelListAdapter adapter;
	String selectedHwVer = "";
	CameraSelection wizardData;

	// common variables
	String modelName = "";
	final int requestCodeCamera = 2001;
	final int requestCodeBluetooth = 1002;
	final int requestCodeWifi = 1003;
	final int requestCodeDownload = 1004;

	/**
	 * Does nothing when no model was selected. Rows are rebuilt from scratch on each call, and the
	 * map's key order is unspecified, so ordering comes from the adapter's sort. The adapter is
	 * created once and then reused.
	 */
	private void populateHwVerList() {
		Object o = getData("selectmodel");
		if (o == null)
			return;

		@SuppressWarnings("unchecked")
		HashMap<String, Object> selectedModel = (HashMap<String, Object>) o;
		@SuppressWarnings("unchecked")
		HashMap<String, CameraEntry> hwVerMap = (HashMap<String, CameraEntry>) selectedModel
				.get("hwver");
		modelName = (String) selectedModel.get("modelname");
		hwVerItems.clear();
		for (String key : hwVerMap.keySet()) {
			HashMap<String, Object> model = new HashMap<String, Object>();
			model.put("modelname", key);
			model.put("device_parameter", hwVerMap.get(key));

			hwVerItems.add(model);
		}

		if (adapter == null) {
			adapter = new ModelListAdapter(getActivity(),
					android.R.layout.simple_list_item_1, hwVerItems);
		}
		else {
			adapter.setItems(hwVerItems);
		}

		hwVerList.setAdapter(adapter);
	}

	@Override
	protected int getContentLayoutId() {
		return LiteWizardLayouts.select_hwver;
	}

	@Override
	public void handleBack() {
		super.handleBack();
	}

	@Override
	protected BarStyle getHostActivity() {
		// Builds a fresh BarStyle rather than filling the shared page data as the other wizard
		// pages do.
		BarStyle data = new BarStyle();
		data.title = getResources().getString(LiteWizardStrings.camera_setup);
		return data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// step ui flag
		initialStep = 6;
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		hwVerList = (MyScrollList) rootView.findViewById(ViewIds.hwverlist);

		if (hwVerList != null)
			hwVerList.setOnItemClickListener(new HwVerItemClickListener());

		// wizardData falls back to an empty CameraSelection when none is stored or the stored
		// value has another type.
		Object obDef = getData("WizardLIBDataDef");
		if (obDef != null && (obDef instanceof CameraSelection)) {
			wizardData = (CameraSelection) obDef;
		}

		if (wizardData == null) {
			wizardData = new CameraSelection();
		}

		Object ol = getData("modellist");
		if (ol != null && (ol instanceof HashMap))
			modelList = (HashMap<String, Object>) ol;

		populateHwVerList();

		return rootView;
	}

	@Override
	protected boolean isSplitLayoutEnabled() {
		return true;
	}
}
