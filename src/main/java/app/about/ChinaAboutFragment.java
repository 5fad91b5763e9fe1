/*
 * Shows an About screen whose app name and version line depend on which server type is stored in
 * shared preferences. onCreateView inflates the base layout and then calls showAppInfo.
 * showAppInfo reads the package version and the saved type and sets the title, name and version
 * views to match.
 */
package app.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.openapi.OpenApiHelper;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import com.drarano.mydlinkplus.R;

public class ChinaAboutFragment extends BottomBarFragment {

    private View rootView;
    String appPackage = "com.drarano.cmxj";

    private void showAppInfo() {
        TextView titleView = (TextView)rootView.findViewById(R.id.title1);
        TextView textView = (TextView)rootView.findViewById(R.id.mydlink_version);
        ImageView ivLogo = (ImageView)rootView.findViewById(R.id.devicelist_right_logo);
        TextView tvAppName = (TextView)rootView.findViewById(R.id.appname);

        String version = "";
        try {
            // If the package lookup fails, version stays empty and the text shows no version
            // suffix; e.g. versionName "3.0" gives " v3.0".
            version = " v" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences shpSettings = getActivity().getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE);
        // The value defaults to an empty string, which matches neither enum name; in that case,
        // and for any other stored value, none of the views are changed.
        String strAppVer = shpSettings.getString("id_APPVer", "");
        if(strAppVer.equals(OpenApiHelper.ServerType.LITE_CMSD.name())){
            // INVISIBLE rather than GONE keeps the space of the hidden views, so the rest of the
            // layout doesn't shift.
            tvAppName.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            textView.setText(getResources().getString(R.string.cmsd_appname) + version);

        }else if(strAppVer.equals(OpenApiHelper.ServerType.LITE_CMXJ.name())){
            // This branch keeps the name and title visible, showing a separate app-name label and
            // a generic version prefix before the version.
            tvAppName.setText(getString(R.string.cmxj_appname));
            textView.setText(getResources().getString(R.string.version) + version);
        }
    }

    @Override
    protected BarStyle getActionBarInfo() {
        BarStyle barStyle = new BarStyle();
        barStyle.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        barStyle.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
        barStyle.title = getResources().getString(R.string.about);
        return barStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        showAppInfo();
        return rootView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.page_china_about;
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {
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
    protected void onLeftClicked() {

    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected void onRightClicked() {
    }
}
