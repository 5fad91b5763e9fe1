/*
 * Base fragment that routes navigation, data and back handling either to its host BaseActivity or,
 * when a ChildListener is set, to the parent that manages it. Every activity call casts
 * getActivity() to BaseActivity, so the fragment must be attached to one. It registers itself as a
 * BackPressListener either on resume and pause or on attach and detach, depending on the
 * activity's keepsBackPressListeners. A back press then runs onGoBack on the child listener and
 * then goBack. Subclasses supply the layout and the bar click handlers, and may supply a BarStyle
 * that applyBarStyle receives before the view is inflated.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.Logger;
import app.resources.id.ViewIds;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements BaseActivity.BackPressListener {
    public interface ChildListener {
        public void onReplaceFragment(Fragment parent, Fragment child, String tag);
        public void onReplaceFragmentWithAnim(Fragment parent, Fragment child, String tag,  int enterAnim, int exitAnim,
                                         int enterAnimPop, int exitAnimPop);
        public void onResetFragment(Fragment child);
        public void onGoBack();
    }

    /**
     * When non-null, replaceFragment, addFragmentWithAnim and goBack hand their request to this
     * parent listener instead of the activity.
     */
    protected ChildListener childListener;

    public BaseFragment() {

    }

    protected void setChildListener(ChildListener listener) {
        try {
            childListener = listener;
        } catch (ClassCastException ex) {
            Logger.logError(tag, "regChildEventListener", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public interface MessageListener {
        public void onDataReceived(Fragment fragment, Object object);
    }
    /**
     * Plain holder of bar settings; numeric fields default to 0 and text fields to the empty
     * literal until a subclass fills them in.
     */
    public static class BarStyle {
        public String title = "";
        public int backgroundColor = 0;
        public int textColor = 0;
        public int selectedIndex = 0;
        public int leftImageRes = 0;
        public int rightImageRes = 0;
        public String leftText = "";
        public String rightText = "";
        public int leftTextColor = 0;
        public int rightTextColor = 0;
        public int titleColor = 0;
        public int leftButtonRes = 0;
        public int rightButtonRes = 0;
    }
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Both the left image and the left button go to onLeftBarClick,
            // both right ids go to onRightBarClick, and any other id is ignored.
            int id = v.getId();
            if (id == ViewIds.barLeftImage || id == ViewIds.barLeftButton) {
                onLeftBarClick();
            } else if (id == ViewIds.barRightImage || id == ViewIds.barRightButton) {
                onRightBarClick();
            }
        }
    }
    /**
     * The chain ends at buildActionBarConfig, which returns null here, so applyBarStyle receives
     * null unless a subclass overrides one of these methods.
     */
    protected BarStyle getBarStyle() { return getHostActivity(); }
    protected BarStyle getHostActivity() { return getActionBarInfo(); }
    protected BarStyle getActionBarInfo() { return createActionBar(); }
    protected BarStyle createActionBar() { return buildActionBarConfig(); }
    protected BarStyle buildActionBarConfig() { return null; }

    public void setData(String tag, Object object) {
        // Writes into the activity's shared DataManager. If the activity has none or is not a
        // BaseActivity, the exception is logged and the value is dropped. this.tag is needed
        // because the parameter named tag hides the log-tag field.
        try {
            ((BaseActivity) getActivity()).getDataManager().setValue(tag, object);
        } catch (Exception ex) {
            Logger.logError(this.tag, "setData", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void routeToPage(String tag, Object object) {
        // Only stores the value under the given key; no fragment transaction happens.
        setData(tag, object);
    }

    public void sendMessage(int nMessage, Object arg) {
        ((BaseActivity)getActivity()).sendMessage(nMessage, arg);
    }

    @Override
    public void handleBack() {
        onBackPressed();
    }

    public void onBackPressed() {
        // With a child listener both calls happen: onGoBack notifies the parent, then goBack calls
        // onResetFragment on the same listener. Without one, the activity pops its back stack or
        // finishes.
        if (childListener != null) {
            childListener.onGoBack();
        }
        goBack();
    }

    public void refreshHost() {
        ((BaseActivity) getActivity()).refresh();
    }

    public Fragment getCurrentFragment() {
        return ((BaseActivity)getActivity()).getCurrentFragment();
    }

    public final String tag = "FragmentBase";
    private Fragment hostFragment;
    public MessageListener listener;

    protected abstract int getLayoutId();
    protected abstract void onLeftBarClick();
    protected abstract void onRightBarClick();

    public DataManager getDataManager() {
        DataManager dm = null;
        try {
            // Returns the activity's manager, which may itself be null. A failing cast or a
            // missing activity is logged and also yields null, so callers must check the result.
            dm = ((BaseActivity)getActivity()).getDataManager();
        } catch (Exception ex) {
            Logger.logError(tag, "getDataMgr", ex.getMessage());
            ex.printStackTrace();
        }
        return dm;
    }

    public DataManager getStorage() {
        return getDataManager();
    }

    public void goBack() {
        // With a child listener the parent resets this fragment; otherwise the activity's goBack
        // pops the top entry or finishes.
        if (childListener == null) {
            ((BaseActivity) getActivity()).goBack();
        } else {
            childListener.onResetFragment(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is valid here only because super.onAttach has already run. Registration at
        // this point happens only in the mode where the activity keeps listeners for the
        // fragment's whole attachment.
        BaseActivity base = (BaseActivity)getActivity();
        if (base.keepsBackPressListeners())
            base.addBackPressListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostFragment = this;
        // Runs before the layout is inflated, so getView() is still null and the style cannot be
        // applied to this fragment's own views yet.
        applyBarStyle(getBarStyle());
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected void applyBarStyle(BarStyle style) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Read before super.onDetach so the activity reference is still available for the matching
        // removal.
        BaseActivity base = (BaseActivity)getActivity();
        if (base.keepsBackPressListeners())
            base.removeBackPressListener(this);
        super.onDetach();
    }

    @Override
    public void onPause() {
        BaseActivity base = (BaseActivity)getActivity();
        // Removing on pause and adding again on resume keeps the list in step with what is
        // visible, so the last resumed fragment is last in the list and gets the back press.
        if (!base.keepsBackPressListeners())
            base.removeBackPressListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        BaseActivity base = (BaseActivity)getActivity();
        if (!base.keepsBackPressListeners())
            base.addBackPressListener(this);
        super.onResume();
    }


    public void setActivityResultListener(MessageListener messageListener) {
        // Both setActivityResultListener and setMessageListener simply assign this field.
        listener = messageListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        setActivityResultListener(messageListener);
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // Without a child listener this goes to the activity's addFragment, which replaces the
        // container content and adds a back-stack entry.
        if (childListener == null) {
            ((BaseActivity) getActivity()).addFragment(fragment, tag);
        } else {
            childListener.onReplaceFragment(this, fragment, tag);
        }
    }

    public void postMessage(int message, Object object) {
        ((BaseActivity)getActivity()).postMessage(message, object);
    }

    public void postFirmwareUpdate(int message, Object object) {
        // Forwards through sendMessage to the activity's sendMessage and its triggerFW hook.
        // postLatencyUpdate below goes through postMessage to triggerLAT.
        sendMessage(message, object);
    }

    public void postLatencyUpdate(int message, Object object) {
        postMessage(message, object);
    }

    public boolean saveObject(String filename, Serializable object) {
        // Returns true only when the DataManager finished writing the file; a missing manager or
        // activity is logged and gives false. A ScheduleRecord passed in comes back with its
        // fields transformed by the save.
        boolean result = false;
        try {
            DataManager dm = ((BaseActivity) getActivity()).getDataManager();
            result = dm.saveToFile(getActivity(), filename, object);
            return result;
        } catch (Exception ex) {
            Logger.logError(tag, "writeData", ex.getMessage());
            ex.printStackTrace();
            return result;
        }
    }

    public void resetToFragment(Fragment fragment) {
        ((BaseActivity)getActivity()).resetToFragment(fragment);
    }

    public Object getData(String key) {
        // A null result can mean a missing key, a stored null or a logged failure; the caller
        // cannot tell these apart.
        Object result = null;
        try {
            DataManager dm = ((BaseActivity) getActivity()).getDataManager();
            result = dm.getValue(key);
            return result;
        } catch (Exception ex) {
            Logger.logError(tag, "getData", ex.getMessage());
            ex.printStackTrace();
            return result;
        }
    }

    public void popToFragment(String tag) {
        ((BaseActivity)getActivity()).popToFragment(tag);
    }

    /**
     * Always goes to the activity, ignores childListener, and adds on top rather than replacing,
     * with no animations.
     */
    public void addFragment(Fragment fragment, String tag) {
        ((BaseActivity) getActivity()).addFragmentWithAnim(fragment, tag, 0, 0, 0, 0);
    }

    public void addFragmentWithAnim(Fragment fragment, String tag, int enterAnim, int exitAnim,
                                    int enterAnimPop, int exitAnimPop) {
        // When the activity handles it, this replaces rather than adds; with a child listener, the
        // parent decides.
        if (childListener == null) {
            ((BaseActivity) getActivity()).replaceFragmentWithAnim(fragment, tag, enterAnim, exitAnim, enterAnimPop, exitAnimPop);
        } else {
            childListener.onReplaceFragmentWithAnim(this, fragment, tag, enterAnim, exitAnim, enterAnimPop, exitAnimPop);
        }
    }

    /**
     * Goes to the activity's sendData and its onNavigate hook, not to the DataManager; setData is
     * the method that stores a value.
     */
    public void putData(String key, Object object) {
        ((BaseActivity)getActivity()).sendData(key, object);
    }

    public void setResultListener(BaseActivity.ResultListener listener) {
        ((BaseActivity)getActivity()).setResultListener(listener);
    }

    /**
     * Registers through the activity's setTabListener, whose hook is empty unless a subclass
     * overrides it.
     */
    public void regLATCheckerListener(BaseActivity.TabListener listener) {
        ((BaseActivity)getActivity()).setTabListener(listener);
    }


}
