/*
 * Routes the cloud recording section from an Integer page index in shared data. 1001 shows
 * IntroFragment, 1002 the tab page at tab 0, 3002 the tab page at tab 2, and 2001 goes back. Any
 * matched or unmatched Integer is then written back unchanged. For example, 1234 replaces nothing
 * but is still stored again. A missing or non-Integer index, including a failed lookup whose
 * exception is swallowed, goes back without writing. IntroFragment writes this same key to steer
 * the next routing.
 */
package com.drarano.mydlink.cloudnvr;

import app.ui.base.BaseTabFragment;
import app.ui.base.BaseFragment.BarStyle;
import app.resources.LayoutIds;
import app.resources.StringResources;

import com.drarano.mydlink.cnvr.base.NvrFragmentBase;

public class PageRouterFragment extends NvrFragmentBase {
    /**
     * Shared key: IntroFragment reads and writes it too, with values such as 1001, 1002, 2001,
     * 3000 and 3003.
     */
    public static String PAGE_INDEX_KEY = "Page_Index";


    @Override
    protected void initViews() {

        Object PageSelect = null;
        try {
            PageSelect = getData(PAGE_INDEX_KEY);
        }catch (Exception e){

        }

        if(PageSelect != null && PageSelect instanceof Integer) {
            int nextPage = (Integer) PageSelect;

            if (nextPage == 1001) {
                IntroFragment introFragment = new IntroFragment();
                replaceFragment(introFragment, "FragmentIntro");
            }
            else if (nextPage == 1002) {
                BaseTabFragment fragment = new CloudNvrTabFragment();
                fragment.setTabIndex(0);
                replaceFragment(fragment, "NvrPageTab");
            }
            else if (nextPage == 3002) {
                BaseTabFragment fragment = new CloudNvrTabFragment();
                fragment.setTabIndex(2);
                replaceFragment(fragment, "NvrPageTab");
            }
            else if (nextPage == 2001) {
                // 2001 is still written back after goBack, so the index keeps that value.
                goBack();
            }
            try {
                setData(PAGE_INDEX_KEY, nextPage);
            } catch (Exception e) {

            }
        } else {
            goBack();
        }
    }

    @Override
    protected BarStyle getHostActivity() {
        BarStyle b = new BarStyle();
        b.title = getActivity().getResources().getString(StringResources.CNVR_TABBAR_TITLE_CNVR);
        return b;

    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.nvr_tab;
    }


    @Override
    protected void loadData() {
    }



    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }
}
