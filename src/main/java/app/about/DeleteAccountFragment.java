/*
 * Shows a static description page titled with the btn_del_account string. Its only OK button calls
 * goBack, and nothing else on the page reacts to input or sends a request.
 */
package app.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.base.BottomBarFragment;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

public class DeleteAccountFragment extends BottomBarFragment {
    View rootView;
    RelativeLayout deleteAccountLayout;

    @Override
    protected BarStyle getHostActivity() {
        BarStyle style = new BarStyle();
        style.leftImageRes= getResources().getColor(R.color.actionbar_text_color);
        style.rightImageRes=getResources().getColor(R.color.actionbar_background_color);
        style.title= getString(R.string.btn_del_account);
        return style;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // On large screens the layout found here gets a white background; if relativeDelAccount is
        // missing, the color is simply not set.
        deleteAccountLayout = (RelativeLayout) rootView.findViewById(R.id.relativeDelAccount);
        if (deleteAccountLayout != null && LiteUtils.isLargeScreen(getActivity())) {
            deleteAccountLayout.setBackgroundColor(Color.WHITE);
        }
        return rootView;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftBarClick() {
        //implement required by BottomBarFragment; not used in this page
    }

    @Override
    protected void onRightBarClick() {
        //implement required by BottomBarFragment; not used in this page
    }


    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        BottomBarFragment.BottomBarConfig bottomBarConfig = new BottomBarFragment.BottomBarConfig();
        bottomBarConfig.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_ONLY_OK;
        // A single OK button labelled with the plain ok string.
        bottomBarConfig.okText = getString(R.string.ok);
        return bottomBarConfig;
    }

    @Override
    protected void onOkClicked() {
        // OK only returns to the previous page through goBack.
        this.goBack();
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }


    @Override
    protected int getLayoutId() {
        // One layout serves every screen size; only the background color differs on large screens.
        return R.layout.menu_myprofile_delaccount_desc;
    }
}
