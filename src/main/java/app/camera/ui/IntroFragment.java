/*
 * Shows a web intro page in a WebView, with an OK-only bottom bar. onCreateView reads the plus-app
 * flag and calls loadIntroPage. That method picks a config key and a default address by screen
 * size and app kind, and lets a config value replace the address. It then shows a loading dialog
 * and loads the page through an IntroWebViewClient. OK leads to the master-detail screen on large
 * screens and to the device tab screen otherwise; a loading-dialog timeout shows a toast.
 */
package app.camera.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.drarano.mydlink.lite20.HostSettings;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import java.util.Timer;

import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

/**
* WebView of intro page.
*/
public class IntroFragment extends BottomBarFragment implements LoadingDialogHelper.Callback
{
	/**
	 * Created and shown in loadIntroPage, with this fragment as its timeout callback.
	 */
	DialogController loadingDialog;
	private View rootView;
	private final String tag5="FgmtIntro";
	Timer timer;
	long timeoutMs=60000;
	int retryCount=1;
	WebView webView;
	@Override
	protected int getLayoutId()
	{
		return R.layout.web_view;
	}

	@Override
	protected void onLeftBarClick()
	{
		
	}

	@Override
	protected void onRightBarClick()
	{

	}

	@Override
	protected boolean isHeaderVisible()
	{
		return false;
	}
	
	/**
	 * Both are set by loadIntroPage: introPath is the config key, and introUrl is the default
	 * address that the config value may replace.
	 */
	private String introUrl = "";
	private String introPath = "";
	private final String errorPageUrl = "file:///android_asset/page404/404.htm";
	/**
	 * Set in onCreateView before loadIntroPage runs, because it chooses between the plus and lite
	 * page sets.
	 */
	private boolean isPlusApp = false;

	private void loadIntroPage()
	{
		// Four cases, large screen or not crossed with plus app or not; each sets its own config
		// key and default address.
		if( LiteUtils.isLargeScreen(getActivity()) )
		{
			if(isPlusApp)
			{
				introPath = "APPpages.Plus_aOS.NewAppIntro_Landscape";
				introUrl = "https://cdn.example/NewFeatures/Tablet/Plus/Android/NewFeatures_aPlus_t01.html";
			}
			else
			{
				introPath = "APPpages.Lite_aOS.NewAppIntro_Landscape";
				introUrl = "https://cdn.example/NewFeatures/Tablet/Lite/Android/NewFeatures_aLite_t01.html";
			}
		}
		else
		{
			if(isPlusApp)
			{
				introPath = "APPpages.Plus_aOS.NewAppIntro_Portrait";
				introUrl = "https://cdn.example/NewFeatures/Phone/Plus/Android/NewFeatures_aPlus_p01.html";
			}
			else
			{
				introPath = "APPpages.Lite_aOS.NewAppIntro_Portrait";
				introUrl = "https://cdn.example/NewFeatures/Phone/Lite/Android/NewFeatures_aLite_p01.html";
			}
		}
		
		// The config value replaces the default only when it is non-null and contains the text
		// http; otherwise the default address is kept.
		String tempUrl = (String) LiteConfig.getValue(introPath);
		if(tempUrl!=null)
		{
			if(tempUrl.contains("http"))
			{
				introUrl = tempUrl;
			}
		}
		
		
		
		Logger.debug(tag5, "initViews", "url Intro path=" + introUrl);
		// rootView must already be set, so this method has to run after super.onCreateView.
		webView = (WebView) rootView.findViewById(R.id.webContent);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// The loading dialog gets a 120000 ms limit (two minutes) and is shown before the page
		// starts loading.
		loadingDialog = ((BaseActivity) getActivity()).createSectionByIndex(getString(R.string.progressLoadSettings), 120000, this);
		loadingDialog.show();
		
		
		
		
		
	
		webView.setWebViewClient(new IntroWebViewClient(this));
		
		Logger.info(tag5, "initViews", "WebView load url, path=" + introUrl);
		webView.loadUrl(HostSettings.resolve(introUrl));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The stored value is unboxed from Boolean, so a missing id_IsPlusApp entry throws
		// NullPointerException here.
		isPlusApp = (Boolean)getData("id_IsPlusApp");
		
		loadIntroPage();
		return rootView;
	}
    
	@Override
	protected BottomBarConfig getBottomBarConfig()
	{
		BottomBarConfig config = new BottomBarConfig();
		// OK-only bottom bar labelled with the done text; its click arrives in onOkClicked.
		config.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
		config.okText = getResources().getString(R.string.doneSet);
		return config;
	}
    
	@Override
	protected void onLeftClicked()
	{
		
	}

	@Override
	protected void onRightClicked()
	{
		
	}

	@Override
	protected void onOkClicked()
	{
		// Large screens leave for the master-detail screen; other screens leave for the device tab
		// screen.
		if (LiteUtils.isLargeScreen(getActivity() )) {
            resetToFragment(new MasterDetailFragment());
        } else {
            resetToFragment(new DevTabFragment());
        }
	}
	Handler handler = new PageTimeoutHandler(this);
	@Override
	public void onTimeout(){
		
		// getString throws once the fragment is detached, so a late timeout is caught and only its
		// stack trace is printed.
		try {
			Toast.makeText(getActivity(),getString(R.string.TimeOut), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}}

}
