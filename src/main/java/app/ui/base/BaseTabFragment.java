package app.ui.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import app.logging.Logger;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

import java.util.ArrayList;

/**
 * Tabs are tagged as tabTagPrefix plus index, and onTabChanged parses the index back out of the
 * tag.
 */
public abstract class BaseTabFragment extends BottomBarFragment implements  TabHost.OnTabChangeListener{
	
	private TabHost tabHost;

	View rootView ;

	/**
	 * A position in this list matches a tab index only while createTabFragment returned non-null
	 * for every earlier tab, because null fragments are skipped.
	 */
	private ArrayList<Fragment> fragments;
	private int tabCount = 0;
	private String tabTagPrefix = "tabindex";
	
	final String tag2 = "FragmentBaseTab";
	
	/**
	 * Override this method to specify how many tabs this fragment
	 * must show to the user.
	 * 
	 * @return int
	 */
	protected abstract int getTabCount();
	
	/**
	 * Override this method to specify the tab index which must be selected by default
	 * when ever the fragment is first shown.
	 * @return int
	 */
	protected abstract int getDefaultTabIndex();
	
	/**
	 * This method must return the "child" fragment which is to be shown when ever a particular
	 * tab is selected.
	 * 
	 * @param index int
	 * @return Fragment
	 */
	protected abstract Fragment createTabFragment(int index);
	
	protected abstract void onTabSelected(int index);
	
	/**
	 * This method must return the tab indicator for a particular selected tab
	 * @param index int
	 * @return View
	 */
	protected abstract View createTabIndicator(int index);
	
	
	
	private void setupTabs() {
		Fragment fragment = null;
		TabHost.TabSpec tab = null;
		int tabCount = this.tabCount;
		for(int i=0;i<tabCount;++i) {
			fragment =  this.createTabFragment(i);
			if(fragment != null) {
				// The fragment is stored before its tab is added. Adding the first tab selects it
				// and calls onTabChanged, which reads this list.
				fragments.add(fragment);
			}
			// For example, index 2 gets the tag "tabindex2", and onTabChanged strips the prefix to
			// get 2 back.
			tab = this.tabHost.newTabSpec(this.tabTagPrefix+i);
			
			tab.setContent(new RealTabContentFactory(this));
			View indicator = this.createTabIndicator(i);
			if(indicator != null) {
				tab.setIndicator(indicator);
			}else {
				//Fall back to a text indicator
				tab.setIndicator("item");
			}
			this.tabHost.addTab(tab);
		}
	}
	
	public BaseTabFragment() {
		super();
	}
	
	public void setTabWidgetVisible(boolean shouldShow) {
		try{
			if(shouldShow) {
				tabHost.getTabWidget().setVisibility(View.VISIBLE);
			}else {
				tabHost.getTabWidget().setVisibility(View.GONE);
			}
		}catch(Exception e) {
			Logger.error(tag2, "tabWidgetVisibility", e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void setTabIndex(int index){
		try{
			if(this.tabHost != null) {
				this.tabHost.setCurrentTab(index);
			}
		}catch(Exception e) {
			Logger.error(tag2, "setTabIndex", e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	protected int getLayoutId() {
		return CompatLayoutIds.fragment_base_tab;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);
		
		// The listener, setup and the fragments list must all be ready before setupTabs, because
		// adding the first tab already fires onTabChanged.
		tabHost.setOnTabChangedListener(this);
		tabHost.setup();
		
		fragments = new ArrayList<Fragment>();
		this.tabCount = this.getTabCount();
		
		this.setupTabs();
		
		return rootView;
	}
	
	@Override
	protected boolean isHeaderVisible() {
		return false;
	}
	
	@Override
	protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
		return null;
	}
	
	@Override
	public void onDestroyView() {
		// Tabs and fragments are cleared here and rebuilt by the next onCreateView.
		tabHost.clearAllTabs();
		tabHost = null;
		fragments.clear();
		super.onDestroyView();
	}

	@Override
	public void onTabChanged(String tag) {
		// With an empty prefix, the tag carries no index to parse.
		if(this.tabTagPrefix.length() < 1 ) {
			return;
		}
		String tabIndex = tag.substring(this.tabTagPrefix.length());
		if(tabIndex != null && tabIndex.length() > 0) {
			Fragment fragment = null;
			// Tags are built only as prefix plus int in setupTabs, so the suffix parses.
			int index = Integer.parseInt(tabIndex);

			// For an index outside the list, no transaction is made, but onTabSelected is still
			// called.
			if(index >= 0 && index < this.fragments.size()) {
				FragmentManager fm = this.getActivity().getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				fragment = this.fragments.get(index);
				ft.replace(ViewIds.realtabcontent, fragment);
				ft.commit();
			}
			this.onTabSelected(index);
		}
		
	}

	@Override
	protected void onRightBarClick() {
	}

	@Override
	protected void onLeftBarClick() {
	}
	
	@Override
	protected void onLeftClicked() {
	}

	@Override
	protected void onRightClicked() {
	}

	@Override
	protected void onOkClicked() {
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		int index = this.getDefaultTabIndex();
		// A default index outside 0..tabCount-1 is ignored, and the first tab, selected when it
		// was added, stays current.
		if(index >=0 && index < this.tabCount ) {
			this.tabHost.setCurrentTab(index);
		}
	}
	
	public int getCurrentTabIndex() {
		int index = 0;
		try{
			// Returns 0 if the tab host is unavailable, for example after onDestroyView.
			index = tabHost.getCurrentTab();
		}catch(Exception e) {
			Logger.error(tag2, "getCurrentSel", e.getMessage());
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * Returns the fragment that was at index, or null when the list is empty. ArrayList.set throws
	 * for an index outside the list. The new fragment is put into the content container only when
	 * its tab is current; otherwise onTabChanged shows it when its tab is selected.
	 */
	protected Fragment replaceTabFragment(int index, Fragment supplied) {
		Fragment replaced = null;
		if(this.fragments != null && this.fragments.size() > 0) {
			replaced = this.fragments.set(index, supplied);
			if(index >= 0 && index < this.fragments.size() && index == this.getCurrentTabIndex()) {
				FragmentManager fm = this.getActivity().getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment fragment = this.fragments.get(index);
				ft.replace(ViewIds.realtabcontent, fragment);
				ft.commit();
			}
		}
		return replaced;
	}
	
}
