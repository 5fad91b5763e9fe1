package app.dcp.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceRegistry {
  private static DeviceRegistry _obj=null;
  private HashMap<String, DeviceInfo> devices=null; // object - a device info object

  private DeviceRegistry() {
    devices=new HashMap<String, DeviceInfo>();
  }

  public static DeviceRegistry getInstance() {
    if (DeviceRegistry._obj==null)
      DeviceRegistry._obj=new DeviceRegistry();
    return DeviceRegistry._obj;
  }

  /**
   * Add a device info to hash table.
   * @param mac A string value for an associative key, the value is used to 
   * identify a key of device info in device info hash table.
   * @param deviceinfo A device info.
   * @return If successful, return true.
   */
  public boolean addDevice(String mac, DeviceInfo deviceinfo) {
    devices.put(mac, deviceinfo);
    return true;
  }

  /**
   * Get devices info.
   * @return All of devices info in hash table.
   */
  public List<DeviceInfo> getDevices(){
    List<DeviceInfo> devlist=new ArrayList<DeviceInfo>();
    
    Iterator<DeviceInfo> i=devices.values().iterator();
    while (i.hasNext()) {
      DeviceInfo di=i.next();
      devlist.add(di);
    }
    return devlist;
  }
  
  /**
   * Add a device info to hash table.
   * @param deviceId A string value for an associative key, the value is used to 
   * identify a key of device info in device info hash table.
   * @param response_msg A message from device.
   * @return If successful, return true.
   */
  public boolean addDevice(String deviceId, DcpMessage response_msg) {
    DeviceInfo deviceinfo = DcpUtils.toDeviceInfo(response_msg);
    devices.put(deviceId, deviceinfo);
    return true;
  }
  
  
  public void clear(){
    devices.clear();
  }
}
