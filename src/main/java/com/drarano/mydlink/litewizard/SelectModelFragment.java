/*
 * Builds the camera model list of the setup wizard from the CameraSelection stored under
 * "WizardLIBDataDef". loadCameraModels groups camera entries that have setup_qig into modelMap by
 * key and model, refreshModelList turns each key into a row with a name, an icon and its inner
 * model map, and ModelAdapter draws the rows. A tap opens SelectHwVerFragment when a key holds
 * several entries, or else stores a SelectDeviceData and moves to PowerOnFragment. modelMap is
 * shared as "modellist" and the tapped row as "selectmodel".
 */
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
	/**
	 * Index into modelList of the last tapped row, set to the click position minus one.
	 */
	int selectedIndex = 0;
	/**
	 * While true, back leaves this page; while false, back sets it to true and only rebuilds the
	 * list.
	 */
	boolean pendingRefresh = true;
	CameraEntry selectedEntry;
	/**
	 * Step codes that showStep reads to pick the next page.
	 */
	final int STEP_WPS = 2001;
	final int STEP_SETUP = 1002;
	final int STEP_MANUAL = 1003;
	final int STEP_SETUP_TYPE = 1004;
	final int STEP_HW_VERSION = 3001;
	String selectedHwVer = "";
	String selectedModelName = "";

	/**
	 * Reloads wizardData only if it or its camera list is null, then rebuilds modelMap from
	 * scratch.
	 */
	private void loadCameraModels() {
		if (wizardData == null || wizardData.cameras == null) {
			Object data = getData("WizardLIBDataDef");
			if ((data != null) && ((data instanceof CameraSelection))) {
				wizardData = ((CameraSelection) data);
			}
			if (wizardData == null) {
				wizardData = new CameraSelection();
			}
		}
		modelMap.clear();
		for (int i = 0; i < wizardData.cameras.size(); i++) {
			CameraEntry profile = wizardData.cameras.get(i);
			if (profile.type.compareTo("Camera") != 0) {
				continue;
			}
			if ((profile.setup_qig == null) || (profile.setup_qig.size() == 0)) {
				continue;
			}

			// For example, entries A/x, A/y, A/x give modelMap {A: {x, y}}, and the later A/x is
			// skipped.
			if (modelMap.containsKey(profile.key)) {
				HashMap entries = (HashMap) modelMap.get(profile.key);
				if (!entries.containsKey(profile.model)) {
					entries.put(profile.model, profile);
					modelMap.put(profile.key, entries);
				}
				continue;
			}
			HashMap entries = new HashMap();
			entries.put(profile.model, profile);
			modelMap.put(profile.key, entries);
		}
		return;
	}

	/**
	 * Casts the host activity to BaseActivity; if the cast fails, the exception is caught and its
	 * stack trace printed.
	 */
	private void ensureActivity() {
		try {
			BaseActivity activity = (BaseActivity) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds modelList from modelMap with one row per key holding "modelname", "modelicon" and
	 * "hwver", then passes the list to the adapter.
	 */
	private void refreshModelList() {
		if (modelMap == null)
			return;
		modelList.clear();
		for (String name : modelMap.keySet()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("modelname", name);
			int modelIcon = DrawableIds.outfit_alien;
			try {
				HashMap hwVerEntryMap = (HashMap) modelMap.get(name);
				// The icon comes from whichever inner entry the map's iterator yields first.
				CameraEntry entry = (CameraEntry) hwVerEntryMap.get(((String) hwVerEntryMap.keySet().iterator().next())
						.toString());
				// The checks run in a fixed order and each match overwrites the one before, so a
				// list with both outfit_bullet and outfit_dome shows the dome icon. With no match,
				// the alien icon stays.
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
				row.put("hwver", hwVerEntryMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			row.put("modelicon", modelIcon);
			modelList.add(row);
		}
		// The adapter is created on first use; later calls hand it the same list again and re-sort
		// it.
		if (adapter == null) {
			adapter = new ModelAdapter(getActivity(), android.R.layout.simple_list_item_1, modelList);
		} else {
			adapter.setModels(modelList);
		}
		setData("modellist", modelMap);
	}

	/**
	 * Maps a step code to the next fragment and tag. For example, STEP_MANUAL without a "manual"
	 * ethernet entry becomes STEP_SETUP with KEY_STEP 2, which gives a SetupStepFragment tagged
	 * "Wizard_SetupStep".
	 */
	private void showStep(int step) {
		String tag = "Wizard_SelectDeviceType";
		Fragment fragment = null;
		Bundle args = new Bundle();
		switch (step) {
		case STEP_WPS:
			fragment = new WpsConnectionFragment();
			tag = "Wizard_WPSConnection";
			break;
		case STEP_SETUP:
			args.putInt(WizardDefs.KEY_STEP, 1);
			tag = "";
			break;
		case STEP_MANUAL:
			// An entry with manual ethernet goes to SelectDeviceTypeFragment under the default tag
			// instead.
			if ((selectedEntry != null) && (selectedEntry.hasEthernet("manual"))) {
				fragment = new SelectDeviceTypeFragment();
				break;
			}
			args.putInt(WizardDefs.KEY_STEP, 2);
			tag = "";
			step = STEP_SETUP;
			break;
		case STEP_SETUP_TYPE:
			args.putInt(WizardDefs.KEY_STEP, 3);
			tag = "";
			break;
		case STEP_HW_VERSION:
			wizardNavigator.setStep(6);
			fragment = new SelectHwVerFragment();
			tag = "Wizard_SelectDeviceHWVer";
			break;
		default:
			// Any other code falls back to SelectDeviceTypeFragment with the default tag.
			fragment = new SelectDeviceTypeFragment();
		}
		// Setup steps open the setup page with the step number as argument
		if (step == STEP_SETUP || step == STEP_SETUP_TYPE) {
			fragment = new SetupStepFragment();
			fragment.setArguments(args);
			tag = "Wizard_SetupStep";
		}
		replaceFragment(fragment, tag);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initialStep = 6;
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		listView = getListView();
		if (listView != null) {
			listView.setOnItemClickListener(new ModelClickListener());
		}

		// Because wizardData is loaded here, loadCameraModels only reloads it when its camera list
		// is null.
		Object data = getData("WizardLIBDataDef");
		if ((data != null) && ((data instanceof CameraSelection))) {
			wizardData = ((CameraSelection) data);
		}
		if (wizardData == null) {
			wizardData = new CameraSelection();
		}
		loadCameraModels();
		refreshModelList();
		ensureActivity();
		return rootView;
	}

	@Override
	protected ListAdapter getListAdapter() {
		// The list is rebuilt each time the adapter is requested, and the first call also creates
		// the adapter.
		refreshModelList();
		return adapter;
	}

	/**
	 * Array adapter over the row maps. It sorts its list with ModelNameComparator when created and
	 * again on each setModels.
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through convertView, with the ViewHolder kept
			// as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(LiteWizardLayouts.item_model_list, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(ViewIds.model_name);
				holder.iconView = (ImageView) convertView.findViewById(ViewIds.model_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText((String) ((HashMap) models.get(pos)).get("modelname"));
			Integer modelIcon = (Integer) ((HashMap) models.get(pos)).get("modelicon");
			// An icon id of 0 hides the icon but keeps its space, since an INVISIBLE view still
			// takes part in layout.
			if (modelIcon.intValue() == 0) {
				holder.iconView.setVisibility(View.INVISIBLE);
			} else {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(modelIcon.intValue());
			}
			convertView.setBackgroundColor(-1);
			return convertView;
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Click positions are one ahead of list indexes: position 1 reads row 0, and position
			// 0 gives -1, whose exception is caught and printed.
			selectedIndex = (position - 1);
			try {
				HashMap<String, Object> row = modelList.get(selectedIndex);
				setData("selectmodel", row);
				Logger.debug("Wizard_SelectDeviceModel", "onItemClick", " select model = " + row.get("modelname"));
				HashMap hwVerMap = (HashMap) row.get("hwver");
				// More than one inner entry opens SelectHwVerFragment through showStep.
				if (hwVerMap.size() > 1) {
					showStep(STEP_HW_VERSION);
				} else {
					selectedModelName = (String) row.get("modelname");
					Set keySet = hwVerMap.keySet();
					// With a single entry, its only key becomes selectedHwVer and its value
					// becomes the selected entry.
					selectedHwVer = ((String) keySet.iterator().next()).toString();
					selectedEntry = (CameraEntry) hwVerMap.get(selectedHwVer);
					SelectDeviceData selectData = new SelectDeviceData();
					selectData.modelName = selectedModelName;
					selectData.hwVersion = selectedHwVer;
					selectData.deviceEntry = selectedEntry;
					setData("SelectDeviceData", selectData);
					Logger.debug("Wizard_SelectDeviceModel", "onItemClick", " select hardware version = " + selectedHwVer);
					// The chosen model is stored as SelectDeviceData before the wizard moves to
					// the power-on page at navigator step 7.
					wizardNavigator.setStep(7);
					replaceFragment(new PowerOnFragment(), "Wizard_PowerOn");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}
}
