/*
 * Shows the signed-in account's e-mail, verified state, nickname, country and news setting, and
 * sends row taps to the change-email, change-password, profile-info and delete-account screens.
 * onCreateView loads the country table and binds the rows. It then either asks OpenApiHelper for
 * user info (event 1009) or, when the skip flag in shared data is true, redraws from the cached
 * profile. Replies come through onEvent, which acts only on the result of the most recently
 * started task, caches the profile under id_myprofile_data and fills the views through
 * loadProfile. saveProfile sends the shown values back as event 1054, and a failed status opens
 * saveFailDialog.
 */
package app.about;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import app.logging.Logger;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class MyProfileFragment extends BottomBarFragment implements EventListener2 {

    /**
     * Loading indicator for a pending fetch or update; it is switched only through showProgress.
     */
    DialogController progressDialog;
    CustomDialog verifyEmailDialog;
    CustomDialog resendEmailDialog;

    /**
     * Last profile seen. It is null until a 1009 result arrives or loadProfile reads the cached
     * copy, and the click listeners and saveProfile read it.
     */
    ScheduleRecord profileData;
    boolean dataLoaded = false;

    /**
     * Handle of the latest API call. onEvent ignores any result whose task is not this one, so
     * starting a new call drops the reply to the previous one.
     */
    private AsyncTask<?, ?, ?> task;
    private OpenApiHelper apiController;

    /**
     * Maps a display name to its stored value: saveProfile turns names into values with get, and
     * showCountry turns values back into names. It stays empty if the CSV asset cannot be read.
     */
    HashMap<String, String> countryMap;

    final String title = "MyProfile";

    RelativeLayout emailRow;
    RelativeLayout changeEmailRow;
    RelativeLayout changePasswordRow;
    RelativeLayout profileInfoRow;

    RelativeLayout newsRow;
    boolean newsEnabled = false;

    RelativeLayout deleteAccountRow;
    RelativeLayout countryRow;
    TextView emailText;
    TextView nickNameText;
    TextView countryText;
    TextView newsText;
    ImageView verifiedIcon;

    /**
     * Shared-data keys, also used by MyProfileInfoFragment. When SKIP_USER_INFO_KEY holds true,
     * creation uses the cached profile instead of fetching, and a String under SELECT_COUNTRY_KEY
     * overrides the shown country.
     */
    public static String SKIP_USER_INFO_KEY = "SkipGetUserInfo";
    public static String COUNTRY_LIST_KEY = "countrylist";
    public static String SELECT_COUNTRY_KEY = "selectcountry";


    CustomDialog saveFailDialog;





    /**
     * Fills the views from the profile stored under id_myprofile_data, not from the field. If
     * nothing is stored, the first getter throws a NullPointerException, the exception is printed
     * and the views keep their previous text.
     */
    private void loadProfile()
    {
        try{
            profileData = (ScheduleRecord)getData("id_myprofile_data");
            emailText.setText(profileData.getEmail());
            nickNameText.setText(profileData.getNickname());
            // Both branches make the icon visible: a pinned profile gets profile_verified, and any
            // other profile gets the warning icon.
            if(profileData.getPinned())
            {
                verifiedIcon.setImageResource(R.drawable.profile_verified);
                verifiedIcon.setVisibility(View.VISIBLE);
            }
            else{
                verifiedIcon.setImageResource(R.drawable.btn_aos_cell_warning);
                verifiedIcon.setVisibility(View.VISIBLE);
            }
            showCountry(profileData.getCountry());
            if(profileData.getNewsEnabled())
            {
                // newsEnabled mirrors getNewsEnabled() and is sent back as-is on save.
                newsEnabled = true;
                newsText.setText(R.string.on_upper);
            }
            else{
                newsEnabled = false;
                newsText.setText(R.string.close);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name whose map value equals value, found by a linear scan of the keys. For
     * example, with an entry A mapped to X, showCountry(X) shows A, while an unknown Y is shown as
     * Y. If several names share a value, HashMap iteration order decides which one appears.
     */
    private void showCountry(String value)
    {
        String showText = value;
        if(countryMap.containsValue(value))
        {
            Iterator iterator = countryMap.keySet().iterator();
            while (iterator.hasNext())
            {
                String country = (String)iterator.next();
                if(countryMap.get(country).equals(value))
                {
                    showText = country;
                    break;
                }
            }
        }
        countryText.setText(showText);

    }

    /**
     * Builds the three dialogs and attaches the row listeners, so it needs the views found in
     * onCreateView. If a row is null, the try block stops at that point and the exception is only
     * printed.
     */
    private void setupViews()
    {
        verifyEmailDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(R.string.alert_button_ok), getString(R.string.resend_email), getString(R.string.sign_in_email_not_verified_title), getString(R.string.sign_in_email_not_verified_content),new ConfirmDialogListener(this), false);
        resendEmailDialog = ((BaseActivity)getActivity()).createItem(getString(R.string.ok), getString(R.string.resend_email), getString(R.string.CHANGE_EMAIL_CONFIRM_MSG1),new DismissDialogListener(this) , false);
        saveFailDialog = ((BaseActivity)getActivity()).createItem(getString(R.string.button_ok), getString(R.string.save), getString(R.string.save_profile_fail),new DismissSaveFailListener(this) , false);


        try{
            emailRow.setClickable(true);
            emailRow.setOnClickListener(new EmailVerifyClickListener(this));

            changeEmailRow.setClickable(true);
            changeEmailRow.setOnClickListener(new ChangeEmailClickListener(this));

            changePasswordRow.setClickable(true);
            changePasswordRow.setOnClickListener(new ChangePasswordClickListener(this));

            profileInfoRow.setClickable(true);
            profileInfoRow.setOnClickListener(new ProfileInfoClickListener(this));

            deleteAccountRow.setClickable(false);
            deleteAccountRow.setOnClickListener(new DeleteAccountClickListener(this));


            // Cleared until loadProfile fills them from profile data.
            nickNameText.setText("");
            countryText.setText("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Needs a loaded profile. Asks the cloud to send the verification e-mail again; its result
     * arrives as event 1001, which onEvent only logs.
     */
    final void requestProfile()
    {
        if(profileData != null)
        {
            // Takes the API site and access token from the helper's stored user info. Because task
            // is replaced, a reply still pending for an earlier call will be ignored.
            task = apiController.reSendEmail(apiController.getUserInfo().getApiSite(), apiController.getUserInfo().getAccessToken(), 1001);
        }
    }

    @Override
    public void refreshHost() {
        super.refreshHost();
    }

    @Override
    protected int getLayoutId() {
        // Large screens get the landscape layout. Both layouts are searched for the same view ids
        // in onCreateView.
        if(LiteUtils.isLargeScreen(this.getActivity()))
            return R.layout.menu_myprofile_landscape;
        else
            return R.layout.menu_myprofile;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);


        // Shared API helper. When it is absent, no listener is registered and no profile is
        // fetched or drawn.
        apiController = (OpenApiHelper) getData("id_openapi_ctrl");
        // No callback is passed, so this screen gets no timeout hook, unlike
        // MyProfileInfoFragment.
        progressDialog = ((BaseActivity)getActivity()).createSectionByIndex("", 30000, null);

        // Starts empty so lookups still work if the CSV cannot be read. Only a successful read
        // publishes the table under COUNTRY_LIST_KEY.
        countryMap = new HashMap<String, String>();

        try{
            InputStream in = getActivity().getAssets().open("MyProfile_Country.csv");
            countryMap = LiteUtils.readCsvToMap(in);
            setData(COUNTRY_LIST_KEY, countryMap);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }


        if(v!=null)
        {
            changeEmailRow = (RelativeLayout)v.findViewById(R.id.layoutChangeEmail);
            changePasswordRow = (RelativeLayout)v.findViewById(R.id.layoutChangePassword);
            profileInfoRow = (RelativeLayout)v.findViewById(R.id.profileInfolayout);
            newsRow = (RelativeLayout)v.findViewById(R.id.rcv_news_layout);
            deleteAccountRow = (RelativeLayout)v.findViewById(R.id.del_account_layout);
            countryRow = (RelativeLayout)v.findViewById(R.id.countrylayout);
            emailRow = (RelativeLayout)v.findViewById(R.id.relativeLayoutEmail);

            emailText = (TextView)v.findViewById(R.id.txtSigninEmail);
            nickNameText = (TextView)v.findViewById(R.id.txtNickName);
            countryText = (TextView)v.findViewById(R.id.txtCountry);
            newsText = (TextView)v.findViewById(R.id.txtRcv_news);
            verifiedIcon = (ImageView)v.findViewById(R.id.imgVerified);


            setupViews();

        }

        if(apiController != null)
        {
            apiController.addListener(this);


            Object skipLoad = getData(SKIP_USER_INFO_KEY);
            // A missing flag means fetch. A non-Boolean value would throw ClassCastException here.
            if(skipLoad == null || !((Boolean)skipLoad).booleanValue())
            {
                showProgress(true);
                // The reply comes back through onEvent as event 1009 and is matched against task.
                task = apiController.fetchUserInfo(Integer.valueOf(1009));
            }
            else
            {
                loadProfile();
                Object countryObj = getData(SELECT_COUNTRY_KEY);
                if(countryObj != null)
                {
                    if(countryObj instanceof String)
                    {
                        // A country picked elsewhere replaces the cached profile's country on
                        // screen, and saveProfile then sends it.
                        showCountry((String)countryObj);
                    }
                }

                // Reset so that the next creation fetches fresh data unless the flag is set again.
                setData(SKIP_USER_INFO_KEY, Boolean.valueOf(false));
                dataLoaded = true;
            }
        }

        return v;
    }

    @Override
    public void onPause() {
        // Unregisters so replies arriving while paused are not delivered here. The progress is
        // also hidden, and a verify dialog still showing is closed.
        if(apiController != null)
            apiController.removeListener(this);

        Dialog dialog = verifyEmailDialog;
        if(dialog != null)
        {
            if(dialog.isShowing())
                verifyEmailDialog.dismiss();
        }

        showProgress(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(apiController != null)
        {
            // Removing before adding keeps one registration even when onCreateView has already
            // added this listener.
            apiController.removeListener(this);
            apiController.addListener(this);
        }
    }

    @Override
    protected void onOkClicked() {
        saveProfile();
    }

    /**
     * Sends the shown nickname, country and newsEnabled with event id 1054. E-mail, instructor,
     * start date and semester are copied unchanged from profileData, and null goes in the second
     * slot. With no loaded profile the call throws, which shows saveFailDialog.
     */
    void saveProfile()
    {
        try{


            String nickName = nickNameText.getText().toString();
            String countryValue = countryText.getText().toString();
            String countryKey = countryValue;
            // A shown name becomes its stored value. Text that is not a key, such as a raw value
            // showCountry could not match, is sent unchanged.
            if(countryMap.containsKey(countryValue))
                countryKey = countryMap.get(countryValue);

            task = apiController.updateAccountInfo(profileData.getEmail(),null, nickName, profileData.getInstructor(), profileData.getStartDate(), profileData.getSemester(), Boolean.valueOf(newsEnabled), countryKey, Integer.valueOf(1054));
            // Progress appears only after the request has started, so a thrown exception leaves it
            // hidden.
            showProgress(true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            if(saveFailDialog != null)
                saveFailDialog.show();
        }
    }

    /**
     * Acts only when the requested state differs from isActive(), so repeated calls with the same
     * value do nothing. Before the dialog exists, it does nothing at all.
     */
    private void showProgress(boolean show) {
        if (progressDialog != null) {

            if (show != progressDialog.isActive()) {

                if (show) {
                    progressDialog.showLoading();
                } else {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onEvent(int eventtype, Object data) {
        if(data == null)
            return;
        OpenApiUtils.ApiResult result = null;
        // data is assumed to be an ApiResult; any other type throws ClassCastException here.
        result = (OpenApiUtils.ApiResult)data;

        if(result != null)
        {
            // Checked before the task match, so status 533 on any delivered result hides the
            // progress and sends id_maintenance to the activity.
            if(result.getStatus().intValue() == 533)
            {
                showProgress(false);
                ((BaseActivity)getActivity()).sendData("id_maintenance", null);
                return;
            }
        }

        // Only a result whose task is the current one is handled: 1001 is logged, 1009 caches and
        // shows the profile, and 1054 hides the progress and reports any status other than 200.
        if(task != null && task.equals(result.getTask()))
        {
            switch (eventtype)
            {
                // resend email
                case 1001:
                    Logger.log(title, "onOpenApiRcv", "--id_resendEmail---");
                    break;

                // user info loaded
                case 1009:
                {
                    try {
                        profileData = (ScheduleRecord) result.getData();
                        // Cached before loadProfile runs, because loadProfile reads the profile
                        // back from shared data.
                        setData("id_myprofile_data", profileData);
                        loadProfile();
                        showProgress(false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
                // account update result
                case 1054:
                {
                    showProgress(false);
                    if(result.getStatus().intValue() != 200)
                    {
                        // A status of 200 leaves this screen as it is, with no message.
                        saveFailDialog.show();
                    }
                    break;
                }

            }
        }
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
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected BarStyle getHostActivity() {
        // Action bar title and colours for this screen.
        BarStyle style = new BarStyle();
        style.title = getString(R.string.my_profile);
        style.textColor = getResources().getColor(R.color.actionbar_text_color);
        style.backgroundColor= getResources().getColor(R.color.actionbar_background_color);
        return style;
    }

}
