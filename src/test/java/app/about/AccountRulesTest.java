package app.about;


import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

import org.junit.Test;

/** Rules the account screens rest on, through their callers on the user's route: the cloud's maintenance answer. */
public class AccountRulesTest extends AccountTestBase {

    /**
     * The cloud's maintenance answer to the profile's load, then to the sign-out's push call: each shows
     * MainActivity's notice (which puts new device tabs in place).
     */
    @Test
    public void maintenanceWhileTheProfileLoadsOrTheUserSignsOut() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        String maintenance = main.getString(R.string.title_under_maintenance);
        cloud.setMaintenance(true);
        openRow(main, R.id.menu_myprofile_id);
        await(() -> StartHost.dialogWith(maintenance) != null);
        StartHost.dialogWith(maintenance).findViewById(R.id.buttonDone).performClick();

        await(() -> tab(main) != null && tab(main).getView() != null);
        openRow(main, R.id.menu_settings_id).getView().findViewById(R.id.setting_account_info).performClick();
        await(() -> StartHost.dialogWith(maintenance) != null);
    }
}
