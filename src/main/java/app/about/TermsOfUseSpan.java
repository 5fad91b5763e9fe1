/*
 * A clickable span placed over the terms-of-use text; a tap forwards to
 * AboutFragment.openTermsOfUse, which opens the page only when a network is connected.
 */
package app.about;

import android.text.style.ClickableSpan;
import android.view.View;

class TermsOfUseSpan extends ClickableSpan {

    final AboutFragment aboutFragment;

    TermsOfUseSpan(AboutFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }

    @Override
    public void onClick(View widget) {
        aboutFragment.openTermsOfUse();
    }
}
