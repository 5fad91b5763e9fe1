/*
 * Clickable text span that calls the owner's openTermsOfUse on each tap and keeps no other state.
 */
package com.drarano.mydlink.litewizard;

import android.text.style.ClickableSpan;
import android.view.View;

class OwnerSpanBack extends ClickableSpan {
    final GdprEnableAccountFragment owner;

    OwnerSpanBack(final GdprEnableAccountFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View widget) {
        owner.openTermsOfUse();
    }
}
