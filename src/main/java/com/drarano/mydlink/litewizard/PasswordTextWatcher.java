/*
 * Re-checks the owner's input after every edit and turns its sign-up control on or off to match
 * isInputValid.
 */
package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher
{
	private CharSequence previousPassword;
	final GdprEnableAccountFragment owner;

	PasswordTextWatcher (GdprEnableAccountFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	     // Runs after each change, including a paste or a deletion, so the sign-up state follows
	     // the current text rather than the previous one.
	     if(owner.isInputValid())
	     {
	    	 owner.setSignUpEnabled(true);
	     }
	     else
	     {
	    	 owner.setSignUpEnabled(false);
	     }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		previousPassword = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
