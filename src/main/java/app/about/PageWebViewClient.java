/*
 * Tracks page loads for a WebPageFragment and enforces a load time-out. Each page start replaces
 * the fragment's timeoutTimer with a new Timer that runs a TimeoutTask after timeoutMillis. A
 * finished page cancels that timer and dismisses the progress dialog. A load error switches to the
 * bundled not-found page and shows a toast.
 */
package app.about;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarano.mydlinkplus.R;

import java.util.Timer;

class PageWebViewClient extends WebViewClient
  {
    final WebPageFragment fragment;

    PageWebViewClient(WebPageFragment fragment)
    {
      super();
      this.fragment = fragment;
    }

    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      if (this.fragment.timeoutTimer != null)
      {
        this.fragment.timeoutTimer.cancel();
        this.fragment.timeoutTimer.purge();
      }
      if (this.fragment.progressDialog != null)
        this.fragment.progressDialog.dismiss();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      // Cancelling the old timer first keeps a redirect or a new navigation from leaving an
      // earlier time-out pending against the new page.
      if (this.fragment.timeoutTimer != null)
        this.fragment.timeoutTimer.cancel();
      this.fragment.timeoutTimer = new Timer();
      TimeoutTask task = new TimeoutTask(this);
      this.fragment.timeoutTimer.schedule(task, this.fragment.timeoutMillis);
    }

    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl)
    {
      this.fragment.webView.loadUrl(this.fragment.notFoundUrl);
      Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.network_setting_errmsg), Toast.LENGTH_SHORT).show();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      boolean result = true;

      // A URL containing both "http" and "localhost" makes the fragment go back, and any other URL
      // loads in this WebView. Both branches return true.
      if (url != null && url.contains("http") && url.contains("localhost"))
      {
        result = true;
        this.fragment.goBack();
      }
      else
      {
        view.loadUrl(url);
      }
      return result;
    }

  }
