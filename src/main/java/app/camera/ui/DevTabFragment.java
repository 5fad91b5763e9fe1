/*
 * Hosts two tabs, local devices and remote devices, and swaps the page inside a tab when a child
 * page reports back. Every page it creates gets this fragment as its result listener, so children
 * answer through onDataReceived with either a TabInfo naming the page to show or a string command.
 * The tab in use is captured in onPause and returned as the default tab, so the host reopens where
 * it was left; it first opens on the remote tab. Destroying the view turns the in-list
 * notification preference off.
 */
package app.camera.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlinkplus.R;

import app.logging.Logger;
import app.ui.base.BaseFragment;
import app.ui.base.BaseTabFragment;
import app.ui.base.BottomBarFragment;

// 本機 / 遠端裝置 tab host
public class DevTabFragment extends BaseTabFragment
        implements BaseFragment.MessageListener
{

	private final String logTag = "FgmtDevTab";
	// define the tab item id
	private static final int LOCAL_PAGE = 0;
	private static final int REMOTE_PAGE = 1;

	// tab item's identifier string
	private static final String FragmentLocal = "FragmentLocal";
	private static final String FragmentRemote = "FragmentRemote";
	private static final String FragmentNodev = "FragmentNodev";

	/**
	 * Request a child sends for a page change: index is the tab slot to replace and tag names the
	 * page to put there.
	 */
	protected static class TabInfo
	{
		int index;
		String tag;
	}

	protected static TabInfo createTabInfo(int index, String tag)
	{
		TabInfo objTabInfo = new TabInfo();
		objTabInfo.index = index;
		objTabInfo.tag = tag;
		return objTabInfo;
	}

	/**
	 * currentFragment is the page most recently created for any tab, not necessarily the one on
	 * screen; pendingFragment keeps what replaceTabFragment returns.
	 */
	BaseFragment currentFragment = null;
	BaseFragment pendingFragment = null;
	/**
	 * Starts at REMOTE_PAGE; onPause overwrites it so that getDefaultTabIndex brings back the last
	 * tab.
	 */
	int selectedPage = REMOTE_PAGE;

	@Override
	protected int getTabCount()
	{
		return 2;
	}

	/**
	 * Stores the flag under notification_in_list in a private preferences file; commit writes it
	 * synchronously.
	 */
	private void setNotificationEnabled(boolean visible)
	{
		SharedPreferences notificationSetting = getActivity()
				.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
		if (notificationSetting != null)
			notificationSetting.edit()
					.putBoolean("notification_in_list", visible).commit();
	}

	@Override
	protected Fragment createTabFragment(int index)
	{
		switch (index)
		{
		case LOCAL_PAGE:
			currentFragment = new LocalDeviceFragment();
			break;
		case REMOTE_PAGE:
			// isPlusApp decides whether the remote tab opens on the device list or on
			// LoginFragment.
			if (AppBroadcasts.isPlusApp())
				currentFragment = new RemoteDeviceFragment();
			else
				currentFragment = new LoginFragment();
			break;
		}
		currentFragment.setActivityResultListener(this);
		return currentFragment;
	}

	@Override
	protected void onTabSelected(int index)
	{
	}

	@Override
	protected View createTabIndicator(int index)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View tabIndicator = null;
		switch (index)
		{
		case LOCAL_PAGE:
			tabIndicator = inflater.inflate(R.layout.local_tab_btn, null);

			break;
		default:
			tabIndicator = inflater.inflate(R.layout.remote_tab_btn, null);

			break;
		}
		return tabIndicator;
	}

	@Override
	public void onDestroyView()
	{
		setNotificationEnabled(false);
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		// Saved so that getDefaultTabIndex can return it when the tabs are rebuilt; for example,
		// pausing on the local tab stores 0.
		selectedPage = getCurrentTabIndex();
		Logger.debug(logTag, "onPause", "getCurrentSel Page=" + selectedPage);
		super.onPause();
	}

	@Override
	protected boolean isHeaderVisible()
	{
		// 本 Fragment 不需要顯示 header
		return false;
	}

	@Override
	protected void onLeftClicked()
	{
		// 本 Fragment 不需要顯示 header，不需處理 left bar 被按下
	}

	@Override
	protected void onOkClicked()
	{
		// 本 Fragment 不需要顯示 header，不需處理 right bar 被按下
	}

	@Override
	protected void onRightClicked()
	{
	}

	@Override
	protected void onLeftBarClick()
	{
	}

	@Override
	protected void onRightBarClick()
	{
	}

	@Override
	protected int getDefaultTabIndex()
	{
		return selectedPage;
	}

	@Override
	public void onDataReceived(Fragment from, Object data)
	{
		try
		{
			// A TabInfo is acted on only for the sender and tag pairs below; any other pair is
			// ignored without notice.
			if (data instanceof TabInfo)
			{
				TabInfo tabinfo = (TabInfo) data;
				if (from instanceof LoginFragment)
				{
					// From sign-in, FragmentLocal only switches to tab 0. FragmentRemote replaces
					// the sign-in page in slot tabinfo.index with the remote device list.
					if (tabinfo.tag.equals(FragmentLocal))
					{
						setTabIndex(LOCAL_PAGE);
					} else if (tabinfo.tag.equals(FragmentRemote))
					{
						// remote page
						currentFragment = new RemoteDeviceFragment();

						currentFragment.setActivityResultListener(this);
						pendingFragment = (BaseFragment) replaceTabFragment(
								tabinfo.index, currentFragment);
					}
				} else if (from instanceof LocalDeviceFragment)
				{
					// An empty local list swaps in NoDeviceFragment. NoDeviceFragment asking for
					// FragmentLocal swaps the local list back, so the slot toggles between the two
					// pages.
					if (tabinfo.tag.equals(FragmentNodev))
					{
						// no device page

						currentFragment = new NoDeviceFragment();
						currentFragment.setActivityResultListener(this);
						pendingFragment = (BaseFragment) replaceTabFragment(
								tabinfo.index, currentFragment);
					}

				} else if (from instanceof NoDeviceFragment)
				{
					if (tabinfo.tag.equals(FragmentLocal))
					{
						currentFragment = new LocalDeviceFragment();
						currentFragment.setActivityResultListener(this);
						pendingFragment = (BaseFragment) replaceTabFragment(
								tabinfo.index, currentFragment);
					}
				}

			} else if (data instanceof String)
			{
				String action = (String) data;
				// String commands hide or show the tab bar. A failed device-list fetch reported by
				// the remote page puts sign-in back into REMOTE_PAGE.
				if (action.equals("key_hideTabHost"))
					setTabWidgetVisible(false);
				else if (action.equals("key_showTabHost"))
					setTabWidgetVisible(true);
				else if (action.equals("key_getDeviceListFail") && from instanceof RemoteDeviceFragment)
				{
					// signed out: the remote tab shows the sign-in page, which hands back FragmentRemote
					currentFragment = new LoginFragment();
					currentFragment.setActivityResultListener(this);
					pendingFragment = (BaseFragment) replaceTabFragment(REMOTE_PAGE, currentFragment);
				}
			}
		} catch (Exception e)
		{
			// Any exception while routing is only logged, so it never reaches the child that sent
			// the data.
			Logger.error(logTag, "onFragmentCallback",
					"onFragmentCallback exception, msg=");
			Logger.error(logTag, "onFragmentCallback", e.getMessage());
		}
	}

	@Override
	protected BottomBarFragment.BottomBarConfig getBottomBarConfig()
	{
		return null;
	}

}
