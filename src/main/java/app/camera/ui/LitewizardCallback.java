/*
 * Answers a web page's accept or decline for the login fragment. Accepting clears its user data.
 * Declining sends a request for the account through openApiController, then closes the page.
 */
package app.camera.ui;

import com.drarano.mydlink.litewizard.WebPageFragment;

class LitewizardCallback implements WebPageFragment.PageActionListener {
   final LoginFragment owner;

   LitewizardCallback(LoginFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onAccept() {
      this.owner.clearUserData();
   }

   @Override
   public void onDecline() {
      this.owner.openApiController.sendRequest(this.owner.account, null, false, true, Integer.valueOf(1054));
      this.owner.closePage();
   }
}
