/*
 * Runs a device discovery and command exchange over a sender thread and a receiver thread, through
 * one shared instance from getInstance. The sender gets this object as its command source through
 * setPendingCommand; setCommand frames and stores the outgoing text. The receiver reports incoming
 * messages to handleEvent. That method routes them by header: class 1 announcements queue or store
 * devices, class 2 finishes pending joins or answers a command, and other classes answer the
 * command sent by sendRequest. A reply counts only when its M matches the controller's current
 * device and its header matches commandType. It is then posted to the Handler if it arrived within
 * timeout of the last send.
 */
package app.dcp.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.http.engine.CryptoUtil;
import app.http.client.DeviceKeyCodec;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class DcpUtility
  implements CommandListener
{
  /**
   * Created lazily by the first getInstance call and shared by every caller afterwards.
   */
  private static DcpUtility _instance = null;
  /**
   * Passed to the sender and receiver when startThreads runs, so setMac must be called before the
   * threads start to take effect.
   */
  private String mac = "FF:EE:DD:CC:BB:AA";
  /**
   * Last framed command, shaped "<length>,<class>;M=...;D=...;X=<digest>", returned by getCommand
   * and emptied by reset.
   */
  private String command = "";
  private String lastReceived = "";
  /**
   * Class header of the command awaiting a reply, with "S" stored as "66"; it is cleared when a
   * matching reply arrives or the threads stop, so later duplicates no longer match.
   */
  private String commandType = "";
  /**
   * The threads start when the first of suspended and running becomes true, and stop only when
   * both are false again.
   */
  private boolean suspended = false;
  private boolean running = false;
  /**
   * When true, handleClass1 sends a class 2 command to each unregistered device; when false it
   * stores that device at once.
   */
  private boolean autoJoin = true;
  private DcpSender discoverer = null;
  private DcpReceiver responder = null;
  private DeviceRegistry deviceStore = null;
  /**
   * Joined devices marked local-only, kept unique by case-insensitive MAC through isNewDevice;
   * callers read and clear this list directly.
   */
  public List<DeviceInfo> newDevices = new ArrayList();
  /**
   * Unregistered devices seen in class 1 messages that are still waiting for their class 2 reply.
   */
  public List<DeviceInfo> pendingDevices = new ArrayList();
  private String key;
  /**
   * Join commands sent from handleClass1; this list and receivedMessages are cleared only when
   * suspend itself starts the threads.
   */
  private List<String> sentCommands = new ArrayList();

  /**
   * Raw text of class 1 and class 2 messages, in arrival order.
   */
  private List<String> receivedMessages = new ArrayList();

  int mode;

  /**
   * Repeat thread started by sendRequest; it is interrupted when a matching reply arrives or when
   * stop runs.
   */
  Thread worker;

  /**
   * Receives accepted replies, with what set to the class code; while it is null, replies are
   * accepted but nothing is posted.
   */
  Handler handler;

  /**
   * Reply window in milliseconds; for example, a send at 1000 and a reply at 1400 is posted with
   * timeout 500 but not with 300, and the default of 0 needs both in the same millisecond.
   */
  long timeout;

  private long lastReceiveTime;

  private long lastSendTime;

  private DcpUtility()
  {
    this.deviceStore = DeviceRegistry.getInstance();
  }

  /**
   * Builds a new sender and receiver each time, and links both back to this object before starting
   * them so neither thread runs without that link.
   */
  private void startThreads() {
    Logger.info("DCPUtility", "dcpStart", "mac:" + this.mac);
    Logger.info("DCPUtility", "dcpStart", "dcp start");

    this.discoverer = new DcpSender(this.mac);
    this.discoverer.setPendingCommand(this);

    this.responder = new DcpReceiver(this.mac);
    this.responder.addListener(this);

    this.discoverer.start();
    this.responder.start();
  }

  /**
   * Clearing commandType first stops late replies from matching; the null checks cover a stop
   * before any start.
   */
  private void stopThreads() { Logger.info("DCPUtility", "dcpStop", "dcp stop");

    this.commandType = "";

    if (this.discoverer != null) {
      this.discoverer.stopSending();
    }

    if (this.responder != null)
      this.responder.stopReceiving();
  }

  @Override
  public String getCommand()
  {
    return this.command;
  }

  public String getKey()
  {
    return this.key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public List<String> getSentCommands()
  {
    return this.sentCommands;
  }

  public List<String> getReceivedMessages()
  {
    return this.receivedMessages;
  }

  /**
   * When suspended, the threads are already running, so only the flag is set.
   */
  public void start() {
    if (this.suspended) {
      this.running = true;
      return;
    }

    if (this.running) {
      return;
    }

    this.running = true;

    startThreads();
  }

  /**
   * Starts the threads without setting running; the history lists are cleared only on this path.
   */
  public void suspend() {
    if (this.running) {
      this.suspended = true;
      return;
    }

    if (this.suspended) {
      return;
    }

    this.suspended = true;

    startThreads();

    this.sentCommands.clear();
    this.receivedMessages.clear();
  }

  /**
   * While suspended, stop only cancels the repeat worker and detaches the handler, and the threads
   * keep running for suspended mode.
   */
  public void stop() {
    if (this.suspended)
    {
      if (this.running) {
        if (this.worker != null) this.worker.interrupt();
        this.handler = null;
        this.running = false;
      }
      return;
    }

    if (!this.running) {
      return;
    }

    this.running = false;

    if (this.worker != null) this.worker.interrupt();
    this.handler = null;

    stopThreads();
  }

  /**
   * Stops the threads only if start is not also holding them.
   */
  public void resume() {
    if (this.running) {
      this.suspended = false;
      return;
    }

    if (!this.suspended) {
      return;
    }

    this.suspended = false;

    stopThreads();
  }

  public static DcpUtility getInstance() {
    if (_instance == null) {
      _instance = new DcpUtility();
    }
    return _instance;
  }

  /**
   * Case-sensitive match of the message's M against the current device's MAC; false if either is
   * missing.
   */
  private boolean belongsToDevice(DcpMessage message) {
    String mac = message.getParams().get("M");
    DeviceInfo device = DcpController.getInstance((Context) null).getCurrentDevice();
    boolean result;
    if ((mac == null) || (device == null) || (!mac.equals(device.getMac())))
    {
      result = false;
      Logger.info("DCPUtility", "messageBelongsToDevice", "DCPMessage doesn't belong to current device!");

    }
    else
    {
      result = true;
    }

    return result;
  }

  /**
   * Maps "S" to "66" as setCommand does, so a reply headed "s" matches a command sent as "S".
   */
  private boolean messageBelongsToCommand(DcpMessage message)
  {
    String header = message.getHeader();
    if ("S".equalsIgnoreCase(header)) {
      header = "66";
    }

    boolean result;
    if (!header.equals(this.commandType))
    {
      result = false;
      Logger.info("DCPUtility", "messageBelongsToCommand", "DCPMessage doesn't belong to current command!");

    }
    else
    {
      result = true;
    }

    return result;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void setAutoJoin(boolean autoJoin) {
    this.autoJoin = autoJoin;
  }

  /**
   * Ignores events without a source and always returns false; only class 1 and class 2 messages
   * are kept in receivedMessages.
   */
  @Override
  public boolean handleEvent(CommandEvent e)
  {
    if (e.getSource() != null) {
      DcpMessage message = (DcpMessage)e.getSource();

      // Messages carrying the broadcast MAC are dropped before they are logged or recorded.
      if (message.getParam("M").toUpperCase().equals("FF:FF:FF:FF:FF:FF"))
      {
        return false;
      }

      Logger.info("DCPUtility", "receive", "RECV:" + message.getRawText());
      this.lastReceived = message.getRawText();

      String classType = message.getHeader();

      if (classType.equals("1")) {
        this.receivedMessages.add(message.getRawText());
        handleClass1(message);
      } else if (classType.equals("2")) {
        this.receivedMessages.add(message.getRawText());
        handleClass2(message);
      } else if (classType.equals("4"))
        handleClass4(message);
      else if (classType.equals("8")) {
        handleClass8(message);
      }
      else handleCommandMessage(message);
    }

    return false;
  }

  public String getLastReceived() {
    return this.lastReceived;
  }

  public void clearPendingDevices() {
    this.pendingDevices.clear();
  }

  /**
   * Linear, case-insensitive search; returns the first match, or null when the MAC is not pending.
   */
  private DeviceInfo findPendingDevice(String mac)
  {
    for (int i = 0; i < this.pendingDevices.size(); i++) {
      if (this.pendingDevices.get(i).getMac().equalsIgnoreCase(mac))
      {
        return this.pendingDevices.get(i);
      }
    }

    return null;
  }

  /**
   * Returns null rather than an empty list when there is no registry.
   */
  public List<DeviceInfo> getStoredDevices() {
    if (this.deviceStore != null) {
      return this.deviceStore.getDevices();
    }
    return null;
  }

  public void clearNewDevices() {
    this.newDevices.clear();
  }

  /**
   * Drops messages with a blank M and the model DSM-350, and ignores devices already in the
   * registry.
   */
  private void handleClass1(DcpMessage message)
  {
    if (!hasMac(message)) {
      return;
    }

    DeviceInfo newDevice = DcpUtils.toDeviceInfo(message);

    String modelName = message.getParam("D");
    if (modelName.equals("DSM-350")) {
      return;
    }

    Logger.info("DCPUtility", "handleClass1", "Class 1:" + message.getRawText());

    if (!isStored(newDevice)) {
      // Registered devices are stored from the raw message; others become pending.
      if (newDevice.isRegistered()) {
        this.deviceStore.addDevice(message.getParam("M"), message);
      } else {
        this.pendingDevices.add(newDevice);

        if (this.autoJoin) {
          // sendMessage only replaces the current command, starting no repeat worker and not
          // touching lastSendTime; sentCommands records the result.
          sendMessage("2", "", newDevice);
          this.sentCommands.add(this.command);
        }
        else {
          this.deviceStore.addDevice(newDevice.getMac(), newDevice);
        }
      }
    }
  }

  /**
   * A MAC found in pendingDevices means a join reply; any other MAC is treated as the reply to a
   * class 2 command.
   */
  private void handleClass2(DcpMessage message) {
    String mac = message.getParam("M");
    DeviceInfo newDevice = findPendingDevice(mac);

    if (newDevice != null) {
      String ver = newDevice.getVersion();
      String cipherKey;
      // Outside version 2.0, P carries the encoded cipher key; without P nothing changes and the
      // device stays pending.
      if (!"2.0".equals(ver))
      {
        cipherKey = message.getParam("P");
        String pin = message.getParam("U");
        String accountId = message.getParam("Y");

        if (cipherKey != null) {
          new CryptoUtil();
          cipherKey = new String(CryptoUtil.decode(cipherKey));
          newDevice.setCipherKey(cipherKey);
          newDevice.setPinCode("");
          newDevice.setAccountId(accountId);

          // The pin is U's first 8 characters only when they are all digits: U "12345678ab" gives
          // pin "12345678", while "ab12345678" leaves the pin empty. The pair code comes from the
          // whole U.
          if ((pin != null) && (pin.length() >= 8)) {
            String pricing = pin.substring(0, 8);
            if (pricing.matches("^\\d+$")) {
              newDevice.setPinCode(pricing);

              newDevice.setPairCode(DeviceKeyCodec.decode(pin));
            }
          }

          // An empty decoded key makes the device local-only and adds it to newDevices; any other
          // key stores it as joined.
          if ("".equals(cipherKey)) {
            this.deviceStore.addDevice(mac, newDevice);
            this.pendingDevices.remove(newDevice);
            newDevice.setLocalOnly(true);

            if (!isNewDevice(newDevice)) {
              this.newDevices.add(newDevice);
            }
            Logger.info("DCPUtility", "handleClass2", "unregistered new device:" + newDevice.getModelName());
          } else {
            this.deviceStore.addDevice(mac, newDevice);
            this.pendingDevices.remove(newDevice);

            // Local-only is turned off only for devices not already in newDevices.
            if (!isNewDevice(newDevice)) {
              newDevice.setLocalOnly(false);
            }
            Logger.info("DCPUtility", "handleClass2", "unregistered join device:" + newDevice.getModelName());
          }
        }
      }
      else
      {
        // For 2.0, R equal to "1" in any case takes the local-only path with an empty cipher key;
        // any other R stores the device as joined.
        boolean result = message.getParam("R").equalsIgnoreCase("1");
        if (result) {
          newDevice.setCipherKey("");
          cipherKey = message.getParam("U");
          String accountId = message.getParam("Y");

          if (!TextUtils.isEmpty(cipherKey)) {
            this.deviceStore.addDevice(mac, newDevice);
            this.pendingDevices.remove(newDevice);
            // The pin is U's first 8 characters with no digit check, or empty when U is shorter
            // than 8.
            newDevice.setPinCode(cipherKey.length() >= 8 ? cipherKey.substring(0, 8) : "");
            newDevice.setPairCode(DeviceKeyCodec.decode(cipherKey));
            newDevice.setLocalOnly(true);

            // Y replaces the account only when it is non-empty here, whereas the branch without U
            // sets it unconditionally.
            if ((accountId != null) && (!accountId.equals(""))) {
              newDevice.setAccountId(accountId);
            }

            if (!isNewDevice(newDevice)) {
              this.newDevices.add(newDevice);
            }
            Logger.info("DCPUtility", "handleClass2", "unregistered new device:" + newDevice.getModelName());
          } else {
            this.deviceStore.addDevice(mac, newDevice);
            this.pendingDevices.remove(newDevice);
            newDevice.setPinCode("");
            newDevice.setLocalOnly(true);
            newDevice.setAccountId(accountId);

            if (!isNewDevice(newDevice)) {
              this.newDevices.add(newDevice);
            }

            Logger.info("DCPUtility", "handleClass2", "unregistered new device:(no mydlink number)" + newDevice.getModelName());
          }
        } else {
          this.deviceStore.addDevice(mac, newDevice);
          this.pendingDevices.remove(newDevice);

          if (!isNewDevice(newDevice)) {
            newDevice.setLocalOnly(false);
          }
          Logger.info("DCPUtility", "handleClass2", "unregistered join device:" + newDevice.getModelName());
        }
      }
    } else {
      boolean belong = belongsToDevice(message);
      boolean command = messageBelongsToCommand(message);

      if (belong == true && command == true) {
        this.commandType = "";
        this.lastReceiveTime = System.currentTimeMillis();

        // commandType is already cleared, so a late reply is consumed but not posted.
        if (this.lastReceiveTime - this.lastSendTime <= this.timeout) {
          if (this.worker != null) this.worker.interrupt();

          if (this.handler != null)
          {
            Message msg = this.handler.obtainMessage(Integer.parseInt("2"), message);

            this.handler.sendMessage(msg);
          }
        }
      }
    }
  }

  /**
   * Accepted only if L contains the encrypted form of key as a substring.
   */
  private void handleClass4(DcpMessage message) {
    boolean belong = belongsToDevice(message);
    boolean command = messageBelongsToCommand(message);

    if ((belong == true) && (command == true)) {
      String encryptedKey = message.getParam("L");
      if (!TextUtils.isEmpty(encryptedKey)) {
        if (encryptedKey.contains(CryptoUtil.encrypt(this.key)))
        {
          this.commandType = "";
          this.lastReceiveTime = System.currentTimeMillis();

          if (this.lastReceiveTime - this.lastSendTime <= this.timeout)
          {
            if (this.worker != null) this.worker.interrupt();

            if (this.handler != null)
            {
              Message msg = this.handler.obtainMessage(4, message);

              this.handler.sendMessage(msg);
            }
          }
        }
      }
    }
  }

  /**
   * Reads R, falling back to C when R is absent, and accepts only "1".
   */
  private void handleClass8(DcpMessage message)
  {
    boolean belong = belongsToDevice(message);
    boolean command = messageBelongsToCommand(message);

    if ((belong == true) && (command == true)) {
      String response = message.getParam("R");
      if (response == null) {
        response = message.getParam("C");
      }
      if ("1".equals(response))
      {
        this.commandType = "";
        this.lastReceiveTime = System.currentTimeMillis();

        if (this.lastReceiveTime - this.lastSendTime <= this.timeout)
        {
          if (this.worker != null) this.worker.interrupt();

          if (this.handler != null)
          {
            Message msg = this.handler.obtainMessage(8, message);

            this.handler.sendMessage(msg);
          }
        }
      }
    }
  }

  /**
   * Handles every header other than 1, 2, 4 and 8; apart from "S", the header must be numeric or
   * parseInt throws NumberFormatException.
   */
  private void handleCommandMessage(DcpMessage message)
  {
    boolean belong = belongsToDevice(message);
    boolean command = messageBelongsToCommand(message);
    String header = message.getHeader();

    if ((belong == true) && (command == true))
    {
      this.commandType = "";
      this.lastReceiveTime = System.currentTimeMillis();

      if (this.lastReceiveTime - this.lastSendTime <= this.timeout)
      {
        if (this.worker != null) this.worker.interrupt();

        if (this.handler != null) {
          // "S" replies are dispatched under message code 66
          if ("S".equalsIgnoreCase(header)) {
            Message msg = this.handler.obtainMessage(66, message);

            this.handler.sendMessage(msg);
          } else {
            Message msg = this.handler.obtainMessage(Integer.parseInt(header), message);
            this.handler.sendMessage(msg);
          }
        }
      }
    }
  }

  /**
   * M is trimmed first, so a value of spaces counts as no MAC.
   */
  private boolean hasMac(DcpMessage message)
  {
    boolean hasMac = true;
    String m = message.getParams().get("M");
    m = m.trim();
    if (TextUtils.isEmpty(m)) {
      Logger.warn("DCPUtility", "verifyMac", "Class 1: No mac (" + message.getRawText() + ")");
      hasMac = false;
    }

    return hasMac;
  }

  /**
   * Case-insensitive MAC match against the registry; false when there is no registry.
   */
  private boolean isStored(DeviceInfo device) {
    List devices = new ArrayList();

    if (this.deviceStore == null) {
      return false;
    }
    devices = this.deviceStore.getDevices();

    for (int i = 0; i < devices.size(); i++) {
      if (((DeviceInfo)devices.get(i)).getMac().equalsIgnoreCase(device.getMac()))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Case-insensitive MAC match against newDevices, used to keep that list unique.
   */
  private boolean isNewDevice(DeviceInfo device) {
    for (int i = 0; i < this.newDevices.size(); i++) {
      if (this.newDevices.get(i).getMac().equalsIgnoreCase(device.getMac()))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * lastSendTime is recorded first so the reply window covers the whole exchange. The repeat
   * worker then starts with the framed text, and setCommand makes the reply's header expected.
   */
  public void sendRequest(DeviceInfo targetDevice, String classHeader, String commandName)
  {
    this.lastSendTime = System.currentTimeMillis();

    String content = classHeader + ";M=" + targetDevice.getMac() + ";D=" + targetDevice.getModelName();

    if (!"".equals(commandName)) {
      // The command name is appended before the digest, so the X field covers it as well.
      content = DcpUtils.decodeFields(content + ";" + commandName);
    }

    // the X field is a checksum over the command and the device's cipher key
    String md5 = DcpUtils.md5Hex(content + targetDevice.getCipherKey());

    content = content + ";X=" + md5;
    // The prefix is the character count of everything after the comma, including the X field.
    content = content.length() + "," + content;

    this.worker = new CommandRepeatThread(this, content);
    this.worker.start();

    setCommand(content);
  }

  /**
   * Frames the command exactly as sendRequest does, but only stores it through setCommand.
   */
  private void sendMessage(String classHeader, String commandName, DeviceInfo targetDevice)
  {
    String command = classHeader + ";M=" + targetDevice.getMac() + ";D=" + targetDevice.getModelName();

    if (!"".equals(commandName)) {
      command = DcpUtils.decodeFields(command + ";" + commandName);
    }

    String cipherKey = targetDevice.getCipherKey();
    String messageDigest = DcpUtils.md5Hex(command + (cipherKey == null ? "" : cipherKey));

    command = command + ";X=" + messageDigest;
    command = command.length() + "," + command;

    setCommand(command);
  }

  /**
   * Sends a bare class command with no extra fields.
   */
  public void sendCommand(DeviceInfo targetDevice, String commandClass)
  {
    sendRequest(targetDevice, commandClass, "");
  }

  public void setCommand(String command) {
    Logger.info("DCPUtility", "setCommand", "COMMAND:" + command);

    // class type is the part after the length prefix, before the first ';'
    this.commandType = command.split(";")[0].split(",")[1];
    // For example, "49,8;M=..." gives "49,8" before the first ';' and "8" after the comma; input
    // without a comma throws.
    if ("S".equalsIgnoreCase(this.commandType)) {
      this.commandType = "66";
    }
    Logger.info("DCPUtility", "setCommand", "CLASSTYPE:" + this.commandType);

    this.command = command;
  }

  /**
   * Clears only the command text; commandType stays set, so a reply can still match.
   */
  @Override
  public void reset()
  {
    this.command = "";
  }

  public void clearStore() {
    this.deviceStore.clear();
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Upper-cased so the MAC sent by the threads has a consistent case; null is ignored.
   */
  public void setMac(String mac) {
    if (mac != null) this.mac = mac.toUpperCase();
  }

  /**
   * Compared against differences of System.currentTimeMillis, so the unit is milliseconds.
   */
  public void setTimeout(long ltimeout) {
    this.timeout = ltimeout;
  }
}
