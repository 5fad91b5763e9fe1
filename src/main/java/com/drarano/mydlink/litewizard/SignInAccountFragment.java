/*
 * Sign-in page of the wizard: the user enters email and password, and the login reply arrives
 * through onEvent from the OpenApiHelper this fragment registers with. onCreateView first loads
 * serverInfo, the helper and any known account from the "WizardLIBDataDef" entry, then inflates
 * the page, binds views and builds dialogs. A successful login saves the credentials and writes
 * the account back into the shared wizard data. It then shows the verify dialog, starts the
 * resend-email flow or binds the device.
 */
package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.DataManager;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.wifi.WifiUtils;

public class SignInAccountFragment extends WizardBaseExFragment implements EventListener2, View.OnClickListener {
  final String screenName = "Wizard_GDPR_SignInAccount";

  CustomDialog loginFailedDialog, skipDialog;
  EditText emailField, passwordField;
  OpenApiHelper accountService = null;
  ScheduleRecord account;

  private View rootView;
  private TextView skipLocalText;
  private Button loginButton;
  protected TextView forgotPasswordText;

  private DialogController progressDialog;
  private CameraSelection.SetupSettings serverInfo;
  private WizardFlow navigator;

  /**
   * True only when an email was typed and the password has at least six characters. For example,
   * "a@b" with "12345" gives false, and with "123456" gives true.
   */
  final boolean shouldUseWeightLayout() {
    String email = emailField.getText().toString();
    String password = passwordField.getText().toString();

    return email.length() > 0 && password.length() >= 6;
  }

  private void bindViews() {
    emailField = (EditText) rootView.findViewById(ViewIds.edtEmail);
    passwordField = (EditText) rootView.findViewById(ViewIds.edtPassword);
    passwordField.setOnTouchListener(new PasswordVisibilityToggle2(this));

    loginButton = (Button) rootView.findViewById(ViewIds.btnLogin);
    skipLocalText = (TextView) rootView.findViewById(ViewIds.txtSkipToLocal);

    // Built once here with DeviceListNavListener as its listener, and shown from onClick when the
    // skip text is tapped.
    skipDialog = WizUtils.startRequest(getActivity(),
        getString(LiteWizardStrings.skip),
        getString(LiteWizardStrings.DO_NOT_SKIP),
        getString(LiteWizardStrings.account_binding_title),
        getString(LiteWizardStrings.SKIP_REGISTRATION),
        new DeviceListNavListener(this));

    forgotPasswordText = (TextView) rootView.findViewById(ViewIds.tv_forgot_pw);
    String forgotPassword = getActivity().getString(LiteWizardStrings.forgot_password);
    SpannableString spannedString = new SpannableString(forgotPassword);
    // The span covers the whole string, from index 0 up to its length. LinkMovementMethod, set
    // just below, is what lets a TextView pass taps on its text to clickable spans.
    spannedString.setSpan(new LinkSpan(this), 0, forgotPassword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    forgotPasswordText.setText(spannedString);
    forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void setupButtons() {
    progressDialog = WizUtils.startRequestByCode(getActivity(), "", 60000, null);

    // A helper taken from the shared wizard data is reused. A new one is built only when none was
    // found, and building it needs serverInfo to have been loaded in onCreateView.
    if (accountService == null)
      accountService = new OpenApiHelper(getActivity(), serverInfo.productLine);

    // Registers this fragment so the helper's events reach onEvent; onPause removes the
    // registration and onResume restores it.
    accountService.addListener(this);

    loginButton.setOnClickListener(new LoginClickListener(this));

    BaseActivity baseActivity;
    try {
      baseActivity = (BaseActivity) getActivity();

    } catch (Exception e) {
      e.printStackTrace();
      // Returning here leaves loginFailedDialog null and the skip text without a click listener.
      return;
    }

    loginFailedDialog = WizUtils.startRequest(
        baseActivity,
        getString(LiteWizardStrings.alert_button_ok),
        getString(LiteWizardStrings.loginFailedTitle),
        getString(LiteWizardStrings.signin_error_login_fail),
        new CancelLoginFailedDialogListener(this));

    skipLocalText.setOnClickListener(this);
  }

  private void dismissProgress() {
    if (progressDialog != null && progressDialog.isActive())
      progressDialog.dismiss();
  }

  /**
   * Unlike dismissProgress, this assumes progressDialog exists, so it may only run after
   * setupButtons. It skips showLoading when the dialog is already active.
   */
  final void showProgress() {
    if (!progressDialog.isActive())
      progressDialog.showLoading();
  }

  @Override
  protected boolean isSplitLayoutEnabled() {
    return false;
  }

  @Override
  protected int getContentLayoutId() {
    if (isPlainMode)
      return LiteWizardLayouts.gdpr_sign_in_account_landscape;

    return LiteWizardLayouts.gdpr_sign_in_account;
  }

  /**
   * Acts only when a network connection exists: it opens WebPageFragment2 under the tag "WebPage",
   * with "WebKey" set to "WebForgotPW". The progress dialog shown first is dismissed right after
   * the replace, whether or not the replace threw.
   */
  protected void initDialogs() {

    if (WifiUtils.isNetworkConnected(getActivity())) {
      showProgress();

      try {
        Bundle bundle = new Bundle();
        bundle.putString("WebKey", "WebForgotPW");

        Fragment targetFragment = new WebPageFragment2();
        targetFragment.setArguments(bundle);

        replaceFragment(targetFragment, "WebPage");

      } catch (Exception e) {
        e.printStackTrace();
      }

      dismissProgress();
    }
  }

  @Override
  protected BaseFragment.BarStyle getBarStyle() {
    getPageData().title = getResources().getString(LiteWizardStrings.mydlink_login_view_sign_in);
    return getPageData();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ViewIds.txtSkipToLocal) {
      // Step 20 is recorded even when skipDialog is null.
      wizardNavigator.setStep(20);
      if (skipDialog != null)
        skipDialog.show();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    initialStep = 19;

    DataManager dataManager = ((BaseActivity) getActivity()).getDataManager();

    if (dataManager != null) {
      Object object = dataManager.getValue("WizardLIBDataDef");

      if (object != null) {
        CameraSelection dataDef = (CameraSelection) object;

        serverInfo = dataDef.getSettings();
        // account comes from the helper's stored user info and stays null when no helper was
        // stored. In that case DialogButtonListener2 opens the device list instead of resending
        // the email.
        accountService = dataDef.getDevice();

        if (accountService != null)
          account = accountService.getUserInfo();
      }
    }

    navigator = WizardFlow.getInstance(getActivity());

    // bindViews and setupButtons need rootView, and setupButtons also uses the views that
    // bindViews found, so these three calls must keep this order.
    rootView = super.onCreateView(inflater, container, savedInstanceState);

    bindViews();
    setupButtons();

    return rootView;
  }

  @Override
  public void onPause() {
    if (accountService != null)
      accountService.removeListener(this);

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (accountService != null) {
      // Removing before adding keeps a single registration, because setupButtons already added
      // this listener during onCreateView, which runs before onResume.
      accountService.removeListener(this);
      accountService.addListener(this);
    }
  }

  @Override
  public void onEvent(int eventId, Object data) {
    dismissProgress();

    OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) data;

    // Status 533 is checked for any event id, and handling ends after "id_maintenance" is sent to
    // the activity.
    if (result != null && result.getStatus() == 533) {
      ((BaseActivity) getActivity()).sendData("id_maintenance", null);
      return;
    }

    if (eventId == 1019) {
      wizardNavigator.logCommand(result.getUrl());
      wizardNavigator.logResponse(result.getBody(), true);

      if (result.getStatus() == 200) {
        // A 200 reply whose data is not a ScheduleRecord is dropped without any message.
        if (!ScheduleRecord.class.isInstance(result.getData()))
          return;

        account = (ScheduleRecord) result.getData();

        ((BaseActivity) getActivity()).getDataManager();
        DataManager.saveAccount(getActivity(), account.getEmail());

        ((BaseActivity) getActivity()).getDataManager();
        DataManager.savePassword(getActivity(), account.getPassword());

        DataManager dataManager = ((BaseActivity) getActivity()).getDataManager();

        if (dataManager != null) {
          CameraSelection dataDef = (CameraSelection) dataManager.getValue("WizardLIBDataDef");

          if (dataDef != null) {
            serverInfo = dataDef.getSettings();
            accountService = dataDef.getDevice();

            if (accountService != null)
              accountService.setUserInfo(account);
          }

          // dataDef is written back even when it was null, and the signed-in account is stored
          // separately under "id_user_data".
          dataManager.setValue("WizardLIBDataDef", dataDef);
          dataManager.setValue("id_user_data", account);
        }

        // Order matters here, as on the sign-in page: an expired verification gets its dialog,
        // an account not yet verified goes to the resend-email flow, and only a verified account
        // binds the device directly.
        if (account.getPinned()) {
          showVerifyDialog(true);
          return;
        }

        if (!account.getEmailVerified()) {
          navigator.bindAndShowResendEmail(false, true);
          return;
        }

        navigator.bindDeviceWithoutResend(true);

      } else {
        // Any status other than 200 or 533 shows loginFailedDialog, which setupButtons created.
        loginFailedDialog.show();
      }

    } else if (eventId == 1001) {
      // 1001 is the id DialogButtonListener2 passes to reSendEmail. Apart from status 533, the
      // result is logged and the activity is sent to "WizardDeviceList" whatever its status.
      wizardNavigator.logCommand(result.getUrl());
      wizardNavigator.logResponse(result.getBody(), true);

      ((BaseActivity) getActivity()).sendData("WizardDeviceList", null);
    }
  }

  /**
   * Passing true for favorite picks the expired-verification title and text, and false picks the
   * not-verified ones. The dialog's buttons are handled by DialogButtonListener2, and nothing is
   * shown if the activity is not a BaseActivity.
   */
  public void showVerifyDialog(boolean favorite) {
    String title, message;
    BaseActivity baseActivity;

    try {
      baseActivity = (BaseActivity) getActivity();

    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    if (favorite) {
      title = getString(LiteWizardStrings.sign_in_email_verify_expired_title);
      message = getString(LiteWizardStrings.sign_in_email_verify_expired_content);

    } else {
      title = getString(LiteWizardStrings.sign_in_email_not_verified_title);
      message = getString(LiteWizardStrings.sign_in_email_not_verified_content);
    }

    alertDialog = WizUtils.startRequest(baseActivity,
        getString(LiteWizardStrings.alert_button_ok),
        getString(LiteWizardStrings.resend_email),
        title,
        message,
        new DialogButtonListener2(this));

    alertDialog.show();
  }
}
