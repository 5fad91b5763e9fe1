/*
 * Shows a list of news items loaded in the background for the stored user's account. onCreateView
 * lets the base class inflate the layout, and initViews then finds the list and the empty text and
 * builds a progress dialog with a timeout plus an alert for that timeout. onResume starts
 * NewsLoadTask once. The task's onPreExecute shows the progress dialog and reads the account,
 * doInBackground loads through NewsManager, and onPostExecute reads the list back, closes the
 * progress dialog and shows either the empty text or a new adapter. Row taps go to
 * NewsItemClickListener, which reads the same newsItems list.
 */
package app.about;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.ui.DeviceHelper;
import app.device.view.NewsListAdapter;
import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.base.DataManager;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.mydlink.lite20.NewsManager;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.Map;

public class NewsFragment extends BottomBarFragment implements LoadingDialogHelper.Callback {
	private final String tag = "News";

	private NewsListAdapter newsAdapter;

	private ListView newsList;
	TextView noNewsText;
	/**
	 * Filled from NewsManager when a load finishes; NewsItemClickListener indexes it by list
	 * position, so it must match the order of the adapter's data.
	 */
	ArrayList<Map<String, String>> newsItems;

	private DialogController progressDialog;
	CustomDialog alertDialog;
	private NewsLoadTask loadTask;
	private View contentView2;

	@Override
	public void onResume() {
		// loadTask is set once and never cleared here, so only the first onResume starts a load;
		// later resumes only re-attach the adapter.
		if (this.loadTask == null) {
			this.loadTask = new NewsFragment.NewsLoadTask();
			this.loadTask.execute(new Void[0]);
		}
		// When the fragment returns after a load has finished, the adapter built by that load is
		// set on the list again.
		if ((this.newsList != null) && (this.newsAdapter != null)) {
			this.newsList.setAdapter(this.newsAdapter);

		}
		super.onResume();

	}

	private void dismissProgress() {
		if ((this.progressDialog != null) && (this.progressDialog.isActive()))
			this.progressDialog.dismiss();
	}

	private class NewsLoadTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Stays empty until onPreExecute fills it with the user's email; that value selects the
		 * NewsManager instance for both the load and the later read.
		 */
		String account = "";

		private NewsLoadTask() {
		}

		@Override
		protected Integer doInBackground(Void[] params) {
			// The loaded list is read back from the same manager in onPostExecute rather than
			// passed through the return value.
			NewsManager.getInstance(this.account).load();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			NewsFragment.this.newsItems = NewsManager
					.getInstance(this.account).getNewsList();
			// The progress dialog shown in onPreExecute is closed before either outcome is
			// displayed.
			NewsFragment.this.dismissProgress();
			// A null list and an empty list are both treated as no news.
			if ((NewsFragment.this.newsItems == null)
					|| (NewsFragment.this.newsItems.size() == 0)) {
				Logger.info("News", "initViews", "NewsList size=0");
				NewsFragment.this.noNewsText.setVisibility(View.VISIBLE);
			} else {
				Logger.info("News",
						"initViews",
						"NewsList size="
								+ NewsFragment.this.newsItems.size());
				NewsFragment.this.newsAdapter = new NewsListAdapter(
						NewsFragment.this.getActivity(),
						NewsFragment.this.newsItems);

				NewsFragment.this.newsList
						.setAdapter(NewsFragment.this.newsAdapter);
			}
		}

		@Override
		protected void onPreExecute() {
			// progressDialog comes from initViews, so the view must exist before the task runs; if
			// the load runs too long, the dialog's timeout calls onTimeout.
			NewsFragment.this.progressDialog.show();
			this.account = DeviceHelper.loadUserData(
					(Context) NewsFragment.this.getActivity(),
					NewsFragment.this.getDataManager()).getEmail();
			super.onPreExecute();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.menu_news;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected BarStyle getBarStyle() {
		BarStyle style = new BarStyle();
		style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
		style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
		style.title = getResources().getString(R.string.announcement_news);
		return style;
	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}
	
    @Override
    public void onTimeout()
    {
        try
        {
            // The alert is shown only if it is not already up; exceptions from show are printed,
            // not thrown.
            if(alertDialog != null && !alertDialog.isShowing())
                alertDialog.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews looks views up in this root, so it has to run after the base class has
		// inflated the layout.
		contentView2 = super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		return contentView2;
	}

	private void initViews() {
		this.newsList = ((ListView) contentView2.findViewById(R.id.news_list));
		this.noNewsText = ((TextView) contentView2.findViewById(R.id.noNews));

		// Stays hidden until a load completes with no items.
		this.noNewsText.setVisibility(View.GONE);

		// This fragment is passed as the callback with a 120000 ms (two minute) timeout, after
		// which onTimeout shows alertDialog.
		this.progressDialog = ((BaseActivity) getActivity())
				.createSectionByIndex(
						getString(R.string.progressLoadSettings), 120000, this);

		this.newsList.setOnItemClickListener(new NewsItemClickListener(this));
		// The timeout string serves as both title and message; button presses go to
		// NewsDialogListener.
		this.alertDialog = ((BaseActivity) getActivity()).createItem(
				getString(R.string.alert_button_ok),
				getString(R.string.TimeOut), getString(R.string.TimeOut),
				new NewsDialogListener(this), false);
	}
}
