package app.dcp.device;

import java.util.EventObject;

public class CommandEvent extends EventObject {
  
  /**
   * Generates an instance of CommandEvent with the given value.
   * 
   * @param value The value passed as an object.
   */
  public CommandEvent(Object value) {
    super(value);
  }

}
