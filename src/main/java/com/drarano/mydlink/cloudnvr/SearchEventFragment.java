/*
 * Shows the events recorded on one chosen day for the current device as a sectioned list with a
 * date header, thumbnails and labels. Events are read from the local EventDatabase in pages of
 * ten. When none are loaded, it sends the service, over Messenger, message 13 for that day and
 * shows a progress dialog until IncomingHandler gets 31 or 38 for the same device, which rereads
 * the database. The day comes from the fragment arguments and can be changed through a date picker
 * dialog. onResume hands m_inMessenger to the service as replyTo, and onPause and onDestroy send
 * message 12.
 */
package com.drarano.mydlink.cloudnvr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.Logger;
import app.offline.model.FileEntry;
import app.openapi.ScheduleRecord;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;

import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.framework.ui.control.MySectionList;
import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.cnvr.event.EventRecord;
import com.drarano.mydlink.cnvr.model.DeviceSession;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchEventFragment extends NvrDialogBase {
	String logTag = "SearchEventList";
	/**
	 * Formats header labels. readEventsFromDb also formats each event time with it and files the
	 * event under the header with the same string, so both must use this one pattern.
	 */
	SimpleDateFormat s_dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
	/**
	 * Row time text on a 12-hour clock with an AM/PM marker, in the default locale.
	 */
	SimpleDateFormat s_timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
	private MySectionList m_pageListView;
	EventDatabase m_eventDB;
	/**
	 * Only checked in onResume: while it is null or empty, onResume also sends message 17.
	 */
	private String m_pictureFolder = "";
	private boolean m_isOnPause = false;

	/**
	 * Midnight of the searched day in milliseconds. It stays 0 if the arguments can't be read, and
	 * readEventsFromDb queries the database only when it is above 0.
	 */
	long m_searchDate;
	private List<EventRecord> m_eventList;
	/**
	 * How many entries of m_eventList are shown. A value of 0 after the first read makes loadData
	 * ask the service, and each scroll to the bottom raises it by up to ten.
	 */
	private int m_loadItemCount = 0;
	/**
	 * Device id whose events are shown. It prefixes thumbnail file names, and done replies naming
	 * another id are ignored.
	 */
	private String m_currentMydlinkID = "";
	/**
	 * Set while readEventsFromDb runs, so a reentrant call returns at once instead of rebuilding
	 * m_mData a second time.
	 */
	private boolean m_isRefreshList = false;

	ImageView m_imgSearch;
	RelativeLayout m_imgSearchLayout;
	Calendar m_searchCalendar;
	Messenger m_serviceMessenger;
	/**
	 * Reply channel handed to the service as replyTo. Its messages are handled by IncomingHandler
	 * on the thread that created the fragment.
	 */
	final Messenger m_inMessenger = new Messenger(new IncomingHandler(this));
	CustomDialog m_datePickerDlg;
	View m_datePicker;
	DatePicker m_datePickerView;
	DialogController m_progressDialog;
	String m_imageFolder;
	private View myFragmentView;

	static class IncomingHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep a destroyed fragment reachable. Once it is
		 * cleared, handleMessage drops messages.
		 */
		private final WeakReference<SearchEventFragment> mActivity;

		public IncomingHandler(SearchEventFragment activity) {
			mActivity = new WeakReference<SearchEventFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchEventFragment activity = mActivity.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {

				// Codes 17, 34, 32, 33 and 35 are only logged.
				case 17:
					Logger.info(activity.logTag, "IncomingHandler",
							"IncomingHandler MSG_GET_IMAGE_PATH");

					break;

				case 34:
					Logger.info(activity.logTag, "IncomingHandler",
							"IncomingHandler MSG_EVENT_STATUS");
					break;
				case 31:
				case 38:
					Logger.info(activity.logTag, "IncomingHandler",
							"IncomingHandler MSG_GET_EVENT_DONE");

					// Both 31 and 38 end the progress wait started in loadData or the date picker.
					// The list is reloaded only if the reply's MydlinkID equals the shown device;
					// a missing id or another device leaves it as is.
					activity.m_progressDialog.dismiss();
					if (msg.getData() != null) {
						String mydlinkid = msg.getData().getString("MydlinkID");
						if (mydlinkid != null) {
							if (mydlinkid.compareTo(activity.m_currentMydlinkID) == 0) {
								activity.readEventsFromDb(activity.m_currentMydlinkID, true);
							}
						}
					}
					break;
				case 32:
					Logger.info(activity.logTag, "IncomingHandler",
							"IncomingHandler MSG_GET_EVENT_FAIL");
					break;
				case 33:
					Logger.info(activity.logTag, "IncomingHandler",
							"IncomingHandler MSG_FAIL");
					break;
				case 35:
					Logger.info(activity.logTag, "IncomingHandler",
							"IncomingHandler MSG_GET_IMAGE_DONE");
					break;
				default:
					// Unknown codes fall through to the default Handler behavior.
					super.handleMessage(msg);
			}
		}
	}

	/**
	 * Sends message 12 carrying the same replyTo messenger that onResume sends. A RemoteException
	 * is only logged.
	 */
	private void removeServiceListener() {
		try {
			Message msg = Message.obtain(null, 12);
			msg.replyTo = m_inMessenger;
			m_serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Logger.info(logTag, "removeListener",
					"NvrTabEventList removeListener Exception");
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.search_eventlist;
	}

	private List<HashMap<String, Object>> m_mData;
	private EventListAdapter m_eventListAdepter;

	/**
	 * Rows are maps. itemdatatype picks the row kind (0 event, 1 date header, 2 no-record
	 * placeholder), itemdataname and itemdatadate hold text, and itemdatatime holds the time used
	 * in the thumbnail name.
	 */
	public class EventListAdapter extends BaseAdapter implements MySectionList.SectionRowChecker {

		private List<HashMap<String, Object>> mData;
		LayoutInflater inflater;

		/**
		 * A null list is replaced by an empty one, so getCount starts at 0.
		 */
		public EventListAdapter(List<HashMap<String, Object>> data) {
			if (data != null) {
				this.mData = data;
			} else {
				mData = new ArrayList<HashMap<String, Object>>();
			}
			inflater = LayoutInflater.from(getActivity().getApplicationContext());
		}

		/**
		 * Replaces the list reference and redraws. readEventsFromDb passes the same m_mData it has
		 * just rebuilt.
		 */
		public void setItems(List<HashMap<String, Object>> data) {
			mData = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mData != null) {
				return mData.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int pos) {
			// Must stay in 0..2 to match getViewTypeCount, so a recycled view is handed back only
			// for the same row kind.
			return (Integer) mData.get(pos).get("itemdatatype");
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Every row kind inflates the same layout and only visibility differs, so the holder
			// lookups run once per new view.
			if (convertView == null) {
				convertView = inflater.inflate(LayoutIds.nvr_item_event,
						parent, false);
				holder = new ViewHolder();
				holder.m_imageView = (ImageView) convertView
						.findViewById(ResourceIds.imageView);
				holder.m_imagePlay = (ImageView) convertView
						.findViewById(ResourceIds.imagePlay);
				holder.m_textViewName = (TextView) convertView
						.findViewById(ResourceIds.textViewName);
				holder.m_textViewDate = (TextView) convertView
						.findViewById(ResourceIds.textViewDate);
				holder.m_textSection = (TextView) convertView
						.findViewById(ResourceIds.textSection);
				holder.m_textViewNoRecord = (TextView) convertView
						.findViewById(ResourceIds.textViewNoRecord);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> item;
			int bkColor = Color.WHITE;
			item = mData.get(position);
			if (((Integer) item.get("itemdatatype")).intValue() == 0) {
				holder.m_imageView.setVisibility(View.VISIBLE);
				holder.m_imagePlay.setVisibility(View.VISIBLE);
				holder.m_textViewName.setVisibility(View.VISIBLE);
				holder.m_textViewDate.setVisibility(View.VISIBLE);
				holder.m_textSection.setVisibility(View.INVISIBLE);
				holder.m_textViewNoRecord.setVisibility(View.INVISIBLE);

				// Thumbnail path is the folder, device id, an underscore, the event time and .jpg.
				// For id abc and time 1000 it is m_imageFolder/abc_1000.jpg. A missing or
				// unreadable file falls back to the nvr_default drawable.
				String fileName = m_imageFolder + "/" + m_currentMydlinkID + "_"
						+ item.get("itemdatatime") + ".jpg";
				Bitmap b = loadBitmapFromFile(fileName);
				if (b != null)
					holder.m_imageView.setImageBitmap(b);
				else
					holder.m_imageView.setImageDrawable(getResources().getDrawable(DrawableRes.nvr_default));

				holder.m_textViewName.setText(item.get("itemdataname").toString());
				holder.m_textViewDate.setText(item.get("itemdatadate").toString());
				// Event rows are light grey at even positions and white at odd ones. Header and
				// placeholder rows take positions too, so they shift the pattern.
				if (position % 2 == 0) {
					bkColor = 0xFFF7F7F7;
				} else {
					bkColor = Color.WHITE;
				}

			} else if (((Integer) item.get("itemdatatype")).intValue() == 1) {
				holder.m_imageView.setVisibility(View.GONE);
				holder.m_imagePlay.setVisibility(View.GONE);
				holder.m_textViewName.setVisibility(View.GONE);
				holder.m_textViewDate.setVisibility(View.GONE);
				holder.m_textSection.setVisibility(View.VISIBLE);
				holder.m_textViewNoRecord.setVisibility(View.GONE);
				holder.m_textSection.setText(item.get("itemdatadate").toString());
				// Headers get a darker grey. Placeholder rows keep the white set before the
				// branch.
				bkColor = 0xFFD7D7D7;
			} else if (((Integer) item.get("itemdatatype")).intValue() == 2) {
				holder.m_imageView.setVisibility(View.GONE);
				holder.m_imagePlay.setVisibility(View.GONE);
				holder.m_textViewName.setVisibility(View.INVISIBLE);
				holder.m_textViewDate.setVisibility(View.INVISIBLE);
				holder.m_textSection.setVisibility(View.INVISIBLE);
				holder.m_textViewNoRecord.setVisibility(View.VISIBLE);
			}
			convertView.setBackgroundColor(bkColor);
			return convertView;
		}

		@Override
		public boolean isSectionPosition(int position) {
			if (position == 1)
				return true;
			return false;
		}

		/**
		 * Help class
		 */
		public final class ViewHolder {
			ImageView m_imageView;
			ImageView m_imagePlay;
			TextView m_textViewName;
			TextView m_textViewDate;
			TextView m_textSection;
			TextView m_textViewNoRecord;

		}

	}

	/**
	 * Returns null when the file does not exist or any exception occurs while reading, and getView
	 * then shows the default image.
	 */
	protected Bitmap loadBitmapFromFile(String fileName) {
		File f = new File(fileName);
		if (!f.exists()) {
			return null;
		}
		Bitmap bitmap;
		try {
			FileInputStream fin = new FileInputStream(f);
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			// This first pass reads only the image bounds. It consumes the stream, so the stream
			// is closed and the file reopened for the full decode.
			bmpOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fin, null, bmpOptions);
			fin.close();

			fin = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fin);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("NvrTabEventList",
					"getBitmapFromFile",
					e.getMessage());

			return null;
		}

		return bitmap;
	}


	private class DatePickerDialogListener implements CustomDialog.ViewListener {
		@Override
		public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void beforeTextChange(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChange(Editable s) {

		}

		@Override
		public void onViewClick(View view) {

			// Only the buttonR click applies the picked date. The date becomes midnight of that
			// day with milliseconds cleared and is copied into m_searchDate. The service is then
			// sent message 13 for that day while the progress dialog waits for the reply. Any
			// click closes the dialog.
			if (view.getId() == ResourceIds.buttonR) {
				m_searchCalendar.set(m_datePickerView.getYear(), m_datePickerView.getMonth(),
						m_datePickerView.getDayOfMonth(), 0, 0, 0);
				m_searchCalendar.set(Calendar.MILLISECOND, 0);
				m_searchDate = m_searchCalendar.getTimeInMillis();
				requestEvents(m_currentMydlinkID, 13);
				m_progressDialog.show();
			}
			m_datePickerDlg.dismiss();
		}

		@Override
		public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

		}

	}

	@Override
	protected void initViews() {
		myFragmentView = getContentView();
		m_pageListView = (MySectionList) myFragmentView
				.findViewById(ResourceIds.eventlist);
		m_imgSearch = (ImageView) myFragmentView.findViewById(ResourceIds.imageSearch);
		m_imgSearchLayout = (RelativeLayout) myFragmentView.findViewById(ResourceIds.imgSearchLayout);
		m_imgSearchLayout.setBackgroundColor(Color.rgb(153,153,153));

		// Arguments carry Year, Month and Day. Month goes straight into Calendar.set, so it counts
		// from 0. If reading them throws, the calendar keeps the current time and m_searchDate
		// stays unchanged.
		m_searchCalendar = Calendar.getInstance();
		Bundle b = getArguments();
		try {
			m_searchCalendar.set(b.getInt("Year"), b.getInt("Month"), b.getInt("Day"), 0,
					0, 0);
			m_searchCalendar.set(Calendar.MILLISECOND, 0);
			m_searchDate = m_searchCalendar.getTimeInMillis();
			Logger.info(logTag, "initRes", "Get Search Date Year="
					+ b.getInt("Year") + "  Month=" + b.getInt("Month") + "  Day="
					+ b.getInt("Day"));
		} catch (Exception e) {
			Logger.error(logTag, "initRes","Get Bundle Error Exception" );

		}

		// The adapter and the database are created once and reused if initViews runs again.
		if (m_eventListAdepter == null) {
			m_mData = new ArrayList<HashMap<String, Object>>();
			m_eventListAdepter = new EventListAdapter(m_mData);
		}
		m_pageListView.setAdapter(m_eventListAdepter);
		m_pageListView.setOnScrollToBottomListener(new ScrollLoadListener());
		if (m_eventDB == null)
		{
			m_eventDB = new EventDatabase(getActivity().getApplicationContext());
		}
		try {
			// Message 18 carries the current user's UserToken and ApiSite. Any failure here,
			// including a missing messenger, is swallowed.
			m_serviceMessenger = getMessenger();

			Bundle userData = new Bundle();
			ScheduleRecord userInfo = getCurrentDeviceInfo().getUserInfo();
			userData.putString("UserToken", userInfo.getAccessToken());
			userData.putString("ApiSite", userInfo.getApiSite());
			Message msg = Message.obtain(null, 18);
			msg.setData(userData);
			m_serviceMessenger.send(msg);

		} catch (Exception e) {
		}
		List<DeviceSession.ConnectionItem> list = getNvrDevices();
		// The id comes from the device at index getCurrentNvrDevice. With no devices it stays
		// empty, and requestEvents then sends nothing.
		if (!list.isEmpty()) {
			m_currentMydlinkID = list.get(getCurrentNvrDevice()).status.getDeviceId();
		} 

		m_datePicker = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				LayoutIds.custom_datepicker, null);
		m_datePickerView = (DatePicker) m_datePicker.findViewById(ResourceIds.datePicker);
		m_datePickerView.setCalendarViewShown(false);
		// Builds the date dialog from the inflated picker view with cancel and ok labels.
		// DatePickerDialogListener handles its clicks.
		m_datePickerDlg = ((BaseActivity) getActivity())
				.createItemFromView(
						m_datePicker,
						getResources().getString(StringResources.select_search_date),
						getResources().getString(StringResources.cancel),
						getResources().getString(StringResources.ok)
						, new DatePickerDialogListener(), true);

		m_progressDialog = ((BaseActivity) getActivity()).createSectionByIndex("",
				120000, null);
		// Folder under the app's private files directory where thumbnails are looked up.
		m_imageFolder = getActivity().getFilesDir() + "/_cnvr/nvr";
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected void onLeftClicked() {
	}

	@Override
	protected void onRightClicked() {
	}

	@Override
	protected void onLeftBarClick() {
	}

	@Override
	protected void onRightBarClick() {
	}

	@Override
	protected void loadData() {
		m_imgSearchLayout.setOnClickListener(new DateClickListener());
		// Fills the first page from the database. Only if that leaves the count at 0 is the
		// service asked, and its done reply triggers another read.
		readEventsFromDb(m_currentMydlinkID, true);
		// Nothing loaded yet: ask the service for the search day's events
		if (m_loadItemCount == 0) {

			requestEvents(m_currentMydlinkID, 13);
			m_progressDialog.show();
		}

	}

	public class ScrollLoadListener implements MySectionList.ScrollToBottomListener {
		public ScrollLoadListener() {
		}

		@Override
		public void onScrollToBottom() {
			// Each scroll to the bottom shows up to ten more events; the paging rule is in
			// readEventsFromDb.
			readEventsFromDb(m_currentMydlinkID, true);
		}

	}

	@Override
	protected BarStyle getHostActivity() {
		BarStyle bs=new BarStyle();
		bs.title=getActivity().getResources().getString(StringResources.CNVR_MYCLIPS_SEARCH_RESULTS);
		return bs;
	}
	@Override
	public void onDestroy() {
		// Sends message 12 through removeServiceListener, then closes the database opened in
		// initViews.
		removeServiceListener();
		if (m_eventDB != null)
			m_eventDB.close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Closes the date dialog and sends message 12. onResume sends message 11 with the same
		// replyTo when the fragment returns.
		if (m_datePickerDlg != null)
			m_datePickerDlg.dismiss();
		m_isOnPause = true;
		removeServiceListener();
		super.onPause();
	}

	@Override
	public void onResume() {
		try {
			m_serviceMessenger = getMessenger();
			// Message 11 carries m_inMessenger as replyTo, which is how replies reach
			// IncomingHandler. Message 17 follows only while m_pictureFolder is null or empty. A
			// RemoteException is logged and super.onResume still runs.
			Message msg = Message.obtain(null, 11);
			msg.replyTo = m_inMessenger;
			m_serviceMessenger.send(msg);
			if ((m_pictureFolder==null)||(m_pictureFolder.isEmpty()))
			{
				msg = Message.obtain(null, 17);
				m_serviceMessenger.send(msg);		
			}
		} catch (RemoteException e) {
			Logger.info(logTag, "onResume", "SearchEventList onResume Exception"+e.getMessage());
		}
		super.onResume();
	}

	private void readEventsFromDb(String mydlinkId, boolean isMore) {

		// Rebuilds m_mData from scratch: one date header, a no-record placeholder, then up to
		// loadCount events slotted under the matching header. Returns at once with no database or
		// while a rebuild is running.
		if (m_eventDB == null)
			return;
		if (m_isRefreshList == true)
			return;
		m_isRefreshList = true;
		try {
			long start = 0;
			long end = 0;
			if (m_searchDate > 0) {
				start = startOfDay(m_searchDate);
				// The window is the searched day. It runs from its midnight to 86400000 ms later
				// minus one, so an event at the next midnight is excluded.
				end = start + 86400000 - 1;
			}

			// Asks the database, with argument 8, to drop old entries for this device before
			// reading.
			m_eventDB.removeOldEventList(mydlinkId, 8);
			if (m_eventList != null)
				m_eventList.clear();
			if (m_searchDate > 0)
				m_eventList = m_eventDB.getEventList(mydlinkId, start, end);
			Logger.info(logTag,"readEventListFromDB","GetEvent size "+m_eventList.size());
			m_mData.clear();
			// The header row always goes first at index 0 with the searched date's label, followed
			// by the placeholder at index 1.
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("itemdatatype", 1);
			item.put("itemdatadate", s_dateFormat
					.format(m_searchDate));
			item.put("itemdatatime", m_searchDate);
			m_mData.add(item);
			item = new HashMap<String, Object>();
			item.put("itemdatatype", 2);
			m_mData.add(item);
			// With isMore the page grows by ten, capped at the list size; for 25 events successive
			// calls give 10, 20, 25, 25. Without isMore the current count is kept, and an empty
			// result forces 0.
			int loadCount = m_loadItemCount;
			if (isMore == true) {
				if (m_eventList.size() > (m_loadItemCount + 10)) {
					loadCount = m_loadItemCount + 10;
				} else {
					loadCount = m_eventList.size();
				}
			}
			if (m_eventList.size() == 0) {
				loadCount = 0;
			}
			int addCount = 0;
			for (int i = 0; i < loadCount; i++) {
				EventRecord r = m_eventList.get(i);
				FileEntry entry = r.getDevice();
				item = new HashMap<String, Object>();
				// Label order: non-empty getMimeType text first. Otherwise event type 256 or 257
				// shows motion, 512 or 513 shows sound, and anything else shows the event type
				// number itself.
				if (!entry.getMimeType().isEmpty()) {
					item.put("itemdataname", entry.getMimeType());
				} else if (entry.getEventType() == 256 || entry.getEventType() == 257) {
					item.put("itemdataname",
							getString(StringResources.motion_detected));
				} else if (entry.getEventType() == 512 || entry.getEventType() == 513) {
					item.put("itemdataname",
							getString(StringResources.sound_detection));
				} else {
					item.put("itemdataname", "" + entry.getEventType());
				}
				// getTime() is used as the event's millisecond time. It sets the row time,
				// the thumbnail key and the date matched against headers.
				item.put("itemdatadate", s_timeFormat.format(entry.getTime()));
				item.put("itemdatatype", 0);
				item.put("itemdatatime", entry.getTime());

				// An event is inserted only under a header with the same formatted date. The only
				// header is the searched day, so events on other dates are dropped.
				String dateName = s_dateFormat.format(entry.getTime());
				for (int j = 0; j < m_mData.size(); j++) {
					HashMap<String, Object> listItem = m_mData.get(j);
					if (((Integer) listItem.get("itemdatatype")).intValue() == 1) {
						String dateString = listItem.get("itemdatadate")
								.toString();
						if (dateString.equals(dateName)) {

							// The first match removes the placeholder and resets addCount, and
							// each later event goes after the previous one, keeping database
							// order. Example: for events A and B, A removes the placeholder and
							// lands at index 1, and B lands at index 2.
							if (((Integer) m_mData.get(j + 1).get(
									"itemdatatype")).intValue() == 2) {
								m_mData.remove(j + 1);
								addCount = 0;
							}
							m_mData.add((j + 1) + addCount, item);
							addCount++;
							break;
						}
					}
				}
			}
			// Remembered so the next page grows from this count.
			m_loadItemCount = loadCount;
			m_eventListAdepter.setItems(m_mData);

		} catch (Exception e) {
			Logger.info(logTag, "readEventListFromDB","readEventListFromDB Execption");

		}
		// Cleared after the catch as well, so a failed read does not block later reads.
		m_isRefreshList = false;
	}

	/**
	 * Midnight of the given time in the default time zone. A value of 0 or less uses today.
	 */
	private long startOfDay(long date) {
		Calendar today = Calendar.getInstance();
		if (date > 0)
			today.setTimeInMillis(date);
		Calendar startDay = Calendar.getInstance();
		startDay.set(Calendar.MILLISECOND, 0);
		startDay.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return startDay.getTimeInMillis();
	}


	/**
	 * Returns false without sending when the id is null or empty or when sending fails. Codes
	 * other than 13 and 16 send nothing but return true.
	 */
	private boolean requestEvents(String mydlinkId, int msg) {

		if ((mydlinkId == null) || mydlinkId.isEmpty())
			return false;
		try {
			if (msg == 13) {
				// Code 13 asks for the day in m_searchCalendar, which initViews and the date
				// picker set to midnight. The range runs from that midnight to the last
				// millisecond before the next one, with QueryTimeLine false.
				long start = m_searchCalendar.getTimeInMillis();
				long end = m_searchCalendar.getTimeInMillis() + 86400000 - 1;
				Logger.info(logTag, "getEventFromService", "startTime = "
						+ s_dateFormat.format(start) + "  endTime= "
						+ s_dateFormat.format(end));

				Message msg1 = Message.obtain(null, 13);
				Bundle b = new Bundle();
				b.putString("MydlinkID", mydlinkId);
				b.putLong("StartTime", start);
				b.putLong("EndTime", end);
				b.putBoolean("QueryTimeLine", false);
				msg1.setData(b);
				m_serviceMessenger.send(msg1);
			} else if (msg == 16) {
				// Code 16 sends only the device id.
				Message msg1 = Message.obtain(null, 16);
				Bundle b = new Bundle();
				b.putString("MydlinkID", mydlinkId);
				msg1.setData(b);
				m_serviceMessenger.send(msg1);
			}
		} catch (RemoteException e) {
			Logger.info(logTag, "getEventFromService", "getEventFromService Execption"+e.getMessage());
			return false;
		}
		return true;
	}


	public class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Presets the picker to the current search date, so cancelling leaves the search
			// unchanged.
			m_datePickerView.updateDate(m_searchCalendar.get(Calendar.YEAR),
					m_searchCalendar.get(Calendar.MONTH),
					m_searchCalendar.get(Calendar.DAY_OF_MONTH));
			m_datePickerDlg.show();
		}

	}

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // One-button bottom bar labelled close; onOkClicked goes back.
        BottomBarConfig c=new BottomBarConfig();
        c.style=BottomBarStyle.BOTTOMBAR_ONLY_OK;
        c.okText=getString(StringResources.close);
        return c;
    }

    @Override
    public void onOkClicked() {
        goBack();

    }
}
