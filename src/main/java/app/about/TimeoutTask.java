/*
 * Timer job scheduled by PageWebViewClient.onPageStarted. It runs on the Timer's thread, so it
 * only posts a timeoutWhat message to the fragment's handler and then cancels its own timer.
 */
package app.about;

import android.os.Message;

import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
  final PageWebViewClient parentClient;

  TimeoutTask(PageWebViewClient parentClient)
  {
    this.parentClient = parentClient;
  }

  public void run()
  {
    Message message = new Message();
    message.what = this.parentClient.fragment.timeoutWhat;
    this.parentClient.fragment.timeoutHandler.sendMessage(message);
    this.parentClient.fragment.timeoutTimer.cancel();
    this.parentClient.fragment.timeoutTimer.purge();
  }
}
