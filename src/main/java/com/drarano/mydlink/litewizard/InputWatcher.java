/*
 * Re-checks the access-point input page after every text edit. The result of initDialogs decides
 * whether the OK button is enabled.
 */
package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.TextWatcher;

class InputWatcher implements TextWatcher {
	private CharSequence previousText;
	final ApInputPage page;
	InputWatcher(ApInputPage page) {
		this.page = page;
	}
	public void afterTextChanged(Editable s) {
		page.setOkEnabled(page.initDialogs());
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText=s;
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
