/*
 * Builds the app's custom dialogs from XML layouts: each create method picks a layout, lists view
 * ids in a DialogConfig, constructs a CustomDialog with the activity as context, binds the
 * caller's ViewListener and cancelable flag, then fills title, message and button texts and tags
 * views with CustomDialog's view-id constants. The two section methods instead return a
 * LoadingDialog whose countdown reports a timeout through a LoadingDialogHelper callback. None of
 * the methods shows its dialog; the caller must do that.
 */
package app.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.DialogConfig;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DialogFactory extends BaseActivity{

    @Override
    public CustomDialog createItemFromView(View layout, String title, String msgL, String msgR, CustomDialog.ViewListener listener, boolean cancelable) {
        // Label for the single-button case: msgR unless msgL is non-empty. Example: msgL null and
        // msgR "OK" gives "OK"; msgL "Back" and msgR "" gives "Back".
        String firstBtn = msgR;

        // Only non-null, non-empty labels count, so an empty string hides its button just as null
        // does.
        int buttonCount = 0;
        List<Integer> viewIds = new ArrayList<Integer>();
        if( msgL!=null && !msgL.isEmpty() ) {
            buttonCount++;
            firstBtn =  msgL;
        }
        if( msgR!=null && !msgR.isEmpty() ) {
            buttonCount++;
        }
        // Button ids go first in viewIds; with one button only buttonL is listed, because the lone
        // label is always shown on the left button.
        if( buttonCount==1 ) {
            viewIds.add( R.id.buttonL);
        } else if( buttonCount==2 ) {
            viewIds.add( R.id.buttonL);
            viewIds.add( R.id.buttonR);
        }

        DialogConfig config = new CustomDialog.DialogConfig();
        config.setLayoutId( R.layout.custom_contect_one_dialog );
        // The content frame and title ids are listed in every case, after any button ids.
        viewIds.add( R.id.contentlayout);
        viewIds.add( R.id.customTitle);
        config.setViewIds( viewIds );

        //setup
        CustomDialog dlg = new CustomDialog( this, config );
        dlg.bindListeners(listener);
        dlg.setCancelable( cancelable );
        //Add Layout
        FrameLayout customLayout = (FrameLayout) dlg.findViewById( R.id.contentlayout);
        // The frame is looked up with a null check and a null layout leaves it empty, but the
        // title, title line and buttons below are used unchecked, so the layout must contain them.
        if( customLayout != null ) {
            customLayout.setTag( CustomDialog.fifthViewId );
            if( layout!=null )
                customLayout.addView(layout);
        }
        TextView mTitle = (TextView) dlg.findViewById( R.id.customTitle);
        LinearLayout mTitleLine = (LinearLayout) dlg.findViewById( R.id.title_line);
        // Only null hides the title and its line; an empty string still shows an empty title.
        if( title==null ) {
            mTitle.setVisibility( View.GONE);
            mTitleLine.setVisibility( View.GONE );
        }
        else {
            mTitle.setText(title);
            mTitle.setTag( CustomDialog.sixthViewId );
        }
        Button leftbutton = (Button) dlg.findViewById( R.id.buttonL);
        Button rightbutton = (Button) dlg.findViewById( R.id.buttonR);
        // Two buttons: left gets msgL tagged secondViewId, right gets msgR tagged firstViewId.
        if( buttonCount==2 ) {
            leftbutton.setText( msgL);
            rightbutton.setText( msgR);
            leftbutton.setTag( CustomDialog.secondViewId );
            rightbutton.setTag( CustomDialog.firstViewId );
        } else if( buttonCount==1 ) {
            rightbutton.setVisibility( View.GONE );
            leftbutton.setText( firstBtn );
            leftbutton.setTag( CustomDialog.thirdViewId );
        } else if( buttonCount==0 ) {
            leftbutton.setVisibility( View.GONE );
            rightbutton.setVisibility( View.GONE );
        }
        return dlg;
    }

    @Override
    public CustomDialog createItemWithSubtitle(String leftButton, String rightButton, String title, String subTitle, CustomDialog.ViewListener listener, boolean cancelable ) {

        DialogConfig config = new DialogConfig();
        config.setLayoutId( R.layout.custom_two_button_dialog2 );
        List<Integer> viewIds = new ArrayList<Integer>();
        // Both buttons are always listed and labelled, even for a null or empty label; nothing
        // here hides a button.
        viewIds.add( R.id.buttonL);
        viewIds.add( R.id.buttonR);
        config.setViewIds( viewIds );

        //setup
        CustomDialog dlg = new CustomDialog( this, config );
        dlg.bindListeners(listener);
        dlg.setCancelable( cancelable );
        TextView messageView = (TextView) dlg.findViewById( R.id.customMessage);
        TextView mTitle = (TextView) dlg.findViewById( R.id.customTitle);
        LinearLayout mTitleLine = (LinearLayout) dlg.findViewById( R.id.title_line);

        Button leftbutton = (Button) dlg.findViewById( R.id.buttonL);
        Button rightbutton = (Button) dlg.findViewById( R.id.buttonR);
        leftbutton.setText( leftButton);
        rightbutton.setText( rightButton);
        leftbutton.setTag( CustomDialog.secondViewId );
        rightbutton.setTag( CustomDialog.firstViewId );
        // The subtitle fills the message view, which createItemFromView does not have.
        messageView.setText(subTitle);
        if( title==null ) {
            mTitle.setVisibility( View.GONE);
            mTitleLine.setVisibility( View.GONE );
        }
        else {
           mTitle.setText(title);
            mTitle.setTag( CustomDialog.sixthViewId );
        }
        return dlg;
    }

    @Override
    public CustomDialog createItem( String firstButton, String title, String message, CustomDialog.ViewListener listener, boolean cancelable ) {

        DialogConfig config = new DialogConfig();
        config.setLayoutId( R.layout.custom_one_button_dialog2 );
        List<Integer> viewIds = new ArrayList<Integer>();
        // Only buttonDone is listed, and it is tagged thirdViewId, the same tag createItemFromView
        // gives its lone button.
        viewIds.add( R.id.buttonDone);
        config.setViewIds( viewIds );

        //setup
        CustomDialog dlg = new CustomDialog( this, config );
        dlg.bindListeners(listener);
        dlg.setCancelable( cancelable );
        TextView messageView = (TextView) dlg.findViewById( R.id.customMessage);
        TextView mTitle = (TextView) dlg.findViewById( R.id.customTitle);
        LinearLayout mTitleLine = (LinearLayout) dlg.findViewById( R.id.title_line);
        Button btn = (Button) dlg.findViewById( R.id.buttonDone);

        // Lets a long message scroll inside its text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText( message );
        btn.setText( firstButton);
        btn.setTag( CustomDialog.thirdViewId );
        if( title==null ) {
            mTitle.setVisibility( View.GONE);
            mTitleLine.setVisibility( View.GONE );;
        }
        else {
            mTitle.setText(title);
            mTitle.setTag( CustomDialog.sixthViewId );
        }
        return dlg;
    }

    @Override
    public CustomDialog createItemFull( String leftButton, String rightButton, String title, String ssidMessage, String passwordMessage, CustomDialog.ViewListener listener, boolean cancelable ) {

        DialogConfig config = new DialogConfig();
        config.setLayoutId( R.layout.input_pwd_dialog2 );
        List<Integer> viewIds = new ArrayList<Integer>();
        viewIds.add( R.id.buttonL);
        viewIds.add( R.id.buttonR);
        // editPassword is listed in viewIds, while the fourthViewId tag below goes on the msgPWD
        // text view.
        viewIds.add( R.id.editPassword);
        config.setViewIds( viewIds );

        //setup
        CustomDialog dlg = new CustomDialog( this, config );
        dlg.bindListeners(listener);
        dlg.setCancelable( cancelable );
        TextView ssidView = (TextView) dlg.findViewById( R.id.msgSSID);
        TextView passwordView = (TextView) dlg.findViewById( R.id.msgPWD);
        TextView mTitle = (TextView) dlg.findViewById( R.id.customTitle);
        LinearLayout mTitleLine = (LinearLayout) dlg.findViewById( R.id.title_line);

        Button leftbutton = (Button) dlg.findViewById( R.id.buttonL);
        Button rightbutton = (Button) dlg.findViewById( R.id.buttonR);
        leftbutton.setText( leftButton);
        rightbutton.setText( rightButton);
        leftbutton.setTag( CustomDialog.secondViewId );
        rightbutton.setTag( CustomDialog.firstViewId );
        // The SSID and password texts fill their own message views, each shown as given.
        ssidView.setText( ssidMessage );
        passwordView.setText( passwordMessage );
        passwordView.setTag( CustomDialog.fourthViewId );
        if( title==null ) {
            mTitle.setVisibility( View.GONE);
            mTitleLine.setVisibility( View.GONE );
        }
        else {
            mTitle.setText(title);
            mTitle.setTag( CustomDialog.sixthViewId );
        }
        return dlg;
    }

    @Override
    public DialogController createSectionByIndex( String subTitle, int countdown, LoadingDialogHelper.Callback callback) {
        // countdown is in milliseconds, and zero or less falls back to 180000 in
        // CountdownListener; setMessage puts subTitle in the loading text, which stays put because
        // no countdown suffix is set.
        LoadingDialog dlg = new LoadingDialog(this, callback, countdown);
        dlg.setMessage( subTitle );
        return dlg;
    }

    @Override public DialogController createSectionByName(String subTitle, String timerString, int countdown, LoadingDialogHelper.Callback callback) {

            LoadingDialog dlg = new LoadingDialog(this, callback, countdown);
            // subTitle and timerString become the prefix and suffix around the remaining seconds,
            // e.g. "Wait " and "s" with 12000 ms left shows "Wait 12s"; if either is null no
            // countdown text is written.
            dlg.updateProgress( subTitle, timerString );
            return dlg;
    }
}
