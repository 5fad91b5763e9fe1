/*
 * Toggles the login password field between masked and plain text when a touch on its right-hand
 * icon ends, and swaps the icon to match. passwordVisible tracks the current mode and starts as
 * masked.
 */
package app.camera.ui;

import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import com.drarano.mydlinkplus.R;

class PasswordVisibilityToggle implements View.OnTouchListener {
  final LoginFragment owner;
  
  boolean  passwordVisible;

  PasswordVisibilityToggle(LoginFragment fragment) {
    owner = fragment;
    passwordVisible = false;
  }

  @Override
  public boolean onTouch(View view, MotionEvent mtion) {
    // Index 2 of getCompoundDrawables is the right drawable (the order is left, top, right,
    // bottom).
    final int DRAWABLE_RIGHT = 2;
    Drawable drawableRight = owner.passwordEdit.getCompoundDrawables()[DRAWABLE_RIGHT];
    if (drawableRight == null) return false;
    
    if (mtion.getAction() != MotionEvent.ACTION_UP) return false;

    // The touch counts only if x falls in the icon-wide strip just inside the right padding; e.g.
    // width 400, padding 20 and icon 48 need x > 332.
    if (mtion.getX() > owner.passwordEdit.getWidth() - owner.passwordEdit.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
      if (passwordVisible)
      {
        owner.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_aos_signup_invisible, 0);
        // Hide password
        owner.passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        passwordVisible = false;
      } else
      {
        owner.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_aos_signup_visible, 0);
        // Show password
        owner.passwordEdit.setTransformationMethod(null);
        passwordVisible = true;
      }
    }
    // Returns false even after toggling, so the EditText still handles the touch itself.
    return false;
  }

}
