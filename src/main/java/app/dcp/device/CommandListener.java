package app.dcp.device;

import java.util.EventListener;

public interface CommandListener extends EventListener {
  void reset();
  /**
   * This method is called when a command is received by the instance monitoring 
   * the device connection.
   * @param  event The command event, containing the message received from the 
   * device.
   * @return Whether the event was handled.
   */
  boolean handleEvent(CommandEvent event);

  /**
   * Get the command object
   * @return the command object
   */  public String getCommand(); 
  
  
}
