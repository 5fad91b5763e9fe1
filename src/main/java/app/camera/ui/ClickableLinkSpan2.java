/*
 * Clickable text span that forwards a tap on its linked text to the owning login fragment's
 * onNewUserClick.
 */
package app.camera.ui;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableLinkSpan2 extends ClickableSpan {
    final LoginFragment owner;

    ClickableLinkSpan2(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.onNewUserClick();
    }
}
