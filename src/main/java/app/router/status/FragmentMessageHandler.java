/*
 * Handler that reacts only to a message whose what is 200: it closes the progress dialog, clears
 * the progress flag and opens the history dialog for the fragment's current title.
 */
package app.router.status;

import android.os.Handler;
import android.os.Message;

class FragmentMessageHandler extends Handler {

    final RouterDevicesFragment fragment;

    FragmentMessageHandler(RouterDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 200) {
            fragment.progressDialog.dismiss();
            fragment.wasProgressShowing = false;
            fragment.showHistoryDialog(fragment.title);
        }
    }
}
