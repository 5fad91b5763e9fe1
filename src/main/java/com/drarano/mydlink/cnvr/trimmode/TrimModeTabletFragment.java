/*
 * Tablet form of the trim screen. It keeps TrimModeFragment's flow but overrides its hooks: it
 * uses the tablet trim and intro layouts, reports tablet mode to the view group, and opens
 * SaveFileTabletFragment when saving.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import com.drarano.mydlinkplus.R;
import app.ui.dialog.CustomDialog;

public class TrimModeTabletFragment extends TrimModeFragment {
    @Override
    protected void openSaveFile(Bundle bundle) {
        Fragment fragment;
        fragment = new SaveFileTabletFragment();
        fragment.setArguments(bundle);
        // The tag differs from the phone tag FragmentSaveFile.
        this.replaceFragment(fragment, "FragmentSaveFileTable");
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_trimmode_tablet;
    }

    /**
     * Same steps as the base intro dialog except for the layout id; the dialog is still left
     * hidden for loadData to show.
     */
    @Override
    protected void showIntroDialog(CustomDialog.ViewListener listener) {
        CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
        config.setLayoutId(LayoutIds.teach_intro_trim_tablet);
        List<Integer> viewList = new ArrayList<>();
        viewList.add(ResourceIds.introImg);
        config.setViewIds(viewList);
        this.introDialog = new CustomDialog(this.getActivity(), config, R.style.Theme_AppCompat_Light_NoActionBar);
        this.introDialog.bindListeners(listener);
        this.introDialog.setCancelable(false);
        this.introDialog.dismiss();
    }

    @Override
    protected boolean useTabletLayout() {
        // initViews passes this value to TrimModeViewGroup.setIsTable.
        return true;
    }
}
