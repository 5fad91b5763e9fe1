/*
 * A bottom-bar page that shows the start_page layout with no header and no bottom-bar
 * configuration. After inflation it looks up the point text and arrow image and hides both when a
 * non-zero start type was passed to the constructor. Clicks on the point text go to a
 * ButtonClickListener bound to this fragment. All bar and button callbacks are empty, so the page
 * only displays content and forwards that one click.
 */
package app.camera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;

import app.logging.Logger;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;

public class StartPageFragment extends BottomBarFragment {
    /**
     * Stays 0 unless the int constructor sets it; onCreateView hides the views only when it is
     * non-zero.
     */
    int startType = 0;
    private final String tag4 = "FgmtStart";
    TextView pointText;
    ImageView arrowImage;

    /**
     * The form the system uses when it restores the fragment: the start type stays 0. The master/detail
     * screen then replaces the restored page with one built through the constructor below.
     */
    public StartPageFragment() {
    }

    /**
     * The start type is only passed through this constructor.
     */
    @SuppressLint("ValidFragment")
    public StartPageFragment(int startType) {
        this.startType = startType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_page;
    }

    /**
     * Hides both views whenever it is called, whatever value is passed. The null checks cover a
     * call made before onCreateView has looked the views up. Any exception is logged under tag4 as
     * two entries, the fixed text and then the exception message.
     */
    public void setPointTextVisible(int startType) {
        try {
           if (pointText != null) pointText.setVisibility(View.GONE);
            if (arrowImage != null) arrowImage.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(tag4,"setPointTxt", "setPointTxt exception, msg=");
            Logger.error(tag4,"setPointTxt", e.getMessage());
        }
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected BarStyle getBarStyle() {
        // The title is empty, and the two colour values are read from resources each time the bar
        // style is requested.
        BarStyle barStyle = new BarStyle();
        barStyle.title = "";
        barStyle.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        barStyle.rightImageRes = getResources().getColor(R.color.actionbar_background_color);

        return barStyle;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view, and the lookups below expect it to contain the pointTxt
        // and devicelist_right_arraw views.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        pointText = (TextView) view.findViewById(R.id.pointTxt);
        arrowImage = (ImageView) view.findViewById(R.id.devicelist_right_arraw);
        // For example, new StartPageFragment(2) hides the point text and arrow, while the
        // no-argument form leaves them as the layout defines them.
        if(this.startType != 0) setPointTextVisible(this.startType);
        // pointText is dereferenced without a null check, so the inflated layout must contain
        // pointTxt.
        pointText.setOnClickListener(new ButtonClickListener(this));

        return view;
    }

}
