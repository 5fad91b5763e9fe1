/*
 * Reads the bundled timezone.json asset into a flat list of per-country timezone entries for a
 * given camera model, and keeps one holder for a list and a selected entry. loadTimezones is
 * static and touches no instance state; storing its result with setTimezones and choosing an entry
 * with setSelectedTimezone are separate calls. getInstance creates the holder lazily, so every
 * caller of getInstance shares the same list and selection.
 */
package com.drarano.mydlink.common;

import android.content.Context;

import app.http.client.JsonConverter;
import app.rentefen.model.CameraModel;
import app.analytics.ActivityUtil;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimezoneUtil {
	private static String tag = "TimezoneUtil";
	private List<TimezoneEntry> timezones = null;
	private TimezoneEntry selectedTimezone = null;
	
	// Shared instance, created on first use
	private static TimezoneUtil instance = null;
	public static TimezoneUtil getInstance() {
		if (instance == null) {
			instance = new TimezoneUtil();
		}
		return instance;
	}
	
	// Load Timezone from timezone.json
	public static List<TimezoneEntry> loadTimezones(Context context, CameraModel model) {
		// Only three models have a section in the file; any other model, including null, returns
		// null before the asset is read.
		String modelString = null;
		if (model == CameraModel.ALPHA) {
			modelString = "ALPHA";
		} else if (model == CameraModel.APPRO) {
			modelString = "APPRO";
		} else if (model == CameraModel.NIPCA) {
			modelString = "NIPCA";
		} else {
			return null;
		}
		
        // Return values differ by case: null for an unsupported model, an empty top-level object
        // or any exception; an empty list when the top level is not an object, the model key is
        // missing, or its value is not an array.
        List<TimezoneEntry> parsedList = new ArrayList<TimezoneEntry>();
        try {
            String jsonString = ActivityUtil.readAssetFile("timezone.json", context);
            Object result = JsonConverter.parseJson(jsonString);

            if (result instanceof HashMap<?, ?>) {
				HashMap<String, Object> mapTimezoneList = (HashMap<String, Object>) result;
				if (mapTimezoneList == null || mapTimezoneList.size() == 0) {
					return null;
				}

				// The expected shape is an object keyed by model name, whose value is an array of
				// groups; each group has a "Timezone" string and a "Country" array of objects
				// holding "Name" and "Index" strings.
				Object objTimezoneCountry = mapTimezoneList.get(modelString);
				if (objTimezoneCountry instanceof ArrayList<?>) {
					ArrayList<Object> arrTimezoneCountry = (ArrayList<Object>) objTimezoneCountry;
					for (int i = 0; i < arrTimezoneCountry.size(); i++) {
						Object objCountry = arrTimezoneCountry.get(i);
						if (objCountry instanceof HashMap<?, ?>) {
							HashMap<String, Object> mapTimezoneCountry = (HashMap<String, Object>) objCountry;
							if (mapTimezoneCountry == null || mapTimezoneCountry.size() == 0) {
								continue;
							}

							// A group without a string Timezone still yields entries, with the
							// timezone left as "".
							String strTimezone = "";
							if (mapTimezoneCountry.containsKey("Timezone")) {
								Object objTimezone = mapTimezoneCountry.get("Timezone");
								if (objTimezone instanceof String) {
									strTimezone = objTimezone.toString();
								}
							}
							
							if (mapTimezoneCountry.containsKey("Country")) {
								Object objCountries = mapTimezoneCountry.get("Country");
								if (objCountries instanceof ArrayList<?>) {
									ArrayList<Object> arrCountry = (ArrayList<Object>) objCountries;
									for (int k = 0; k < arrCountry.size(); k++) {
										Object objCountryItem = arrCountry.get(k);
										if (objCountryItem instanceof HashMap<?, ?>) {
											HashMap<String, Object> mapCountry = (HashMap<String, Object>) objCountryItem;
											if (mapCountry == null || mapCountry.size() == 0) {
												continue;
											}
											
											// Creates one entry per country, each copying its
											// group's timezone, so a group with three countries
											// yields three entries with the same timezone;
											// non-string Name or Index values keep the empty
											// default.
											TimezoneEntry entry = new TimezoneEntry();
											entry.timezone = strTimezone;
											if (mapCountry.containsKey("Name")) {
												Object objName = mapCountry.get("Name");
												if (objName instanceof String) {
													entry.name = objName.toString();
												}
											}
											if (mapCountry.containsKey("Index")) {
												Object objIndex = mapCountry.get("Index");
												if (objIndex instanceof String) {
													entry.index = objIndex.toString();
												}
											}
											
											parsedList.add(entry);
										}
									}
								}
								
							}
						}
					}
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "parseTimezoneList", "Exception: "+e.getMessage());
            return null;
        }
        
        return parsedList;
	}
	
	public List<TimezoneEntry> getTimezones() {
		return timezones;
	}
	public void setTimezones(List<TimezoneEntry> value) {
		timezones = value;
	}
	
	/**
	 * Alias of getSelectedTimezone.
	 */
	public TimezoneEntry getSelected() {
		return getSelectedTimezone();
	}

	public TimezoneEntry getSelectedTimezone() {
		return selectedTimezone;
	}
	public void setSelectedTimezone(TimezoneEntry value) {
		selectedTimezone = value;
	}

	/**
	 * A plain value holder: loadTimezones fills timezone, name and index but never sets selected,
	 * which stays false.
	 */
	static public class TimezoneEntry {
		public String timezone = "";
		public String name = "";
		public String index = "";
		public boolean selected = false;
	}
}
