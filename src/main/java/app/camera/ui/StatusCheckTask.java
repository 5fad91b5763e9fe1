/*
 * Refreshes the FCM token when there is no account or the account is pinned, and otherwise starts
 * a login request.
 */
package app.camera.ui;

class StatusCheckTask implements Runnable {
  final LoginFragment owner;
  
  StatusCheckTask(LoginFragment container) {
    owner = container;
  }
  
	@Override
	public void run()
	{
		if (owner.account == null || owner.account.getPinned() == true)
		{
		    owner.updateFcmToken();
		}
		else
		{
			owner.requestLogin();
		}
	}

}
