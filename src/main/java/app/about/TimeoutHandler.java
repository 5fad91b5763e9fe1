/*
 * Runs on the thread that created the handler after TimeoutTask posts timeoutWhat. If the page is
 * still below 100% progress, it dismisses the progress dialog and loads the bundled not-found
 * page.
 */
package app.about;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler
  {
    final WebPageFragment fragment;

    TimeoutHandler(WebPageFragment fragment)
    {
      super();
      this.fragment = fragment;
    }

    public void handleMessage(Message msg)
    {
      if (msg.what == this.fragment.timeoutWhat && this.fragment.webView != null)
      {
        if (this.fragment.webView.getProgress() < 100)
        {
          if (this.fragment.progressDialog != null)
            this.fragment.progressDialog.dismiss();
          this.fragment.webView.loadUrl(this.fragment.notFoundUrl);
        }
      }
    }

  }
