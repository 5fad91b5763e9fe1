/*
 * Runs a screen that changes a camera's password. Three text fields are checked locally, and only
 * a passing form is sent through the camera session's controller while a progress dialog shows.
 * onCreateView must run before any other use: it binds the fields, builds the progress and timeout
 * dialogs, and looks up the controller by the camera's session key. PasswordChangeCallback
 * receives the result. showPasswordChangeResult posts a toast to the UI thread, and onTimeout
 * swaps the progress dialog for the timeout dialog. Pressing back with any text typed asks for
 * confirmation instead of leaving.
 */
package app.camera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.obtevel.control.CameraController;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.stream.SessionRegistry;
import com.drarano.mydlinkplus.R;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.ActionBarFragment;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import java.util.regex.Pattern;

@SuppressLint({"ValidFragment"})
public class ChangePasswordFragment extends BottomBarFragment implements LoadingDialogHelper.Callback {
   private CameraController presenter;
   EditText newPasswordField;
   private EditText currentPasswordField;
   PlaybackState camera;
   private EditText confirmPasswordField;
   private View rootView;
   private DialogController progressDialog;
   private AppSettings device;
   protected CustomDialog confirmDialog;
   CustomDialog timeoutDialog;

   // device must be non-null, because getLayoutId and onCreateView dereference it without a check.
   public ChangePasswordFragment(AppSettings device) {
      this.device = device;
   }

   private void showConfirmDialog() {
      try {
         // A confirmation dialog that is already showing is kept, so repeated back presses do not
         // stack dialogs.
         if(this.confirmDialog != null && this.confirmDialog.isShowing()) {
            return;
         }

         this.confirmDialog = ((BaseActivity)this.getActivity()).createItemWithSubtitle(this.getString(StringResources.no), this.getString(StringResources.yes), this.getString(StringResources.reminder), this.getString(StringResources.resetAlert), new FragmentDialogListener(this), false);
         this.confirmDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Checks stop at the first failure, and each failure sets an error on the field at fault. The
   // stored-password comparison runs before the empty check, so with a stored password of "abc" an
   // empty current field reports incorrect_password, not required_hint. The stored-password check
   // is skipped only when device is null.
   boolean validateInputs() {
      String currentPassword = this.currentPasswordField.getText().toString();
      String newPassword = this.newPasswordField.getText().toString();
      String confirmPassword = this.confirmPasswordField.getText().toString();
      boolean valid;
      if(this.device != null && !this.device.getPlayback().getPassword().equals(currentPassword)) {
         this.currentPasswordField.setError(this.getResources().getString(StringResources.incorrect_password));
         valid = false;
      } else if(currentPassword.equals("")) {
         this.currentPasswordField.setError(this.getResources().getString(StringResources.required_hint));
         valid = false;
      } else if(newPassword.equals("")) {
         this.newPasswordField.setError(this.getResources().getString(StringResources.required_hint));
         valid = false;
      } else {
         // The pattern accepts 6 to 30 printable ASCII characters from '!' to '~', so spaces are
         // rejected. "abc def" (7 characters) fails the pattern while its length is in range, so
         // it gets required_hint. "abc" (3 characters) is out of range and gets
         // password_limication.
         if(!this.matchesPattern("^[\\x21-\\x7E]{6,30}$", newPassword)) {
            if(newPassword.length() >= 6 && newPassword.length() <= 30) {
               this.newPasswordField.setError(this.getResources().getString(StringResources.required_hint));
               valid = false;
            } else {
               this.newPasswordField.setError(this.getResources().getString(StringResources.password_limication));
               valid = false;
            }
         } else if(!newPassword.equals(confirmPassword)) {
            this.confirmPasswordField.setError(this.getResources().getString(StringResources.wrongPassword));
            valid = false;
         } else {
            valid = true;
         }

         return valid;
      }

      return valid;
   }

   private void bindViews() {
      this.currentPasswordField = (EditText)this.rootView.findViewById(ViewIds.edtCurrentPassword);
      this.newPasswordField = (EditText)this.rootView.findViewById(ViewIds.edtNewPassword);
      this.confirmPasswordField = (EditText)this.rootView.findViewById(ViewIds.edtConfirmPassword);
      // This fragment is passed as the progress dialog's callback, so when that dialog's wait runs
      // out, onTimeout is called.
      this.progressDialog = ((BaseActivity)this.getActivity()).createSectionByIndex("", 60000, this);
      // The timeout dialog is built once here and reused by every later onTimeout.
      this.timeoutDialog = ((BaseActivity)this.getActivity()).createItem(this.getString(StringResources.alert_button_ok), this.getString(StringResources.TimeOut), this.getString(StringResources.TimeOut), new CancelClickListener(this), false);
   }

   private boolean isAllFieldsEmpty() {
      boolean empty;
      if(this.currentPasswordField.getText().toString().equals("") && this.newPasswordField.getText().toString().equals("") && this.confirmPasswordField.getText().toString().equals("")) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   public void onBackPressed() {
      // Back leaves the screen only when all three fields are empty. Any typed text triggers the
      // discard confirmation instead.
      if(this.isAllFieldsEmpty()) {
         super.onBackPressed();
      } else {
         this.showConfirmDialog();
      }

   }

   @Override
   protected int getLayoutId() {
      int layoutId;
      if(this.device.isShowDebug()) {
         layoutId = LayoutRes.cam_changepassword_landscape;
      } else {
         layoutId = LayoutRes.cam_changepassword;
      }

      return layoutId;
   }

   @Override
   protected ActionBarFragment.BarStyle getBarStyle() {
      ActionBarFragment.BarStyle style = new ActionBarFragment.BarStyle();
      style.leftImageRes = this.getResources().getColor(R.color.actionbar_text_color);
      style.rightImageRes = this.getResources().getColor(R.color.actionbar_background_color);
      style.title = this.getString(StringResources.title_change_dev_password);
      return style;
   }

   @Override
   protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
      BottomBarFragment.BottomBarConfig config = new BottomBarFragment.BottomBarConfig();
      config.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_ONLY_OK;
      config.okText = this.getString(StringResources.CHANGE_APPLY_BTN);
      return config;
   }

   @Override
   protected void onOkClicked() {
      // Progress is shown and the request is sent only after validation passes. The request
      // carries the new field's text, not the confirmation field's text.
      if(this.validateInputs()) {
         this.setProgressVisible(true);
         this.presenter.setCameraPassword(this.newPasswordField.getText().toString(), new PasswordChangeCallback(this));
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      this.bindViews();
      this.camera = this.device.getPlayback();
      // presenter is assigned only here, so onOkClicked depends on onCreateView having run first.
      this.presenter = SessionRegistry.getInstance().getSession(this.camera.getSessionKey());
      return this.rootView;
   }

   @Override
   public void onPause() {
      // Pausing always hides the progress dialog, so it does not stay up while the fragment is off
      // screen.
      this.setProgressVisible(false);
      super.onPause();
   }

   void setProgressVisible(boolean visible) {
      // Acts only when the requested state differs from isActive(), so repeated calls with the
      // same value do nothing. Calls made before bindViews, while the dialog is null, are ignored.
      if(this.progressDialog != null && visible != this.progressDialog.isActive()) {
         if(visible) {
            this.progressDialog.show();
         } else {
            this.progressDialog.dismiss();
         }
      }

   }

   final void showPasswordChangeResult(String message) {
      try {
         // The message is posted to the UI thread, so this can be called from any thread. If
         // getActivity() returns null, the resulting exception is caught and printed.
         this.getActivity().runOnUiThread(new ToastRunnable(this, message));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected void onLeftBarClick() {
   }

   @Override
   protected void onRightBarClick() {
   }

   private boolean matchesPattern(String regex, String input) {
      boolean matches;
      // A null regex or null input counts as no match. The pattern is compiled again on every
      // call.
      if(regex != null && input != null) {
         matches = Pattern.compile(regex).matcher(input).matches();
      } else {
         matches = false;
      }

      return matches;
   }

   @Override
   public void onTimeout() {
      try {
         this.setProgressVisible(false);
         // The timeout dialog is shown only if it is not already showing, so repeated timeouts do
         // not show it twice.
         if(this.timeoutDialog != null && !this.timeoutDialog.isShowing()) {
            this.timeoutDialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected boolean isHeaderVisible() {
      return false;
   }

   @Override
   protected void onLeftClicked() {
   }

   @Override
   protected void onRightClicked() {
   }
}
