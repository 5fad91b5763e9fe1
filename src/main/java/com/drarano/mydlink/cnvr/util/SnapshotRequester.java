/*
 * Fetches the snapshot for one device and time. start subscribes to the API helper's events and
 * queries storyboard info from 300000 before the timestamp up to it. Each query task is tracked,
 * and onEvent acts only on results for tracked tasks. A result with code 1212 carries an Agenda,
 * which goes to a SnapshotDownloadTask with the listener; stop then clears the tasks and
 * unsubscribes. start needs a SnapshotInfo that setSnapshotInfo accepted.
 */
package com.drarano.mydlink.cnvr.util;

import android.os.AsyncTask;

import app.logging.Logger;
import app.offline.model.Agenda;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class SnapshotRequester implements EventListener2 {
	SnapshotInfo snapshotInfo;
	public List<Object> tasks = new ArrayList<Object>();
	int requestCount = 0;

	public SnapshotRequester(SnapshotInfo info, SnapshotCallback receiver) {
		setSnapshotInfo(info);
		listener = receiver;
	}

	private boolean isValid(SnapshotInfo info) {
		return (info != null) && (info.api != null) && (info.deviceId != null)
				&& (info.timeText != null) && !info.deviceId.isEmpty()
				&& !info.timeText.isEmpty();
	}

	SnapshotCallback listener;

	public void setListener(SnapshotCallback listener) {
		this.listener = listener;
	}

	public void stop() {
		if (!isValid(snapshotInfo)) {
			return;
		}
		tasks.clear();
		cancelled = false;
		snapshotInfo.api.removeListener(this);
	}

	boolean cancelled;

	/**
	 * Invalid info is ignored and the previous value kept, so a constructor given invalid info
	 * leaves snapshotInfo null.
	 */
	public void setSnapshotInfo(SnapshotInfo info) {
		if (!isValid(info)) {
			return;
		}
		snapshotInfo = info;
	}

	public void requestSnapshot() {
		int requestId = requestCount;
		Logger.debug("GetSnapshotImage", "getImageURL", "========>>>>>>>>>"
				+ snapshotInfo.timeText);
		// timeText must parse as a long; for 600000 the query window is 300000 to 600000.
		long timestamp = Long.valueOf("" + snapshotInfo.timeText);

		int expectedResponseCode = 1212;
		// get meta info
		AsyncTask task = snapshotInfo.api.queryStoryboardInfo(
				snapshotInfo.deviceId, timestamp - 300000, timestamp,
				OpenApiHelper.SortOrder.DESC, expectedResponseCode);
		this.tasks.add(task);
	}

	public boolean start() {
		snapshotInfo.api.addListener(this);
		requestSnapshot();
		return cancelled = true;
	}

	/**
	 * Matches by equals and removes only the first equal entry.
	 */
	boolean removeTask(Object task) {
		if (task == null) {
			return false;
		}
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).equals(task)) {
				tasks.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(int event, Object data) {
		ApiResult apiResult;
		Logger.debug("GetSnapshotImage", "GetSnapshotImage -- onOpenApiRcv",
				"----------------" + "GetEventService" + "---" + "GetSNAPSHOT"
						+ "--onEventRcv");
		apiResult = (ApiResult)data;
		// Results for tasks not started here, or already handled, are ignored.
		if (!removeTask(apiResult.getTask())) {
			return;
		}
		// Other codes drop the task but leave this object registered as a listener.
		if (apiResult.getErrorCode() == 1212) {
			Agenda agenda = (Agenda) apiResult.getData();
			try {
				SnapshotDownloadTask task = new SnapshotDownloadTask();
				task.setTimestamp(Long.valueOf(snapshotInfo.timeText));
				task.setListener(listener);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, agenda);
			} catch (Exception e) {
				Logger.warn("GetSnapshotImage", "DownloadImagesTask",
						e.getMessage());
			}
			this.stop();
		}
	}

}
