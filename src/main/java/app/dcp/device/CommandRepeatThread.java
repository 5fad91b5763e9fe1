package app.dcp.device;

import android.os.Message;

import app.logging.Logger;

class CommandRepeatThread extends Thread {
  final String command;
  final DcpUtility owner;

  CommandRepeatThread(DcpUtility owner, String command) {
    this.owner = owner;
    this.command = command;
  }

  public void run() {
    long stime = owner.timeout / owner.mode;
    try {
      for (int i = 0; i < owner.mode - 1; i++) {
        sleep(stime);
        owner.setCommand(command);
      }
      sleep(stime);
      if (owner.handler != null) {
        Message msg = owner.handler.obtainMessage(0);
        owner.handler.sendMessage(msg);
      }
    } catch (InterruptedException ie) {
      ie.printStackTrace();
      Logger.error("DCPUtility", "setCommandToCurrentDevice", ie.getMessage());
    }
    super.run();
  }
}
