/*
 * Edits the sender email settings kept in the RouterSettings singleton. The user picks one of four
 * preset providers or the manual entry, types an address and password, and for the manual entry
 * also a server, port and user name. bindViews wires the views and listeners when the view is
 * created, and the first onResume fills the form from stored values. mSelected_server indexes four
 * parallel arrays, and every text edit re-runs input validation to enable or disable the test
 * button. startTest shows a progress dialog, posts a timeout on mHandler and starts
 * EmailTestThread; onDestroy drops anything still queued on mHandler.
 */
package app.router.status;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.logging.Logger;
import app.openapi.ScheduleRecord;
import app.camera.ui.DeviceHelper;
import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class EmailSettingFragment extends BottomBarFragment {

	/**
	 * Attached only to the address box, and the cast to EditText means it must not be set on any
	 * other view type. Focused text turns black with the cursor at the end; unfocused text turns
	 * gray.
	 */
	public class InputFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText input = (EditText) v;
			if (hasFocus) {
				if (input.getText() != null) {
					String strInput = String.valueOf(input.getText());
					input.setTextColor(Color.BLACK);
					input.setSelection(strInput.length());
				}
			} else {
				input.setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * Attached to all five inputs. After each edit it revalidates the form so the test button
	 * follows the current text, and it logs any failure instead of throwing it.
	 */
	public class InputTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			try {
				updateTestButton();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(logTag, "afterTextChanged", e.getMessage());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	RouterController routerCtrl;
	/**
	 * Built on the first showServerList call, with one map per emailArray entry holding "text" and
	 * a radio "pic". updateServiceList rewrites the pics and onDestroy clears the list.
	 */
	ArrayList<HashMap<String, Object>> mServerList;
	String logTag = "RTEmailSettingFgmt";
	CustomDialog mRemoveDialog;
	RelativeLayout mtitleLayout4;
	TextView mEmailNameText;
	RelativeLayout mEmailNameLayout;
	EditText mEmailAddressInput;
	TextView mSMTPServerTitle;
	EditText mSMTPServerInput;
	TextView mPortTitle;
	EditText mPortInput;
	TextView mUsernameTitle;
	EditText mUsernameInput;
	TextView mPasswordTitle;
	EditText mPasswordInput;
	CheckBox mSercuritySelect;
	Button mTestButton;
	/**
	 * Holds the test timeout runnable. onDestroy removes every callback and message on it, so
	 * nothing fires after the fragment is gone.
	 */
	Handler mHandler = new EmailTestHandler(this);
	DialogController progressDialog;
	/**
	 * Parallel arrays indexed by mSelected_server: display name, address domain, SMTP host and
	 * port, with the last slot as the manual entry. The names double as the domain labels
	 * isEmailValid expects, compared ignoring case.
	 */
	String[] emailArray = { "Gmail", "Hotmail", "Yahoo", "Sina", "Other" };
	String[] emailTailArray = { "gmail.com", "hotmail.com",
			"yahoo.com", "sina.com", "Other" };
	String[] smtpserverArray = { "smtp.gmail.com", "smtp.live.com",
			"smtp.mail.yahoo.com", "smtp.sina.com", "Other" };
	/**
	 * Index 3 carries "25", which saveSettings turns into SMTP_EMAIL_SECRET "false"; the other
	 * presets carry "587" and give "true".
	 */
	String[] smtpportArray = { "587", "587", "587", "25", "Other" };
	/**
	 * Set in bindViews to the last array index, 4. Until then it reads 0, which is the Gmail slot.
	 */
	int OTHERIndex = 0;
	private final int COMMAND_CHECK_TIMEOUT = 99;
	private final int STAGE_EMAIL_NEXT_TIMEOUT = (5) * 60;
	/**
	 * Prefix for the placeholder address that resetFields writes, e.g. "username@" plus
	 * "yahoo.com".
	 */
	private final String EMAIL_HEAD = "username@";
	CustomDialog mServerSelectDialog;
	/**
	 * Index of the chosen provider, 0 (Gmail) by default; loadSettings sets it from the stored
	 * address.
	 */
	int mSelected_server = 0;
	CustomDialog mTestResultDialog;
	/**
	 * True when a from-address was stored at bind time, in which case the right button reads
	 * Remove instead of Cancel.
	 */
	boolean mHaveEmail = false;

	Button mLeftButton2;
	Button mRightButton2;

	@Override
	protected int getLayoutId() {
		return R.layout.router_sender_email_for_lite;
	}

	/**
	 * Only large screens get a bar style, and its two image fields hold resolved color values
	 * rather than resource ids. Other screens get null.
	 */
	@Override
	protected BarStyle getHostActivity() {
		if (LiteUtils.isLargeScreen(getActivity())) {
			BarStyle style = new BarStyle();
			style.title = "";
			// 设置文字颜色
			style.leftImageRes = getResources().getColor(
					R.color.actionbar_text_color);
			// 设置背景色
			style.rightImageRes = getResources().getColor(
					R.color.actionbar_background_color);
			return style;
		}
		return null;
	}

	/**
	 * Guards onResume so stored settings fill the form only once per instance; later resumes keep
	 * whatever the user has typed.
	 */
	boolean isFirstEnter = true;

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}

	/**
	 * Removes every pending callback and message on mHandler, so the timeout runnable cannot run
	 * after destruction. The server list is cleared afterwards if it was ever built.
	 */
	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (mServerList != null)
			mServerList.clear();
	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first entry, an empty stored from-address only shows a hint toast and leaves the form
		// as bindViews set it. Any other value is loaded into the form.
		if (isFirstEnter) {
			isFirstEnter = false;
			String emailStr = RouterSettings.getInstance().getEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR);
			if (emailStr.equals("")) {
				Toast.makeText(getActivity(),
						R.string.ALERT_FULFULL_EMAIL_SETTING,
						Toast.LENGTH_SHORT).show();
			} else
				loadSettings();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	/**
	 * Must run before any method that touches the view fields, since all of them use what is
	 * looked up here. OTHERIndex is set first so later index checks compare against the manual
	 * slot.
	 */
	protected void bindViews(View view) {
		OTHERIndex = emailArray.length - 1;

		routerCtrl = (RouterController) getData("id_router_ctrl");
		mtitleLayout4 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		// Large screens hide this title row; other screens paint it with the action bar background
		// color.
		if (LiteUtils.isLargeScreen(getActivity())) {
			mtitleLayout4.setVisibility(View.GONE);
		} else {
			mtitleLayout4.setBackgroundColor(getResources().getColor(
					R.color.actionbar_background_color));
		}
		mEmailNameText = (TextView) view.findViewById(R.id.email_name_txt);
		mEmailNameText.setText(emailArray[0]);

		mEmailNameLayout = (RelativeLayout) view
				.findViewById(R.id.email_name_layout);
		mEmailNameLayout.setOnClickListener(new ShowSettingsClickListener(this));
		mEmailAddressInput = (EditText) view
				.findViewById(R.id.email_address_inputbox);
		mSMTPServerTitle = (TextView) view
				.findViewById(R.id.email_smtp_server_title);
		mSMTPServerInput = (EditText) view
				.findViewById(R.id.email_smtp_server_inputbox);
		mPortTitle = (TextView) view.findViewById(R.id.email_port_title);
		mPortInput = (EditText) view.findViewById(R.id.email_port_inputbox);
		mUsernameTitle = (TextView) view
				.findViewById(R.id.email_username_title);
		mUsernameInput = (EditText) view
				.findViewById(R.id.email_username_inputbox);
		mPasswordTitle = (TextView) view
				.findViewById(R.id.email_password_title);
		mPasswordInput = (EditText) view
				.findViewById(R.id.email_password_inputbox);
		mSercuritySelect = (CheckBox) view
				.findViewById(R.id.email_sercurity_select);
		mTestButton = (Button) view.findViewById(R.id.email_test_button);
		mLeftButton2 = (Button) view.findViewById(R.id.btnLeft);
		mRightButton2 = (Button) view.findViewById(R.id.btnRight);

		mEmailAddressInput.setOnFocusChangeListener(new InputFocusListener());
		mEmailAddressInput.addTextChangedListener(new InputTextWatcher());
		mSMTPServerInput.addTextChangedListener(new InputTextWatcher());
		mPortInput.addTextChangedListener(new InputTextWatcher());
		mUsernameInput.addTextChangedListener(new InputTextWatcher());
		mPasswordInput.addTextChangedListener(new InputTextWatcher());
		// Starts disabled; the text watchers and loadSettings enable it once the form passes
		// isInputValid.
		mTestButton.setEnabled(false);
		mTestButton.setOnClickListener(new RefreshClickListener(this));

		// The stored from-address decides both mHaveEmail and whether the right button reads
		// Remove or Cancel.
		if (RouterSettings.getInstance()
				.getEmailField(
						RouterSettings.EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR)
				.equals("")) {
			mHaveEmail = false;
			mRightButton2.setText(getString(R.string.cancel));
		} else {
			mHaveEmail = true;
			mRightButton2.setText(getString(R.string.remove));
		}
		mLeftButton2.setOnClickListener(new ApplyClickListener(this));
		mRightButton2.setOnClickListener(new ToggleClickListener(this));
		// The manual server fields start hidden to match the default Gmail selection; loadSettings
		// may reveal them.
		setFieldsVisible(false);

	}

	private boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
			// The pattern allows no '@' in the local part and requires a '.' after the domain's
			// first word, so both substring calls find their characters once the match succeeds.
			String tempEmailName = email.substring(email.indexOf("@") + 1);
			tempEmailName = tempEmailName.substring(0,
					tempEmailName.indexOf("."));
			if (!tempEmailName.equalsIgnoreCase(emailArray[mSelected_server])) {
				isValid = false;
			}
		}

		return isValid;
	}

	/**
	 * Does nothing when no dialog has been created yet or it is no longer active.
	 */
	protected void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isActive()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Needs a focused view for its window token, so with no focus nothing happens. Any exception,
	 * such as a fragment with no activity, is logged.
	 */
	protected void hideKeyboard() {
		try {
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "hideKeyboard", e.getMessage());
		}
	}

	protected boolean isInputValid() {
		boolean ret = false;
		if (mSelected_server == OTHERIndex) {
			if (mEmailAddressInput.getText().toString().equals(""))
				return false;
			if (mUsernameInput.getText().toString().equals(""))
				return false;
			if (mSMTPServerInput.getText().toString().equals(""))
				return false;
			if (mPasswordInput.getText().toString().equals(""))
				return false;
			if (mPortInput.getText().toString().equals(""))
				return false;
			ret = true;
		} else {
			if (mEmailNameText.getText().toString().equals(""))
				return false;
			if (mPasswordInput.getText().toString().equals(""))
				return false;

			if (isEmailValid(mEmailAddressInput.getText().toString())) ret = true;
		}
		return ret;
	}

	protected void showRemoveDialog() {
		mRemoveDialog = ((BaseActivity) getActivity())
				.createItemWithSubtitle(
						getString(R.string.alert_button_cancel),
						getString(R.string.remove),
						getString(R.string.alert),
						getString(R.string.removeMesg),
						new ReadyDialogButtonListener(this), false);
		mRemoveDialog.show();
	}

	/**
	 * The row maps are built only once, so only the first call marks the radio from
	 * mSelected_server. Later calls show the pics as updateServiceList last left them, through a
	 * new adapter each time.
	 */
	protected void showServerList() {
		if (mServerList == null) {
			mServerList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < emailArray.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				if (i == OTHERIndex) {
					item.put("text", getString(R.string.other));
				} else {
					item.put("text", emailArray[i]);
				}
				if (mSelected_server == i) {
					item.put("pic", R.drawable.radio_button_selected);
				} else {
					item.put("pic", R.drawable.radio_button_unselected);
				}
				mServerList.add(item);
			}
		}
		String[] mapString = new String[] { "text", "pic" };
		int[] item = new int[] { R.id.textView1, R.id.imageView1 };
		RouterListItemAdapter adapter = null;
		adapter = new RouterListItemAdapter(getActivity(), mServerList,
				R.layout.custom_list_dialog_baseitem, mapString, item);

		mServerSelectDialog = LiteUtils.showListDialog(getActivity(),
				getString(R.string.cancel), getString(R.string.email), adapter,
				new ServerSelectListener(this));
		mServerSelectDialog.show();
	}

	protected void updateTestButton() {
		if (isInputValid()) {
			mTestButton.setEnabled(true);
		} else {
			mTestButton.setEnabled(false);
		}
	}

	/**
	 * The keyboard is hidden before focus is cleared, because hideKeyboard needs the focused
	 * view's window token. Clearing the address box's focus also grays its text through
	 * InputFocusListener.
	 */
	protected void clearAllFocus() {
		hideKeyboard();
		mEmailAddressInput.clearFocus();
		mSMTPServerInput.clearFocus();
		mPortInput.clearFocus();
		mUsernameInput.clearFocus();
		mPasswordInput.clearFocus();
	}

	/**
	 * Writes the form into the RouterSettings singleton. The manual slot copies the from-address,
	 * server, account name and port from its boxes. A preset uses the typed address as both
	 * account name and from-address and takes server and port from the arrays.
	 */
	protected void saveSettings() {
		if (mSelected_server == OTHERIndex) {
			RouterSettings.getInstance()
					.setEmailField(
							RouterSettings.EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR,
							mEmailAddressInput.getText().toString());
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_SERVER_ADDR,
					mSMTPServerInput.getText().toString());
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_ACC_NAME,
					mUsernameInput.getText().toString());
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_PORT,
					mPortInput.getText().toString());
			// This checkbox value does not last: SMTP_EMAIL_SECRET is set again further down from
			// the saved port.
			if (mSercuritySelect.isChecked()) {
				RouterSettings.getInstance().setEmailField(
						RouterSettings.EmailField.SMTP_EMAIL_SECRET, "true");
			} else {
				RouterSettings.getInstance().setEmailField(
						RouterSettings.EmailField.SMTP_EMAIL_SECRET, "false");
			}

		} else {
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_ACC_NAME,
					mEmailAddressInput.getText().toString());
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR,
					mEmailAddressInput.getText().toString());
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_SERVER_ADDR,
					smtpserverArray[mSelected_server]);
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_PORT,
					smtpportArray[mSelected_server]);
		}

		// SMTP_EMAIL_ADDR is taken from the stored user data's user name, not from the form.
		ScheduleRecord userData = DeviceHelper.loadUserData(getActivity(), getDataManager());
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_ADDR,
				userData.getUserName());
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_PASS,
				mPasswordInput.getText().toString());
		// port 25 is sent without a secure connection
		boolean secret = RouterSettings.getInstance()
				.getEmailField(RouterSettings.EmailField.SMTP_EMAIL_PORT)
				.equals("25");
		// Port "25" gives "false" and any other port gives "true". For example, Sina's "25" gives
		// "false" and a manual "465" gives "true".
		if (secret) {
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_SECRET,
					"false");
		} else {
			RouterSettings.getInstance().setEmailField(
					RouterSettings.EmailField.SMTP_EMAIL_SECRET,
					"true");
		}
		// Every save also stores a fixed subject and turns SMTP authentication on.
		String subject = "Test mail from Android App";
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_SUBJECT, subject);
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_ENABLE_SMTP_AUTH,
				"true");
	}

	/**
	 * The progress dialog gets 120000 ms. The timeout runnable is posted for 30000 ms before the
	 * thread starts, so it is already pending when the work begins.
	 */
	protected void startTest() {
		progressDialog = ((BaseActivity) getActivity()).createSectionByIndex(
				"", (2) * 60000, null);
		progressDialog.show();
		startServiceNextTimeout(30);
		EmailTestThread thread = new EmailTestThread(this);
		thread.start();
	}

	protected void loadSettings() {
		String emailAddr = RouterSettings.getInstance().getEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR);
		if (!emailAddr.equals("")) {
			int serverName = 0;
			// Only preset tails are searched; the last tail is the manual entry and is never
			// matched. With no match, serverName ends at the last index, which is the manual entry.
			for (serverName = 0; serverName < (emailTailArray.length - 1); serverName++) {
				if (emailAddr.contains("@" + emailTailArray[serverName])) {
					mSelected_server = serverName;
					break;
				}
			}
			mEmailNameText.setText(emailArray[serverName]);
			mEmailAddressInput.setText(emailAddr);
			if (serverName == emailTailArray.length - 1) {
				mSelected_server = serverName;
				mSMTPServerInput.setText(RouterSettings.getInstance().getEmailField(
						RouterSettings.EmailField.SMTP_EMAIL_SERVER_ADDR));
				mPortInput.setText(RouterSettings.getInstance().getEmailField(
						RouterSettings.EmailField.SMTP_EMAIL_PORT));
				mUsernameInput.setText(RouterSettings.getInstance().getEmailField(
						RouterSettings.EmailField.SMTP_EMAIL_ACC_NAME));
				setFieldsVisible(true);
			} else {
				if (isEmailValid(emailAddr))
					setFieldsVisible(false);
				else
					setFieldsVisible(true);
			}

		} else
			setFieldsVisible(false);
		mPasswordInput.setText(RouterSettings.getInstance().getEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_PASS));
		updateTestButton();
	}

	protected void resetFields() {
		mSMTPServerInput.setText("");
		mPortInput.setText("");
		mUsernameInput.setText("");
		mPasswordInput.setText("");
		mSercuritySelect.setChecked(false);
		if (mSelected_server == OTHERIndex) {
			mEmailNameText.setText(getString(R.string.other));
			mEmailAddressInput.setText("");
			setFieldsVisible(true);
		} else {
			mEmailNameText.setText(emailArray[mSelected_server]);
			mEmailAddressInput.setText(EMAIL_HEAD
					+ emailTailArray[mSelected_server]);
			setFieldsVisible(false);
		}
	}

	/**
	 * Blanks the sender fields, sets SMTP_EMAIL_SECRET to "false" and sets three log fields to
	 * "0". SMTP_EMAIL_ADDR and the SMTP auth flag are left as saved.
	 */
	protected void clearSettings() {
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_SUBJECT, "");
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_FROM_EMAIL_ADDR, "");
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_SERVER_ADDR, "");
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_ACC_NAME, "");
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_PASS, "");
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_PORT, "");
		RouterSettings.getInstance().setEmailField(
				RouterSettings.EmailField.SMTP_EMAIL_SECRET, "false");
		RouterSettings.getInstance().setLogField(
				RouterSettings.LogField.LOG_USERLOGINFO,
				"0" );
		RouterSettings.getInstance().setLogField(
				RouterSettings.LogField.LOG_WIRELESSWARN,
				"0" );
		RouterSettings.getInstance().setLogField(
				RouterSettings.LogField.LOG_FWUPGRADE, "0");
	}

	/**
	 * Picks the success or failure title and message and shows them in a dialog with the doneSet
	 * button text, handled by CloseDialogListener2.
	 */
	protected void showTestResult(boolean bSuccess) {
		String title;
		String mesg;

		if (bSuccess) {
			title = getString(R.string.testSuccess);
			mesg = getString(R.string.testSuccessMesg);
		} else {
			title = getString(R.string.testFailed);
			mesg = getString(R.string.testFailedMesg);
		}
		mTestResultDialog = ((BaseActivity) getActivity()).createItem(
				getString(R.string.doneSet), title, mesg,
				new CloseDialogListener2(this), false);
		mTestResultDialog.show();
	}

	/**
	 * True shows the server, port and user name boxes with their titles and relabels the provider
	 * with the localized Other. False hides them and keeps the label. The address and password
	 * boxes stay visible either way.
	 */
	protected void setFieldsVisible(boolean bOtherSettings) {
		if (bOtherSettings) {
			mEmailNameText.setText(getString(R.string.other));
			mSMTPServerTitle.setVisibility(View.VISIBLE);
			mSMTPServerInput.setVisibility(View.VISIBLE);
			mPortTitle.setVisibility(View.VISIBLE);
			mPortInput.setVisibility(View.VISIBLE);
			mUsernameTitle.setVisibility(View.VISIBLE);
			mUsernameInput.setVisibility(View.VISIBLE);
		} else {
			mSMTPServerTitle.setVisibility(View.GONE);
			mSMTPServerInput.setVisibility(View.GONE);
			mPortTitle.setVisibility(View.GONE);
			mPortInput.setVisibility(View.GONE);
			mUsernameTitle.setVisibility(View.GONE);
			mUsernameInput.setVisibility(View.GONE);
		}
	}

	/**
	 * A single instance, so startServiceNextTimeout can cancel an earlier posting before posting
	 * it again.
	 */
	protected Runnable mrefreshRouterSettingsTimeOutRun = new EmailTimeoutRunnable(this);

	/**
	 * Keeps at most one timeout pending. Seconds become milliseconds, so 30 gives 30000.
	 */
	protected void startServiceNextTimeout(int second) {
		mHandler.removeCallbacks(mrefreshRouterSettingsTimeOutRun);
		mHandler.postDelayed(mrefreshRouterSettingsTimeOutRun, second * 1000);
	}

	/**
	 * Marks row which as selected and every other row unselected, then gives lv a fresh adapter
	 * over the same maps. mSelected_server is not changed here, and nothing happens before the
	 * list is built.
	 */
	protected void updateServiceList(ListView lv, int which) {
		if (mServerList == null) {
			return;
		}

		for (int i = 0; i < mServerList.size(); i++) {
			HashMap<String, Object> item = mServerList.get(i);
			if (which == i) {
				item.put("pic", R.drawable.radio_button_selected);
			} else {
				item.put("pic", R.drawable.radio_button_unselected);
			}
		}

		lv.setAdapter(new RouterListItemAdapter(getActivity(), mServerList,
				R.layout.custom_list_dialog_baseitem, new String[] { "text",
						"pic" }, new int[] { R.id.textView1, R.id.imageView1 }));

	}
}
