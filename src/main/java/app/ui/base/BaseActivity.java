/*
 * Hosts one container FrameLayout in which fragments are added, replaced and popped through the
 * platform FragmentManager. The add and replace methods use a fragment's tag both as its
 * FragmentManager tag and as its back-stack entry name, which lets the top fragment be found again
 * by that name. Back presses go to the most recently registered BackPressListener, which
 * BaseFragment instances register during their lifecycle, and otherwise fall back to popping the
 * back stack or finishing. A DataManager, if the subclass supplies one, is created when the base
 * context is attached and shared with fragments through getDataManager.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.dialog.LoadingDialog;
import app.logging.Logger;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
    public interface TabListener {
        public void onTabReselected(int index);
        public void onTabSelected(int index);
    }

    public interface ActivityResultListener {
        default void onActivityResult(int requestCode, int resultCode, Intent data) { }
        default void onBaseActivityResult(int requestCode, int resultCode, Intent data) { onActivityResult(requestCode, resultCode, data); }
    }
    public interface BackPressListener {
        public void handleBack();
    }
    public interface ResultListener {
        public void onStatusChanged(int status, int requestCode);
        public void onDataChanged(Object data);
    }
    final String tag = "BaseActivity";
    FrameLayout container;
    DataManager dataManager;

    /**
     * Kept in registration order, and onBackPressed calls only the last element, so the most
     * recently added listener takes the back press. Duplicates are not filtered, so a listener
     * added twice needs two removals.
     */
    List<BackPressListener> backPressListeners = new ArrayList<BackPressListener>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the manager exists before any fragment is created. The holder
        // comes from createDataHolder, which by default goes through newPresenter and yields null.
        // Any object that is not a DataManager, including null, leaves dataManager null, and
        // fragment calls that depend on it then fail and are logged.
        Object obj = createDataHolder();
        if (obj instanceof DataManager)
            dataManager = (DataManager)obj;
    }

    public void addBackPressListener(BackPressListener listener) {
        backPressListeners.add(listener);
    }

    /**
     * Each public forwarding method in this group (refresh, setResultListener, sendMessage,
     * postMessage, sendData, returnToFragment, putData, setTabListener) only calls a hook with an
     * empty body here. They have no effect until a subclass overrides the matching hook.
     */
    public void refresh() { unregFWCheckerListener(); }
    public void unregFWCheckerListener() { }
    /**
     * Subclasses supply the dialog factories. The concrete dialog methods below only forward to
     * them; for example, showDialog and createLoadingDialog both go to createSectionByIndex.
     */
    public abstract DialogController createSectionByIndex(String title, int nIndex, LoadingDialogHelper.Callback callback);
    public abstract DialogController createSectionByName(String name, String title, int nIndex, LoadingDialogHelper.Callback callback);
    public abstract CustomDialog createItem(String buttonText, String title, String message,
                                            CustomDialog.ViewListener listener, boolean enable);

    public abstract CustomDialog createItemFromView(View view, String key, String value, String buttonValue,
                                                    CustomDialog.ViewListener listener, boolean enable);

    public abstract CustomDialog createItemFull(String title, String value, String subTitle, String buttonText,
                                                String icon, CustomDialog.ViewListener listener, boolean enable);

    public abstract CustomDialog createItemWithSubtitle(String leftButton, String rightButton, String title, String subTitle, CustomDialog.ViewListener listener, boolean enable);

    public CustomDialog createAlertDialog(String leftButton, String rightButton, String title, String subTitle, CustomDialog.ViewListener listener, boolean enable) {
        return createItemWithSubtitle(leftButton, rightButton, title, subTitle, listener, enable);
    }

    public CustomDialog createCustomDialog(View view, String key, String value, String buttonValue, CustomDialog.ViewListener listener, boolean enable) {
        return createItemFromView(view, key, value, buttonValue, listener, enable);
    }

    public DialogController showDialog(String title, int nIndex, LoadingDialogHelper.Callback callback) {
        return createSectionByIndex(title, nIndex, callback);
    }

    public LoadingDialog createLoadingDialog(String title, int nIndex, LoadingDialogHelper.Callback callback) {
        // The cast requires createSectionByIndex to return a LoadingDialog for these arguments;
        // any other DialogController makes this line throw ClassCastException.
        return (LoadingDialog) createSectionByIndex(title, nIndex, callback);
    }

    /**
     * createInitialFragment goes to createStartFragment, which returns null by default. A subclass
     * overrides one of them to supply the first screen that showInitialFragment adds.
     */
    protected Fragment createInitialFragment() { return createStartFragment(); }
    protected Fragment createStartFragment() { return null; }
    protected Object createDataHolder() { return newPresenter(); }
    protected Object newPresenter() { return null; }

    public abstract void addActivityResultListener(ActivityResultListener listener);

    public void setResultListener(ResultListener listener) { regFWCheckerListener(listener); }
    public void regFWCheckerListener(ResultListener listener) { }

    public void sendMessage(int nMessage, Object arg) { triggerFW(nMessage, arg); }
    public void triggerFW(int nMessage, Object arg) { }
    public void postMessage(final int nMessage, final Object arg) { triggerLAT(nMessage, arg); }
    public void triggerLAT(int nMessage, Object arg) { }

    public abstract void removeActivityResultListener(ActivityResultListener listener);

    public void sendData(String name, Object object) { onNavigate(name, object); }
    public void onNavigate(String name, Object object) { }
    public void returnToFragment(String name, Object object) { sendData(name, object); }

    public void putData(String key, Object object) { onEvent(key, object); }
    public void onEvent(String key, Object object) { }

    public void setTabListener(TabListener listener) { regLATCheckerListener(listener); }
    public void regLATCheckerListener(TabListener listener) { }

    public void removeBackPressListener(BackPressListener listener) {
        try {
            // ArrayList.remove drops only the first equal element and does nothing when the
            // listener is absent. Any exception is logged under "unRegBackPress" instead of being
            // thrown.
            backPressListeners.remove(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError(tag, "unRegBackPress", ex.getMessage());
        }
    }

    public Fragment getCurrentFragment() {
        // Reads the top back-stack entry's name and looks it up as a fragment tag, which works
        // because the add and replace methods use the same string for both. Returns null with an
        // empty back stack, and that includes the case where only the initial fragment is shown,
        // since showInitialFragment gives it no back-stack entry.
        if (getFragmentManager().getBackStackEntryCount() == 0)
            return null;
        FragmentManager.BackStackEntry currentFragmentEntry = getFragmentManager().getBackStackEntryAt(
                getFragmentManager().getBackStackEntryCount() - 1);
        String currentfragmentTag = currentFragmentEntry.getName();
        return getFragmentManager().findFragmentByTag(currentfragmentTag);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void goBack() {
        try {

            // With no back-stack entries the activity finishes, so the initial fragment is never
            // popped on its own; otherwise only the top transaction is reversed. popBackStack is
            // asynchronous, so the entry count changes only after the queued pop runs. Exceptions
            // from the FragmentManager are logged instead of crashing.
            if (getFragmentManager().getBackStackEntryCount() == 0)
                finish();
            else {
                FragmentManager.BackStackEntry lastFragmentTag = getFragmentManager().getBackStackEntryAt(0);
                getFragmentManager().popBackStack();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError(tag, "goBack", ex.getMessage());
        }
    }

    @Override
    public void onBackPressed () {
        // Only the newest listener is called, and it decides whether to go back. When none is
        // registered, goBack's stack-or-finish handling runs instead of the platform default.
        if (backPressListeners != null && backPressListeners.size() > 0) {
            backPressListeners.get(backPressListeners.size() - 1).handleBack();
        } else {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the view with ViewIds.container, the id that every transaction
        // in this class targets.
        setContentView(CompatLayoutIds.activity_base);
        container = (FrameLayout)findViewById(ViewIds.container);
        // On recreation the FragmentManager restores the earlier fragments itself, so the initial
        // fragment is added only on a fresh start; otherwise a second copy would be stacked.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void addFragmentWithAnim(Fragment fragment, String tag, int enterAnim, int exitAnim,
                                    int enterAnimPop, int exitAnimPop) {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // Adds on top of the current fragment, leaving the one below in place, and records a
            // back-stack entry named tag, so back reverses it with the pop animations. Passing 0
            // for an animation leaves that transition without one.
            manager.beginTransaction().addToBackStack(tag)
                    .setCustomAnimations(enterAnim, exitAnim, enterAnimPop, exitAnimPop)
                    .add(ViewIds.container, fragment, tag).commit();
        }
    }

    protected void showInitialFragment() {
        // Added without a tag and without a back-stack entry, which makes it the root that goBack
        // never pops and getCurrentFragment never reports.
        getFragmentManager().beginTransaction().add(ViewIds.container, createInitialFragment()).commit();
    }

    public void replaceFragmentWithAnim(Fragment fragment, String tag, int enterAnim, int exitAnim,
                                        int enterAnimPop, int exitAnimPop) {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            // replace removes whatever the container holds and records the change on the back
            // stack under tag, so popping it brings the previous fragment back.
            manager.beginTransaction().addToBackStack(tag)
                    .setCustomAnimations(enterAnim, exitAnim, enterAnimPop, exitAnimPop)
                    .replace(ViewIds.container, fragment, tag).commit();
        }
    }

    public void addFragment(Fragment fragment, String tag) {
        // Performs a replace, not an add, with no animations. BaseFragment.addFragment reaches
        // addFragmentWithAnim instead for a real add.
        replaceFragmentWithAnim(fragment, tag, 0, 0, 0, 0);
    }

    public Fragment findFragmentInStack(String tag) {
        // Scans from the bottom of the back stack and returns the fragment for the first entry
        // whose name equals tag, or null when none matches. tag must be non-null because equals is
        // called on it.
        int count = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(i);
            String currentTag = entry.getName();
            if (tag.equals(currentTag)) {
                return getFragmentManager().findFragmentByTag(currentTag);
            }
        }
        return null;
    }

    public void popToFragment(String tag) {
        if (tag == null)
            return;
        // collect the fragments of the back stack, then pop from the top until the tagged one is reached
        List<Fragment> toRemove = new ArrayList<Fragment>();
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; ++i) {
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(i);
            String currentTag = entry.getName();
            Fragment fragment = getFragmentManager().findFragmentByTag(currentTag);
            if (fragment != null) {
                toRemove.add(fragment);
            }

        }
        if (toRemove.isEmpty()) {
            return;
        }
        // Walks from the top down and queues one pop per collected fragment until the tagged one
        // is reached, which stays on top. Example: with stack A, B, C and tag "A", C is popped,
        // then B, and the loop returns at A. If no collected fragment has the tag, every collected
        // one gets a pop. Pops are asynchronous, so the collected list, not the live count, sets
        // how many are queued.
        for (int i = (toRemove.size() - 1); i >= 0; --i) {
            Fragment fragment = toRemove.get(i);
            String currentTag = fragment.getTag();
            if (fragment != null) {
                if (currentTag != null && currentTag.equals(tag))
                    return;
            }
            getFragmentManager().popBackStack();
        }
    }
    
    public void resetToFragmentWithAnim(Fragment fragment, int enterAnim, int exitAnim,
                                               int enterAnimPop, int exitAnimPop) {
        // Queues one pop per back-stack entry that still resolves to a fragment, then replaces the
        // container content without a back-stack entry. The given fragment thus becomes the new
        // root, and back from it finishes the activity through goBack. Example: entries A, B, C
        // all resolve, so three pops are queued and then the replace.
        int backStackCount = getFragmentManager().getBackStackEntryCount();
        List<Fragment> toRemove = new ArrayList<Fragment>();
        for (int i = 0; i < backStackCount; ++i) {
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(i);
            String currentTag = entry.getName();
            Fragment fr = getFragmentManager().findFragmentByTag(currentTag);
            if (fr != null)
                toRemove.add(fr);
        }
        for (Fragment fr: toRemove) {
            getFragmentManager().popBackStack();
        }
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim,
                        enterAnimPop, exitAnimPop)
                .replace(ViewIds.container, fragment).commit();
    }

    public void resetToFragment(Fragment fragment) {
        resetToFragmentWithAnim(fragment, 0, 0, 0, 0);
    }

    /**
     * The default false makes BaseFragment register on resume and unregister on pause, so only
     * resumed fragments receive back presses. A subclass returning true keeps each fragment
     * registered from attach to detach instead.
     */
    protected boolean keepsBackPressListeners() {
        return false;
    }
}
