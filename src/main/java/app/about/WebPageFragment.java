/*
 * Fragment that shows a URL in a WebView, with a loading dialog and a load time-out. initWebView,
 * called from onCreateView, enables JavaScript and file access, shows the dialog, attaches a
 * PageWebViewClient and loads url after HostSettings.resolve. The client, TimeoutTask and
 * TimeoutHandler read and write this fragment's package-visible fields, such as timeoutTimer,
 * timeoutMillis and timeoutWhat.
 */
package app.about;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import com.drarano.mydlink.lite20.HostSettings;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.mydlinkplus.R;

import java.util.Timer;

public class WebPageFragment
  extends BottomBarFragment
        implements LoadingDialogHelper.Callback
{
  protected View contentView3;
  private final String tag11 = "WebBase";
  protected DialogController progressDialog;
  protected WebView webView;
  protected Timer timeoutTimer;
  /**
   * Per-page time-out of 60000 ms, after which TimeoutHandler swaps in the not-found page if
   * loading has not finished.
   */
  protected long timeoutMillis = 60000L;
  protected int timeoutWhat = 1;

  protected String url = "";
  protected final String notFoundUrl = "file:///android_asset/page404/404.htm";

  public void onTimeout()
  {
    try
    {
      Toast.makeText(getActivity(), getString(R.string.TimeOut), Toast.LENGTH_SHORT).show();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected void onLeftBarClick()
  {
  }

  protected void onRightBarClick()
  {
  }

  public void handleBack()
  {
    // Goes back to the earliest page in one step. i counts down until canGoBackOrForward fails:
    // with three pages behind, -1 to -3 pass, -4 fails, and goBackOrForward(-3) runs. With no
    // history, the base class handles back.
    if (this.webView.canGoBack())
    {
      int i = -1;
      while (this.webView.canGoBackOrForward(i))
      {
        i -= 1;
      }
      this.webView.goBackOrForward(i + 1);
    }
    else
    {
      super.handleBack();
    }
  }

  protected int getLayoutId()
  {
    return R.layout.web_view;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView3 = super.onCreateView(inflater, container, savedInstanceState);
    initWebView();
    return this.contentView3;
  }

  public void onDestroy()
  {
    if (this.webView != null)
    {
      this.webView.stopLoading();
      // Detaching the client stops further page callbacks from reaching this fragment once it is
      // destroyed.
      this.webView.setWebViewClient(null);
    }
    super.onDestroy();
  }

  public void initWebView()
  {
    this.webView = (WebView)this.contentView3.findViewById(R.id.webContent);
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    this.progressDialog = ((BaseActivity)getActivity()).createSectionByIndex(getString(R.string.progressLoadSettings), 2 * 60000, this);
    this.progressDialog.show();
    this.webView.setWebViewClient(new PageWebViewClient(this));
    this.webView.loadUrl(HostSettings.resolve(this.url));
  }

  Handler timeoutHandler = new TimeoutHandler(this);
  @Override
  protected boolean isHeaderVisible() {
    return false;
  }
  @Override
  protected BottomBarConfig getBottomBarConfig(){
    return null;
  }
  @Override
  protected void onOkClicked() {
  }
  @Override
  protected void onRightClicked() { }
  @Override
  protected void onLeftClicked() {}
}
