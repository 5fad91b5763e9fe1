/*
 * Builds an About screen that shows the app's display name, version and build number, a marker
 * when a customized configuration is loaded, and two tappable links. onCreateView inflates the
 * base layout and then fills it: first the version text, then the links. Each link is a whole-text
 * ClickableSpan that calls back into this fragment. When a network is connected, the fragment then
 * swaps in a WebPageFragment2 whose WebKey argument picks the page to load.
 */
package app.about;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.logging.Logger;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import app.wifi.WifiUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

public class AboutFragment extends BottomBarFragment {

    private final String tag = "About";

    private View rootView;
    private TextView versionText;
    private TextView customizedText;

    private TextView termsText;
    private TextView privacyText;

    /**
     * 處理 Link
     */
    private void setupLinks() {
        // Tos url
        termsText = (TextView) rootView.findViewById(R.id.about_terms_of_use);
        // The whole string becomes one span, from 0 to its length, so a tap anywhere on the text
        // opens the page.
        String tos = getActivity().getString(R.string.checkbox_mainview_privacynterms_2);
        SpannableString termsSS = new SpannableString(tos);
        termsSS.setSpan(new TermsOfUseSpan(AboutFragment.this), 0, tos.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        termsText.setText(termsSS);
        // Without LinkMovementMethod, the TextView would not route taps to the span's onClick.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // Privacy Policy url
        privacyText = (TextView) rootView.findViewById(R.id.about_privacy_plolcy);
        String ppc = getActivity().getString(R.string.checkbox_mainview_privacynterms_4);
        SpannableString policySS = new SpannableString(ppc);
        policySS.setSpan(new PrivacyPolicySpan(AboutFragment.this), 0, ppc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyText.setText(policySS);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void getAppVersion() {
        versionText = (TextView) rootView.findViewById(R.id.mydlink_version);
        customizedText = (TextView) rootView.findViewById(R.id.cfg_customized);
        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The build label uses the integer versionCode; e.g. versionCode 45 gives "build 45".
        String build = "build " + String.valueOf(pinfo.versionCode);
        String ver = pinfo.versionName;
        String appName = " mydlinkLite";

        // plus
        Object objPlus = getData("id_IsPlusApp");
        // The flag changes the label only when it is stored as a Boolean; a value of any other
        // type falls back to the default label.
        if (objPlus != null) {
            boolean isPlusApp = (objPlus instanceof Boolean) ? ((Boolean) objPlus).booleanValue() : false;
            appName = isPlusApp ? " mydlink+" : " mydlinkLite";
        }

        // baby camera
        String packageName = getActivity().getPackageName();
        // This check runs after the flag check, so a matching package name overrides whichever
        // label was chosen above.
        if (packageName.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
            appName = " " + getActivity().getString(R.string.baby_monitor_appname);
        }
        // Each label starts with a space, so e.g. versionName "2.1" and code 45 give the label
        // followed by " v2.1 build 45".
        String fullname = appName + " v" + ver + " " + build;

        versionText.setText(fullname);

        Logger.info(tag, "getAppVersion",
                "version_name:" + ver + " version_code:" + build);

        // Indicate customized version
        LiteConfig cfg = LiteConfig.getInstance();

        // When the config isn't ready, the marker is set to an empty string so the view shows
        // nothing.
        if(cfg.isReady()){
            customizedText.setText("Customized");
        }else{
            customizedText.setText("");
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

        // rootView must be assigned before the two fill-in calls, since both look up their views
        // through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        getAppVersion();
        setupLinks();
        return rootView;
    }

    protected void openPrivacyPolicy() {
        // With no network connection, the tap does nothing and no message is shown.
        if (WifiUtils.isNetworkConnected(getActivity())) {
            try {
                Bundle bundle = new Bundle();
                // WebPageFragment2 reads this key in getActionBarInfo to choose both the URL and
                // the bar title.
                bundle.putString("WebKey", "WebPrivacyPolicy");
                Fragment fragment = new WebPageFragment2();
                fragment.setArguments(bundle);
                replaceFragment(fragment, "WebPage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void openTermsOfUse() {
        if (WifiUtils.isNetworkConnected(getActivity())) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("WebKey", "WebTermsOfUse");
                Fragment fragment = new WebPageFragment2();
                fragment.setArguments(bundle);
                replaceFragment(fragment, "WebPage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.menu_about;
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // There is no bottom bar config and the header is hidden; the bar and dialog callbacks
        // around this are empty, so those buttons do nothing on this screen.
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
