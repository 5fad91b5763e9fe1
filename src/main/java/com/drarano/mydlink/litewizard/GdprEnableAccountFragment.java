/*
 * Wizard sign-up screen that creates a cloud account and then continues the wizard with it. Once
 * the terms are accepted, a tap on sign-up shows a verification dialog with the typed email.
 * doSignUp requests the API URL with the current device's pair code (event 1400); onEvent strips
 * the scheme, creates the account (1000), requests a user token (1019), saves the account data and
 * hands over to WizardFlow. accountCreated, accountBound, email, password and serverUrl carry this
 * progress between taps, so a repeated sign-up with the same email skips creation.
 */
package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.analytics.ActivityUtil;

/**
 * 用户画面：注册账户
 */
public class GdprEnableAccountFragment extends WizardBaseExFragment implements EventListener2, View.OnClickListener {
    final String TAG = "Wizard_GDPR_EnableAccount";
    EditText emailInput;
    EditText passwordInput;
    ImageView checkTosImage;
    /**
     * Required by isInputValid and by the sign-up click; initViews starts it at false.
     */
    boolean tosAccepted;
    ImageView checkNewsImage;
    /**
     * Sent to createAccount as the string "true" or "false".
     */
    boolean newsSubscribed = false;
    private View rootView;
    private EditText nickNameInput;
    private LinearLayout recvNewsLayout;
    private TextView tosText;
    private TextView policyText;
    private Button signUpButton;
    private Button signInButton;
    private TextView skipToLocalText;
    CustomDialog skipDialog;
    CustomDialog signUpFailedDialog;
    CustomDialog connectionFailedDialog;
    CustomDialog verificationDialog;
    CustomDialog accountExistsDialog;
    private DeviceInfo attachedDevice;

    private OpenApiHelper cloudClient = null;

    /**
     * Set when account creation returned 200; together with email it lets doSignUp skip creating
     * the account again.
     */
    private boolean accountCreated = false;
    /**
     * Set once a user token was obtained; doSignUp then goes straight to WizardFlow.
     */
    private boolean accountBound = false;
    /**
     * Email and password from the successful creation, reused for later token requests.
     */
    private String email = "";
    private String password = "";
    /**
     * API host and path from the 1400 response without the scheme, used for account creation and
     * token requests.
     */
    private String serverUrl = "";
    BaseActivity hostActivity = null;
    private DialogController progressDialog;

    /**
     * Reads the fields by id rather than through the cached inputs. Valid means a non-empty email
     * containing "@", a password of 6 to 30 characters and accepted terms; for example, a
     * 5-character password or an email without "@" gives false.
     */
    final boolean isInputValid() {
        EditText emailInput = (EditText) rootView.findViewById(ViewIds.input_email);
        EditText passwordInput = (EditText) rootView.findViewById(ViewIds.input_password);
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        return !email.equals("") &&
                email.contains("@") &&
                !password.equals("") &&
                password.length() >= 6 &&
                password.length() <= 30 &&
                tosAccepted ;
    }

    /**
     * Builds the locale code sent with createAccount: the default language, plus "_" and the
     * country for Chinese and for Portuguese in Brazil. Examples: zh with TW gives "zh_TW", pt
     * with BR gives "pt_BR", pt with PT gives "pt", and an empty language gives "en".
     */
    private String getLocaleCode() {
        String result = "en";
        String country = "";
        try {
            result = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null || result.isEmpty())
            result = "en";
        else if (result.equals("zh"))
            result = result + "_" + country;
        else if (result.equals("pt") && country.equals("BR"))
            result = result + "_" + country;
        return result;
    }

    /**
     * Looks up the views, attaches the listeners and builds the dialogs; onCreateView runs it for
     * each new view.
     */
    private void initViews() {
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 0, null);

        nickNameInput = (EditText) rootView.findViewById(ViewIds.input_nick_name);

        emailInput = (EditText) rootView.findViewById(ViewIds.input_email);
        emailInput.addTextChangedListener(new PasswordTextWatcher(this));

        passwordInput = (EditText) rootView.findViewById(ViewIds.input_password);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        passwordInput.setOnTouchListener(new PasswordVisibilityToggle(this));

        checkTosImage = (ImageView) rootView.findViewById(ViewIds.imgCheckTosPolicy);
        checkTosImage.setClickable(true);
        checkTosImage.setOnClickListener(new AgreeToggleListener(this));

        checkNewsImage = (ImageView) rootView.findViewById(ViewIds.imgCheckNews);
        recvNewsLayout = (LinearLayout) rootView.findViewById(ViewIds.layoutRecvNews);
        recvNewsLayout.setClickable(true);
        recvNewsLayout.setOnClickListener(new OptionalAgreeToggleListener(this));

        tosText = (TextView) rootView.findViewById(ViewIds.txtTOS);
        // The span covers the whole string, and LinkMovementMethod is set so that touches on the
        // text reach it.
        String text = getActivity().getString(LiteWizardStrings.checkbox_mainview_privacynterms_2);
        SpannableString ss = new SpannableString(text);
        OwnerSpanBack span = new OwnerSpanBack(this);
        ss.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tosText.setText(ss);
        tosText.setMovementMethod(LinkMovementMethod.getInstance());

        policyText = (TextView) rootView.findViewById(ViewIds.txtPolicy);
        text = getActivity().getString(LiteWizardStrings.checkbox_mainview_privacynterms_4);
        ss = new SpannableString(text);
        OwnerSpanScan scaner = new OwnerSpanScan(this);
        ss.setSpan(scaner, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        policyText.setText(ss);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        signUpButton = (Button) rootView.findViewById(ViewIds.btnSignUp);
        signInButton = (Button) rootView.findViewById(ViewIds.btnSignIn);
        skipToLocalText = (TextView) rootView.findViewById(ViewIds.txtSkipToLocal);

        signUpButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        skipToLocalText.setOnClickListener(this);

        skipDialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.skip),
                getString(LiteWizardStrings.DO_NOT_SKIP),
                getString(LiteWizardStrings.account_binding_title),
                getString(LiteWizardStrings.SKIP_REGISTRATION),
                new CancelDialogListener2(this));
        // If the activity is not a BaseActivity the method returns here, leaving the three dialogs
        // below unbuilt and the checkbox images and sign-up button state untouched.
        try {
            hostActivity = (BaseActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        signUpFailedDialog = WizUtils.startRequest(hostActivity,
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.sign_up_failed_title),
                getString(LiteWizardStrings.sign_up_failed_content),
                new DismissDialogListener(this));
        connectionFailedDialog = WizUtils.startRequest(hostActivity,
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.sign_up_failed_title),
                getString(LiteWizardStrings.connection_failed_retry),
                new ConnectionRetryListener(this));
        accountExistsDialog = WizUtils.startRequest(hostActivity,
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.sign_up_failed_title),
                getString(LiteWizardStrings.ALERT_MSG_ACCOUNT_ALREADY_EXISTED),
                new AccountExistsListener(this));
        // Both checkboxes start unchecked, and with tosAccepted false isInputValid returns false,
        // so the sign-up button starts disabled.
        tosAccepted = false;
        checkTosImage.setImageResource(DrawableIds.btn_aos_signup_disagree);
        newsSubscribed = false;
        checkNewsImage.setImageResource(DrawableIds.btn_aos_signup_disagree);
        if (isInputValid())
            setSignUpEnabled(true);
        else
            setSignUpEnabled(false);
    }

    /**
     * Opens WebPageFragment2 with WebKey "WebPrivacyPolicy"; an exception is printed and the
     * screen stays as it is.
     */
    final void openPrivacyPolicy() {
        try {
            Bundle b = new Bundle();
            b.putString("WebKey", "WebPrivacyPolicy");
            Fragment f = new WebPageFragment2();
            f.setArguments(b);
            replaceFragment(f, "WebPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openTermsOfUse() {
        try {
            Bundle b = new Bundle();
            b.putString("WebKey", "WebTermsOfUse");
            Fragment f = new WebPageFragment2();
            f.setArguments(b);
            replaceFragment(f, "WebPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress and listens to the cloud client before choosing between resuming an earlier
     * sign-up and starting a new one.
     */
    final void doSignUp() {
        progressDialog.showProgress();
        cloudClient.addListener(this);
        String e = emailInput.getText().toString();
        String p = passwordInput.getText().toString();
        // Same email as an account already created here: if it is already bound, the flow
        // continues in WizardFlow; otherwise the token is requested again with the stored
        // serverUrl, email and password.
        if (accountCreated &&
                email.compareToIgnoreCase(e) == 0) {
            if (accountBound)
                WizardFlow.getInstance(getActivity()).bindAndShowResendEmail(true, true);
            else
                cloudClient.getUserTokenByUserPass(serverUrl, email, password, Integer.valueOf(1019));
            return;
        }
        // The device is read again at tap time. Without a pair code the API URL cannot be
        // requested, so progress ends and the connection-failed dialog is shown.
        attachedDevice = DcpController.getInstance(getActivity()).getCurrentDevice();
        if (TextUtils.isEmpty(attachedDevice.getPairCode())) {
            progressDialog.dismiss();
            connectionFailedDialog.show();
            return;
        }
        String pairCode = attachedDevice.getPairCode();
        // The answer arrives in onEvent as 1400, which goes on to create the account.
        cloudClient.getOpenApiUrl(pairCode, Integer.valueOf(1400));
    }

    @Override
    protected int getContentLayoutId() {
        if (isPlainMode)
            return LiteWizardLayouts.gdpr_enable_account_landscape;
        return LiteWizardLayouts.gdpr_enable_account;
    }

    /**
     * Builds a new verification dialog on each call, with the typed email above the verification
     * message, and shows it with RetypeEmailListener attached.
     */
    public void initDialogs() {
        String accountEmail = emailInput.getText().toString();
        String content = accountEmail + "\n\n"
                + getString(LiteWizardStrings.alert_msg_verification_required);
        verificationDialog = WizUtils.startRequest(hostActivity,
                getString(LiteWizardStrings.alert_btn_retype),
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.alert_title_verification_required),
                content,
                new RetypeEmailListener(this));
        verificationDialog.show();
    }

    public void shouldUseWeightLayout() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);    //toggle keyboard
    }



    @Override
    public void onClick(View view) {
        // Sign-up does nothing until the terms are accepted; otherwise the keyboard is hidden and
        // the verification dialog appears.
        if (view.getId() == ViewIds.btnSignUp) {
            if (!tosAccepted) {
                return;
            }
            ActivityUtil.hideSoftKeyboard(getActivity());
            initDialogs();
        }else if(view.getId() == ViewIds.btnSignIn){
            replaceFragment(new SignInAccountFragment(), "Wizard_GDPR_SignInAccount");
        }
        else if (view.getId() == ViewIds.txtSkipToLocal) {
            // Step 20 is recorded before the skip dialog appears; the dialog is null only before
            // initViews has run.
            wizardNavigator.setStep(20);
            if (skipDialog != null)
                skipDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets sign-up progress for each new view and takes the cloud client from the wizard
        // data; cloudClient stays null when the data manager or the wizard data is missing.
        initialStep = 18;
        accountCreated = false;
        accountBound = false;
        email = "";
        DataManager dataManager = ((BaseActivity) getActivity()).getDataManager();
        if (dataManager != null) {
            CameraSelection wizardData = (CameraSelection) dataManager.getValue("WizardLIBDataDef");
            if (wizardData != null)
                cloudClient = wizardData.getDevice();
        }
        attachedDevice = DcpController.getInstance(getActivity()).getCurrentDevice();
        noBackground = false;
        // initViews needs rootView, so the base class inflates the layout first.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        // Stops cloud events and the device link whenever the screen pauses; doSignUp adds the
        // listener again on the next attempt.
        if (cloudClient != null)
            cloudClient.removeListener(this);
        if (getActivity() != null)
            DcpController.getInstance(getActivity()).stopDeviceLink();
        super.onPause();
    }

    @Override
    protected BarStyle getHostActivity() {
        // Sets the page title to the sign-up string and returns the base class's page data.
        getPageData().title = getResources().getString(LiteWizardStrings.sign_up);
        return getPageData();
    }


    /**
     * Skips when the button has not been looked up yet; the background drawable follows the
     * enabled state.
     */
    void setSignUpEnabled(boolean enabled) {
        if (signUpButton != null) {
            signUpButton.setEnabled(enabled);
            if (!enabled) {
                signUpButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.round_rect_button_signup_disable));
            } else {
                signUpButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.round_rect_button_signup));
            }
        }
    }

    @Override
    public void onEvent(int event, Object data) {
        // Every event is read as an ApiResult. Status 533 from any request dismisses progress and
        // sends "id_maintenance" to the activity instead of handling the event.
        ApiResult result = (ApiResult) data;
        if (result != null && result.getStatus().intValue() == 533) {
            progressDialog.dismiss();
            ((BaseActivity) getActivity()).sendData("id_maintenance", null);
            return;
        }
        if (event == 1000) {   //create account
            wizardNavigator.logCommand(result.getUrl());
            wizardNavigator.logResponse(result.getBody(), true);
            // 200 stores the credentials and fetches a token at once; 415 means the account
            // already exists; any other status shows the generic failure.
            if (result.getStatus().intValue() == 200) {
                accountBound = false;
                accountCreated = true;
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                cloudClient.getUserTokenByUserPass(serverUrl, email, password, Integer.valueOf(1019));
            } else if (result.getStatus().intValue() == 415) {
                progressDialog.dismiss();
                accountExistsDialog.show();
            } else {
                progressDialog.dismiss();
                signUpFailedDialog.show();
            }
        } else if (event == 1019) {  //getUserTokenByUserPass
            // Progress closes here for both outcomes.
            progressDialog.dismiss();
            wizardNavigator.logCommand(result.getUrl());
            wizardNavigator.logResponse(result.getBody(), true);
            if (result.getStatus().intValue() == 200) {
                // The token response's data is stored under "id_user_data" after the email and
                // password are saved.
                ScheduleRecord r = (ScheduleRecord) result.getData();
                ((BaseActivity) getActivity()).getDataManager();
                DataManager.saveAccount(getActivity(), email);
                ((BaseActivity) getActivity()).getDataManager();
                DataManager.savePassword(getActivity(), password);
                ((BaseActivity) getActivity()).getDataManager().setValue("id_user_data", r);
                // accountBound makes a later doSignUp with the same email go straight to
                // WizardFlow.
                accountBound = true;
                WizardFlow.getInstance(getActivity()).bindAndShowResendEmail(true, true);
            } else {
                signUpFailedDialog.show();
            }
        } else if (event == 1400) {     //getOpenApiUrl
            wizardNavigator.logCommand(result.getUrl());
            wizardNavigator.logResponse(result.getBody(), true);
            if (result.getStatus().intValue() == 200) {
                String apiUrl = (String) result.getData();
                if (TextUtils.isEmpty(apiUrl)) {
                    progressDialog.dismiss();
                    signUpFailedDialog.show();
                    return;
                }
                // strip the scheme, keep only host and path
                int pos = apiUrl.indexOf("://");
                if (pos >= 0)
                    apiUrl = apiUrl.substring(pos + 3);
                serverUrl = apiUrl;
                String e = emailInput.getText().toString();
                String p = passwordInput.getText().toString();
                String n = nickNameInput.getText().toString();
                String c = getLocaleCode();
                String r = newsSubscribed ? "true" : "false";
                // Account creation uses the current field contents rather than the stored email;
                // two arguments are empty strings, and the answer returns as event 1000.
                cloudClient.createAccount(e, p, n, "", "", serverUrl, c, r, 1000);
            } else {
                progressDialog.dismiss();
                signUpFailedDialog.show();
            }
        }
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return false;
    }
}
