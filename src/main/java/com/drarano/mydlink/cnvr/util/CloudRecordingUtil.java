/*
 * Static helpers for the cloud recording feature. They test integer code lists, map codes to a
 * camera model, decide from tunnel info whether recording is allowed, pair device records with
 * sessions into connection contexts, pick an introduction page by currency code, map plan names to
 * numeric plan codes, and keep a new-clip flag in private shared preferences. The methods share no
 * state except that flag, which setClipHasNew writes and hasNewClip reads under the same
 * preference file and key.
 */
package com.drarano.mydlink.cnvr.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.rentefen.model.CameraModel;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.tunnel2.TunnelWorker;
import app.tunnel.config.TunnelConfig;

import com.drarano.mydlink.cnvr.event.TunnelController;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.request.ConnectionContext;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordingUtil {
	/**
	 * Checks whether a list of codes contains the specified code.
	 * 
	 * @param specifiedCode
	 *            - The code to look for
	 * @param codes
	 *            - the list of codes
	 * @return - true if the code is present, false otherwise
	 */
	public static boolean containsCode(int specifiedCode, List<Integer> codes) {
		// A null or empty list yields false, and the loop keeps scanning after a match.
		boolean found = false;
		if ((codes != null) && (codes.size() > 0)) {
			for (Integer c : codes) {
				if (c == (specifiedCode)) {
					found = true;
				}
			}
		}
		return found;
	}

	private static boolean containsSix(List<Integer> errorCodes) {
		return containsCode(6, errorCodes);
	}

	/**
	 * Scans every code and lets the last one from 302 to 305 decide, so [303, 302] gives NIPCA;
	 * null, empty or a list with none of them gives UNKNOWN.
	 */
	public static CameraModel getModelFromCodes(List<Integer> errorCodes) {
		CameraModel model = CameraModel.UNKNOWN;
		if ((errorCodes != null) && (errorCodes.size() > 0)) {
			for (Integer r : errorCodes) {
				if (r.equals(302))
					model = CameraModel.NIPCA;
				else if (r.equals(303))
					model = CameraModel.ALPHA;
				else if (r.equals(304))
					model = CameraModel.APPRO;
				else if (r.equals(305))
					model = CameraModel.DCS940L;
			}
		}
		return model;
	}

	/**
	 * Recording is refused over a relay tunnel or when bit 0x02 of the tunnel id is clear; id 3 (3
	 * & 2 = 2) on a non-relay tunnel gives true, while id 1 gives false.
	 */
	public static boolean supportsRecording(TunnelController.TunnelInfo tunnel) {
		if ((tunnel.connectionType == TunnelWorker.TunnelState.RELAY)
				|| ((tunnel.tunnelId & 0x02) == 0)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Both lists must be non-null, and if either is empty the result is empty. Each record takes
	 * the first session with its device id and fills a TunnelConfig from record and session
	 * fields. The context is kept only when the record's feature codes include 6.
	 */
	public static List<ConnectionContext> buildDeviceList(
			List<ErrorInfo> sessions, List<ContentRecord> records) {
		ArrayList<ConnectionContext> devices = new ArrayList<ConnectionContext>();
		if ((sessions.size() > 0) && (records.size() > 0)) {
			// look for matches
			for (ContentRecord r : records) {
				String id = r.getDeviceId();
				for (ErrorInfo s : sessions) {
					// A record pairs only with the first session whose device id equals its own,
					// ignoring case.
					if (id.equalsIgnoreCase(s.getDeviceId())) {
						ConnectionContext ctx = new ConnectionContext();
						ctx.session = s;
						ctx.info = r;
						ctx.options = new TunnelConfig();
						// The session MAC loses its colons, so aa:bb:cc becomes aabbcc.
						ctx.options.setUsername(s.getMac().replace(":", ""));
						// The device id must parse as an int. Otherwise NumberFormatException leaves
						// this method.
						ctx.options.setConnectTimeout(Integer.valueOf(r
								.getDeviceId()));
						ctx.options.setLocalAddress(r.getChannel());
						ctx.options.setPassword(r.getDeviceModel());

						ctx.options.setServerName(r.getVersion());
						ctx.options.setProxyUrl(r.getStatus());
						ctx.options.setTunnelName(r.getLanguage());
						ctx.options.setToken(s.getHint());

						if (containsSix(r.getFeatureCodes())) {
							devices.add(ctx);
						}
						// The break ends the session search after the first match even when the
						// context was not kept, so a later session with the same id is never
						// tried.
						break;
					}
				}
			}
		}
		return devices;
	}

	/**
	 * Each recognised currency code, compared case-insensitively, selects one DeviceInfo field; a
	 * non-empty field is returned as is, otherwise that currency's default page. Unrecognised
	 * codes keep the initial default. iso2 must be non-null, while a null device is replaced by an
	 * empty one.
	 */
	public static String getIntroUrl(DeviceSession.DeviceInfo selectedDevice,
			String iso2) {
		String populateUrl="https://cdn.example/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_usd.html";
		if (selectedDevice == null) {
			selectedDevice = new DeviceSession.DeviceInfo();
		}
		if (iso2.toUpperCase().equals("USD")) {
			if (selectedDevice.model != null && !selectedDevice.model.isEmpty()) {
				populateUrl = selectedDevice.model;
			} else {
				populateUrl = "https://cdn.example/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_usd.html";
			}
		} else if (iso2.toUpperCase().equals("EUR")) {
			if (selectedDevice.firmware != null && !selectedDevice.firmware.isEmpty()) {
				populateUrl = selectedDevice.firmware;
			} else {
				populateUrl = "https://cdn.example/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_eur.html";				
			}
		} else if (iso2.toUpperCase().equals("CAD")) {
			if (selectedDevice.serial != null && !selectedDevice.serial.isEmpty()) {
				populateUrl = selectedDevice.serial;
			} else {
				populateUrl = "https://cdn.example/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_cad.html";
			}
		} else if (iso2.toUpperCase().equals("GBP")) {
			if (selectedDevice.mac != null && !selectedDevice.mac.isEmpty()) {
				populateUrl = selectedDevice.mac;
			} else {
				populateUrl = "https://cdn.example/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_gbp.html";
			}
		}
		return populateUrl;
	}

	/**
	 * Names match case-insensitively, so CNVR_EVENT_7_DAYS_MONTHLY gives 10. Null, empty, the free
	 * trial and any unknown name give 0. Event plans use 10 to 13 and continuous plans 20 to 23.
	 */
	public static int getPlanCode(String planName) {
		int planCode = 0;
		if ((planName != null) && !planName.isEmpty()) {
			if (planName.toLowerCase().equals("cnvr_event_7_days_monthly")) {
				planCode = 10;
			} else if (planName.toLowerCase().equals(
					"cnvr_event_30_days_monthly")) {
				planCode = 11;
			} else if (planName.toLowerCase().equals(
					"cnvr_continuous_7_days_monthly")) {
				planCode = 20;
			} else if (planName.toLowerCase().equals(
					"cnvr_continuous_30_days_monthly")) {
				planCode = 21;
			} else if (planName.toLowerCase().equals(
					"cnvr_event_7_days_yearly")) {
				planCode = 12;
			} else if (planName.toLowerCase().equals(
					"cnvr_event_30_days_yearly")) {
				planCode = 13;
			} else if (planName.toLowerCase().equals(
					"cnvr_continuous_7_days_yearly")) {
				planCode = 22;
			} else if (planName.toLowerCase().equals(
					"cnvr_continuous_30_days_yearly")) {
				planCode = 23;
			} else if (planName.toLowerCase().equals("cnvr_free_trial")) {
				// the free trial keeps plan code 0
			}
		}
		return planCode;
	}

	// Stores whether there is a new clip
	public static void setClipHasNew(Context context, boolean clipHasNew) {
		// Mode 0 is Context.MODE_PRIVATE, and hasNewClip reads the same file and key.
		SharedPreferences setting = context.getSharedPreferences(
				"cloud_recording", 0);
		if (setting == null)
			return;
		// commit writes synchronously before returning.
		setting.edit().putBoolean("clip_has_new", clipHasNew).commit();
	}

	// Returns whether there is a new clip
	public static boolean hasNewClip(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				"cloud_recording", 0);
		boolean hasListUpdate = false;
		if (setting == null)
			return hasListUpdate;
		// Defaults to false when the flag has never been stored.
		hasListUpdate = setting.getBoolean("clip_has_new", false);
		return hasListUpdate;
	}
}
