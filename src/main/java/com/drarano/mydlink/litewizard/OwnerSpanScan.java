/*
 * Clickable text span that calls the owner's openPrivacyPolicy on each tap and keeps no other
 * state.
 */
package com.drarano.mydlink.litewizard;

import android.text.style.ClickableSpan;
import android.view.View;

class OwnerSpanScan extends ClickableSpan {
    final GdprEnableAccountFragment owner;

    OwnerSpanScan(final GdprEnableAccountFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View widget) {
        owner.openPrivacyPolicy();
    }
}
