/*
 * Base wizard screen hosting a WebView. onCreateView builds the layout and then calls initDialogs.
 * initDialogs enables JavaScript and file access, shows a loading dialog limited to 60 seconds,
 * attaches WizardWebViewClient and loads url. Subclasses must set url before this runs;
 * WebPageFragment2 sets it in getBarStyle. Back first rewinds the page history to its first entry,
 * and only then leaves the screen.
 */
package com.drarano.mydlink.litewizard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Timer;

import app.ui.base.BaseActivity;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

public class WebBaseFragment extends WizardBaseExFragment implements LoadingDialogHelper.Callback{

   // onCreateView variable
   protected View rootView;
   protected WebView webView;
   
   protected DialogController loadingDialog;
   
   protected Timer timeoutTimer;

   private final String screenTag = "WebBase";

   /**
    * 1000*60 ms, that is one minute.
    */
   protected long timeoutMs = 1000*60;
   
   /**
    * TimeoutHandler compares incoming message ids with this value.
    */
   protected int timeoutMessageId = 1;
   protected String url = "";
   
   /**
    * Loaded by TimeoutHandler when a page is still below 100% progress.
    */
   protected final String errorPageUrl = "file:///android_asset/page404/404.htm"; 
   
   Handler timeoutHandler = new TimeoutHandler(this);
    
   @Override
   protected int getContentLayoutId() {
     
	  return LiteWizardLayouts.web_view;
   }

   public void initDialogs(){
      
      webView = (WebView)rootView.findViewById(ViewIds.webContent);
      WebSettings webSettings = webView.getSettings();
        
      webSettings.setJavaScriptEnabled(true);
      webSettings.setAllowFileAccess(true);
      
      webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

      // The loading dialog runs for at most 60*1000 ms, and this fragment is its callback, so a
      // timeout ends in onTimeout.
      loadingDialog = ((BaseActivity)getActivity()).createSectionByIndex(getString(LiteWizardStrings.progressLoadSettings),
                                          60*1000, this);
      
      // Shown before loadUrl so that it covers the whole first load.
      loadingDialog.showLoading();
     
      webView.setWebViewClient(new WizardWebViewClient(this));
     
      webView.loadUrl(url);
   }
   
   @Override
   public void onTimeout(){
	   // getString throws once the fragment is detached; the catch keeps a late timeout from
	   // crashing.
	   try{
		   Toast.makeText(getActivity(), getString(LiteWizardStrings.TimeOut), Toast.LENGTH_SHORT).show();
	   }
	   catch(Exception e){
		   e.printStackTrace();
	   }
   }
   
   @Override 
   public void handleBack() {
	   
      if(webView.canGoBack()) {
      
    	  // Go back to the first page of the history
    	  int backStep = -1;
    	  
    	  // Finds the oldest history entry. With three pages and the third shown, -1 and -2
    	  // succeed and -3 fails, so backStep ends at -3. goBackOrForward(-2) then returns to the
    	  // first page.
    	  while(webView.canGoBackOrForward(backStep)){
    		  backStep--;
    	  }
    	 
    	  webView.goBackOrForward(backStep + 1);
      } else {
         super.handleBack();
      }
   }
   
   /**
    * Initial all layout
    * 
    *@return return new layout view
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
     
      rootView = super.onCreateView(inflater, container, savedInstanceState);
    
      initDialogs();
    
      return rootView;
   }

   /**
    * A redirect to localhost ends the web flow: the page is left as the back key leaves it.
    */
   void handleLocalRedirect() {
      // Calls the parent's handleBack directly, so the web history walk above is skipped.
      super.handleBack();
   }

   @Override
   public void onDestroy() { 
      if(webView != null){
    	  // Loading stops and the client is cleared before destruction, so later page events no
    	  // longer reach WizardWebViewClient.
    	  webView.stopLoading();
    	  webView.setWebViewClient(null);
      }
      
      super.onDestroy();
   }

   @Override
   protected boolean isSplitLayoutEnabled() {
     
	  return false;
   }
}
