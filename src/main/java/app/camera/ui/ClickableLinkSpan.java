/*
 * Makes a tappable text span that calls the login fragment's onForgotPasswordClick when clicked.
 */
package app.camera.ui;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableLinkSpan extends ClickableSpan{
  final LoginFragment owner;
  
  ClickableLinkSpan(LoginFragment fragment) {
    super();
    owner = fragment;
  }
  
  @Override
  public void onClick(View tv)
  {
    owner.onForgotPasswordClick();
  }
}
