/*
 * A clickable span placed over the privacy-policy text; a tap forwards to
 * AboutFragment.openPrivacyPolicy, which opens the page only when a network is connected.
 */
package app.about;

import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan extends ClickableSpan {

    final AboutFragment aboutFragment;

    PrivacyPolicySpan(AboutFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }

    @Override
    public void onClick(View widget) {
        aboutFragment.openPrivacyPolicy();
    }
}
