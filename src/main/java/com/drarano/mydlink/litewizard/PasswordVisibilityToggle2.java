/*
 * Toggles whether SignInAccountFragment's password field shows plain text when a touch is released
 * over the field's right-hand drawable, and swaps the icon to match.
 */
package com.drarano.mydlink.litewizard;

import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

class PasswordVisibilityToggle2 implements View.OnTouchListener
{
	final SignInAccountFragment owner;
	/**
	 * True while the password is shown as plain text; it starts false, matching a masked field.
	 */
	boolean motionEvent;

	PasswordVisibilityToggle2(SignInAccountFragment owner)
	{
		this.owner = owner;
		motionEvent = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {	   
		 
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right icon;
		// with none set, the touch is ignored.
		final int DRAWABLE_RIGHT = 2;
		 
		Drawable temp = owner.passwordField.getCompoundDrawables()[DRAWABLE_RIGHT];
		
		if(temp == null) return false;
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// Toggle only when the touch ends on the right-hand icon
			if(event.getX() > owner.passwordField.getWidth() - owner.passwordField.getPaddingRight() - temp.getIntrinsicWidth()) {
				if(motionEvent == true) {
					owner.passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.btn_aos_signup_invisible, 0);
					owner.passwordField.setTransformationMethod(new PasswordTransformationMethod());
					
					motionEvent = false;
				} else {
					owner.passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.btn_aos_signup_visible, 0);
					owner.passwordField.setTransformationMethod(null);
					
					motionEvent = true;
				}
			}
		}
		// Returning false leaves the touch to the EditText's own handling, so focus and cursor
		// placement still work.
		return false;
	}
}
