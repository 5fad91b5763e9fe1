package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;

import com.drarano.framework.ui.control.MyScrollList;
import com.drarano.mydlink.litewizard.CameraSelection.CameraEntry;
import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Wizard page that lists camera models. Each row is one profile key and carries the hardware
 * versions found for it, which decides whether a version page comes next.
 */
public class SelectModelFragment extends WizardBaseListFragment {
	final String TAG = "Wizard_SelectDeviceModel";
	View rootView;
	CameraSelection wizardData;
	MyScrollList listView;
	ModelAdapter adapter;
	List<HashMap<String, Object>> modelList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Maps each profile key to an inner map of model string to CameraEntry. The first profile
	 * seen for a key and model pair is the one kept.
	 */
	HashMap<String, Object> modelMap = new HashMap<String, Object>();
	int selectedIndex = 0;
	/**
	 * While true, back leaves the page. When false, back only rebuilds the list and sets this back
	 * to true.
	 */
	boolean pendingRefresh = true;
	CameraEntry selectedEntry;
	/**
	 * Step codes understood by showStep. Only their distinctness matters.
	 */
	final int STEP_WPS = 2001;
	final int STEP_SETUP = 1002;
	final int STEP_MANUAL = 1003;
	final int STEP_SETUP_TYPE = 1004;
	final int STEP_HW_VERSION = 3001;
	String selectedHwVer = "";
	String selectedModelName = "";

	/**
	 * Rebuilds modelMap from the shared camera list. It re-reads the shared data only when
	 * wizardData or its camera list is missing, and keeps only "Camera" profiles that have a
	 * non-empty setupQig.
	 */
	private void loadCameraModels() {
		if (wizardData == null || wizardData.cameras == null) {
			Object localObject = getData("WizardLIBDataDef");
			if ((localObject != null) && ((localObject instanceof CameraSelection))) {
				wizardData = ((CameraSelection) localObject);
			}
			if (wizardData == null) {
				wizardData = new CameraSelection();
			}
		}
		// Cleared first so that repeated calls never keep keys from an earlier pass.
		modelMap.clear();
		for (int i = 0; i < wizardData.cameras.size(); i++) {
			CameraEntry localProductProfile = wizardData.cameras.get(i);
			if (localProductProfile.type.compareTo("Camera") != 0) {
				continue;
			}
			if ((localProductProfile.setup_qig == null) || (localProductProfile.setup_qig.size() == 0)) {
				continue;
			}

			// A later profile with an already seen key and model is ignored.
			if (modelMap.containsKey(localProductProfile.key)) {
				HashMap localHashMap = (HashMap) modelMap.get(localProductProfile.key);
				if (!localHashMap.containsKey(localProductProfile.model)) {
					localHashMap.put(localProductProfile.model, localProductProfile);
					modelMap.put(localProductProfile.key, localHashMap);
				}
				continue;
			}
			HashMap localHashMap = new HashMap();
			localHashMap.put(localProductProfile.model, localProductProfile);
			modelMap.put(localProductProfile.key, localHashMap);
		}
		return;
	}

	private void ensureActivity() {
		try {
			BaseActivity localWizardActivity = (BaseActivity) getActivity();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Builds one row per key with "modelname", "hwver" (the inner map) and "modelicon". Rows come
	 * in HashMap key order, and the adapter sorts them afterwards.
	 */
	private void refreshModelList() {
		if (modelMap == null)
			return;
		modelList.clear();
		for (String name : modelMap.keySet()) {
			HashMap<String, Object> localHashMap = new HashMap<String, Object>();
			localHashMap.put("modelname", name);
			// Default icon, used when no outfit matches or the lookup below throws.
			int modelIcon = DrawableIds.outfit_alien;
			try {
				HashMap hwVerEntryMap = (HashMap) modelMap.get(name);
				// The icon comes from whichever entry the inner map iterates first.
				CameraEntry entry = (CameraEntry) hwVerEntryMap.get(((String) hwVerEntryMap.keySet().iterator().next())
						.toString());
				// Each match overwrites the last, so the last outfit checked wins. For example, a
				// list with both outfit_cube and outfit_dome shows the dome icon.
				if (entry.setup_qig.containsKey("outfit")) {
					List outfits = (ArrayList) entry.setup_qig.get("outfit");
					if (outfits.contains("outfit_bullet")) {
						modelIcon = DrawableIds.outfit_bullet;
					}
					if (outfits.contains("outfit_cube")) {
						modelIcon = DrawableIds.outfit_cube;
					}
					if (outfits.contains("outfit_dome")) {
						modelIcon = DrawableIds.outfit_dome;
					}
					if (outfits.contains("outfit_sopher")) {
						modelIcon = DrawableIds.outfit_sopher;
					}
					if (outfits.contains("outfit_cylinder")) {
						modelIcon = DrawableIds.outfit_cylinder;
					}
					if (outfits.contains("outfit_telescope")) {
						modelIcon = DrawableIds.outfit_telescope;
					}
					if (outfits.contains("outfit_lollipop")) {
						modelIcon = DrawableIds.outfit_lollipop;
					}
					if (outfits.contains("outfit_powderbox")) {
						modelIcon = DrawableIds.outfit_powderbox;
					}
				}
				localHashMap.put("hwver", hwVerEntryMap);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			// A row whose lookup threw is still added with the default icon but no "hwver" entry.
			localHashMap.put("modelicon", modelIcon);
			modelList.add(localHashMap);
		}
		// The adapter is created once; later rebuilds hand it the refreshed list.
		if (adapter == null) {
			adapter = new ModelAdapter(getActivity(), android.R.layout.simple_list_item_1, modelList);
		} else {
			adapter.setModels(modelList);
		}
		// Publishes the grouped map under "modellist" for the pages that follow.
		setData("modellist", modelMap);
	}

	/**
	 * Opens the page for a step code. STEP_SETUP, STEP_MANUAL and STEP_SETUP_TYPE share
	 * SetupStepFragment with KEY_STEP set to 1, 2 or 3.
	 */
	private void showStep(int paramInt) {
		String str = "Wizard_SelectDeviceType";
		Fragment localFragment = null;
		Bundle localBundle = new Bundle();
		switch (paramInt) {
		case STEP_WPS:
			localFragment = new WpsConnectionFragment();
			str = "Wizard_WPSConnection";
			break;
		case STEP_SETUP:
			localBundle.putInt(WizardDefs.KEY_STEP, 1);
			str = "";
			break;
		case STEP_MANUAL:
			if ((selectedEntry != null) && (selectedEntry.hasEthernet("manual"))) {
				localFragment = new SelectDeviceTypeFragment();
				break;
			}
			localBundle.putInt(WizardDefs.KEY_STEP, 2);
			str = "";
			// Rewriting the code to STEP_SETUP lets the block below open the setup page, while the
			// bundle keeps step 2.
			paramInt = STEP_SETUP;
			break;
		case STEP_SETUP_TYPE:
			localBundle.putInt(WizardDefs.KEY_STEP, 3);
			str = "";
			break;
		case STEP_HW_VERSION:
			wizardNavigator.setStep(6);
			localFragment = new SelectHwVerFragment();
			str = "Wizard_SelectDeviceHWVer";
			break;
		// Any other code opens the device type page under the initial tag
		// "Wizard_SelectDeviceType".
		default:
			localFragment = new SelectDeviceTypeFragment();
		}
		// Setup steps open the setup page with the step number as argument
		if (paramInt == STEP_SETUP || paramInt == STEP_SETUP_TYPE) {
			localFragment = new SetupStepFragment();
			localFragment.setArguments(localBundle);
			str = "Wizard_SetupStep";
		}
		replaceFragment(localFragment, str);
	}

	@Override
	public void handleBack() {
		if (pendingRefresh) {
			goBack();
		} else {
			pendingRefresh = true;
			refreshModelList();
		}
	}

	@Override
	protected BarStyle getHostActivity() {
		BarStyle style = new BarStyle();
		style.title = getResources().getString(LiteWizardStrings.camera_setup);
		return style;
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		// Set before the base class builds its view.
		initialStep = 6;
		rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
		listView = getListView();
		if (listView != null) {
			listView.setOnItemClickListener(new ModelClickListener());
		}

		// wizardData must be set before loadCameraModels, which reads its camera list.
		Object localObject = getData("WizardLIBDataDef");
		if ((localObject != null) && ((localObject instanceof CameraSelection))) {
			wizardData = ((CameraSelection) localObject);
		}
		if (wizardData == null) {
			wizardData = new CameraSelection();
		}
		loadCameraModels();
		refreshModelList();
		ensureActivity();
		return rootView;
	}

	/**
	 * Every call rebuilds the rows, so the adapter always reflects the current modelMap.
	 */
	@Override
	protected ListAdapter getListAdapter() {
		refreshModelList();
		return adapter;
	}

	/**
	 * Count and rows come from models. Each row gets a white background, because -1 is 0xFFFFFFFF
	 * in ARGB.
	 */
	class ModelAdapter extends ArrayAdapter<HashMap<String, Object>> {
		private List<HashMap<String, Object>> models;
		private LayoutInflater inflater;

		public ModelAdapter(Context context, int textViewResourceId, List<HashMap<String, Object>> items) {
			super(context, textViewResourceId, items);
			inflater = LayoutInflater.from(context);
			this.sort(new ModelNameComparator());
			models = items;
		}

		public void setModels(List<HashMap<String, Object>> models) {
			if ((models != null)) {
				this.models = models;
				this.sort(new ModelNameComparator());
				this.notifyDataSetChanged();
			}
			return;
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public View getView(int pos, View paramView, ViewGroup paramViewGroup) {
			ViewHolder holder;
			if (paramView == null) {
				paramView = inflater.inflate(LiteWizardLayouts.item_model_list, paramViewGroup, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) paramView.findViewById(ViewIds.model_name);
				holder.iconView = (ImageView) paramView.findViewById(ViewIds.model_icon);
				paramView.setTag(holder);
			} else {
				holder = (ViewHolder) paramView.getTag();
			}
			holder.nameView.setText((String) ((HashMap) models.get(pos)).get("modelname"));
			Integer modelIcon = (Integer) ((HashMap) models.get(pos)).get("modelicon");
			// Icon id 0 hides the image but keeps its space in the row.
			if (modelIcon.intValue() == 0) {
				holder.iconView.setVisibility(View.INVISIBLE);
			} else {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(modelIcon.intValue());
			}
			paramView.setBackgroundColor(-1);
			return paramView;
		}

		@Override
		public HashMap<String, Object> getItem(int i) {
			return (HashMap) models.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		class ViewHolder {
			public TextView nameView;
			public ImageView iconView;
		}
	}

	private class ModelClickListener implements AdapterView.OnItemClickListener {
		private ModelClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
			// The data index is the list position minus one. For example, position 1 reads
			// modelList entry 0. An out-of-range index throws and is caught below.
			selectedIndex = (paramInt - 1);
			try {
				HashMap<String, Object> localHashMap = modelList.get(selectedIndex);
				setData("selectmodel", localHashMap);
				Logger.debug("Wizard_SelectDeviceModel", "onItemClick", " select model = " + localHashMap.get("modelname"));
				HashMap hwVerMap = (HashMap) localHashMap.get("hwver");
				// More than one hardware version opens the version page. A single version is
				// stored directly as SelectDeviceData and moves to power-on at step 7.
				if (hwVerMap.size() > 1) {
					showStep(STEP_HW_VERSION);
				} else {
					selectedModelName = (String) localHashMap.get("modelname");
					Set keySet = hwVerMap.keySet();
					selectedHwVer = ((String) keySet.iterator().next()).toString();
					selectedEntry = (CameraEntry) hwVerMap.get(selectedHwVer);
					SelectDeviceData selectData = new SelectDeviceData();
					selectData.modelName = selectedModelName;
					selectData.hwVersion = selectedHwVer;
					selectData.deviceEntry = selectedEntry;
					setData("SelectDeviceData", selectData);
					Logger.debug("Wizard_SelectDeviceModel", "onItemClick", " select hardware version = " + selectedHwVer);
					wizardNavigator.setStep(7);
					replaceFragment(new PowerOnFragment(), "Wizard_PowerOn");
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return;
		}
	}
}
