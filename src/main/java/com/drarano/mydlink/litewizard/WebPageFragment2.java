package com.drarano.mydlink.litewizard;

import com.drarano.mydlinkplus.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import app.ui.base.BaseFragment.BarStyle;

/**
 * Web wizard screen for the forgot-password, terms-of-use and privacy-policy pages. getBarStyle
 * reads the "WebKey" argument, builds the address with getWebUrl and stores it in url, and picks
 * the matching title. WebBaseFragment.initDialogs then loads that address. The page language comes
 * from the device's default locale.
 */
public class WebPageFragment2 extends WebBaseFragment {

   private Bundle args = null;

   private final String pageName = "Wizard_WebPage";
   
   /**
    * Returns a language tag from the default locale. For example, zh with TW gives "zh_TW", pt
    * with BR gives "pt_BR", pt with PT gives "pt", and an empty language gives "en".
    */
   private String shouldUseWeightLayout() {
      String lang = "en";
      String country = "";
      
      try{
    	  lang = Locale.getDefault().getLanguage();
    	  country = Locale.getDefault().getCountry();
      }
      catch(Exception e){

    	  e.printStackTrace();
      }
      
      if((lang != null) && !lang.isEmpty()){
          if( lang.equals("zh") )
             lang = lang+"_"+country;
          
          if( lang.equals("pt") && country.equals("BR") )
             lang = lang+"_"+country;
     }
     else
         lang = "en"; 
      
      return lang;
   }

   private String getWebUrl(String webKey){
      
    String loc = shouldUseWeightLayout();
    String url = "";
    
    if(webKey.equals("WebForgotPW")){
      
       // The localhost redirect_uri matches the localhost redirect that
       // WebBaseFragment.handleLocalRedirect treats as the end of the web flow.
       url = "https://api.cloud.example/me/user/forgot_pwd?client_id=YOUR_CLIENT_ID" + 
             "&lang=" + loc + "&dtype=lite&redirect_uri=localhost";
    }
    else if(webKey.equals("WebTermsOfUse")){
       
    	// The base address comes from the shared wizard data; a missing entry puts the text "null"
    	// in front of the query.
    	url = (String) getData("GDPR_Tos_Url") +
                  "?lang=" + shouldUseWeightLayout();
    }
    else if(webKey.equals("WebPrivacyPolicy")){
       
         url = (String) getData("GDPR_Policy_url") +
                  "?lang=" + shouldUseWeightLayout();
    }
       
     // Any other key yields an empty address.
     return url;
   }

   @Override
   protected BarStyle getBarStyle() {
      
      BarStyle style = new BarStyle(); 
      
      style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
      style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
       
      // Arguments holding a "WebKey" string are required; without them the next line throws.
      args = getArguments();
      
      String webKey = args.getString("WebKey");
      
      // Sets the inherited url that initDialogs loads.
      url = getWebUrl(webKey);
      
      if(webKey.equals("WebForgotPW")){
         style.title = getActivity()
                         .getString(LiteWizardStrings.forgot_password);
      }
      else if(webKey.equals("WebTermsOfUse")){
         style.title = getActivity()
                         .getString(LiteWizardStrings.checkbox_mainview_privacynterms_2);
      }
      else if(webKey.equals("WebPrivacyPolicy")){
         style.title = getActivity()
                         .getString(LiteWizardStrings.checkbox_mainview_privacynterms_4);
      }
      
      return style;
   }

   /**
    * Initial all layout
    * 
    *@return return new layout view
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
     
      return super.onCreateView(inflater, container, savedInstanceState);
   }

}
