/*
 * Login screen for an NVR. setupViews reads the RouterState stored under nvrInfoKey, finds or
 * creates the Credentials whose username matches the camera host, builds the dialogs and may log
 * in automatically. login shows the loading dialog, then either reuses existing tunnel info and
 * calls tryLogin, or opens a tunnel through connectCamera. Both paths report to
 * ConnectionCallback. Failures are posted to LoginHandler as LoginError messages. On success the
 * password is saved and this fragment is replaced by a CameraListFragment. login relies on fields
 * set in setupViews, such as camera and the dialogs, so it can only run after the view is created.
 */
package app.nvr.cameralist;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drarano.mydlinkplus.R;
import app.analytics.ActivityUtil;
import app.rentefen.client.DeviceConfig;
import app.rentefen.client.SessionListener;
import app.router.data.Credentials;
import app.router.data.NvrInfoConstants;
import app.router.data.RouterManager;
import app.router.data.RouterState;
import app.tunnel.TunnelManager;
import app.tunnel.config.TunnelConfig;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.wifi.WifiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BottomBarFragment implements LoadingDialogHelper.Callback {
    EditText passwordField;
    RouterState loginStore;
    DeviceConfig camera;
    List<Credentials> savedLogins;
    Credentials session;
    BarStyle titleStyle;
    CustomDialog loginFailedDialog;
    DialogController loadingDialog;
    CustomDialog timeoutDialog;
    CustomDialog networkDialog;
    Button loginButton;
    SessionListener callback;
    TunnelManager.ConnectionInfo connection;
    /**
     * Cleared before the first automatic login. Because fields outlive the view, a recreated view
     * does not log in again by itself.
     */
    boolean autoLogin = true;
    /**
     * Created when the fragment is constructed. Callback results are posted through it, so the
     * dialog changes run on that handler's Looper thread.
     */
    private Handler handler = new LoginHandler(this);

    final void login() {
        loadingDialog.show();
        ActivityUtil.hideKeyboard(getActivity());
        // A tunnel with no connection info is treated like no tunnel at all, and a new one is
        // opened.
        if (TunnelManager.getInstance().getTunnel() != null) {
            connection = TunnelManager.getInstance().getTunnelInfo();
            if (connection == null) {
                connectCamera(camera);
            } else {
                // With connection info already available, the tunnel step is skipped and the NVR
                // login is attempted straight away.
                tryLogin(connection.getIp(), connection.allocateSecondPort(4));
            }
        } else {
            connectCamera(camera);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BarStyle getHostActivity() {
        // The title is filled in later by setupViews from the camera serial.
        titleStyle = new BarStyle();
        titleStyle.leftImageRes = -1;
        titleStyle.rightImageRes = 0xFF00B0D0;
        return titleStyle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nvrloginview;
    }

    @Override
    public void goBack() {
        // Calls connect and then reset on the tunnel manager, and asks the activity to clear its
        // selection, before the base back handling runs.
        TunnelManager.getInstance().connect();
        TunnelManager.getInstance().reset();
        ((BaseActivity) getActivity()).sendData("id_clearselection", null);
        super.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the tunnel manager's listener before the base class tears down the view.
        TunnelManager.getInstance().clearListener();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews dereferences this value at once, so a RouterState must already be stored
        // under this key.
        loginStore = (RouterState) getData(NvrInfoConstants.nvrInfoKey);
        setupViews(view);
    }

    protected void setupViews(View view) {
        loginButton = (Button) view.findViewById(R.id.btnLogin);
        passwordField = (EditText) view.findViewById(R.id.edtPassword);
        passwordField.addTextChangedListener(new PasswordWatcher(this));
        callback = new ConnectionCallback();
        camera = loginStore.getCurrentRouter();
        String host = loginStore.getHost();
        // Unchecked cast: the stored logins are assumed to be a List of Credentials.
        savedLogins = (List<Credentials>) loginStore.getNetworkInfo().loadLogins(getActivity(), host);
        // get username and password from last login
        if (savedLogins != null) {
            boolean loaded = false;
            // The loop does not break, so if several entries share the camera host, the last one
            // becomes the session.
            for (Credentials user : savedLogins) {
                if (user.getUsername().equals(camera.getHost())) {
                    session = user;
                    passwordField.setText(session.getPassword());
                    loaded = true;
                }
            }
            // A new entry with an empty password is appended. It is only persisted later, on a
            // successful login or in the ERROR_PWD handling.
            if (!loaded) {
                session = new Credentials();
                session.setUsername(camera.getHost());
                session.setPassword("");
                savedLogins.add(session);
            }
        } else {
            savedLogins = new ArrayList<Credentials>();
            session = new Credentials();
            session.setUsername(camera.getHost());
            session.setPassword("");
            savedLogins.add(session);

        }

        DialogButtonListener listener = new DialogButtonListener();
        loginFailedDialog = ((BaseActivity) getActivity()).createItem(getResources().getString(R.string.ok),
                getResources().getString(R.string.loginFailedTitle),
                getResources().getString(R.string.MSI_EVENT_NVR_LOGIN_FAIL), listener, false);
        networkDialog = ((BaseActivity) getActivity()).createItem(getResources().getString(R.string.ok),
                getResources().getString(R.string.TITLE_MSI_EVENT_LOGIN_NETWORK_NOT_READY),
                getResources().getString(R.string.MSI_EVENT_LOGIN_NETWORK_NOT_READY), listener, false);
        timeoutDialog = ((BaseActivity) getActivity()).createItem(getResources().getString(R.string.ok),
                getResources().getString(R.string.warning),
                getResources().getString(R.string.connection_timeout_info), listener, false);
        // The loading dialog reports back to this fragment through the Callback interface;
        // onTimeout does nothing.
        loadingDialog = ((BaseActivity) getActivity()).createSectionByIndex("", 0, this);
        titleStyle.title = camera.getSerial();
        applyBarStyle(titleStyle);
        loginButton.setOnClickListener(new LoginClickListener(this));

        // Auto login needs a saved, non-empty password. For example, after one successful login
        // the stored password lets the next visit log in at once, while ERROR_PWD clears it so
        // that no retry happens.
        if (autoLogin && !session.getPassword().isEmpty()) {
            autoLogin = false;
            login();
        }
    }

    class DialogButtonListener implements CustomDialog.ViewListener {

        @Override
        public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onViewClick(View view) {
            // The first button retries the login, the others dismiss the dialogs
            if ((Integer) view.getTag() == CustomDialog.firstViewId) {
                timeoutDialog.dismiss();
                loadingDialog.show();
                // A retry reuses known connection info; otherwise it opens the tunnel again.
                if (connection != null) {
                    tryLogin(connection.getIp(), connection.allocateSecondPort(4));
                } else {
                    connectCamera(camera);
                }
            } else if ((Integer) view.getTag() == CustomDialog.secondViewId) {
                timeoutDialog.dismiss();
            } else if ((Integer) view.getTag() == CustomDialog.thirdViewId) {
                timeoutDialog.dismiss();
                loginFailedDialog.dismiss();
                networkDialog.dismiss();
            }

        }

        @Override
        public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
            System.out.println();
        }

    }

    private class ConnectionCallback implements SessionListener {

        @Override
        public void onStateChanged(int error, final Object object) {
            // Codes 500 and 600, and any code not listed, lead to ERROR_PWD. Codes 2 and 1001 lead
            // to ERROR_DISCONNECT. Code 1000 continues to the NVR login, and code 1 opens the
            // camera list.
            switch (error) {
                case 500:
                    handler.sendMessage(handler.obtainMessage(0, LoginError.ERROR_PWD));
                    break;
                case 1:
                    Bundle bundle = new Bundle();
                    // This relies on connection being set, either by login or by the 1000 branch.
                    bundle.putString("IP", connection.getIp());
                    bundle.putInt("PORT", connection.allocateSecondPort(4));
                    bundle.putString("ModelName", camera.getSerial());
                    // Landscape for the camera list comes from loginStore.isReady().
                    bundle.putBoolean("Landscape", loginStore.isReady());
                    Fragment fragment = new CameraListFragment();
                    fragment.setArguments(bundle);
                    String password = passwordField.getText().toString();
                    // session is an element of savedLogins, so setting its password here updates
                    // the list that is saved on the next line.
                    session.setPassword(password);
                    loginStore.getNetworkInfo().saveLogins(getActivity(), loginStore.getHost(), (Serializable) savedLogins);
                    autoLogin = false;
                    replaceFragment(fragment, "NvrListFgmt");
                    // CLOSE_PROGDLG only dismisses the loading dialog in LoginHandler.
                    handler.sendMessage(handler.obtainMessage(0, LoginError.CLOSE_PROGDLG));
                    break;
                case 1000: {
                    TunnelManager.ConnectionInfo tunnelInfo = TunnelManager
                            .getInstance().getTunnelInfo();
                    // The tunnel info is saved in connection and written to the camera before the
                    // NVR login is tried; if it is null, nothing further happens.
                    if (tunnelInfo != null) {
                        connection = tunnelInfo;
                        camera.setProfile(connection.getIp());
                        camera.setChannelNo(connection
                                .allocateSecondPort(4));
                        tryLogin(connection.getIp(), connection.allocateSecondPort(4));

                    }
                }
                break;
                case 600:
                    handler.sendMessage(handler.obtainMessage(0, LoginError.ERROR_PWD));
                    break;
                case 2:
                case 1001:
                    handler.sendMessage(handler.obtainMessage(0, LoginError.ERROR_DISCONNECT));
                    break;
                default:
                    // Unlisted codes are printed and then handled as a password error.
                    System.out.println(String.format("**********%d********", error));
                    handler.sendMessage(handler.obtainMessage(0, LoginError.ERROR_PWD));
                    break;

            }
        }
    }

    @Override
    public void onTimeout() {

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
    protected void onOkClicked() {

    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    /**
     * All four values make LoginHandler dismiss the loading dialog; CLOSE_PROGDLG does nothing
     * more.
     */
    enum LoginError {
        ERROR_PWD, ERROR_DISCONNECT, ERROR_NETWORK, CLOSE_PROGDLG
    }

    /**
     * Copies the camera fields into a TunnelConfig as written, binds it to the tunnel manager that
     * the network info returns for the router name, then opens the tunnel. ConnectionCallback is
     * both set as the callback and passed to openTunnel.
     */
    private void connectCamera(DeviceConfig camera) {
        TunnelConfig config = new TunnelConfig();
        config.setConnectTimeout(camera.getIndex());
        config.setUsername(camera.getHost());
        config.setLocalAddress(camera.getName());
        config.setPassword(camera.getLocation());
        config.setServerName(camera.getFirmware());
        config.setProxyUrl(camera.getUrl());
        config.setTunnelName(camera.getAlias());
        config.setRelayHost(camera.getSerial());
        config.setUsername(camera.getHost());
        TunnelManager tunnel = (TunnelManager) loginStore.getNetworkInfo().getTunnelManager(loginStore.getRouterName());
        TunnelManager.getInstance().bindTunnel(tunnel, config);
        TunnelManager.getInstance().setCallback(callback);
        TunnelManager.getInstance().openTunnel(callback);
    }

    private void tryLogin(String ip, int port) {
        // When no network is connected, the login is not attempted and the network dialog is shown
        // through the handler.
        if (!WifiUtils.isAnyNetworkConnected(getActivity())) {
            handler.sendMessage(handler.obtainMessage(0, LoginError.ERROR_NETWORK));
            return;
        }

        // Logs in as admin with the password currently in the field, passing the port as a string;
        // the result comes back to ConnectionCallback.
        RouterManager.getInstance().connect(ip, String.valueOf(port), "admin", passwordField.getEditableText().toString(), callback);
        RouterManager.getInstance().refresh();

    }

}
