/*
 * Spinner that lists device names. Each constructor calls setup, which creates the backing list of
 * maps and the SimpleAdapter only once, binds each map's name key to the rowtext view, sets the
 * drop-down layout and attaches the adapter. setDevices refills that same list from each
 * connection item's status description and tells the adapter to redraw, so the new names appear
 * without a new adapter. A null device list leaves the current entries unchanged.
 */
package com.drarano.mydlink.cloudnvr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.drarano.mydlink.cnvr.model.DeviceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvrDeviceView extends Spinner {
	private Context m_context;
	private List<Map<String, Object>> m_deviceList;
	private SimpleAdapter m_spinnerAdapter;

	public NvrDeviceView(Context con) {
		super(con);
		setup(con);
	}

	public void setup(Context con) {
		m_context = con;
		if (m_deviceList == null) {
			m_deviceList = new ArrayList<Map<String, Object>>();
		}
		if (m_spinnerAdapter == null) {
			m_spinnerAdapter = new SimpleAdapter(m_context, this.m_deviceList,
					LayoutIds.nvr_device_select, new String[] { "name" },
					new int[] { ResourceIds.rowtext });
		}
		m_spinnerAdapter.setDropDownViewResource(LayoutIds.nvr_device_list);
		this.setAdapter(m_spinnerAdapter);
	}
	public NvrDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public NvrDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public void setDevices(List<DeviceSession.ConnectionItem> nvrDevices) {
		if (nvrDevices != null) {
			m_deviceList.clear();
			for (DeviceSession.ConnectionItem nvrDevice : nvrDevices) {
				Map<String, Object> smap = new HashMap<String, Object>();
				smap.put("name", nvrDevice.status.getDescription());
				m_deviceList.add(smap);
			}
			m_spinnerAdapter.notifyDataSetChanged();
		}
	}
}
