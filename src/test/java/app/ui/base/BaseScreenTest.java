package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.dialog.DialogFactory;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.framework.ui.control.MyScrollList;
import com.drarano.mydlink.common.WaitViewManager;
import com.drarano.mydlinkplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame every screen runs on: an activity on BaseActivity (through DialogFactory, as
 * MainActivity is) shows its start fragment and the app's dialogs from the app's layouts and
 * strings; the fragment stack and the DataManager rules the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    public static class HostActivity extends DialogFactory {
        final List<String> navigations = new ArrayList<String>();
        final List<String> events = new ArrayList<String>();

        @Override
        protected Fragment createStartFragment() {
            return new ListPage();
        }

        @Override
        protected Object newPresenter() {
            return new DataManager();
        }

        @Override
        public void onNavigate(String action, Object object) {
            navigations.add(action);
        }

        @Override
        public void onEvent(String event, Object data) {
            events.add(event);
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
        }
    }

    public static class ListPage extends ScrollListFragment {
        int okClicks;

        @Override
        protected BarStyle getBarStyle() {
            BarStyle style = new BarStyle();
            style.title = getString(R.string.app_name);
            return style;
        }

        @Override
        protected BottomBarConfig getBottomBarConfig() {
            BottomBarConfig config = new BottomBarConfig();
            config.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
            config.okText = getString(R.string.ok);
            return config;
        }

        @Override
        protected boolean hasPullRefresh() {
            return true;
        }

        @Override
        protected ListAdapter getListAdapter() {
            return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                    Arrays.asList(getString(R.string.ok), getString(R.string.cancel)));
        }

        @Override
        protected RefreshTexts getRefreshTexts() {
            return null;
        }

        @Override
        protected boolean isHeaderVisible() {
            return false;
        }

        @Override
        protected void onOkClicked() {
            okClicks++;
        }

        @Override
        protected void onLeftClicked() {
        }

        @Override
        protected void onRightClicked() {
        }

        @Override
        protected void onLeftBarClick() {
        }

        @Override
        protected void onRightBarClick() {
        }
    }

    public static class Page extends BottomBarFragment {
        @Override
        protected boolean isHeaderVisible() {
            return false;
        }

        @Override
        protected BottomBarConfig getBottomBarConfig() {
            return null;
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
        protected int getLayoutId() {
            return R.layout.listview_header;
        }

        @Override
        protected void onLeftBarClick() {
        }

        @Override
        protected void onRightBarClick() {
        }
    }

    HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFragmentAndDialogShowFromTheAppsLayoutsAndStrings() {
        View root = activity.findViewById(R.id.container);
        assertEquals("mydlink", ((TextView) root.findViewById(R.id.barTitle)).getText().toString());
        Button ok = (Button) root.findViewById(R.id.btnOK);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottomLayout_OnlyOK).getVisibility());
        assertEquals("OK", ok.getText().toString());
        MyScrollList list = (MyScrollList) root.findViewById(R.id.myListView);
        assertEquals(2 + list.getHeaderViewsCount(), list.getAdapter().getCount());

        ok.performClick();
        ListPage page = (ListPage) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, page.okClicks);

        final List<Object> tags = new ArrayList<Object>();
        CustomDialog dialog = activity.createItem(activity.getString(R.string.ok), activity.getString(R.string.app_name),
                activity.getString(R.string.cancel), new CustomDialog.ViewListener() {
                    @Override
                    public void onViewClick(View v) {
                        tags.add(v.getTag());
                    }
                }, true);
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.customMessage)).getText().toString());
        assertEquals("mydlink", ((TextView) dialog.findViewById(R.id.customTitle)).getText().toString());
        dialog.findViewById(R.id.buttonDone).performClick();
        assertEquals(Arrays.asList((Object) CustomDialog.thirdViewId), tags);
    }

    @Test
    public void fragmentActionsReachTheActivitysNavigation() {
        ListPage page = (ListPage) activity.getFragmentManager().findFragmentById(R.id.container);
        page.putData("id_maintenance", null);
        activity.putData("id_announcement", null);
        assertEquals(Arrays.asList("id_maintenance"), activity.navigations);
        assertEquals(Arrays.asList("id_announcement"), activity.events);

        page.setData("key", 7);
        assertEquals(7, page.getData("key"));
        assertSame(activity.getDataManager(), page.getDataManager());
    }

    @Test
    public void popToFragmentAndResetToFragmentRewindTheStack() {
        Page a = new Page(), b = new Page(), c = new Page();
        activity.addFragment(a, "a");
        activity.addFragment(b, "b");
        activity.addFragment(c, "c");
        idle();
        assertEquals(3, activity.getFragmentManager().getBackStackEntryCount());
        assertSame(b, activity.findFragmentInStack("b"));

        activity.popToFragment("a");
        idle();
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertSame(a, activity.getCurrentFragment());
        assertNull(activity.findFragmentInStack("b"));

        Page d = new Page();
        activity.resetToFragment(d);
        idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertSame(d, activity.getFragmentManager().findFragmentById(R.id.container));

        activity.goBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogTimesOutIntoItsCallback() {
        final int[] timeouts = {0};
        DialogController loading = activity.createSectionByIndex("wait", 2000, new LoadingDialogHelper.Callback() {
            @Override
            public void onTimeout() {
                timeouts[0]++;
            }
        });
        loading.showLoading();
        idle();
        assertTrue(loading.isActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, timeouts[0]);
        assertFalse(loading.isActive());
    }

    @Test
    public void waitViewShowsOneDialogAtATimeAndClosesIt() {
        WaitViewManager.showWaitView(activity, true, "a");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("a", ((TextView) first.findViewById(R.id.loading_progress_text)).getText().toString());
        WaitViewManager.showWaitView(activity, true, "b");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals("b", ((TextView) second.findViewById(R.id.loading_progress_text)).getText().toString());
        WaitViewManager.showWaitView(activity, false, "");
        assertFalse(second.isShowing());
    }

    @Test
    public void dataManagerKeepsValuesAndSavesObjectsToFiles() {
        DataManager dm = activity.getDataManager();
        assertTrue(dm.saveToFile(activity, "store", new ArrayList<String>(Arrays.asList("x", "y"))));
        assertEquals(Arrays.asList("x", "y"), dm.loadFromFile(activity, "store"));
        assertNull(dm.loadFromFile(activity, "missing"));

        dm.setValue("store", "cached");
        dm.clearStoredObject(activity, "store");
        assertNull(dm.getValue("store"));
        assertNull(dm.loadFromFile(activity, "store"));
    }
}
