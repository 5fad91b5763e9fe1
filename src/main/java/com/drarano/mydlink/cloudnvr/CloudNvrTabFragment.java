/*
 * Hosts the four-tab cloud recording screen (timeline, event history, clips, more) and picks phone
 * or tablet fragments and layouts from the stored DeviceSession's online flag. onCreateView reads
 * the page code from the shared data store to choose the starting tab before the base class builds
 * the tabs, and onTabSelected writes the chosen tab's code back. Child fragments report through
 * onDataReceived with integer commands that toggle the clips badge or the tab bar. When the view
 * is destroyed, message 20 goes to the session's Messenger if one exists.
 */
package com.drarano.mydlink.cloudnvr;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import app.ui.base.BaseTabFragment;
import app.ui.base.BaseFragment.MessageListener;
import app.logging.Logger;
import com.drarano.mydlinkplus.R;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.timeline.TimelineFragment;
import com.drarano.mydlink.cnvr.timeline.TimelineFragment2;
import com.drarano.mydlink.cnvr.trimmode.MyClipFragment;
import com.drarano.mydlink.cnvr.trimmode.MyClipTabletFragment;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

public class CloudNvrTabFragment extends BaseTabFragment implements
		MessageListener {

	/**
	 * Each tab's fragment is kept when created so that onTabSelected can reach it; each stays null
	 * until createTabFragment runs for its index.
	 */
	private TimelineFragment timelineFragment;
	private NvrEventListFragment eventFragment;
	private MyClipFragment trimFragment;
	private SettingsTabFragment moreFragment;
	/**
	 * Set in onCreateView before super.onCreateView runs; the layout, fragment and indicator
	 * choices all branch on it.
	 */
	boolean tabletMode = false;
	View rootView;
	final String logTag = "NvrPageTab";
	/**
	 * Tab to open by default. onPause saves it, and page codes 3000 or 3002 set it in
	 * onCreateView.
	 */
	int currentTab = 0;
	/**
	 * Indicator views recorded by createTabIndicator; updateTabIcons and the badge commands look
	 * up child views inside them.
	 */
	View timelineTab;
	View eventTab;
	View clipsTab;
	View moreTab;

	/**
	 * Resets all four indicators to their normal icon and text colour, then highlights the focused
	 * one in blue. An index at or past the tab count falls back to 0, so focus 4 with 4 tabs
	 * highlights the timeline. A failure, such as an indicator not created yet, is swallowed and
	 * can leave the icons partly updated.
	 */
	private void updateTabIcons(int focus) {
		if(focus >= getTabCount()){
			focus = 0;
		}
		try {
			ImageView timelineimg = (ImageView) timelineTab
					.findViewById(ResourceIds.icon);
			ImageView eventimg = (ImageView) eventTab
					.findViewById(ResourceIds.icon);
			ImageView clipimg = (ImageView) clipsTab
					.findViewById(ResourceIds.icon);
			ImageView moreimg = (ImageView) moreTab
					.findViewById(ResourceIds.icon);

			TextView timelineText = (TextView) timelineTab
					.findViewById(ResourceIds.text);
			TextView eventText = (TextView) eventTab
					.findViewById(ResourceIds.text);
			TextView clipText = (TextView) clipsTab
					.findViewById(ResourceIds.text);
			TextView moreText = (TextView) moreTab
					.findViewById(ResourceIds.text);

			timelineimg.setImageDrawable(getResources().getDrawable(
					DrawableRes.tab_timeline_normal));
			eventimg.setImageDrawable(getResources().getDrawable(
					DrawableRes.tab_event_normal));
			clipimg.setImageDrawable(getResources().getDrawable(
					DrawableRes.tab_clips_normal));
			moreimg.setImageDrawable(getResources().getDrawable(
					DrawableRes.tab_more_normal));
			
			timelineText.setTextColor(getResources()
					.getColor(R.color.tab_word));
			eventText.setTextColor(getResources().getColor(R.color.tab_word));
			clipText.setTextColor(getResources().getColor(R.color.tab_word));
			moreText.setTextColor(getResources().getColor(R.color.tab_word));

			if (focus == 0) {
				timelineimg.setImageDrawable(getResources().getDrawable(
						DrawableRes.tab_timeline_focus));
				timelineText.setTextColor(getResources().getColor(
						R.color.dlink_blue));
			} else if (focus == 1) {
				eventimg.setImageDrawable(getResources().getDrawable(
						DrawableRes.tab_event_focus));
				eventText.setTextColor(getResources()
						.getColor(R.color.dlink_blue));
			} else if (focus == 2) {
				clipimg.setImageDrawable(getResources().getDrawable(
						DrawableRes.tab_clips_focus));
				clipText.setTextColor(getResources().getColor(
						R.color.dlink_blue));
			} else if (focus == 3) {
				moreimg.setImageDrawable(getResources().getDrawable(
						DrawableRes.tab_more_focus));
				moreText.setTextColor(getResources()
						.getColor(R.color.dlink_blue));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the stored DeviceSession's Messenger, or null when no DeviceSession is stored.
	 */
	public Messenger setupTabs() {
		DeviceSession session = null;
		Messenger result = null;
		Object dataObject = getData("CloudNVRDataDef");
		if (dataObject != null && dataObject instanceof DeviceSession) {
			session = (DeviceSession) dataObject;
		}
		if (session != null) {
			result = session.getMessenger();
		}
		return result;
	}

	/**
	 * Filled by onDestroyView just before the send.
	 */
	Messenger messenger;

	/**
	 * Badge commands also save the flag through setClipHasNew, so createTabIndicator can restore
	 * the badge later. Command 4 uses GONE so the tab bar gives up its space, unlike the badge's
	 * INVISIBLE. Non-integer data and any other value are ignored.
	 */
	@Override
	public void onDataReceived(Fragment page, Object data) {
		Logger.log(logTag, "onFragmentCallback", "update!!");
		if (Integer.class.isInstance(data)) {
			int command = (Integer) data;
			if (command == 1) { // show the new-clip badge
				Logger.log(logTag, "onFragmentCallback", "New icon VISIBLE!!");
				ImageView newicon = (ImageView) clipsTab
						.findViewById(ResourceIds.new_icon);
				CloudRecordingUtil.setClipHasNew(getActivity(), true);
				newicon.setVisibility(View.VISIBLE);
			} else if (command == 2) { // hide the new-clip badge
				Logger.log(logTag, "onFragmentCallback", "New icon INVISIBLE!!");
				ImageView newicon = (ImageView) clipsTab
						.findViewById(ResourceIds.new_icon);
				CloudRecordingUtil.setClipHasNew(getActivity(), false);
				newicon.setVisibility(View.INVISIBLE);
			} else if (command == 3) { // show the tab bar
				Logger.log(logTag, "onFragmentCallback", "Tab VISIBLE");
				TabWidget tabwidght = (TabWidget) rootView
						.findViewById(android.R.id.tabs);
				tabwidght.setVisibility(View.VISIBLE);
			} else if (command == 4) { // hide the tab bar
				Logger.log(logTag, "onFragmentCallback", "Tab GONE");
				TabWidget tabwidght = (TabWidget) rootView
						.findViewById(android.R.id.tabs);
				tabwidght.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onTabSelected(int index) {
		// Tab index i is stored as page code 3000 + i, so selecting clips stores 3002. Selecting
		// clips also clears the new-clip badge first.
		if (index == 0) {
			setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3000));
		} else if (index == 1) {
			setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3001));
		} else if (index == 2) {
			onDataReceived(trimFragment, Integer.valueOf(2));
			setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3002));
		} else if (index == 3) {
			setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3003));
		} else
			setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3000));

		
		// Only tablet indicators get separate normal and focus images in createTabIndicator, so
		// only they are repainted here.
		if (tabletMode) {
			updateTabIcons(index);
		}
	}

	/**
	 * Creates the tablet or phone variant for a tab index and keeps a reference to it; an index
	 * outside 0..3 gives null. The timeline and clips fragments receive this page as a listener.
	 */
	@Override
	protected Fragment createTabFragment(int index) {
		// timeline
		if (index == 0) {
			if(tabletMode){
				timelineFragment = new TimelineFragment2();
			}else{
				timelineFragment = new TimelineFragment();
			}
			timelineFragment.setTabListener(this);
			return timelineFragment;
		}

		if (index == 1) {
			if (tabletMode) {
				eventFragment = new NvrTabEventListTabletFragment();
			}else{
				eventFragment = new NvrEventListFragment();
			}
			
			return eventFragment;
		}

		if (index == 2) {
			if (tabletMode) {
				trimFragment = new MyClipTabletFragment();
			} else {
				trimFragment = new MyClipFragment();
			}
			trimFragment.setActivityResultListener(this);
			return trimFragment;
		}

		if (index == 3) {
			if (tabletMode) {
				moreFragment = new SettingsTabletFragment();
			} else {
				moreFragment = new SettingsTabFragment();
			}

			return moreFragment;
		}

		return null;
	}

	/**
	 * Inflates one indicator and records it in the matching tab field. Initial focus comes from
	 * the stored page code (3000 to 3003 mean tabs 0 to 3, anything else tab 0) and affects only
	 * tablet indicators. The clips badge starts visible only when hasNewClip returns true; false
	 * or null hides it.
	 */
	@Override
	protected View createTabIndicator(int index) {
		View view = null;
		if (tabletMode) {
			view = LayoutInflater.from(getActivity()).inflate(
					LayoutIds.tab_view_tablet, null);
		} else {
			view = LayoutInflater
					.from(getActivity())
					.inflate(LayoutIds.tab_view, null);
		}

		ImageView image = (ImageView) view.findViewById(ResourceIds.icon);
		TextView text = (TextView) view.findViewById(ResourceIds.text);
		ImageView newicon = (ImageView) view.findViewById(ResourceIds.new_icon);
		newicon.setImageResource(DrawableRes.clips_num_bg);
		Object data = getData(PageRouterFragment.PAGE_INDEX_KEY);

		int defaultPage = 0;
		
		
		if (Integer.class.isInstance(data)) {
			int command = (Integer) data;
			if (command == 3000) {
				defaultPage = 0;
			} else if (command == 3001) {
				defaultPage = 1;
			} else if (command == 3002) {
				defaultPage = 2;
			} else if (command == 3003) {
				defaultPage = 3;
			}
		}

		if (index == 0) {
			if (tabletMode) {
				if (defaultPage == index) {
					image.setImageResource(DrawableRes.tab_timeline_focus);
					text.setTextColor(getResources().getColor(
							R.color.dlink_blue));
				} else {
					image.setImageResource(DrawableRes.tab_timeline_normal);
					text.setTextColor(getResources()
							.getColor(R.color.tab_word));
				}
			} else {
				image.setImageResource(DrawableRes.tab_timeline);
			}
			newicon.setVisibility(View.GONE);
			text.setText(StringResources.CNVR_TABBAR_TITLE_TIMELINE);

			timelineTab = view;
		}

		if (index == 1) {
			if (tabletMode) {
				if (defaultPage == index) {
					image.setImageResource(DrawableRes.tab_event_focus);
					text.setTextColor(getResources().getColor(
							R.color.dlink_blue));
				} else {
					image.setImageResource(DrawableRes.tab_event_normal);
					text.setTextColor(getResources()
							.getColor(R.color.tab_word));
				}
			} else {
				image.setImageResource(DrawableRes.tab_event);
			}
			newicon.setVisibility(View.GONE);
			text.setText(StringResources.CNVR_TABBAR_TITLE_EVENTHISTORY);

			eventTab = view;
		}

		if (index == 2) {
			if (tabletMode) {
				if (defaultPage == index) {
					image.setImageResource(DrawableRes.tab_clips_focus);
					text.setTextColor(getResources().getColor(
							R.color.dlink_blue));
				} else {
					image.setImageResource(DrawableRes.tab_clips_normal);
					text.setTextColor(getResources()
							.getColor(R.color.tab_word));
				}
			} else {
				image.setImageResource(DrawableRes.my_clips_icon);
			}

			Boolean hasnew = CloudRecordingUtil.hasNewClip(getActivity());
			if (hasnew != null) {
				if (hasnew) {
					newicon.setVisibility(View.VISIBLE);
				} else {
					newicon.setVisibility(View.GONE);
				}
			} else {
				newicon.setVisibility(View.GONE);
			}
			text.setText(StringResources.CNVR_TABBAR_TITLE_MYCLIPS);

			clipsTab = view;
		}

		if (index == 3) {
			if (tabletMode) {
				if (defaultPage == index) {
					image.setImageResource(DrawableRes.tab_more_focus);
					text.setTextColor(getResources()
							.getColor(R.color.dlink_blue));
				} else {
					image.setImageResource(DrawableRes.tab_more_normal);
					text.setTextColor(getResources()
							.getColor(R.color.tab_word));
				}
			} else {
				image.setImageResource(DrawableRes.more_icon);
			}
			newicon.setVisibility(View.GONE);
			text.setText(StringResources.CNVR_TABBAR_TITLE_MORE);

			moreTab = view;
		}

		return view;
	}

	@Override
	protected int getTabCount() {
		return 4;
	}

	@Override
	protected int getLayoutId() {
		// Tablets use their own tab layout; phones keep the base class layout.
		if (tabletMode) {
			return LayoutIds.fragment_tab_tablet;
		}else{
			return super.getLayoutId();
		}
	}

	@Override
	protected int getDefaultTabIndex() {
		return currentTab;
	}

	@Override
	public void goBack() {
		// Stores page code 2001, then posts the "Finish_CNVR" key with no value to the data store.
		setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(2001));
		
		putData("Finish_CNVR", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Object data = null;
		Integer command = null;
		// A failed read of the page code must not stop the view from being built, so any exception
		// is ignored and data stays null.
		try {
			data = getData(PageRouterFragment.PAGE_INDEX_KEY);
		} catch (Exception e) {
		}

		// Only codes 3000 and 3002 preselect a tab here (timeline or clips) and become the
		// default; any other code leaves currentTab unchanged.
		if (data != null && data instanceof Integer) {
			command = (Integer) data;
			if (command == 3000) {
				setTabIndex(0);
				currentTab = 0;
				setData(PageRouterFragment.PAGE_INDEX_KEY,Integer.valueOf(getCurrentTabIndex()));
			} else if (command == 3002) {
				setTabIndex(2);
				currentTab = 2;
				setData(PageRouterFragment.PAGE_INDEX_KEY,Integer.valueOf(getCurrentTabIndex()));
			}
		}

		Object dataObject = getData("CloudNVRDataDef");
		if (dataObject instanceof DeviceSession) {
			DeviceSession device = (DeviceSession) dataObject;
			// tabletMode follows the session's online flag; without a DeviceSession it keeps its
			// previous value.
			tabletMode = device.online;
		}

		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Message 20 is sent before the base class tears down the view. A failed send, such as one
		// to a dead remote handler, is only logged, so super.onDestroyView still runs.
		messenger = setupTabs();
		if (messenger != null) {
			Message msg = Message.obtain(null, 20);
			try {
				messenger.send(msg);
			} catch (Exception e) {
				Logger.log(logTag, "NvrPageTab", "goBack Exception:"
						+ e.getMessage());
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Saved before super.onPause so that getDefaultTabIndex reopens the same tab when the view
		// is rebuilt.
		currentTab = getCurrentTabIndex();
		super.onPause();
	}
}
