/*
 * Behaves like the other input watcher: after each edit in a watched field, the page's OK button
 * is enabled or disabled according to what initDialogs returns.
 */
package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.TextWatcher;

class InputWatcherAlt implements TextWatcher {

	private CharSequence previousText;
	final ApInputPage page;

	InputWatcherAlt(ApInputPage page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		page.setOkEnabled(page.initDialogs());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
