/*
 * Clickable text span: a tap calls initDialogs on the SignInAccountFragment it was built with.
 */
package com.drarano.mydlink.litewizard;

import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
    final SignInAccountFragment page;


    LinkSpan( SignInAccountFragment page) {
        this.page = page;
    }


    @Override
    public void onClick(View widget) {
       page.initDialogs();

    }
}
