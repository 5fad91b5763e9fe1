/*
 * Picks the URL and action-bar title for an in-app web page from the WebKey argument set by its
 * caller. onCreateView first records whether this is the plus build. getActionBarInfo then calls
 * getCfgUrl, stores the result in the inherited url field and chooses a title for the same key.
 * getCfgUrl builds terms, privacy and password addresses directly. For help pages it takes a
 * built-in address that a value from LiteConfig may override.
 */
package app.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.Logger;
import app.ui.base.BaseFragment.BarStyle;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

public class WebPageFragment2 extends WebPageFragment {

    private final String tag = "WebPage";

    private Bundle arguments;

    private boolean plusApp = false;
    /**
     * Terms and privacy URLs come from stored data with the device language appended. Other keys
     * go to the plus or lite branch; the two branches differ only in their config key prefix and
     * built-in URLs.
     */
    private String getCfgUrl(String key){
        String urlFWDate = "";
        String urlFW = "";
        String lang = CameraUtils.getLanguageTag();

        if(key.equals("WebForgotPW")){
            urlFWDate = "https://api.auto.mydlink.com/me/user/forgot_pwd?client_id=mydlinkliteandroid&lang="+lang+"&dtype=lite&redirect_uri=localhost";
        }
        else if(key.equals("WebTermsOfUse")){
            // Only a lang query is appended; e.g. language "de" yields the stored URL followed by
            // "?lang=de".
            urlFWDate = (String) getData("GDPR_Tos_Url");
            urlFWDate += "?lang="+lang;
        }
        else if(key.equals("WebPrivacyPolicy")){

            urlFWDate = (String) getData("GDPR_Policy_url");
            urlFWDate += "?lang="+lang;
        }
        else if(plusApp)
        {
            String cfgKey = "";
            urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help/comingsoon.html";

            // This first chain runs before the screen-size chain. It sets the config key for the
            // coming-soon page and takes the news URL from AppBroadcasts. For every other key it
            // blanks the URL, so the size chain below can fill it in.
            if (key.equals("WebCommingSoon")) {
                cfgKey = "APPpages.Plus_aOS.ComingSoon";

            } else if (key.equals("WebNewsContent")) {
                urlFWDate = AppBroadcasts.getNewsUrl();
            } else {
                urlFWDate = "";
            }

            // For the help keys, the screen size picks landscape or portrait config keys and
            // tablet or phone pages; e.g. WebFAQ on a phone gets the FAQ_Portrait key and the
            // phone FAQ page. A key matched by neither chain ends with an empty built-in URL.
            if(LiteUtils.isLargeScreen(getActivity())) {
                //tablet
                if (key.equals("WebNewFeatures")) {
                    cfgKey = "APPpages.Plus_aOS.Help_NewFeatures_Landscape";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_NewFeatures/Tablet/Plus/Android/NewFeatures_aPlus_t01.html";
                } else if (key.equals("WebHowToUse")) {
                    cfgKey = "APPpages.Plus_aOS.CameraFeatures_Landscape";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_CameraFeatures_tablet_aPlus.html";
                } else if (key.equals("WebFAQ")) {
                    cfgKey = "APPpages.Plus_aOS.FAQ_Landscape";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_FAQ_tablet_aPlus.html";
                }
            }
            else {
                //phone
                if (key.equals("WebNewFeatures")) {
                    cfgKey = "APPpages.Plus_aOS.Help_NewFeatures_Portrait";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_NewFeatures/Phone/Plus/Android/NewFeatures_aPlus_p01.html";
                } else if (key.equals("WebHowToUse")) {
                    cfgKey = "APPpages.Plus_aOS.CameraFeatures_Portrait";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_CameraFeatures_phone_aPlus.html";
                } else if (key.equals("WebFAQ")) {
                    cfgKey = "APPpages.Plus_aOS.FAQ_Portrait";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_FAQ_phone_aPlus.html";
                }
            }
            // The config is looked up for every key in this branch, including news and unmatched
            // keys, where cfgKey is still empty.
            urlFW = (String) LiteConfig.getValue(cfgKey);
        }
        else
        {
            String cfgKey = "";
            urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help/comingsoon.html";

            if(key.equals("WebCommingSoon")){
                cfgKey = "APPpages.Lite_aOS.ComingSoon";

            }else if (key.equals("WebNewsContent")){
                urlFWDate = AppBroadcasts.getNewsUrl();
            }else {
                urlFWDate = "";
            }

            // This selection is the same as in the plus branch, but uses Lite config keys and Lite
            // pages.
            if(LiteUtils.isLargeScreen(getActivity())) {    //平板
                if (key.equals("WebNewFeatures")) {
                    cfgKey = "APPpages.Lite_aOS.Help_NewFeatures_Landscape";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_NewFeatures/Tablet/Lite/Android/NewFeatures_aLite_t01.html";
                } else if (key.equals("WebHowToUse")) {
                    cfgKey = "APPpages.Lite_aOS.CameraFeatures_Landscape";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_CameraFeatures_tablet_aLite.html";
                } else if (key.equals("WebFAQ")) {
                    cfgKey = "APPpages.Lite_aOS.FAQ_Landscape";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_FAQ_tablet_aLite.html";
                }
            }
            else {  //phone
                if (key.equals("WebNewFeatures")) {
                    cfgKey = "APPpages.Lite_aOS.Help_NewFeatures_Portrait";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_NewFeatures/Phone/Lite/Android/NewFeatures_aLite_p01.html";
                } else if (key.equals("WebHowToUse")) {
                    cfgKey = "APPpages.Lite_aOS.CameraFeatures_Portrait";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_CameraFeatures_phone_aLite.html";
                } else if (key.equals("WebFAQ")) {
                    cfgKey = "APPpages.Lite_aOS.FAQ_Portrait";
                    urlFWDate = "http://d3w50y3vm0ysj5.cloudfront.net/help_2/List_FAQ_phone_aLite.html";
                }
            }

            urlFW = (String) LiteConfig.getValue(cfgKey);
        }
        // A configured URL overrides the built-in help page
        if(urlFW!=null && urlFW.contains("http"))
            urlFWDate = urlFW;
        // A null config value, or one without "http", leaves the built-in address in place; e.g.
        // WebFAQ with no config entry returns the built-in FAQ page.
        return urlFWDate;
    }

    @Override
    protected BarStyle getActionBarInfo() {
        BarStyle barStyle = new BarStyle();
        barStyle.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        barStyle.rightImageRes = getResources().getColor(R.color.actionbar_background_color);

        // The arguments are read here, so the fragment must be given a bundle holding a WebKey
        // before it is shown, as AboutFragment does.
        arguments = getArguments();
        String key = arguments.getString("WebKey");
        // url is set as a side effect of building the bar, so the page to load is decided together
        // with its title.
        url = getCfgUrl(key);
        Logger.debug(tag, "getActionBarInfo", "getCfgUrl=" + url);

        if(key.equals("WebCommingSoon")){
            barStyle.title = getActivity().getString(R.string.comingsoon);
        }
        else if(key.equals("WebNewFeatures")) {
                barStyle.title = getActivity().getString( R.string.new_features);
        }
        else if(key.equals("WebHowToUse")) {
                barStyle.title = getActivity().getString( R.string.how_to_use);
        }
        else if(key.equals("WebFAQ")) {
                barStyle.title = getActivity().getString(R.string.faq);
        }
        else if(key.equals("WebNewsContent")) {
            // News titles longer than 16 characters are cut to their first 16 plus "..."; e.g. a
            // 20-character title becomes 19 characters. An empty or null title leaves the bar
            // title unset.
            String strNewsTitle = AppBroadcasts.getNewsTitle();
            if (!TextUtils.isEmpty(strNewsTitle)) {
                if (strNewsTitle.length() > 16) {
                    barStyle.title = strNewsTitle.substring(0, 16) + "...";
                } else {
                    barStyle.title = strNewsTitle;
                }
            }
        }else if(key.equals("WebForgotPW")){
            barStyle.title = getActivity().getString(R.string.forgot_password);
        }
        else if(key.equals("WebTermsOfUse")){
            barStyle.title = getActivity().getString(R.string.checkbox_mainview_privacynterms_2);
        }
        else if(key.equals("WebPrivacyPolicy")){
            barStyle.title = getActivity().getString(R.string.checkbox_mainview_privacynterms_4);
        }


        // A key that matches none of these branches returns a bar with no title.
        return barStyle;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getCfgUrl branches on plusApp, so it is set here before the base class builds the view.
        plusApp = (Boolean) getData("id_IsPlusApp");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
