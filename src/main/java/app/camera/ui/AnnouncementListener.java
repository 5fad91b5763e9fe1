/*
 * Passes the news fetch result to the login fragment under the "id_announcement" key: the loaded
 * message on success, or null on failure.
 */
package app.camera.ui;

import com.drarano.mydlink.lite20.NewsCallback;
import com.drarano.mydlink.lite20.NewsFetchTask;

class AnnouncementListener implements NewsCallback {
  final LoginFragment host;
  
  AnnouncementListener(LoginFragment container) {
    host = container;
  }
  
	@Override
	public void onFailure()
	{
		host.setData("id_announcement", null);
	}
	
	@Override
	public void onNewsLoaded(NewsFetchTask.NewsMessage article)
	{
		host.setData("id_announcement", article);
	}


}
