/*
 * Editable form for the account's nickname, country and news setting. On creation it loads the
 * country table and either fetches user info (event 1009) or redraws from the cached profile and
 * selected country, using MyProfileFragment's shared keys. The country row opens country
 * selection, and the news row flips newsEnabled. The bottom bar's apply button calls saveProfile,
 * which sends an update as event 1054. onEvent goes back on status 200 and opens saveDialog
 * otherwise, and a loading timeout opens timeoutDialog.
 */
package app.about;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class MyProfileInfoFragment extends BottomBarFragment implements EventListener2, LoadingDialogHelper.Callback {

    /**
     * Loading indicator created with this fragment as its callback, which is how onTimeout is
     * reached.
     */
    private DialogController progressDialog;
    /**
     * Reports a failed save, or a save attempted before any profile is loaded; DismissSaveListener
     * closes it.
     */
    CustomDialog saveDialog;

    /**
     * Opened by onTimeout; TimeoutDoneListener cancels it when its done button is pressed.
     */
    CustomDialog timeoutDialog;

    /**
     * Loaded profile, null until a 1009 result or the cached copy is read. saveProfile and the
     * country click listener read it.
     */
    ScheduleRecord profileData;

    /**
     * Latest API call. onEvent handles only results tied to it, so a newer request drops the older
     * reply.
     */
    private AsyncTask<?, ?, ?> task;
    private OpenApiHelper apiController;

    /**
     * Display name to stored value, as in MyProfileFragment. It stays empty when the asset cannot
     * be read.
     */
    private HashMap<String, String> countryMap;

    final String title = "MyProfileInfo";

    private EditText nickNameInput;

    private RelativeLayout countryRow;
    private TextView countryText;

    private RelativeLayout newsRow;

    /**
     * Sent on save; set from getNewsEnabled() and flipped by the switch row.
     */
    boolean newsEnabled = false;

    /**
     * Shows switch_on or switch_off to match newsEnabled; loadProfile and ToggleNewsClickListener
     * keep the two in step.
     */
    ImageView newsSwitch;

    private boolean loaded = false;

    /**
     * Builds both dialogs and wires the country and news rows. A null view stops the try block
     * there, and the exception is only printed.
     */
    private void setupViews()
    {
        saveDialog = ((BaseActivity)getActivity()).createItem(getString(R.string.button_ok), getString(R.string.save), getString(R.string.save_profile_fail),new DismissSaveListener(this) , false);
        timeoutDialog = ((BaseActivity)getActivity()).createItem(getString(R.string.alert_button_ok), getString(R.string.TimeOut), getString(R.string.TimeOut),new TimeoutDoneListener(this), false);

        try{

            countryRow.setClickable(true);
            countryRow.setOnClickListener(new SelectCountryClickListener(this));

            newsRow.setClickable(true);
            newsRow.setOnClickListener(new ToggleNewsClickListener(this));



            nickNameInput.setText("");
            countryText.setText("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the profile cached under id_myprofile_data in the form, overwriting anything typed. If
     * nothing is cached, the getter throws and the exception is only printed.
     */
    private void loadProfile()
    {
        try{
            profileData = (ScheduleRecord)getData("id_myprofile_data");

            nickNameInput.setText(profileData.getNickname());
            showCountry(profileData.getCountry());
            if(profileData.getNewsEnabled())
            {
                newsEnabled = true;
                newsSwitch.setImageResource(R.drawable.switch_on);
            }
            else{
                newsEnabled = false;
                newsSwitch.setImageResource(R.drawable.switch_off);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected BarStyle getHostActivity() {
        BarStyle style = new BarStyle();
        style.title = getString(R.string.PROFILE_INFORMATION);
        style.textColor = getResources().getColor(R.color.actionbar_text_color);
        style.backgroundColor= getResources().getColor(R.color.actionbar_background_color);
        return style;
    }

    @Override
    protected int getLayoutId() {

        if(LiteUtils.isLargeScreen(this.getActivity()))
            return R.layout.menu_myfrofile_info_landscape;
        else
            return R.layout.menu_myfrofile_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        apiController = (OpenApiHelper) getData("id_openapi_ctrl");


        // Passing this fragment as the callback lets the loading helper call onTimeout.
        progressDialog = ((BaseActivity)getActivity()).createSectionByIndex("", 30000, MyProfileInfoFragment.this);


        countryMap = new HashMap<String, String>();

        try{
            InputStream in = getActivity().getAssets().open("MyProfile_Country.csv");
            countryMap = LiteUtils.readCsvToMap(in);
            setData(MyProfileFragment.COUNTRY_LIST_KEY, countryMap);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }



        if(v!=null)
        {
            nickNameInput = (EditText) v.findViewById(R.id.editNickName);

            countryRow = (RelativeLayout)v.findViewById(R.id.countrylayout);
            countryText = (TextView)v.findViewById(R.id.txtCountry);

            newsRow = (RelativeLayout)v.findViewById(R.id.rcv_news_layout);

            newsSwitch = (ImageView)v.findViewById(R.id.rcv_news_switch);

            setupViews();
        }

        if(apiController != null)
        {
            apiController.addListener(this);

            Object skipLoad = getData(MyProfileFragment.SKIP_USER_INFO_KEY);
            boolean skip = false;
            if(skipLoad != null)
            {
                // A non-Boolean value under the skip key would throw ClassCastException here.
                skip = ((Boolean)skipLoad).booleanValue();

            }
            if(!skip)
            {
                showProgress(true);
                // The answer returns through onEvent as event 1009 and is matched against task.
                task = apiController.fetchUserInfo(Integer.valueOf(1009));
            }
            else
            {
                loadProfile();

                Object countryObj = getData(MyProfileFragment.SELECT_COUNTRY_KEY);
                if(countryObj != null)
                {
                    if(countryObj instanceof String)
                    {
                        // A country chosen in the selection screen overrides the cached profile's
                        // country on screen.
                        showCountry((String)countryObj);
                    }
                }

                // Reset so that the next creation fetches again unless the flag is set once more.
                setData(MyProfileFragment.SKIP_USER_INFO_KEY, Boolean.valueOf(false));
                loaded = true;
            }
        }

        return v;
    }

    @Override
    public void onPause() {
        // Stops deliveries while paused and hides the loading indicator. No onResume re-registers
        // the listener; only onCreateView adds it.
        if(apiController != null)
            apiController.removeListener(this);
        showProgress(false);
        super.onPause();
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // A bottom bar with only an OK button, labelled with the apply string; a tap arrives in
        // onOkClicked.
        BottomBarConfig c = new BottomBarConfig();
        c.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_ONLY_OK;
        c.okText = getString(R.string.apply);
        return c;
    }

    @Override
    protected void onOkClicked() {
        saveProfile();
    }

    /**
     * Without a profile nothing is sent and saveDialog is shown. Otherwise the typed nickname, the
     * country and newsEnabled are sent as event 1054, with e-mail, instructor, start date and
     * semester copied from profileData and null in the second slot. An exception is only printed
     * and shows no dialog.
     */
    void saveProfile()
    {
        if(profileData == null)
        {
            if(saveDialog != null)
                saveDialog.show();
            return;
        }
        try{
            String value = countryText.getText().toString();
            String newsName = nickNameInput.getText().toString();
            String countryKey = value;
            // The shown name maps to its stored value. Unmatched text, for example a raw value
            // showCountry could not translate, is sent as it is.
            if(countryMap.containsKey(value))
                countryKey = countryMap.get(value);

            task = apiController.updateAccountInfo(profileData.getEmail(),null, newsName, profileData.getInstructor(), profileData.getStartDate(), profileData.getSemester(), Boolean.valueOf(newsEnabled), countryKey, Integer.valueOf(1054));
            // Progress starts after the request is issued, so a thrown exception leaves it hidden.
            showProgress(true);
        }
        catch (java.lang.Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void showProgress(boolean show) {
        if (progressDialog != null) {

            // Switches only on a change of state, so calling twice with true shows the dialog
            // once. It does nothing before the dialog exists.
            if (show != progressDialog.isActive()) {

                if (show) {
                    progressDialog.showLoading();
                } else {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Same reverse lookup as in MyProfileFragment: it shows the name mapped to value, or value
     * itself when no name maps to it.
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

    @Override
    public void onTimeout() {
        // Called through the loading helper set up in onCreateView.
        timeoutDialog.show();
    }

    @Override
    public void onEvent(int eventtype, Object data) {
        OpenApiUtils.ApiResult result;
        // The cast happens before the null test; a null passes the cast and returns on the next
        // line, while a non-ApiResult throws ClassCastException.
        result = (OpenApiUtils.ApiResult)data;
        if(data == null)
            return;

        if(result != null)
        {
            // Checked for any delivered result before the task match: it hides the progress and
            // sends id_maintenance to the activity.
            if(result.getStatus().intValue() == 533)
            {
                showProgress(false);
                ((BaseActivity)getActivity()).sendData("id_maintenance", null);
                return;
            }

        }

        // Results from any task other than the current one are ignored, so only the newest fetch
        // or save updates the form.
        if(task != null && task.equals(result.getTask())) {
            switch (eventtype) {

                // user info loaded
                case 1009:{
                    try {
                         profileData = (ScheduleRecord)result.getData();
                         // Cached first, because loadProfile reads the profile from shared data
                         // rather than from the field.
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
                        saveDialog.show();
                    }
                    else{
                        // Leaves only on success, so after a failed save the form keeps the user's
                        // edits.
                        goBack();
                    }
                    break;
                }

            }
        }

    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }
}
