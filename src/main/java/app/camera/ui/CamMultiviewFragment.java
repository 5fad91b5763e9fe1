/*
 * Shows a camera list four tiles at a time in swipeable pages. applyCameraData works out how many
 * pages are needed, and onCreateView builds one MultiviewFragment per page, a row of page dots and
 * the previous/next arrows, all shown through a ViewPager and CameraPagerAdapter. Pager events and
 * child callbacks become Action messages on ActionHandler, so page switches, control updates and
 * liveview navigation run in the order they are queued. The four check flags reported by the
 * active page decide whether paging, the arrows, the info and mute buttons and goBack work.
 * Keep-screen-on and landscape are set in onResume and undone in onPause and onDestroy.
 */
package app.camera.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.camera.model.PlayerSession;
import app.logging.Logger;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.common.MyViewPager;
import com.drarano.mydlink.common.WaitViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also receives the arrow clicks; info and mute clicks go to separate listeners attached in
 * applyBarStyle.
 */
public class CamMultiviewFragment extends BottomBarFragment implements View.OnClickListener {
    private static String TAG = "CamMultiviewPager";
    private AppSettings cameraData;
    private String cameraMac = "";
    private ImageView previousButton;
    private ImageView nextButton;
    private MyViewPager viewPager;
    /**
     * Built once in onCreateView and handed to the adapter, which keeps this same list reference,
     * so clearing it here also empties the adapter's page list.
     */
    private List<Fragment> pageFragments;
    private LinearLayout dotsLayout;
    /**
     * One dot per page, indexed by page number, sized from pageCount when the view is created.
     */
    private ImageView[] dotViews;
    private CameraPagerAdapter pagerAdapter;
    /**
     * Holds the page that was active before the latest onPageSelected, so onPageScrolled can pause
     * the page being left.
     */
    private int previousPage = 0;
    private int activePage = 0;
    /**
     * Stays 0 when the camera data is null or its playback list is empty.
     */
    private int pageCount = 0;
    private ImageButton infoButton;
    private ImageButton muteButton;
    final ActionHandler actionHandler = new ActionHandler(this);
    private MediaView firstMediaView;
    private MediaView secondMediaView;
    private MediaView thirdMediaView;
    private MediaView fourthMediaView;
    /**
     * Connection flags for the four tiles of the active page, written by
     * MultiviewCallbacks.onStartConnection and reset to false on every page change. Paging, the
     * arrows, info, mute and goBack act only while all four are true.
     */
    private boolean firstCheck = false;
    private boolean secondCheck = false;
    private boolean thirdCheck = false;
    private boolean fourthCheck = false;
    protected DialogController waitView;
    /**
     * Set when a page asks for liveview, so the onPause caused by the fragment replacement keeps
     * the screen-on flag and orientation. It is cleared again in onResume.
     */
    private boolean liveviewRequested = false;

    /**
     * Runs every Action on the looper of the thread that created it. It holds the fragment weakly
     * so queued messages do not keep a destroyed fragment reachable, and messages that arrive
     * after the fragment is gone are ignored.
     */
    static class ActionHandler extends Handler {
        private final WeakReference<CamMultiviewFragment> fragmentRef;

        public ActionHandler(CamMultiviewFragment fragment) {
            fragmentRef = new WeakReference<CamMultiviewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                CamMultiviewFragment fragment = fragmentRef.get();

                if (fragment != null) {
                    // msg.what carries Action.ordinal(), so every sender must build its message
                    // from this enum. A what outside the enum's range throws here and is logged by
                    // the catch below.
                    Action action = Action.values()[msg.what];

                    if (action == Action.PAGESCROLL) {
                        fragment.onPageScrolled();
                    }
                    else if (action == Action.PAGEIDLE) {
                        fragment.refreshActivePage();
                    }
                    else if (action == Action.PAGEPREVIOUS) {
                        // Arrow moves are dropped while paging is disabled, that is, until the
                        // active page reports all four checks. Otherwise the pager smooth-scrolls
                        // one step, which reaches onPageSelected when the page actually changes.
                        if (fragment.viewPager.getPagingEnabled())
                            fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() - 1, true);
                    }
                    else if (action == Action.PAGENEXT) {
                        if (fragment.viewPager.getPagingEnabled())
                            fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1, true);
                    }
                    else if (action == Action.STARTCONNECT) {
                        fragment.updateControls();
                    }
                    else if (action == Action.LIVEVIEW) {
                        // Passes the same camera data to the liveview screen and swaps it in under
                        // the tag "CamLiveviewPlus".
                        CamLiveviewFragment livelFragment = new CamLiveviewFragment(fragment.cameraData);
                        fragment.replaceFragment(livelFragment, "CamLiveviewPlus");
                    }
                    else if (action == Action.PERFORMINFO) {
                        fragment.togglePerformInfo();
                    }
                    else if (action == Action.PERFORMSOUND) {
                        fragment.togglePerformSound();
                    }
                }
            } catch (Exception e) {
                // A failure inside one action is logged and swallowed, so later messages are still
                // handled.
                e.printStackTrace();
                Logger.error(TAG, "mActionHandler", "Exception: " + e.getMessage());
            }
            super.handleMessage(msg);
        }
    }


    /**
     * cameraData may be null; then applyCameraData, getHostActivity and applyBarStyle do nothing
     * and pageCount stays 0.
     */
    public CamMultiviewFragment(AppSettings cameraData) {
        this.cameraData = cameraData;
    }

    /** (E) Setup camera data. */
    private void applyCameraData() {
        if (cameraData == null) {
            return;
        }

        // Publishes the camera data and the starting page index through setData; onPageSelected
        // rewrites id_activepage on every page change.
        setData("id_camera_data", cameraData);
        setData("id_activepage", activePage);

        // Stored without colons and in lower case, so onDestroy can compare it with the selection
        // at that time in the same form.
        cameraMac = cameraData.getPlayback().getMac().replace(":", "").toLowerCase();

        if(cameraData.getPlaybackList().size() >= 1) {
            // four cameras per page
            pageCount = ((Double)Math.ceil((double) cameraData.getPlaybackList().size() / 4.0)).intValue();
        }

        // Each new screen starts with the video flag true (mute shown unselected) and the audio
        // flag false (info shown unselected).
        PlayerSession.setVideoReady(true);
        PlayerSession.setAudioReady(false);
    }

    /** (E) Update the currently visible page. */
    private void refreshActivePage() {
        // Runs when a swipe settles (PAGEIDLE). The page for activePage gets the current page
        // index and the same four MediaView objects that every page receives, and then its
        // onResume is called directly.
        MultiviewFragment fragment = (MultiviewFragment) pagerAdapter.a(viewPager, activePage);

        if (fragment != null) {
            fragment.setActivePage(activePage);
            fragment.setVideoViews(firstMediaView, secondMediaView, thirdMediaView, fourthMediaView);

            fragment.onResume();
        }
    }

    /** (E) Update views when page is scrolling. */
    private void onPageScrolled() {
        // Clearing the flags makes the STARTCONNECT queued next disable paging and the buttons
        // until the new page reports through onStartConnection.
        firstCheck = false;
        secondCheck = false;
        thirdCheck = false;
        fourthCheck = false;

        actionHandler.sendMessage(actionHandler.obtainMessage(Action.STARTCONNECT.ordinal(), null));

        // Only when the page really changed is the old page paused. The session flags and the mute
        // and info buttons go back to their starting state, and the old page refreshes before its
        // onPause.
        if (previousPage != activePage) {
            MultiviewFragment fragment = (MultiviewFragment) pagerAdapter.a(viewPager, previousPage);

            if (fragment != null) {
                PlayerSession.setVideoReady(true);
                muteButton.setSelected(false);
                PlayerSession.setAudioReady(false);
                infoButton.setSelected(false);

                fragment.refreshViewStates();
                fragment.updatePlayersOnUi();

                fragment.setActivePage(activePage);
                fragment.onPause();
            }
        }

        // The previous arrow is hidden on page 0 and the next arrow on the last page; with
        // pageCount 1 both are hidden.
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        if (activePage == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        }

        if (activePage >= pageCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        // All dots are cleared and then only the dot at activePage is selected.
        for (int i = 0; i < pageCount; i++) {
            dotViews[i].setSelected(false);
        }

        dotViews[activePage].setSelected(true);
    }

    /** (E) Toggle the info icon state. */
    private void togglePerformInfo() {
        // Flips the session's audio flag and shows the info button selected exactly when the new
        // flag is true. Only the active page's players are updated.
        PlayerSession.setAudioReady(!PlayerSession.isAudioReady());
        infoButton.setSelected(PlayerSession.isAudioReady());

        MultiviewFragment fragment = (MultiviewFragment) pagerAdapter.a(viewPager, activePage);

        if (fragment != null) {
            fragment.updatePlayersOnUi();
        }
    }

    /** (E) Toggle the sound icon state. */
    private void togglePerformSound() {
        // Flips the session's video flag, and the mute button is selected when that flag is false.
        // The active page then refreshes its view states.
        PlayerSession.setVideoReady(!PlayerSession.isVideoReady());
        muteButton.setSelected(!PlayerSession.isVideoReady());

        MultiviewFragment fragment = (MultiviewFragment) pagerAdapter.a(viewPager, activePage);

        if (fragment != null) {
            fragment.refreshViewStates();
        }
    }

    /** (E) Enable or disable the paging and top actionbar button controls. */
    private void updateControls() {
        try {
            // All four tiles must report true. Any false value disables swiping, turns the four
            // controls off and dims them to alpha 102 of 255 (about 40 percent), while 255 is
            // fully opaque.
            if (firstCheck && secondCheck && thirdCheck && fourthCheck) {
                viewPager.setPagingEnabled(true);
                previousButton.getBackground().setAlpha(255);
                previousButton.setEnabled(true);
                nextButton.getBackground().setAlpha(255);
                nextButton.setEnabled(true);
                infoButton.getBackground().setAlpha(255);
                infoButton.setEnabled(true);
                muteButton.getBackground().setAlpha(255);
                muteButton.setEnabled(true);
            } else {
                viewPager.setPagingEnabled(false);
                previousButton.getBackground().setAlpha(102);
                previousButton.setEnabled(false);
                nextButton.getBackground().setAlpha(102);
                nextButton.setEnabled(false);
                infoButton.getBackground().setAlpha(102);
                infoButton.setEnabled(false);
                muteButton.getBackground().setAlpha(102);
                muteButton.setEnabled(false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.error(TAG, "onStartConnection", "Exception: " + e1.getMessage());
        }
    }

    /** (E) Create the children multiview fragments. */
    private List<Fragment> createPages() {
        // Makes one MultiviewFragment for each page index from 0 to pageCount-1. Each gets the
        // starting page, the four shared MediaViews and its own MultiviewCallbacks; the list is
        // empty when pageCount is 0.
        List<Fragment> result = new ArrayList<Fragment>();

        for (int i = 0; i < pageCount; i++) {
            MultiviewFragment fragment = MultiviewFragment.newInstance(i);

            fragment.setActivePage(activePage);
            fragment.setVideoViews(firstMediaView, secondMediaView, thirdMediaView, fourthMediaView);

            fragment.setCallback(new MultiviewCallbacks());
            result.add(fragment);
        }

        return result;
    }

    /** (E) Enabling screen lock when it's leave/destroy this fragment.
     If not debug mode, need change orientation to portrait. **/
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy", "start");

        // Unlike onPause, this clears screen-on and, outside debug mode, restores portrait
        // whatever liveviewRequested holds.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (cameraData != null && !cameraData.isShowDebug()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The pager's views are removed and the reference dropped. pageFragments is the adapter's
        // own list, so clearing it leaves the adapter with zero pages.
        viewPager.removeAllViews();

        viewPager = null;
        pageFragments.clear();

        // In debug mode the playback MAC is read again in the same colon-free, lower-case form. If
        // it differs from the value captured in applyCameraData, the activity is sent the new
        // selection as id_changeselection.
        if (cameraData != null && cameraData.isShowDebug()) {
            String selectedMac = cameraData.getPlayback().getMac().replace(":", "").toLowerCase();

            if (!cameraMac.equals(selectedMac))
                ((BaseActivity) getActivity()).sendData("id_changeselection", selectedMac);
        }

        super.onDestroy();

        // Runs after super.onDestroy and stores null under id_show_masterview on the activity.
        if (cameraData != null && cameraData.isShowDebug()) {
            ((BaseActivity) getActivity()).putData("id_show_masterview", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause", "start");

        // Skipped while a liveview switch is pending, so the screen stays on and portrait is not
        // forced during the transition.
        if (!liveviewRequested) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (cameraData != null && !cameraData.isShowDebug()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume", "start");

        // A resume ends any earlier liveview request, so later pauses restore the screen and
        // orientation again.
        liveviewRequested = false;

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // SENSOR_LANDSCAPE lets either landscape direction follow the device sensor.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** (E) Clear the video views. */
    public void releaseMediaViews() {
        // Clears each of the four shared MediaViews that exists and hides the wait view. It then
        // calls the base goBack directly, skipping this class's goBack, which would wait for the
        // checks and hand off to the page. It is reached from a page's onReadyToDestroy and from
        // the wait view timeout.
        Logger.info(TAG, "readyToDestroy", "start");

        if (firstMediaView != null) {
            firstMediaView.clearViews();
        }

        if (secondMediaView != null) {
            secondMediaView.clearViews();
        }

        if (thirdMediaView != null) {
            thirdMediaView.clearViews();
        }

        if (fourthMediaView != null) {
            fourthMediaView.clearViews();
        }

        showWaitView(false, "");

        super.goBack();
    }

    /** (E) Callbacks from the child pages. */
    private class MultiviewCallbacks implements PagerListener {
        /**
         * One instance per page. It stores that page's reports in the outer fragment's shared
         * fields and queues actions rather than touching views directly.
         */
        @Override
        public void onStartConnection(boolean isCheck1, boolean isCheck2, boolean isCheck3, boolean isCheck4) {
            Logger.debug(TAG, "onStartConnection", "isCheck " + isCheck1 + " " + isCheck2 + " " + isCheck3 + " " + isCheck4);

            // The flags are stored here and applied by updateControls through STARTCONNECT on the
            // handler's looper.
            firstCheck = isCheck1;
            secondCheck = isCheck2;
            thirdCheck = isCheck3;
            fourthCheck = isCheck4;

            actionHandler.sendMessage(actionHandler.obtainMessage(Action.STARTCONNECT.ordinal(), null));
        }

        @Override
        public void onLiveviewRequested() {
            // Set before LIVEVIEW is queued, so the onPause that follows the fragment replacement
            // sees it.
            liveviewRequested = true;
            actionHandler.sendMessage(actionHandler.obtainMessage(Action.LIVEVIEW.ordinal(), null));
        }

        @Override
        public void onReadyToDestroy() {
            releaseMediaViews();
        }
    }

    /** (E) Callbacks that the child pages invoke. */

    public interface PagerListener {
        /**
         * Implemented by MultiviewCallbacks; createPages gives each page its own instance.
         */
        void onStartConnection(boolean firstCheck, boolean secondCheck, boolean thirdCheck, boolean fourthCheck);

        void onLiveviewRequested();

        void onReadyToDestroy();
    }

    /** (E) Enumeration of viewpager events. */
    enum Action {
        /**
         * Messages carry ordinal(), and ActionHandler maps back with values()[what], so senders
         * and the handler must both use this enum.
         */
        PAGESCROLL,
        PAGEIDLE,
        PAGEPREVIOUS,
        PAGENEXT,
        PERFORMINFO,
        PERFORMSOUND,
        STARTCONNECT,
        LIVEVIEW
    }

    /** (S) Listener for the viewpager control. */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /** (S) Called when a new page is selected. */
        @Override
        public void onPageSelected(int position) {
            // The old index is saved before it is overwritten so onPageScrolled can pause the page
            // being left; for example, swiping from 0 to 1 gives previousPage 0 and activePage 1.
            Logger.debug(TAG, "onPageSelected", "position=" + position + ", nActivePage=" + activePage);
            previousPage = activePage;
            activePage = position;

            setData("id_activepage", activePage);

            actionHandler.sendMessage(actionHandler.obtainMessage(Action.PAGESCROLL.ordinal(), null));
        }

        /** (S) Called as the current page is scrolling. */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /** (S) Called when the scroll state changes. */
        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.debug(TAG, "onPageScrollStateChanged", "state " + state);

            // Only the idle state queues PAGEIDLE; dragging and settling states are only logged.
            if (state == ViewPager.SCROLL_STATE_IDLE)
                actionHandler.sendMessage(actionHandler.obtainMessage(Action.PAGEIDLE.ordinal(), null));
        }
    }

    /** (S) Listener for the previous and next arrow clicks. */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each tap runs its task on a new thread, off the UI thread; clicks on any other view id
        // are ignored.
        if (id == ViewIds.imgPrevious) {
            Thread t = new Thread(new PagePreviousTask(this));
            t.start();
        } else if (id == ViewIds.imgNext) {
            Thread t = new Thread(new PageNextTask(this));
            t.start();
        }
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

    /** (E) Source of camera pages. */
    private class CameraPagerAdapter extends a.b.c.a.b_2 {
        /**
         * Page count and page lookup both read this list, so any change to it changes what the
         * adapter reports.
         */
        private List<Fragment> pageFragments;

        public CameraPagerAdapter(FragmentManager fragmentManager,  List<Fragment> fragments) {
            super(fragmentManager);
            pageFragments = fragments;
        }

        /** (S) Gets count of pages. **/
        @Override
        public int a() {
            return pageFragments.size();
        }

        /** (S) Gets the page at a position. **/
        @Override
        public Fragment b(int position) {
            return pageFragments.get(position);
        }
    }

    /** (E) Wait view callback. */
    private class WaitViewCallback implements LoadingDialogHelper.Callback {
        @Override
        public void onTimeout() {
            releaseMediaViews();
        }
    }

    /**
     * Returns null without camera data. Otherwise applyBarStyle later uses leftImageRes as the
     * title text color and rightImageRes as the bar background color.
     */
    @Override
    protected BaseFragment.BarStyle getHostActivity() {
        if (cameraData != null) {
            BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();

            barStyle.rightImageRes = cameraData.getSelectedIndex();
            barStyle.leftImageRes = cameraData.getAccentColor();
            barStyle.title = getString(StringResources.menu_option_quad_view_text);

            return barStyle;
        }

        return null;
    }

    @Override
    public void goBack() {
        // Back is ignored until all four tiles report true. Then the wait view is shown and the
        // active page's goBack is called; this fragment itself goes back only when
        // releaseMediaViews runs.
        if (firstCheck && secondCheck && thirdCheck && fourthCheck) {
            Logger.info(TAG, "goBack", "start");

            MultiviewFragment fragment = (MultiviewFragment) pagerAdapter.a(viewPager, activePage);

            if (fragment != null) {
                showWaitView(true, "");
                fragment.goBack();
            }
        }
    }

    /**
     * (E) Set the active page.
     */
    public void setActivePage(int pageIndex) {
        // Only sets the field. To change the first page shown it must be called before
        // onCreateView, which uses activePage for setCurrentItem, the arrows and each page's
        // starting page.
        activePage = pageIndex;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_multiview_base;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void applyBarStyle(BaseFragment.BarStyle style) {
        // Needs an attached activity and camera data; otherwise infoButton and muteButton stay
        // unset.
        if (getActivity() == null || cameraData == null) {
            return;
        }

        View actionBar = LayoutInflater.from(getActivity()).inflate(LayoutRes.actionbar_tablet, null);
        ViewGroup titleLayout = getTitleLayout();
        TextView barTitle = (TextView) actionBar.findViewById(ViewIds.barTitle);
        ImageButton rightImage3 = (ImageButton) actionBar.findViewById(ViewIds.barRightImage3);
        ImageButton rightImage4 = (ImageButton) actionBar.findViewById(ViewIds.barRightImage4);

        // Of the right-hand slots, only the info and mute slots are left visible.
        rightImage3.setVisibility(View.GONE);
        rightImage4.setVisibility(View.GONE);
        // Remove and Upgrade act on the camera screens only.
        actionBar.findViewById(ViewIds.barRightImageRemove).setVisibility(View.GONE);
        actionBar.findViewById(ViewIds.barRightImageUpgrade).setVisibility(View.GONE);

        infoButton = (ImageButton) actionBar.findViewById(ViewIds.barRightImage1);
        infoButton.setBackgroundResource(DrawableRes.btn_actionbar_info);
        infoButton.setVisibility(View.VISIBLE);
        // The button states mirror PlayerSession: info is selected when the audio flag is true,
        // and mute is selected when the video flag is false.
        infoButton.setSelected(PlayerSession.isAudioReady());

        muteButton = (ImageButton) actionBar.findViewById(ViewIds.barRightImage2);
        muteButton.setBackgroundResource(DrawableRes.btn_actionbar_mute);
        muteButton.setVisibility(View.VISIBLE);
        muteButton.setSelected(!PlayerSession.isVideoReady());

        // With a null style the buttons are still set up, but the bar is never added to the title
        // layout.
        if (style != null) {
            barTitle.setText(style.title);
            barTitle.setTextColor(style.leftImageRes);
            actionBar.setBackgroundColor(style.rightImageRes);

            titleLayout.removeAllViews();
            titleLayout.addView(actionBar);
            titleLayout.setVisibility(View.VISIBLE);
        }

        infoButton.setOnClickListener(new PerformInfoClickListener(this));
        muteButton.setOnClickListener(new PerformSoundClickListener(this));
    }

    protected void showWaitView(boolean show, String msg) {
        try {
            if (show) {
                // The dialog is created once with the default timeout and WaitViewCallback; later
                // shows only change its message, with null becoming empty text. Hiding drops the
                // reference, so the next show creates a new dialog.
                if (waitView == null) {
                    waitView = ((BaseActivity) getActivity()).createSectionByIndex(msg, WaitViewManager.DEFAULT_TIMEOUT, new WaitViewCallback());
                } else {
                    waitView.setMessage(msg == null ? "" : msg);
                }
                if (!waitView.isActive()) {
                    waitView.show();
                }
            } else {
                if (waitView != null && waitView.isActive()) {
                    waitView.dismiss();
                    waitView = null;
                }
            }
        } catch (Exception e) {
            // On any failure the reference is dropped so the next show starts from a new dialog.
            Logger.error(TAG, "showWaitView", "Exception: " + e.getMessage());
            waitView = null;
            e.printStackTrace();
        }
    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the pageCount it sets sizes the dots and the page list below.
        applyCameraData();

        View v = super.onCreateView(inflater, container, savedInstanceState);

        dotsLayout = (LinearLayout) getContentView().findViewById(ViewIds.layoutDots);
        // No dot is created when pageCount is 0. The first dot is selected only if it exists.
        dotViews = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            dotViews[i] = new ImageView(getActivity());
            dotViews[i].setBackgroundResource(DrawableRes.btn_radio);
            dotViews[i].setSelected(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels.
            params.setMargins(5, 1, 5, 1);
            dotViews[i].setLayoutParams(params);
            dotsLayout.addView(dotViews[i]);
        }

        if (pageCount > 0) {
            dotViews[0].setSelected(true);
        }
        previousButton = (ImageView) getContentView().findViewById(ViewIds.imgPrevious);
        nextButton = (ImageView) getContentView().findViewById(ViewIds.imgNext);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        if (activePage == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        }

        if (activePage >= pageCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        // The four MediaViews are created only once and are reused if the view is recreated. They
        // must exist before createPages, which hands them to every page.
        if (firstMediaView == null) {
            firstMediaView = new MediaView(getActivity());
            firstMediaView.setUseMatrix(true);
        }

        if (secondMediaView == null) {
            secondMediaView = new MediaView(getActivity());
            secondMediaView.setUseMatrix(true);
        }

        if (thirdMediaView == null) {
            thirdMediaView = new MediaView(getActivity());
            thirdMediaView.setUseMatrix(true);
        }

        if (fourthMediaView == null) {
            fourthMediaView = new MediaView(getActivity());
            fourthMediaView.setUseMatrix(true);
        }

        pageFragments = createPages();

        // getChildFragmentManager exists only from API 17 (Android 4.2), so older devices host the
        // pages in the fragment manager returned by getFragmentManager.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.2
            pagerAdapter = new CameraPagerAdapter(getFragmentManager(), pageFragments);
        } else {
            pagerAdapter = new CameraPagerAdapter(getChildFragmentManager(), pageFragments);
        }

        viewPager = (MyViewPager) getContentView().findViewById(ViewIds.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Opens at activePage, which is 0 unless setActivePage was called earlier. Paging starts
        // enabled until the first STARTCONNECT update.
        viewPager.setCurrentItem(activePage);
        viewPager.setPagingEnabled(true);

        return v;
    }

}
