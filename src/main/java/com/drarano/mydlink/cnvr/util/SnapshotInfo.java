/*
 * Bundles the API helper, device id and timestamp text for one snapshot request.
 */
package com.drarano.mydlink.cnvr.util;

import app.openapi.OpenApiHelper;

public class SnapshotInfo {
	public OpenApiHelper api;
	public String timeText = "";
	public String deviceId;
}
