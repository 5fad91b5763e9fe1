/*
 * Key listener for a list item's text field that treats Enter as "done". It hides the soft
 * keyboard and, on key release, sends the field's text with the view's Integer tag as the item id
 * to the CommonListItem's event listener.
 */
package com.drarano.mydlink.common;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drarano.framework.ui.control.AdapterItem;

class InputKeyListener implements View.OnKeyListener {
		final CommonListItem itemView;
		
		InputKeyListener(CommonListItem itemView) {
			this.itemView = itemView;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The down and the up of one Enter press are both consumed; only the up reports the
			// text.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager)itemView.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Runs for both the down and the up event, so the keyboard is hidden even when no
				// listener is set.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				        
				if (itemView.eventListener != null && event.getAction() == KeyEvent.ACTION_UP) {
					// The view's tag must be an Integer item id and the view must be an EditText;
					// otherwise the casts throw.
					int id = (Integer)v.getTag();
					String text = ((EditText)v).getText().toString();
					itemView.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_INPUT_TEXT, id, text);
				}
				// Enter is consumed even with no listener, so the field never receives a newline
				// or another Enter action.
				return true;
			} else {
				return false;
			}
		}
	}
