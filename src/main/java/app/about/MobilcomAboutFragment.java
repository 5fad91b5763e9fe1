/*
 * Shows an About page by loading a bundled HTML file into a WebView. onCreateView inflates the
 * base layout and then calls loadWebView. loadWebView finds the WebView in that layout, turns on
 * JavaScript and file access, and points the view at the asset URL. The action bar shows the
 * shared About title, and the bar and dialog callbacks do nothing.
 */
package app.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import com.drarano.mydlinkplus.R;

public class MobilcomAboutFragment extends BottomBarFragment {

    private View rootView;
    String appPackage = "com.mobilcom.mydlink";
    private int counter = 0;
    private final String assetUrl = "file:///android_asset/mobilcom/app_about_Lite.html";

    private void loadWebView() {
        WebView webView = (WebView) rootView.findViewById(R.id.mobilcom_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLightTouchEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // The settings are applied before loadUrl so they are in effect when this page loads.
        webView.loadUrl(assetUrl);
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

        // rootView has to be set before loadWebView, which finds the WebView through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        loadWebView();
        return rootView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.page_about;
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
