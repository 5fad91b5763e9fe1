/*
 * Click handler for a StartPageFragment button. When the owner has a listener, it reports the
 * fixed string "bbb" to it, with the owner as the source.
 */
package app.camera.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
    final StartPageFragment owner;
    
    ButtonClickListener(final StartPageFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.owner.listener != null) {
            this.owner.listener.onDataReceived(this.owner, "bbb");
        }
    }
}
