/*
 * Opens the news article for a tapped row. It takes the item's newsTitle and newsLink from the
 * fragment's newsItems list and stores them through AppBroadcasts instead of passing them as
 * arguments. On large screens it notifies the fragment's listener; otherwise it swaps in a web
 * page fragment.
 */
package app.about;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.logging.Logger;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;

import java.util.Map;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsFragment newsFragment;

    NewsItemClickListener(NewsFragment newsfragment) {

        newsFragment = newsfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// With no loaded items the tap only shows the empty text; 0 is View.VISIBLE.
		if (newsFragment.newsItems == null || newsFragment.newsItems.size() == 0) {
			Logger.info("News", "initViews", "NewsList size=0");
			newsFragment.noNewsText.setVisibility(0);
		} else {
			Map newsMap = (Map) newsFragment.newsItems.get(position);

			String title = (String) newsMap.get("newsTitle");
			String url = (String) newsMap.get("newsLink");

			AppBroadcasts.setNewsTitle(title);
			AppBroadcasts.setNewsLink(url);

			Logger.debug("News", "initViews", (new StringBuilder()).append(
					"News title=").append(title).append(" url=").append(url)
					.toString());
			// On large screens the host receives key_toNewsContent and no fragment is replaced.
			if (LiteUtils.isLargeScreen(newsFragment.getActivity())) {
				if (newsFragment.listener != null)
					newsFragment.listener.onDataReceived(newsFragment, "key_toNewsContent");
			} else {
				Bundle bundle = new Bundle();
				// The web page fragment gets only the WebNewsContent key; it reads the title and
				// link set through AppBroadcasts above.
				bundle.putString("WebKey", "WebNewsContent");
				Fragment fragment = new WebPageFragment2();
				fragment.setArguments(bundle);
				newsFragment.replaceFragment(fragment, "WebPage");
			}
		}
    }
}
