/*
 * Builds a dialog from a DialogConfig. The constructor inflates the configured layout, and
 * bindListeners looks up each configured view id and attaches a relay, chosen by the view's type,
 * that forwards events to one ViewListener. findViewByTag searches the same configured ids.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import app.logging.Logger;
import com.drarano.mydlinkplus.R;

import java.util.List;

public class CustomDialog extends Dialog  {

	public static int firstViewId = 1700;
	public static int secondViewId = 1701;
	public static int thirdViewId = 1702;
	
	public static int fourthViewId = 1703;
	public static int fifthViewId = 1704;
	public static int sixthViewId = 1705;
	/**
	 * These aliases share values: titleViewId is 1705, BUTTON_CONFIRM is 1700 and BUTTON_CANCEL is
	 * 1701. They are copied once at class init, so reassigning the originals later leaves them
	 * unchanged.
	 */
	public static int titleViewId = sixthViewId;
	public static int BUTTON_CONFIRM = firstViewId;
	public static int BUTTON_CANCEL = secondViewId;
	
	final String logTag = "CustomDialog";
	
	/**
	 * With viewIds left null, bindListeners binds nothing and findViewByTag returns null.
	 */
	public static class DialogConfig {
		int layoutId = 0;
		List<Integer> viewIds;
		
		public void setViewIds(List<Integer> viewIds) {
			this.viewIds = viewIds;
		}
		
		public void setLayoutId(int id) {
			this.layoutId = id;
		}

		public void setClickIds(List<Integer> viewIds) {
			setViewIds(viewIds);
		}

		public void setLayout(int id) {
			setLayoutId(id);
		}
	}

	public static class Builder extends DialogConfig {
	}
	
	protected Context context;
	DialogConfig config;
	
	/**
	 * Only onViewClick must be implemented. The defaults chain onCheckedChange to
	 * onCheckedChanged, and onItemClick2 through onItemClick to onListItemClick, so overriding any
	 * link in a chain receives the event.
	 */
	public static interface ViewListener {
		void onViewClick(View v);
		default void onCheckedChange(CompoundButton buttonView, boolean isChecked) { onCheckedChanged(buttonView, isChecked); }
		default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { }
		default void onItemClick2(AdapterView<?> parent, View view, int position, long id) { onItemClick(parent, view, position, id); }
		default void onItemClick(AdapterView<?> parent, View view, int position, long id) { onListItemClick(parent, view, position, id); }
		default void onListItemClick(AdapterView<?> parent, View view, int position, long id) { }
		default void onTextChange(CharSequence s, int start,int before, int count) { }
		default void afterTextChange(Editable s) { }
		default void beforeTextChange(CharSequence s, int start,int count, int after) { }
	}

	public static interface BasicViewListener extends ViewListener {
	}
	
	/**
	 * Redeclaring these methods without bodies makes them abstract again, and TextChangeListener
	 * delivers text events only to this subtype.
	 */
	public static interface EditTextListener extends ViewListener {
		void onTextChange(CharSequence s, int start,int before, int count);
		void afterTextChange(Editable s);
		void beforeTextChange(CharSequence s, int start,int count, int after);
	}
	
	public CustomDialog(Context context, DialogConfig config ) {
		super(context, R.style.popupDialog);
		this.context = context;
	    this.config = config; 
		this.setContentView(config.layoutId);
	}
	
	public CustomDialog(Context context, DialogConfig config, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.config = config;
		this.setContentView(config.layoutId);
	}
	
	public void setViewListener(ViewListener listener) {
		bindListeners(listener);
	}

	/**
	 * Each call adds new relays. Click and checked listeners are replaced, but an EditText gains
	 * another TextWatcher, so its events reach the listener once per call.
	 */
	public void bindListeners(ViewListener listener) {
		try{
			if(this.config.viewIds != null) {
				for(Integer i : this.config.viewIds) {
					try{
						View view = this.findViewById(i);
						// CheckBox is tested before Button because it is a Button subclass. An id
						// with no view yields null, which fails every test and is skipped.
						if(view instanceof CheckBox){
							((CheckBox)view).setOnCheckedChangeListener(new CheckedChangeListener(this, listener));
						}else if(view instanceof Button) {
							((Button)view).setOnClickListener(new ClickListener(this, listener));
						}else if(view instanceof ListView) {
							((ListView)view).setOnItemClickListener(new ItemClickListener(this, listener));
						}else if(view instanceof EditText) {
							((EditText)view).addTextChangedListener(new TextChangeListener(this, listener));
						}else if(view instanceof View) {
							// Only this branch checks for null, since ViewClickListener calls the
							// listener without a check.
							if(listener != null) {
								view.setOnClickListener(new ViewClickListener(this, listener));
							}
						}
					}catch(Exception e) {
						Logger.error(logTag, "regAlertListener", e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e) {
			Logger.error(logTag, "regAlertListener", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this method in order to decide whether this dialog can be cancelled by touching outside the
	 * dialog.<br>
	 * @param status boolean
	 */
	@Override
	public void setCancelable(boolean status) {
		// super.setCancelable is not called, so only touch-outside cancelling changes and back-key
		// cancelling stays as it was.
		this.setCanceledOnTouchOutside(status);
	}


	/**
	 * Returns a view from the registered list of views, found by the specified tag
	 * @param tag int
	 * @return View if found or null otherwise
	 */
	public View findViewByTag(int tag) {
		View view = null;
		try{
			if(this.config.viewIds == null) {
				return view;
			}
			for(Integer i : this.config.viewIds) {
				View candidate = this.findViewById(i);
				if(candidate == null) {
					continue;
				}
				// a view whose tag cannot be read as an int is returned as it is
				view = candidate;
				// A null tag also throws here, on unboxing, so that candidate is returned as well.
				// For example, with ids 1700 and 1701 tagged 5 and 7, searching for 7 returns the
				// second view.
				int viewTag = (Integer)candidate.getTag();
				if(viewTag == tag) {
					return candidate;
				}
				view = null;
			}
		}catch(Exception e) {
			Logger.error(logTag, "findViewByTag", e.getMessage());
			e.printStackTrace();
		}
		return view;
	}
	
	
}
