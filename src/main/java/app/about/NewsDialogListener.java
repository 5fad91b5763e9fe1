/*
 * Handles button presses in the timeout alert that NewsFragment builds in initViews, acting only
 * through the fragment's alertDialog field.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class NewsDialogListener implements CustomDialog.ViewListener {
    final NewsFragment newsFragment;

    NewsDialogListener(NewsFragment newsfragment) {
        newsFragment = newsfragment;
    }

    @Override
    public void onCheckedChange(CompoundButton compoundbutton, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterview, View view, int position, long id) {
    }

    @Override
    public void onViewClick(View view) {
        // Only the view with id buttonDone reacts, by cancelling the alert; the checkbox and list
        // callbacks and any other view do nothing.
        switch (view.getId()) {
        case R.id.buttonDone: 
            newsFragment.alertDialog.cancel();
            return;
        }
    }
}
