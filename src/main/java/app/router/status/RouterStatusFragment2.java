/*
 * Shows a router's status page: WAN speed, remote access, LAN address, SSIDs, unlisted device
 * count and email notification state, all read from the RouterSettings singleton. On the first
 * resume, loadSettings opens or reuses a tunnel to the current device. applyBarStyle then builds a
 * RouterController from the tunnel's address and ports and starts the settings load, with
 * routerHandler and eventHandler receiving the controller's and the tunnel's messages.
 * updateTextField redraws every field and shows a Reset/Apply bottom bar while settings hold
 * unsaved changes. One pending time-out runnable, armed by postTimeout, guards loads and
 * refreshes. releaseResources drops listeners, queued messages, the timer and dialogs on pause and
 * destroy.
 */
package app.router.status;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.ui.DeviceHelper;
import app.http.client.ConnectionConfig;
import app.http.engine.TunnelConfig;
import app.logging.Logger;
import app.rentefen.model.DeviceInfo;
import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.tunnel.TunnelListener;
import app.tunnel.TunnelManager;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.wifi.WifiUtils;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import java.text.DecimalFormat;
import java.util.List;

public class RouterStatusFragment2 extends BottomBarFragment implements TunnelListener
{
  protected RelativeLayout notificationSettingsLayout;
  protected TextView uploadSpeedText;
  protected TextView downloadSpeedText;
  protected TextView uploadUnitText;
  protected TextView downloadUnitText;
  protected TextView wanIpText;
  protected TextView remoteAccessText;
  protected TextView lanIpText;
  protected TextView ssidText;
  protected TextView wifi5gSsidText;
  protected TextView devicesText;
  protected TextView emailNotificationText;
  protected TextView titleText;
  protected BottomBarFragment.BottomBarConfig bottomBarInfo;
  /**
   * Taken from shared fragment data in initViews, together with currentDevice and deviceFeatures.
   * All three must be present before onCreateView ends.
   */
  protected TunnelManager tunnelController;
  protected DeviceInfo currentDevice;
  /**
   * Feature codes from RouterController (admin, 2.4 GHz, 5 GHz). They decide which fields are
   * checked and drawn.
   */
  protected List<Integer> deviceFeatures;
  protected RouterController routerController;
  protected DialogController loadingDialog;
  protected CustomDialog noInternetDialog;
  protected CustomDialog rebootAlertDialog;
  protected DialogController selectionDialog;
  protected CustomDialog rebootConfirmDialog;
  protected CustomDialog resetDialog;
  protected CustomDialog reconnectDialog;
  protected RelativeLayout dashboardLayout;
  protected RelativeLayout titleLayout2;
  protected ImageView routerStatusIcon;
  protected ImageView routerIcon;
  protected Button settingsButton;
  protected Button rebootButton;
  protected LinearLayout refreshSpeedLayout;
  protected RelativeLayout wanLayout;
  protected RelativeLayout lanLayout;
  protected RelativeLayout connectedDevicesLayout;
  
  String logTag = "RTStatusFgmt";
  
  public final int COMMAND_CHECK_TIMEOUT = 99;
  protected final String rebootSecondsText = "60";
  /**
   * 90 seconds. Every literal "60" in the reboot texts is replaced with this value before the text
   * is shown.
   */
  protected final int rebootTimeoutSeconds = 60 + 30;
  /**
   * Set on pause so the next resume redraws or reloads. Cleared at the start of onResume so it
   * runs once per resume.
   */
  protected boolean needsRefresh = true;
  protected boolean settingsLoaded = false;
  /**
   * Set by both reboot paths. While it is true, showConnectionTimeout shows nothing, since the
   * router is expected to drop off.
   */
  protected boolean rebooting = false;
  /**
   * Read and reset by showConnectionTimeout to choose between the login-failure text and the
   * time-out text.
   */
  protected boolean loginRefused = false;
  protected Handler routerHandler = new RouterEventHandler(this);
  protected Handler eventHandler = new TunnelStateHandler(this);
  protected Handler timerHandler = new TimeoutHandler(this);
  /**
   * The only time-out task. postTimeout and releaseResources remove it by this reference, so it
   * must not be replaced.
   */
  protected Runnable timeoutRunnable = new TimeoutTaskRunnable(this);
  
  /**
   * True when a value that updateTextField needs was not loaded. The admin and 2.4 GHz checks
   * apply only when the device has that feature. The SMTP address is required for every device. A
   * null field means the load did not fill it.
   */
  protected boolean isConfigIncomplete()
  {
    if ((this.deviceFeatures.contains(RouterController.TYPE_ADMIN)) && (RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.UP_VALUE) == null)) {
      return true;
    }
    if ((this.deviceFeatures.contains(RouterController.TYPE_WIRELESS)) && (RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA) == null)) {
      return true;
    }
    if (RouterSettings.getInstance().getEmailField(RouterSettings.EmailField.SMTP_EMAIL_ADDR) == null) {
      return true;
    }
    return (this.deviceFeatures.contains(RouterController.TYPE_ADMIN)) && (RouterSettings.getInstance().getAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP) == null);
  }
  
  protected void doReboot()
  {
    this.rebooting = true;
    try
    {
      // The reboot request runs off the calling thread. Any failure to start it is only logged.
      new Thread(new ResultRefreshRunnable(this)).start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(logTag, "doReboot", e.getMessage());
    }
  }
  
  protected void doReset()
  {
    try
    {
      // Puts the saved values back. The cached device lists are then cleared, and the redraw hides
      // the bottom bar once no changes remain.
      RouterSettings.getInstance().restoreSavedSettings();
      clearCachedLists();
      updateTextField();
      // Hides the bottom bar directly as well, in case updateTextField failed before reaching its
      // own bar step.
      setTabListener((BottomBarFragment.BottomBarConfig) null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(logTag, "doReset", e.getMessage());
    }
  }
  
  protected void doSaveReboot()
  {
    this.rebooting = true;
    try
    {
      // Unlike doReboot, this also clears cached lists and hides the bottom bar at once, on the
      // calling thread, while the save-and-reboot runs.
      new Thread(new ResultHideRunnable(this)).start();
      clearCachedLists();
      setTabListener((BottomBarFragment.BottomBarConfig) null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(logTag, "doSaveReboot", e.getMessage());
    }
  }
  
  protected void showRebootConfirm()
  {
    // A text reading "60 seconds" is shown as "90 seconds".
    String message = getString(R.string.ROUTER_REBOOT).replace("60", String.valueOf(this.rebootTimeoutSeconds));
    this.rebootConfirmDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(R.string.alert_button_cancel), getString(R.string.alert_button_ok), getString(R.string.alert), message, new RebootConfirmDialogListener(this), false);
    this.rebootConfirmDialog.show();
  }
  
  protected void showRebootAlert()
  {
    // Four texts: both kinds of change, settings only, MAC filter or WLAN ACL only, or neither.
    boolean settingsChanged = RouterSettings.getInstance().hasAnyChanges();
    boolean suspectChanged = RouterSettings.getInstance().isMacFilterOrWlanAclChanged();
    String message;
    if ((settingsChanged) && (suspectChanged)) {
      message = getString(R.string.rebootAlertSuspectAndSetting);
    } else if (settingsChanged) {
      message = getString(R.string.rebootAlertChanged);
    } else if (suspectChanged) {
      message = getString(R.string.rebootAlertSuspect);
    } else {
      message = getString(R.string.rebootAlert);
    }
    message = message.replace("60", String.valueOf(this.rebootTimeoutSeconds));
    this.rebootAlertDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(R.string.alert_button_cancel), getString(R.string.alert_button_ok), getString(R.string.alert), message, new RebootDialogButtonListener(this), false);
    this.rebootAlertDialog.show();
  }
  
  protected void showConnectionTimeout()
  {
    // Never stacks a second reconnect dialog, and shows none during a reboot.
    if ((this.reconnectDialog != null) && (this.reconnectDialog.isShowing())) {
      return;
    }
    if (this.rebooting) {
      return;
    }
    // A refused login says so; anything else is the time-out.
    String message = getString(this.loginRefused ? R.string.failLogin : R.string.router_time_out_errmsg);
    // Reset right after use, so a refused login is reported only once.
    this.loginRefused = false;
    this.reconnectDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(R.string.alert_button_cancel), getString(R.string.reconnect), getString(R.string.alert), message, new ApplyDialogListener(this), false);
    // The dialog can't be dismissed with Back. The user must pick cancel or reconnect.
    this.reconnectDialog.setCancelable(false);
    this.reconnectDialog.show();
  }
  
  protected void showResetAlert()
  {
    String message = getString(R.string.resetAlert);
    this.resetDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(R.string.alert_button_cancel), getString(R.string.alert_button_ok), getString(R.string.alert), message, new SpeedRefreshDialogListener(this), false);
    this.resetDialog.show();
  }
  
  protected void refreshStatus()
  {
    this.loadingDialog.show();
    if (this.routerController != null) {
      // Without a controller, the loading dialog stays until the 30-second time-out fires.
      this.routerController.refreshSpeed();
    }
    postTimeout(30);
  }
  
  protected void clearCachedLists()
  {
    // Null values drop the lists other screens cached under these keys, so they are fetched again.
    setData("key_connectedDevices", null);
    setData("key_suspectDevices", null);
    setData("key_blockDevices", null);
  }
  
  protected void updateDeviceCount()
  {
    int count = 0;
    // Counts DHCP clients whose MAC is not in the MAC filter list. For example, 5 clients with 2
    // filtered gives "3 devices".
    for (int i = 0; i < RouterSettings.getInstance().getDhcpClientCount(); i++) {
      if (!isDeviceListed(RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, i))) {
        count++;
      }
    }
    this.devicesText.setText(String.valueOf(count) + " " + getResources().getString( R.string.devices));
  }
  
  protected void updateStatusIcon()
  {
    // Shown alive when either band the device supports reports WIRELESS_STA "1", and dead
    // otherwise. This needs the STA fields to be non-null, which isConfigIncomplete checks only
    // for 2.4 GHz.
    if ((this.deviceFeatures.contains(RouterController.TYPE_WIRELESS)) && (RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA).equals("1")))
    {
      this.routerStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.routermenu_status_alive));
      return;
    }
    if ((this.deviceFeatures.contains(RouterController.TYPE_WIRELESS_5G)) && (RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA).equals("1")))
    {
      this.routerStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.routermenu_status_alive));
      return;
    }
    this.routerStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.routermenu_status_dead));
  }
  
  protected void updateSsidTexts()
  {
    this.lanIpText.setText(RouterSettings.getInstance().getNetworkField(RouterSettings.NetworkField.LAN_NETWROK_ADDRESS));
    String wifi_5g_ssid = null;
    if (this.deviceFeatures.contains(RouterController.TYPE_WIRELESS_5G))
    {
      if (RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA).equals("1"))
      {
        this.wifi5gSsidText.setVisibility(View.VISIBLE);
        wifi_5g_ssid = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.SSID);
        // SSIDs over 16 characters are cut to their first 16 with "..." appended. A 20-character
        // SSID shows as 16 characters plus "...".
        if (wifi_5g_ssid.length() > 16) {
          this.wifi5gSsidText.setText(getResources().getString(R.string.wireless_5g) + " : " + wifi_5g_ssid.substring(0, 16).concat("..."));
        } else {
          this.wifi5gSsidText.setText(getResources().getString(R.string.wireless_5g) + " : " + wifi_5g_ssid);
        }
      }
      else
      {
        this.wifi5gSsidText.setVisibility(View.GONE);
      }
    }
    // The 5 GHz variable is reused here for the 2.4 GHz SSID. A band the device lacks keeps its
    // view's current visibility.
    if (this.deviceFeatures.contains(RouterController.TYPE_WIRELESS))
    {
      if (RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA).equals("1"))
      {
        this.ssidText.setVisibility(View.VISIBLE);
        wifi_5g_ssid = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.SSID).toString();
        if (wifi_5g_ssid.length() > 16) {
          this.ssidText.setText(getResources().getString(R.string.wireless_2_4g) + " : " + wifi_5g_ssid.substring(0, 16).concat("..."));
        } else {
          this.ssidText.setText(getResources().getString(R.string.wireless_2_4g) + " : " + wifi_5g_ssid);
        }
      }
      else
      {
        this.ssidText.setVisibility(View.GONE);
      }
    }
  }
  
  protected void setClickListeners()
  {
    this.rebootButton.setOnClickListener(new SendClickListener(this));
    this.wanLayout.setOnClickListener(new WanNavigateListener(this));
    this.refreshSpeedLayout.setOnClickListener(new ResetClickListener(this));
    this.lanLayout.setOnClickListener(new RouterLanClickListener(this));
    this.connectedDevicesLayout.setOnClickListener(new RouterListClickListener(this));
    this.notificationSettingsLayout.setOnClickListener(new NotifySettingClickListener2(this));
  }
  
  protected void updateEmailNotification()
  {
    String wirelessWarn = RouterSettings.getInstance().getLogField(RouterSettings.LogField.LOG_WIRELESSWARN);
    String userLogInfo = RouterSettings.getInstance().getLogField(RouterSettings.LogField.LOG_USERLOGINFO);
    String fwUpgrade = RouterSettings.getInstance().getLogField(RouterSettings.LogField.LOG_FWUPGRADE);
    // Notification reads OFF only when all three log flags are empty or "0". Any other value of
    // any flag gives ON.
    if ( (TextUtils.isEmpty(userLogInfo))|| (userLogInfo.equals("0"))) {
      if ( (TextUtils.isEmpty(wirelessWarn))|| (wirelessWarn.equals("0")))
        if ( (TextUtils.isEmpty(fwUpgrade))|| (fwUpgrade.equals("0")))   {
          this.emailNotificationText.setText(getResources().getString(R.string.router_item_email_notification) + getResources().getString(R.string.off_upper));
          return;
        }
    }
    this.emailNotificationText.setText(getResources().getString(R.string.router_item_email_notification) + getResources().getString(R.string.on_upper));
  }
  
  protected void updateRemoteAccess()
  {
    this.wanIpText.setText(RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.IP_ADDRESS));
    // Remote access is ON only for the exact string "true".
    if (RouterSettings.getInstance().getAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP).equals("true")) {
      this.remoteAccessText.setText(getResources().getString(R.string.remoteAccess) + getResources().getString(R.string.on_upper));
    } else {
      this.remoteAccessText.setText(getResources().getString(R.string.remoteAccess) + getResources().getString(R.string.off_upper));
    }
  }
  
  protected void updateSpeed()
  {
    // At most one decimal place and no trailing zero, so 2.50 prints as "2.5" and 512.0 as "512".
    DecimalFormat format = new DecimalFormat("###.#");
    float downSpeed = 0.0F;
    float upSpeed = 0.0F;
    try
    {
      // If either field is missing or not numeric, the exception is logged. Any speed not yet
      // parsed stays 0, so the page shows "0" rather than failing.
      upSpeed = Float.parseFloat(RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.UP_VALUE));
      downSpeed = Float.parseFloat(RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.DOWN_VALUE));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(logTag, "updateSpeed", e.getMessage());
    }
    double upValue;
    // Raw values are bits per second. Above 999999 they are shown in Mbps, for example 2500000 as
    // 2.5 Mbps. Below that they are shown in Kbps, for example 512000 as 512 Kbps.
    if (upSpeed > 999999.0F)
    {
      this.uploadUnitText.setText("Mbps");
      upValue = upSpeed;
      upValue /= 1000000.0D;
    }
    else
    {
      this.uploadUnitText.setText("Kbps");
      upValue = upSpeed;
      upValue /= 1000.0D;
    }
    float upDisplay = (float) upValue;

    double downValue;
    if (downSpeed > 999999.0F)
    {
      this.downloadUnitText.setText("Mbps");
      downValue = downSpeed;
      downValue /= 1000000.0D;
    }
    else
    {
      this.downloadUnitText.setText("Kbps");
      downValue = downSpeed;
      downValue /= 1000.0D;
    }
    float downDisplay = (float) downValue;

    this.uploadSpeedText.setText(String.valueOf(format.format(upDisplay)));
    this.downloadSpeedText.setText(String.valueOf(format.format(downDisplay)));
  }
  
  protected void updateTextField()
  {
    try
    {
      // Missing values take the error path instead of drawing. Listeners and dialogs are released,
      // the tunnel state is set, and ROUTER_ERROR is queued on routerHandler as message 0.
      if (isConfigIncomplete())
      {
        releaseResources();
        TunnelConfig.setState(6);
        this.routerHandler.sendMessage(this.routerHandler.obtainMessage(0, RouterController.RouterEvent.ROUTER_ERROR));
      }
      else
      {
        updateStatusIcon();
        if (this.deviceFeatures.contains(RouterController.TYPE_ADMIN))
        {
          updateSpeed();
          updateRemoteAccess();
        }
        else
        {
          // Without the admin feature there are no speed or WAN values, so the whole WAN row is
          // hidden.
          this.wanLayout.setVisibility(View.GONE);
        }
        updateDeviceCount();
        updateEmailNotification();
        updateSsidTexts();
      }
      // Runs on both branches. The Reset/Apply bar appears exactly while RouterSettings reports
      // unsaved changes.
      if (RouterSettings.getInstance().hasAnyChanges())
      {
        Logger.debug(this.logTag, "updateTextField", "Trace: getSettingsChanged = true");
        setTabListener(this.bottomBarInfo);
      }
      else
      {
        Logger.debug(this.logTag, "updateTextField", "Trace: getSettingsChanged = false");
        setTabListener((BottomBarFragment.BottomBarConfig) null);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(this.logTag, "updateTextField", e.getMessage());
    }
  }
  
  protected boolean checkInternet()
  {
    // Shows the no-internet dialog only in airplane mode, yet returns true in every case, so
    // callers always go on.
    if (WifiUtils.isAirplaneModeOn(getActivity()))
    {
      this.noInternetDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(R.string.ok), getString(R.string.settings), getString(R.string.warning), getString(R.string.no_internet_errmsg), new NetworkStateDialogListener(this), false);
      this.noInternetDialog.show();
    }
    return true;
  }
  
  protected void postTimeout(int seconds)
  {
    // Removing first keeps a single pending time-out. A second call restarts the countdown rather
    // than adding one.
    this.timerHandler.removeCallbacks(this.timeoutRunnable);
    this.timerHandler.postDelayed(this.timeoutRunnable, seconds * 1000);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    initViews(view);
    setClickListeners();
    return view;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The tunnel to this device is closed by its id only when a device was set.
    if (this.currentDevice != null) {
      this.tunnelController.closeConnection(this.currentDevice.getId());
    }
    clearCachedLists();
    releaseResources();
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Stops late tunnel and router messages from reaching views while paused. needsRefresh makes
    // the next resume redraw or reload.
    releaseResources();
    this.needsRefresh = true;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (this.needsRefresh)
    {
      this.needsRefresh = false;
      // Full settings are loaded until settingsLoaded is set. Otherwise the view is only redrawn
      // from the current RouterSettings, and the controller's events come here again after a
      // screen that took them (the client list).
      if (!this.settingsLoaded) {
        loadSettings();
      } else {
        this.routerController.setHandler(this.routerHandler);
        updateTextField();
      }
    }
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.router_status;
  }
  
  @Override
  protected BottomBarFragment.BottomBarConfig getBottomBarConfig()
  {
    return null;
  }
  
  /**
   * Unlike onLeftClicked and onRightClicked, these three bottom-bar callbacks are no-ops here.
   */
  @Override
  protected void onOkClicked() {}
  
  @Override
  protected void onLeftBarClick() {}
  
  @Override
  protected void onRightBarClick() {}
  
  @Override
  protected void onLeftClicked()
  {
    // The left bar button is Reset (see initViews) and asks before restoring saved settings. The
    // right one asks before rebooting.
    if (checkInternet()) {
      showResetAlert();
    }
  }
  
  @Override
  protected void onRightClicked()
  {
    if (checkInternet()) {
      showRebootConfirm();
    }
  }
  
  @Override
  protected boolean isHeaderVisible()
  {
    return false;
  }
  
  /**
   * The listener is removed first so no new tunnel events arrive, then all queued messages and the
   * timeout are dropped, and the loading and time-out dialogs are closed. This stops late callbacks
   * from touching views after pause or destroy, and a dialog of this page from staying over the
   * screens shown after it.
   */
  protected void releaseResources()
  {
    try
    {
      if (this.tunnelController != null) {
        this.tunnelController.removeListener(this);
      }
      // A null token makes each handler drop every queued message and runnable, not just one kind.
      this.eventHandler.removeCallbacksAndMessages(null);
      this.routerHandler.removeCallbacksAndMessages(null);
      this.timerHandler.removeCallbacks(this.timeoutRunnable);
      dismissLoadingDialog();
      if (this.reconnectDialog != null) {
        this.reconnectDialog.dismiss();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(this.logTag, "close", e.getMessage());
    }
  }
  
  protected void dismissLoadingDialog()
  {
    if ((this.loadingDialog != null) && (this.loadingDialog.isActive())) {
      this.loadingDialog.dismiss();
    }
  }
  
  protected void loadSettings()
  {
    // An existing connection for this device means the tunnel is already up, so the controller is
    // built at once. Otherwise this fragment listens for tunnel events and connects.
    TunnelManager.ConnectionInfo connectionInfo = this.tunnelController.getConnectionInfo(Integer.valueOf(this.currentDevice.getId()));
    // The old loading dialog is closed and replaced, so two never stay on screen.
    dismissLoadingDialog();
    this.loadingDialog = ((BaseActivity)getActivity()).createSectionByIndex(getString(R.string.progressLoadSettings), 60000 * 3, null);
    this.loadingDialog.show();
    // 90 seconds to load, against 30 for a speed refresh.
    postTimeout(90);
    if (connectionInfo == null)
    {
      this.tunnelController.addListener(this);
      // The tunnel's events then arrive through onEvent.
      this.tunnelController.connectWithType(toTunnelConfig(this.currentDevice), false, 512);
    }
    else
    {
      applyBarStyle(connectionInfo);
    }
  }
  
  /**
   * The tunnel settings of the router, as MultiviewFragment hands a camera to the tunnel manager.
   */
  protected app.tunnel.config.TunnelConfig toTunnelConfig(DeviceInfo device)
  {
    app.tunnel.config.TunnelConfig config = new app.tunnel.config.TunnelConfig();
    config.setUsername(device.getSessionKey());
    config.setConnectTimeout(device.getId());
    config.setLocalAddress(device.getLocalAddress());
    config.setServerName(device.getServerName());
    config.setProxyUrl(device.getProxyUrl());
    config.setTunnelName(device.getRelayHost());
    config.setSessionTimeout(device.getSessionTimeout());
    config.setRelayHost(device.getRelayAddress());
    return config;
  }
  
  protected void initViews(View view)
  {
    this.dashboardLayout = ((RelativeLayout)view.findViewById(R.id.rDashboard));
    this.titleLayout2 = ((RelativeLayout)view.findViewById(R.id.relativeLayout_title));
    this.routerStatusIcon = ((ImageView)view.findViewById(R.id.router_status_icon));
    this.routerIcon = ((ImageView)view.findViewById(R.id.router_icon));
    this.settingsButton = ((Button)view.findViewById(R.id.router_settings));
    this.rebootButton = ((Button)view.findViewById(R.id.router_reboot_btn));
    this.refreshSpeedLayout = ((LinearLayout)view.findViewById(R.id.router_refresh_speed));
    this.wanLayout = ((RelativeLayout)view.findViewById(R.id.rWan));
    this.lanLayout = ((RelativeLayout)view.findViewById(R.id.rLan));
    this.connectedDevicesLayout = ((RelativeLayout)view.findViewById(R.id.rConnectedDevices));
    this.notificationSettingsLayout = ((RelativeLayout)view.findViewById(R.id.rNotificationSettings));
    this.uploadSpeedText = ((TextView)view.findViewById(R.id.txtUploadSpeed));
    this.downloadSpeedText = ((TextView)view.findViewById(R.id.txtDownloadSpeed));
    this.uploadUnitText = ((TextView)view.findViewById(R.id.txtUploadUnit));
    this.downloadUnitText = ((TextView)view.findViewById(R.id.txtDownloadUnit));
    this.wanIpText = ((TextView)view.findViewById(R.id.txtWanIpHint));
    this.remoteAccessText = ((TextView)view.findViewById(R.id.txtRemoteAccessHint));
    this.lanIpText = ((TextView)view.findViewById(R.id.txtLanIpHint));
    this.ssidText = ((TextView)view.findViewById(R.id.txtSsidHint));
    this.wifi5gSsidText = ((TextView)view.findViewById(R.id.txt5gSsidHint));
    this.devicesText = ((TextView)view.findViewById(R.id.txtDevicesHint));
    this.titleText = ((TextView)view.findViewById(R.id.router_title));
    this.emailNotificationText = ((TextView)view.findViewById(R.id.txtEmailNotificationHint));
    // These casts fail if a screen opened this one without storing the device, its features and
    // the tunnel manager.
    this.tunnelController = ((TunnelManager)getData("id_tunnel_ctrl"));
    this.currentDevice = ((DeviceInfo)getData("id_current_device"));
    this.deviceFeatures = ((List)getData("id_device_features"));
    String deviceName = this.currentDevice.getName();
    // Names over 16 characters are cut to their first 16 with "...", as with the SSIDs.
    if (deviceName.length() > 16) {
    	deviceName = deviceName.substring(0, 16).concat("...");
    }
    this.titleText.setText(deviceName);
    Bitmap bitmap = DeviceHelper.loadDeviceIcon(getActivity(), this.currentDevice.getModelName(), this.currentDevice.getMac());
    // Falls back to the default image for the model when no icon is stored for this model and MAC.
    if (bitmap == null)
    {
      bitmap = LiteUtils.getDeviceDefaultImage(getActivity(), this.currentDevice.getModelName());
      Logger.info(this.logTag, "initView", "Trace: Use default device image.");
    }
    this.routerIcon.setImageBitmap(bitmap);
    LiteConfig.getInstance();
    String[] supportList = LiteConfig.findDevice(this.currentDevice.getModelName(), this.currentDevice.getProductType()).gPhoneApps;
    // The settings button appears only when the model's entry lists more than one phone app.
    if ((supportList == null) || (supportList.length <= 1)) {
      this.settingsButton.setVisibility(View.GONE);
    }
    // Built once here. updateTextField shows this bar while changes are pending and passes null to
    // hide it.
    this.bottomBarInfo = new BottomBarFragment.BottomBarConfig();
    this.bottomBarInfo.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_BUTTON_LR;
    this.bottomBarInfo.cancelText = getString(R.string.reset);
    this.bottomBarInfo.applyText = getString(R.string.apply);
    this.loadingDialog = ((BaseActivity)getActivity()).createSectionByIndex(getString(R.string.progressLoadSettings), 60000 * 3, null);
    // Done before any load, so RouterSettings has a context when settings arrive.
    RouterSettings.getInstance().setContext(getActivity());
  }
  
  protected boolean isDeviceListed(String mac)
  {
    // In filter mode "1" no device counts as listed. In any other mode, a MAC matches a filter
    // entry regardless of letter case.
    if (!RouterSettings.getInstance().getMacFilterMode().equals("1")) {
      int count = RouterSettings.getInstance().getMacFilterCount();
      for (int i = 0; i < count; i++) {
        if (RouterSettings.getInstance().getMacFilterAddress(i).equalsIgnoreCase(mac)) {
          return true;
        }
      }
    }
    return false;
  }
  
  @Override
  public void onEvent(int eventId, Object data)
  {
    try
    {
      // Null data is ignored. Data of another type throws, and is logged.
      TunnelManager.TunnelInfo info = (TunnelManager.TunnelInfo)data;
      if (info != null) {
        // Tunnel events are not handled here. They are queued on eventHandler as message 0 and
        // handled there.
        this.eventHandler.obtainMessage(0, info).sendToTarget();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error(this.logTag, "onEventRcv", e.getMessage());
    }
  }
  
  protected void applyBarStyle(TunnelManager.ConnectionInfo connectInfo)
  {
    // Bit 2 of the device flags selects HTTPS only. Otherwise only HTTP is used.
    boolean useHTTPS = (this.currentDevice.getFlags() & 2) != 0;
    this.routerController = new RouterController(getActivity(), this.deviceFeatures, "admin", this.currentDevice.getPassword(), this.currentDevice.getModelName(), null);
    ConnectionConfig config = new ConnectionConfig();
    config.host = (connectInfo.getIp());
    // Both ports come from the tunnel connection. The config keeps whichever one the chosen
    // protocol needs.
    config.httpPort = (connectInfo.allocatePort(1));
    config.httpsPort = (connectInfo.allocatePort(2));
    config.username = ("admin");
    config.password = this.currentDevice.getPassword();
    config.protocol = (useHTTPS ? ConnectionConfig.Protocol.ONLY_HTTPS : ConnectionConfig.Protocol.ONLY_HTTP);
    // Each router request times out after 30 seconds.
    config.timeoutMillis = (30000);
    this.routerController.setConfig(config);
    // Stored so other router screens can reuse this controller and its connection.
    setData("id_router_ctrl", this.routerController);
    this.routerController.setHandler(this.routerHandler);
    // Cleared before loading, so hasAnyChanges reports only edits made after this load.
    RouterSettings.getInstance().resetChangedFlags();
    if (checkInternet()) {
      // checkInternet always returns true, so the load always starts, with the airplane-mode
      // dialog shown alongside it.
      this.routerController.startSettingsLoad();
    }
  }
}
