/*
 * Shows message as a short toast, using the activity the fragment has when run executes rather
 * than when the runnable is built.
 */
package app.camera.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final ChangePasswordFragment owner;
    final String message;

    ToastRunnable(ChangePasswordFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
