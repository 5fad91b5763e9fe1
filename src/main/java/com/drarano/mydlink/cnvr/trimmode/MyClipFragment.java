/*
 * Shows the cloud clips saved for the selected recorder device in a thumbnail grid, with a storage
 * quota bar, a month search, and a retry/delete dialog. Picking a device starts a chain of
 * requests: subscription (1310), then quota (1209), then the paged clip list (1302). Each response
 * is accepted only if it belongs to the task stored in pendingTask, and each handler issues the
 * next request. After every clip page, ThumbnailTask downloads run in parallel and report to
 * DownloadHandler. DownloadHandler rebuilds the grid once every thumbnail is counted and no
 * further page is pending. allClips feeds the grid; clipList keeps the unfiltered list so leaving
 * search mode can restore it.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import app.openapi.OpenApiHelper;
import app.openapi.EventListener2;
import app.offline.model.ClipEntry;
import app.offline.model.ClipListPage;
import app.offline.model.SortOptions;
import app.offline.model.ClipQuota;
import app.offline.model.JobSpec;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BaseFragment.MessageListener;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.dialog.LoadingDialog;
import app.logging.Logger;

import com.drarano.mydlink.cloudnvr.NvrDeviceView;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.model.DeviceSession.ConnectionItem;
import com.drarano.mydlink.cnvr.model.ExtraData;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyClipFragment extends NvrDialogBase implements EventListener2 {

  /**
   * Device picker callback that starts a full reload (subscription, quota, clip list) for the
   * chosen device.
   */
  public class DeviceSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

      // A pending selection that landed on the current device only clears the suppress flag and
      // skips the reload.
      if (selectionPending && getCurrentNvrDevice() == position) {
        suppressSelection = false;
        return;
      }

      try {

        // While suppressSelection is set, a move to another device is undone: the picker snaps
        // back and the current device is reloaded instead.
        if (getCurrentNvrDevice() != position && suppressSelection) {
          deviceView.setSelection(getCurrentNvrDevice());
          position = getCurrentNvrDevice();
        }

        suppressSelection = false;

        setCurrentNvrDevice(position);

        List<ConnectionItem> devices = getNvrDevices();
        if (devices != null) {
          // An index outside the device list throws here and ends in the catch below, which only
          // logs; the grid is then not reset.
          ConnectionItem connection = devices.get(getCurrentNvrDevice());
          mydlinkNo = connection.status.getDeviceId();
          cachedData.setName(mydlinkNo);
          // The chosen device id is saved back under "CloudNvrData" so the same ExtraData instance
          // is shared with other pages that read that key.
          setData("CloudNvrData", cachedData);

          Log.i("FragmentMyClip", " == START HERE ==" + mydlinkNo);
          loadingDialog.showLoading();

          List<String> columns = new ArrayList<String>();
          columns.add(mydlinkNo);
          // Reset until the subscription response (1310) supplies the real start; the search date
          // picker uses this value as its lower bound.
          earliestStart = 0;

          // First request of the chain; onEvent only handles the response whose task matches
          // pendingTask.
          pendingTask = apiService.querySubscription(columns, "en", 1310);

        }

        // Clears the grid at once so clips of the previous device are not shown while the new list
        // loads.
        allClips.clear();
        clipAdapter = new ClipAdapter(allClips, clipFragment, mydlinkNo, inflater,
                tabletLayout);
        clipGrid.setAdapter(clipAdapter);

      } catch (Exception e) {
        Log.e("FragmentMyClip", "DeviceClickListener Exception" + e.getMessage());
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

  }

  ////////////////////////////////////////////////////////
  // UI CONTROL
  ////////////////////////////////////////////////////////
  LayoutInflater inflater;

  GridView clipGrid;
  ClipAdapter clipAdapter;
  /**
   * Clips shown in the grid. Outside search mode this is the full list; in search mode it holds
   * only the search results.
   */
  List<ClipInfo> allClips;
  /**
   * Unfiltered clip list, filled only from request code 100. Restored when search ends and used by
   * the retry/delete dialog through selectedIndex.
   */
  List<ClipInfo> clipList;
  MyClipFragment clipFragment;
  NvrDeviceView deviceView;
  LoadingDialog loadingDialog;
  ProgressBar quotaProgress;
  ProgressBar quotaWarningProgress;
  TextView dataUnitText;
  TextView totalLengthText;
  TextView unitText;
  String minuteUnit;
  String secondUnit;
  View retryDialogView;
  CustomDialog retryDialog;
  RelativeLayout capacityLayout;
  /**
   * Only read in the selection callback, where together with suppressSelection it decides whether
   * a selection event is ignored or reverted.
   */
  private boolean selectionPending = false;
  private boolean suppressSelection = false;

  protected ImageView searchButton;
  RelativeLayout searchBar;
  MessageListener tabListener;

  // Clip player data
  private String mydlinkNo = "";
  /**
   * Next page number for clip list paging. Incremented per extra page and reset to 1 after the
   * last page.
   */
  int pageIndex = 1;
  /**
   * True while more pages are being fetched. DownloadHandler only finalizes the grid once this is
   * false.
   */
  boolean lastPage = true;
  /**
   * Thumbnail results counted so far. Compared against allClips.size() to decide when every
   * download has reported.
   */
  int downloadedCount = 0;
  boolean extendedFlag = false;
  /**
   * Subscription start in seconds (multiplied by 1000 when bounding the date picker); 0 until a
   * matching JobSpec is found.
   */
  long earliestStart = 0;
  /**
   * Bounds of the current month search in milliseconds; reapplied to each follow-up page of a
   * search.
   */
  private long searchStart = 0;
  private long searchEnd = 0;
  protected boolean searchMode = false;
  View datePickerView;
  CustomDialog datePickerDialog;
  DatePicker datePicker;
  boolean tabletLayout = false;

  OpenApiHelper apiService;
  /**
   * Task of the latest request. Responses from any other task are dropped in onEvent, so only the
   * newest request's result is applied.
   */
  AsyncTask<?, ?, ?> pendingTask = null;
  private ExtraData cachedData;
  /**
   * Index into clipList of the clip chosen for the retry/delete dialog.
   */
  int selectedIndex = 0;
  /**
   * Set by the dialog: true means a delete ends with a quota refresh; false means the deleted clip
   * is saved again with the same name and time range.
   */
  boolean deleteMode = false;

  @SuppressWarnings("deprecation")
  @Override
  protected void initViews() {
    clipFragment = this;
    if (nvrData != null) {
      // tabletLayout is taken from nvrData.online and then decides grid columns and which player
      // fragment opens.
      tabletLayout = nvrData.online;
    }

    clipGrid = (GridView) getContentView().findViewById(R.id.clip_list);
    if (tabletLayout) {
      clipGrid.setNumColumns(4);
      clipGrid.setHorizontalSpacing(10);
      clipGrid.setColumnWidth(30);
    } else {
      clipGrid.setNumColumns(3);
      clipGrid.setHorizontalSpacing(5);
    }

    // The same helper is registered here and on every onResume, and removed on onPause and goBack,
    // so events only arrive while the page is active.
    apiService = getCurrentDeviceInfo();
    apiService.addListener(this);
    Boolean notify = CloudRecordingUtil.hasNewClip(this.getActivity());

    // The value from hasNewClip is used only when non-null; otherwise extendedFlag keeps its
    // default of false.
    if (notify != null)
      extendedFlag = notify;

    loadingDialog = ((BaseActivity) getActivity()).createLoadingDialog("", 60000, null);

    allClips = new ArrayList<ClipInfo>();
    clipList = new ArrayList<ClipInfo>();

    deviceView = (NvrDeviceView) getContentView().findViewById(R.id.device);

    // An existing ExtraData under "CloudNvrData" is reused so the device id written on selection
    // updates the shared object.
    Object cloudNvrData = getData("CloudNvrData");
    if (cloudNvrData != null && cloudNvrData instanceof ExtraData)
      cachedData = (ExtraData) cloudNvrData;
    else
      cachedData = new ExtraData();

    // Thumbnail results are delivered through this handler; it holds the fragment only weakly.
    downloadHandler = new DownloadHandler(this);

    quotaProgress = (ProgressBar) getContentView().findViewById(R.id.progressBar);
    quotaWarningProgress = (ProgressBar) getContentView().findViewById(R.id.progressBar_red);
    dataUnitText = (TextView) getContentView().findViewById(R.id.data_unit);
    totalLengthText = (TextView) getContentView().findViewById(R.id.total_length);
    unitText = (TextView) getContentView().findViewById(R.id.unit);
    capacityLayout = (RelativeLayout) getContentView().findViewById(R.id.capacity);

    minuteUnit = getString(R.string.CNVR_TRIM_MIN);
    secondUnit = getString(R.string.CNVR_TRIM_SEC);
    inflater = LayoutInflater.from(getActivity());

    datePickerView = inflater.inflate(R.layout.custom_datepicker, null);
    datePicker = (DatePicker) datePickerView.findViewById(R.id.datePicker);
    // The picker is reduced to month and year below, matching the whole-month range built in
    // DatePickerCallback.
    datePicker.setCalendarViewShown(false);

    // Hide day picker
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      // API 21 and later: the day spinner is looked up by its system resource id "day" and hidden
      // if present.
      int id = Resources.getSystem().getIdentifier("day", "id", "android");
      if (id != 0) {
        View view = datePicker.findViewById(id);
        if (view != null)
          view.setVisibility(View.GONE);
      }
    } else {
      try {
        // Older platforms: DatePicker fields named mDayPicker or mDaySpinner are read by
        // reflection and hidden; the exceptions are only logged and the day stays visible.
        java.lang.reflect.Field[] datePickerDialogFields = datePicker.getClass().getDeclaredFields();
        for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
          if (datePickerDialogField.getName().equals("mDayPicker")
                  || datePickerDialogField.getName().equals("mDaySpinner")) {
            datePickerDialogField.setAccessible(true);
            Object dayPicker = new Object();
            dayPicker = datePickerDialogField.get(datePicker);
            ((View) dayPicker).setVisibility(View.GONE);
          }
        }
      } catch (SecurityException ex) {
        Log.d("ERROR", ex.getMessage());
      } catch (IllegalArgumentException ex) {
        Log.d("ERROR", ex.getMessage());
      } catch (IllegalAccessException ex) {
        Log.d("ERROR", ex.getMessage());
      }
    }

    // The OK button of this dialog (buttonR) is handled in DatePickerCallback.onViewClick.
    datePickerDialog = ((BaseActivity) getActivity()).createCustomDialog(datePickerView, getResources().getString(R.string.select_search_date), getResources().getString(R.string.cancel), getResources().getString(R.string.ok), new DatePickerCallback(), true);

    retryDialogView = inflater.inflate(R.layout.myclip_retry_dialog, null);
    // All three buttons share one listener class, which tells them apart by view id.
    retryDialogView.findViewById(R.id.retry).setOnClickListener(new RetryDeleteClickListener());
    retryDialogView.findViewById(R.id.delete).setOnClickListener(new RetryDeleteClickListener());
    retryDialogView.findViewById(R.id.cancel).setOnClickListener(new RetryDeleteClickListener());

    retryDialog = ((BaseActivity) getActivity()).createCustomDialog(retryDialogView, null, null, null, null, false);

    searchButton = (ImageView) getContentView().findViewById(R.id.search_button);
    searchBar = (RelativeLayout) getContentView().findViewById(R.id.search_bar);
    // The search bar, when the layout has one, gets the same handler as the button.
    searchButton.setOnClickListener(new SearchClickListener());

    if (searchBar != null) {
      searchBar.setOnClickListener(new SearchClickListener());
    }
  }

  /**
   * Fills the device picker and preselects the current device. The attached listener is what
   * starts loading clips when a selection is reported.
   */
  @Override
  protected void loadData() {
    deviceView.setDevices(getNvrDevices());
    deviceView.setSelection(getCurrentNvrDevice());
    deviceView.setOnItemSelectedListener(new DeviceSelectedListener());
  }

  /**
   * Starts one thumbnail download per clip in allClips on the thread pool. Because it walks the
   * whole list, each page response requests thumbnails for every clip collected so far. With no
   * clips nothing will reach DownloadHandler, so the loading dialog is closed here.
   */
  public void refreshClips() {
    if (allClips.size() == 0) {
      loadingDialog.dismiss();
    } else {
      for (ClipInfo item : allClips) {
        new ThumbnailTask(downloadHandler, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.url);
      }
    }
  }


  ////////////////////////////////////////////////////////
  // Catch Trim Thumbnail Download
  ////////////////////////////////////////////////////////
  DownloadHandler downloadHandler;

  /**
   * Receives message 102 from ThumbnailTask on the main thread, stores each bitmap on the matching
   * clip, and rebuilds the grid once all downloads are counted.
   */
  class DownloadHandler extends Handler {
    private final WeakReference<MyClipFragment> activityRef;

    public DownloadHandler(MyClipFragment act) {
      activityRef = new WeakReference<>(act);
    }

    @Override
    public void handleMessage(Message message) {
      MyClipFragment clipActivity = activityRef.get();
      // Keeps a download from being counted twice when an exception happens after the increment.
      boolean counted = false;
      try {
        switch (message.what) {
          case 102:

            clipActivity.downloadedCount++;
            counted = true;
            Bitmap downloadedBitmap = null;

            if (message.obj != null && (message.obj instanceof Bitmap)) {
              downloadedBitmap = (Bitmap) message.obj;
            }

            Bundle bundle = message.getData();
            if (bundle != null) {
              for (ClipInfo clipItem : clipActivity.allClips) {
                
                // A clip is matched on both name and url. A null bitmap is stored too, so a failed
                // download leaves the thumbnail empty.
                if ((bundle.get("NAME").equals(clipItem.name)) &&
                        (bundle.get("URL").equals(clipItem.url))) {
                  clipItem.thumbnail = downloadedBitmap;
                }
              }
            }

            // Completion check. For example, with 12 clips and lastPage false, the 12th result
            // rebuilds the adapter, closes the loading dialog and resets the counter to 0.
            if (clipActivity.downloadedCount >= clipActivity.allClips.size() && clipActivity.lastPage == false) {
              if (clipActivity.clipAdapter != null) {
                clipActivity.clipAdapter = new ClipAdapter(clipActivity.allClips, clipActivity.clipFragment, clipActivity.mydlinkNo, clipActivity.inflater, clipActivity.tabletLayout);
                clipActivity.clipGrid.setAdapter(clipActivity.clipAdapter);
                clipActivity.loadingDialog.dismiss();
                clipActivity.downloadedCount = 0;
              }
            }

            break;
        }
      } catch (Exception e) {
        Logger.error("FragmentMyClip", "DownloadImageHandler", e.getMessage());

        // The error path applies the same count and completion check, so a failing message still
        // lets loading finish.
        if (!counted)
          clipActivity.downloadedCount++;
        if (clipActivity.allClips == null)
          clipActivity.allClips = new ArrayList<ClipInfo>();

        if (clipActivity.downloadedCount >= clipActivity.allClips.size() && clipActivity.lastPage == false) {
          clipActivity.clipAdapter = new ClipAdapter(clipActivity.allClips, clipActivity.clipFragment, clipActivity.mydlinkNo, clipActivity.inflater, clipActivity.tabletLayout);
          clipActivity.clipGrid.setAdapter(clipActivity.clipAdapter);
          clipActivity.loadingDialog.dismiss();
          clipActivity.downloadedCount = 0;
        }
      }
      super.handleMessage(message);
    }
  }

  ////////////////////////////////////////////////////////
  // Trim Thumbnail Download
  ////////////////////////////////////////////////////////
  public class ThumbnailTask extends AsyncTask<String, Void, Bitmap>
  {

    Handler resultHandler;
    ClipInfo clipItem;

    public ThumbnailTask(Handler handler, ClipInfo myItem) {
      resultHandler = handler;
      clipItem = myItem;
    }

    @Override
    protected Bitmap doInBackground(String... params) {

      // With no URL argument the task reports a null bitmap, which still counts as a finished
      // download.
      if (null == params || 0 == params.length)
        return null;

      return downloadBitmap(params[0]);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      // onPostExecute runs on the main thread, so the message reaches the handler even when the
      // bitmap is null.
      Message resultMsg = Message.obtain(null, 102);
      resultMsg.obj = result;
      Bundle bund = new Bundle();

      bund.putString("NAME", clipItem.name);
      bund.putString("URL", clipItem.url);
      resultMsg.setData(bund);
      resultHandler.sendMessage(resultMsg);
    }

    /**
     * Opens an HTTP connection, decodes the body as a bitmap, and closes both the stream and the
     * connection. An empty URL, an undecodable body or any exception yields null.
     */
    private Bitmap downloadBitmap(String url)
    {
      Bitmap bm = null;

      try {
        if (url == null || url.isEmpty())
          return bm;

        URL thumbUrl = new URL(url);

        HttpURLConnection urlConn = (HttpURLConnection) thumbUrl.openConnection();
        try {
          InputStream is = urlConn.getInputStream();
          try {
            bm = BitmapFactory.decodeStream(is);
          } finally {
            is.close();
          }
        } finally {
          urlConn.disconnect();
        }

        if (bm != null)
          return bm;

      } catch (Exception e) {
        Log.e("DownloadImagesTask", "get Bitmap execption, msg=" + e.getMessage());
      }

      return bm;
    }
  }

  ////////////////////////////////////////////////////////
  // Launch Video Player
  ////////////////////////////////////////////////////////

  public void openClipPlayer(int selIndex) {
    // The tablet layout flag selects which player fragment opens.
    Fragment newInstance;
    if (tabletLayout) {
      newInstance = new TabletClipPlayerFragment();
    } else {
      newInstance = new ClipPlayerFragment();
    }

    Bundle mydlinkNoData = new Bundle();
    mydlinkNoData.putString("MYDLINKNO", mydlinkNo);
    // The player gets the whole clip list and the selected index through setData; only the device
    // id travels in the fragment arguments.
    setData("CLIPDATA", allClips);
    setData("SEL_CLIP", selIndex);
    newInstance.setArguments(mydlinkNoData);
    replaceFragment(newInstance, "FragmentCRPlayer");
  }

  /**
   * Formats seconds as minutes plus seconds; for example, 125 gives "2" + minuteUnit + "5" +
   * secondUnit, and 0 or a negative value gives "0" + secondUnit.
   */
  public String formatDuration(int duration) {
    String result = "0" + secondUnit;
    if (duration > 0) {
      result = duration / 60 + minuteUnit + duration % 60 + secondUnit;
    }
    return result;
  }

  @Override
  protected BarStyle getBarStyle() {
    BarStyle barStyle = new BarStyle();
    barStyle.title = getActivity().getResources().getString(R.string.CNVR_TABBAR_TITLE_MYCLIPS);
    return barStyle;
  }

  /**
   * The right bar button is the cancel button during search: it puts the unfiltered clipList back
   * into the grid and leaves search mode.
   */
  @Override
  protected void onRightBarClick() {

    clipAdapter = new ClipAdapter(clipList, clipFragment, mydlinkNo, inflater, tabletLayout);
    clipGrid.setAdapter(clipAdapter);
    setSearchMode(false);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_myclip;
  }

  @Override
  protected boolean isHeaderVisible() {
    return false;
  }

  @Override
  protected void onLeftBarClick() {
  }

  @Override
  protected void onLeftClicked() {

  }

  @Override
  protected void onRightClicked() {
  }

  @Override
  protected void onOkClicked() {
  }

  @Override
  protected BottomBarConfig getBottomBarConfig() {
    return null;
  }

  /**
   * Unregisters from API events and sets the page index for the router before popping back. Any
   * exception is ignored so the pop still happens.
   */
  @Override
  public void goBack() {
    try {

      apiService.removeListener(this);

      setData(PageRouterFragment.PAGE_INDEX_KEY, 2001);
    } catch (Exception e) {
    }
    popToFragment("FragmentGateway");
  }

  @Override
  public void onPause() {
    apiService.removeListener(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    apiService.addListener(this);
    super.onResume();
  }

  @Override
  public void onEvent(int messageId, Object params) {
    // A null result only closes the loading dialog. A result from any task other than pendingTask
    // is ignored without touching the dialog.
    ApiResult result = (ApiResult) params;
    if (result == null) {
      loadingDialog.dismiss();

      return;
    } else if (result.getTask() != pendingTask) {
      return;

    }

    // Cleared before dispatch; each handler below sets it again when it issues the next request.
    pendingTask = null;

    if (messageId == 1302) {
      if (result.getStatus() == 200) {
        try {
          ClipListPage data = (ClipListPage) result.getData();
          List<ClipEntry> entries = data.getClips();

          // Request code 100 is the unfiltered clip list, other codes are date searches
          if (result.getRequestCode() == 100)
            clipList.clear();

          if (entries != null) {
            for (ClipEntry item : entries) {
              ClipInfo clipInfo = new ClipInfo();
              clipInfo.url = item.getUrl();
              clipInfo.duration = item.getDuration();
              clipInfo.durationText = formatDuration(clipInfo.duration);
              clipInfo.title = item.getTitle();
              clipInfo.name = item.getName();
              clipInfo.timestamp = item.getTimestamp();
              clipInfo.id = item.getId();
              clipInfo.sequence = item.getSequence();
              clipInfo.active = item.isActive();

              boolean refreshClip = clipInfo.active;
              // A clip still being made (active) shows its progress (state 0); a finished one plays (1).
              clipInfo.state = refreshClip ? 0 : 1;

              // startTime and endTime are set only when the range has exactly two values;
              // sourceStart and sourceEnd take whichever of the first two values exist.
              if (item.getTimeRange() != null && item.getTimeRange().size() == 2) {
                clipInfo.startTime = item.getTimeRange().get(0);
                clipInfo.endTime = item.getTimeRange().get(1);
              }

              if (item.getTimeRange() != null) {
                if (item.getTimeRange().size() > 0)
                  clipInfo.sourceStart = item.getTimeRange().get(0);

                if (item.getTimeRange().size() > 1)
                  clipInfo.sourceEnd = item.getTimeRange().get(1);
              }
              allClips.add(clipInfo);

              if (result.getRequestCode() == 100) {
                clipList.add(clipInfo);
              }
            }

            // When more pages exist, lastPage stays true so the thumbnail handler waits. The next
            // page is requested with the same request code and, for a search, the same month
            // range.
            if (data.hasMore() == true) {
              lastPage = true;
              pageIndex++;

              List<String> columns = new ArrayList<String>();
              columns.add(mydlinkNo);

              SortOptions op = new SortOptions();
              op.setColumns(columns);
              op.setPage(pageIndex);
              op.setSortColumn("created_at");
              op.setSortOrder("DECS");
              if (result.getRequestCode() != 100) {
                op.setStartTime(searchStart);
                op.setEndTime(searchEnd);
              }

              pendingTask = apiService.queryClipListByFilter(op, result.getRequestCode());

            } else {
              // After the last page, the page counter is reset and lastPage = false lets
              // DownloadHandler finish the grid.
              pageIndex = 1;
              lastPage = false;
            }
          }
        } catch (Exception e) {
          Logger.error("FragmentMyClip", "onOpenApiRcv == ", "id_queryClipList Exception:" + e.getMessage());
        }

        // Runs after every page response, and also after a parse exception, so thumbnails are
        // requested for whatever has been collected.
        refreshClips();

      } else {
        setDialogShown(false, null);
      }
    } else if (messageId == 1209) {
      Logger.info("FragmentMyClip", "onOpenApiRcv", "id_queryClipQuota");

      if (result.getStatus() == 200) {
        try {

          ClipQuota data = (ClipQuota) result.getData();
          int quota = data.getTotal();
          int used = data.getUsed();

          // Percent used, truncated. For example, total 3000 and used 2700 give 90, which switches
          // to the red bar below. A total of 0 throws here, and the catch hides the dialog.
          int usedPercent = (used * 100) / quota;

          // Values are divided by 60 for display. With total 3000 and used 2700 the texts read 50
          // total and 5 remaining.
          totalLengthText.setText("" + quota / 60);

          quotaProgress.setProgress(usedPercent);
          quotaWarningProgress.setProgress(usedPercent);

          int remaining = (quota - used) / 60;
          dataUnitText.setText("" + remaining);

          // A remaining value below 1 uses minuteUnit as the label; otherwise the
          // CNVR_MYCLIPS_MINS string is used.
          if (remaining < 1)
            unitText.setText(minuteUnit);
          else {
            String text = getResources().getString(R.string.CNVR_MYCLIPS_MINS);
            unitText.setText(text);

          }

          // Above 80 percent the red progress bar and red text are shown instead of the normal
          // bar.
          if (usedPercent > 80) {
            quotaProgress.setVisibility(View.INVISIBLE);
            quotaWarningProgress.setVisibility(View.VISIBLE);
            dataUnitText.setTextColor(Color.RED);
          } else {
            quotaProgress.setVisibility(View.VISIBLE);
            quotaWarningProgress.setVisibility(View.INVISIBLE);
            dataUnitText.setTextColor(getResources().getColor(R.color.dlink_blue));
          }

          List<String> columns = new ArrayList<String>();
          columns.add(mydlinkNo);

          // Both lists are cleared before the unfiltered list (code 100) is requested, so every
          // quota refresh reloads the clips from scratch.
          allClips.clear();
          clipList.clear();
          pendingTask = apiService.queryClipList(columns, 100);

        } catch (Exception e) {
          Logger.error("FragmentMyClip", "onOpenApiRcv == ", "id_queryClipQuota Exception:" + e.getMessage());
          setDialogShown(false, null);
        }
      } else {
        setDialogShown(false, null);
      }
    } else if (messageId == 1310) {
      Logger.info("FragmentMyClip", "onOpenApiRcv", "id_querySubscription");

      if (result.getStatus() == 200) {
        try {
          List<JobSpec> data = (List<JobSpec>) result.getData();

          if (data != null) {
            // Takes the start time of the first JobSpec whose device id matches; without a match
            // earliestStart stays 0.
            findSpec:
            for (JobSpec item : data) {
              if (item.getMydlinkNo().equals(mydlinkNo)) {
                earliestStart = item.getStartedAt();
                break findSpec;
              }
            }
          }

          // The quota request follows even if no subscription matched.
          pendingTask = apiService.queryClipQuota(mydlinkNo, 1209);

        } catch (Exception e) {
          Logger.error("FragmentMyClip", "onOpenApiRcv == ", "id_querySubscription Exception:" + e.getMessage());
          setDialogShown(false, null);
        }
      } else {
        setDialogShown(false, null);
      }
    } else if (messageId == 1301) {

      Logger.info("FragmentMyClip", "onOpenApiRcv", "id_deleteClip");

      // Delete responses only act on status 200; other statuses leave the loading dialog to its
      // own timeout.
      if (result.getStatus() == 200) {
        if (deleteMode == true)
          pendingTask = apiService.queryClipQuota(mydlinkNo, 1209);
        else {
          // Retry path: the clip just deleted is saved again from clipList with its name and
          // start/end times; the save response (1300) then refreshes the quota and list.
          pendingTask = apiService.saveClip(mydlinkNo, clipList.get(selectedIndex).name, String.valueOf(clipList.get(selectedIndex).startTime), String.valueOf(clipList.get(selectedIndex).endTime), OpenApiHelper.ClipType.normal, null, 0);
        }
      }

    } else if (messageId == 1300) {
      Logger.info("FragmentMyClip", "onOpenApiRcv", "id_saveClip");
      if (result.getStatus() == 200) {
        pendingTask = apiService.queryClipQuota(mydlinkNo, 1209);
      }
    }
  }

  @Override
  public void setActivityResultListener(MessageListener listener) {
    tabListener = listener;
  }

  /**
   * Search mode puts a cancel button on the right of the bar and hides the device picker and
   * capacity area; leaving it removes the button and shows them again.
   */
  protected void setSearchMode(boolean enabled) {
    searchMode = enabled;

    if (enabled) {
      BarStyle bs = getBarStyle();
      bs.rightButtonRes = R.drawable.cancel_button_selector;
      applyBarStyle(bs);
      deviceView.setVisibility(View.GONE);
      capacityLayout.setVisibility(View.GONE);
    } else {
      BarStyle bs = getBarStyle();
      bs.rightButtonRes = 0;
      applyBarStyle(bs);
      deviceView.setVisibility(View.VISIBLE);
      capacityLayout.setVisibility(View.VISIBLE);
    }
  }

  ////////////////////////////////////////////////////////
  // UI CONTROL
  ////////////////////////////////////////////////////////
  private class SearchClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

      // On the tablet layout the search button also cancels a running search, restoring clipList.
      if (searchMode && tabletLayout) {
        clipAdapter = new ClipAdapter(clipList, clipFragment, mydlinkNo, inflater, tabletLayout);
        clipGrid.setAdapter(clipAdapter);
        setSearchMode(false);
      } else {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The picker's upper bound is the last millisecond of the current month.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
        datePicker.setMaxDate(calendar.getTimeInMillis());

        Calendar minCalendar = Calendar.getInstance();
        // The lower bound is the first day of the month containing earliestStart (seconds × 1000).
        // With earliestStart 0 this is the month of the epoch in the device's time zone.
        minCalendar.setTimeInMillis(earliestStart * 1000);
        minCalendar.set(Calendar.DATE, minCalendar.getMinimum(Calendar.DATE));
        minCalendar.set(Calendar.HOUR_OF_DAY, minCalendar.getMinimum(Calendar.HOUR_OF_DAY));
        minCalendar.set(Calendar.MINUTE, minCalendar.getMinimum(Calendar.MINUTE));
        minCalendar.set(Calendar.SECOND, minCalendar.getMinimum(Calendar.SECOND));
        minCalendar.set(Calendar.MILLISECOND, minCalendar.getMinimum(Calendar.MILLISECOND));
        datePicker.setMinDate(minCalendar.getTimeInMillis());

        datePickerDialog.show();
      }

    }
  }

  /**
   * Handles the date dialog's buttons; only buttonR runs a search, and any other button just
   * closes the dialog.
   */
  private class DatePickerCallback implements CustomDialog.EditTextListener {

    @Override
    public void beforeTextChange(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChange(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChange(Editable s) {

    }

    @Override
    public void onViewClick(View v) {
      if (v.getId() == R.id.buttonR) {

        Calendar start = Calendar.getInstance();
        // Start of the chosen month at 00:00:00.000 local time.
        start.set(datePicker.getYear(), datePicker.getMonth(), 1, 0, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startTimestamp = start.getTimeInMillis();

        Calendar finish = Calendar.getInstance();
        // Month + 1 relies on Calendar rolling over. For example, month index 11 becomes the first
        // of the next year, and subtracting 1 ms gives the last millisecond of the chosen month.
        finish.set(datePicker.getYear(), datePicker.getMonth() + 1, 1, 0, 0, 0);
        finish.set(Calendar.MILLISECOND, 0);
        long finishTimestamp = finish.getTimeInMillis() - 1;

        List<String> columns = new ArrayList<String>();
        columns.add(mydlinkNo);

        SortOptions op = new SortOptions();
        op.setColumns(columns);

        op.setStartTime(startTimestamp);
        op.setEndTime(finishTimestamp);
        searchStart = startTimestamp;
        searchEnd = finishTimestamp;
        op.setSortColumn("created_at");
        op.setSortOrder("DECS");

        // Request code 101 marks a search, so onEvent leaves clipList alone and applies
        // searchStart/searchEnd to follow-up pages.
        pendingTask = apiService.queryClipListByFilter(op, 101);

        // The grid is emptied before results arrive, so it shows only the search results.
        allClips.clear();
        clipAdapter = new ClipAdapter(allClips, clipFragment, mydlinkNo, inflater, tabletLayout);
        clipGrid.setAdapter(clipAdapter);
        setSearchMode(true);

        datePickerDialog.dismiss();

      } else
        datePickerDialog.dismiss();
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
  }

  /**
   * Handles the retry dialog buttons. Retry and delete both delete the clip at selectedIndex in
   * clipList; deleteMode decides whether onEvent then refreshes the quota or saves the clip again.
   */
  private class RetryDeleteClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

      if (v.getId() == R.id.retry) {
        deleteMode = false;
        loadingDialog.showLoading();
        final List<String> tokens = new ArrayList<String>();
        tokens.add(clipList.get(selectedIndex).id);
        pendingTask = apiService.deleteClip(mydlinkNo, tokens, 0);

      } else if (v.getId() == R.id.delete) {
        deleteMode = true;
        loadingDialog.showLoading();
        final List<String> tokens = new ArrayList<String>();
        tokens.add(clipList.get(selectedIndex).id);
        pendingTask = apiService.deleteClip(mydlinkNo, tokens, 0);
      } else if (v.getId() == R.id.cancel) {
        // do nothing
      }
      retryDialog.dismiss();
    }
  }

  /**
   * selection must be a valid index into clipList; the dialog buttons read it when clicked.
   */
  public void showRetryDialog(int selection) {

    selectedIndex = selection;
    retryDialog.show();

  }
}
