package app.ui.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.logging.Logger;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

import java.util.List;

/**
 * Shows the master fragment in masterContent and the slave (detail) fragment in slaveContent. It
 * routes replacement requests from child fragments by tag: master tags first, then slave tags, and
 * anything else goes to the hosting activity.
 */
public abstract class BaseMasterDetailFragment extends BottomBarFragment implements BaseFragment.ChildListener , BaseFragment.MessageListener {
	
	LinearLayout masterLayout;
	LinearLayout detailLayout;
	LinearLayout separatorLayout;

	LinearLayout masterHeaderLayout;
	LinearLayout slaveHeaderLayout;

	FrameLayout masterContent;
	FrameLayout slaveContent;
	int transactionId;
	List<String> masterTags;
	List<String> slaveTags;
	Fragment masterFragment;
	Fragment slaveFragment;
	Fragment defaultSlaveFragment;

	/**
	 * Returns a list of fragment tags which are to be treated as master fragments
	 * @return List<String>
	 */
	protected abstract List<String> getMasterTags();
	
	/**
	 * Returns the list of tags for slave fragments
	 * @return List<String>
	 */
	protected abstract List<String> getSlaveTags();
	
	@Override
	protected int getLayoutId() {
		return CompatLayoutIds.fragment_base_master_detail;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
	
		// The tag lists are fetched before bindViews, so they are in place before any child
		// fragment is shown and starts sending replacements.
		masterTags = getMasterTags();
		slaveTags = getSlaveTags();
		bindViews(view);
		return view;
	}
	

	
 
	/**
	 * If this master-detail fragment has been pushed on to the back stack but some other fragment has been pushed above it
	 * this method pops the back stack until this fragment is at the front again
	 */
	public void popToSelf() {
		FragmentManager fm = this.getActivity().getFragmentManager();
		int backStackCount = fm.getBackStackEntryCount();
		int i;
		// Walks from the top entry down. Each entry's name is looked up as a fragment tag, and
		// entries are popped until one resolves to this fragment. If none does, every entry is
		// popped.
		for(i=backStackCount;i>0;--i) {
			String tag = fm.getBackStackEntryAt(i-1).getName();
			Fragment toFind = this.getFragmentManager().findFragmentByTag(tag);
			if(toFind == this) {
				break;
			}else {
				// popBackStack only schedules the pop, so the indices read in this loop still
				// refer to the stack as it was when the loop began.
				fm.popBackStack();
			}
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
	
	private void bindViews(View view) {
		masterLayout = (LinearLayout)view.findViewById(ViewIds.layoutMaster);
		detailLayout = (LinearLayout)view.findViewById(ViewIds.layoutDetail);
		separatorLayout = (LinearLayout)view.findViewById(ViewIds.layoutSeparator);
		masterHeaderLayout = (LinearLayout)view.findViewById(ViewIds.layoutMasterHeader);
		slaveHeaderLayout = (LinearLayout)view.findViewById(ViewIds.layoutSlaveHeader);

		masterContent = (FrameLayout)view.findViewById(ViewIds.viewContentMaster);
		slaveContent = (FrameLayout)view.findViewById(ViewIds.viewContentSlave);

		View header = this.createMasterHeaderView();
		if(header != null) {
			masterHeaderLayout.addView(header);
		}
		header = this.createSlaveHeaderView();
		if(header != null) {
			slaveHeaderLayout.addView(header);
		}
		// The master is shown before the default slave. The default slave is remembered so that
		// replaceSlaveFragment can keep it off the back stack.
		Fragment masterFragment = this.createMasterFragment();
		this.showMasterFragment(masterFragment);

		this.defaultSlaveFragment = this.createSlaveFragment();
		this.showSlaveFragment(this.defaultSlaveFragment, this.getSlaveTag());
	}

	/**
	 * Override this method to specify how the header view of the master side must look like
	 * @return View
	 */
	protected abstract View createMasterHeaderView();

	/**
	 * Override this method to specify how the header view of
	 * the slave side (i.e the detail page) must look like.
	 * @return View
	 */
	protected abstract View createSlaveHeaderView();

	/**
	 * Override this method to specify how the master content
	 * fragment shall look.
	 * @return Fragment
	 */
	protected abstract Fragment createMasterFragment();


	/**
	 * This method creates the default view which is displayed on the slave (aka detail) side of the layout.
	 *
	 * @return Fragment
	 */
	protected abstract Fragment createSlaveFragment();

	/**
	 * This method must return the "default" tag of the slave fragment, under which the default
	 * slave fragment is shown.
	 *
	 * @return String
	 */
	protected abstract String getSlaveTag();

	public void showMasterFragment(Fragment toShow) {
		this.replaceMasterFragment(toShow, 0, 0, 0, 0);
	}

	public void showSlaveFragment(Fragment toShow, String tag) {
		this.replaceSlaveFragment(toShow, true, tag);
	}

	/**
	 * A null fragment is ignored. The tag serves as both the back-stack entry name and the
	 * fragment tag, which lets popToSelf resolve entries back to fragments.
	 */
	public void replaceSlaveFragment(Fragment toShow, boolean shouldAddToStack, String tag) {
		
		if(toShow == null) {
			return;
		}
		this.slaveFragment = toShow;
		FragmentManager fm = this.getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		this.registerCallbacks(toShow);
		if(this.defaultSlaveFragment != toShow && shouldAddToStack) {
			ft.addToBackStack(tag);
		}
		//The default slave fragment is never added to the back stack.
		

		ft.replace(this.slaveContent.getId(),toShow , tag);
		
		// commit returns the back-stack entry id when addToBackStack was called, otherwise a
		// negative number.
		transactionId = ft.commit();
	}

	/**
	 * A null fragment is ignored. The master is never added to the back stack. Custom animations
	 * apply only when both enterAnim and exitAnim are nonzero, so 0, 0, 0, 0 means no animation.
	 */
	public void replaceMasterFragment(Fragment toShow, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		if(toShow == null) {
			return;
		}
		this.registerCallbacks(toShow);
		
		this.masterFragment = toShow;
		FragmentManager fm = this.getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		if(enterAnim != 0 && exitAnim != 0) {
			ft.setCustomAnimations(enterAnim, exitAnim,popEnterAnim, popExitAnim);
		}
		
		ft.replace(this.masterContent.getId(),toShow);
		
		ft.commit();

	}

	/**
	 * A fragment that is not a BaseFragment fails the cast. The exception is logged and the
	 * fragment is still shown, just without child or activity-result callbacks.
	 */
	private void registerCallbacks(Fragment toShow) {
		if(toShow == null) {
			return;
		}
		try{
			BaseFragment masterFragment = ((BaseFragment)toShow);
			masterFragment.setChildListener(this);
			masterFragment.setActivityResultListener(this);
		}catch(Exception e) {
			Logger.error("FragmentBaseMasterDetail", "regCallback", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden master pane takes no layout space.
	 */
	public void setMasterVisible(boolean visible) {
		masterLayout.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void onReplaceFragment(Fragment source, Fragment fragment, String tag) {
		this.onReplaceFragmentWithAnim(source, fragment, tag, 0, 0, 0, 0);
	}

	/**
	 * Master tags are checked first, so a tag in both lists is treated as a master.
	 */
	@Override
	public void onReplaceFragmentWithAnim(Fragment source, Fragment fragment,
			String tag, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		//If the caller wants to replace a fragment which is to be treated as a master
		// fragment use this else if he wants to replace one which is to be treated like a slave fragment use this.
		if(this.masterTags != null && this.masterTags.contains(tag)) {
			this.replaceMasterFragment(fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim);
		}else if(this.slaveTags != null && this.slaveTags.contains(tag)) {
			// This path always asks for the back stack; only the default slave fragment stays off
			// it. The animation values are not used for slave fragments.
			this.showSlaveFragment(fragment, tag);
		}else {
			//In the case neither of the above, forward this call to the parent activity so that he can
			//take care of it
			((BaseActivity)this.getActivity()).replaceFragmentWithAnim(fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim);
		}
	}
	
	/**
	 * The source fragment is not used; any reset leads to the activity's goBack.
	 */
	@Override
	public void onResetFragment(Fragment source) {
		//The reset is handed to the parent activity, which goes back
		((BaseActivity)this.getActivity()).goBack();
	}

	
}
