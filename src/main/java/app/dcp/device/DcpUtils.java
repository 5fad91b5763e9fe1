package app.dcp.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.http.engine.CryptoUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Utility class for DCP.
 */
public class DcpUtils {

  /**
   * To mac string.
   * @param mac
   *            the mac
   * @return the string
   */
  public static String toMacString(byte[] mac) {//mac address is 6 byte long
    String nicmac=null;
    if (mac.length==6) {
      if ((mac[0]&0xFF)>0x0F)
        nicmac=Integer.toHexString(mac[0]&0xFF);
      else
        nicmac="0"+Integer.toHexString(mac[0]&0xFF);
      for (int i=1; i<mac.length; i++) {
        if ((mac[i]&0xFF)>0x0F)
          nicmac+=":"+Integer.toHexString(mac[i]&0xFF);
        else
          nicmac+=":0"+Integer.toHexString(mac[i]&0xFF);
      }
      return nicmac.toLowerCase();
    }

    return null;
  }

  /**
   * Decode fields.
   * @param data
   *            the data
   * @return the string
   */
  public static String decodeFields(String data) {
    String[] fields=data.split(";");

    for (int i=0; i<fields.length; i++) {
      if (fields[i].startsWith("P=")) {
        fields[i]="P="+CryptoUtil.decrypt(fields[i].substring(2, 
        fields[i].length()));
      }
      
      if (fields[i].startsWith("7=")) {
        fields[i]="7="+CryptoUtil.decrypt(fields[i].substring(2, fields[i].length()));
      }
      if (fields[i].startsWith("8=")) {
        fields[i]="8="+CryptoUtil.decrypt(fields[i].substring(2, fields[i].length()));
      }

      if (fields[i].startsWith("11=")) {
        fields[i]="11="+CryptoUtil.decrypt(fields[i].substring(3, fields[i].length()));
      }

      if (fields[i].startsWith("18=")) {
        fields[i]="18="+CryptoUtil.decrypt(fields[i].substring(3, fields[i].length()));
      }
    }

    String new_fields="";
    for (int i=0; i<fields.length; i++) {
      if (i==0) {
        new_fields=fields[i];
      } else {
        new_fields+=(";"+fields[i]);
      }
    }

    return(new_fields);
  }

  /**
   * md5 Digest.
   * 
   * @param key
   *            the text to convert to a MD5 string.
   * @return the MD5 string.
   */
  public static String md5Hex(String key) {
    String md5=new String();

    if (key==null) {
      return "";
    }

    try {
      MessageDigest md=MessageDigest.getInstance("MD5");
      md.update(key.getBytes());
      byte[] digest=md.digest();
      StringBuffer hexString=new StringBuffer();

      for (int i=0; i<digest.length; i++) {
        int val=digest[i]&0xff;
        if (val<16)
          hexString.append('0');
        hexString.append(Integer.toHexString(val));
      }
      md5=hexString.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return md5;
  }

  /**
   * Convert <code>String</code> MAC address to byte array with 6 bytes.
   * @param mac mac address string.
   * @return byte array with 6 bytes or null if format invalid.
   */
  public static byte[] macToBytes(String mac) {
    byte dmacb[]=new byte[6];
    StringTokenizer st=new StringTokenizer(mac, ":");
    if (st.countTokens()==6) {
      int i=0;
      while (st.hasMoreTokens()) {
        String hex=st.nextToken();
        dmacb[i]=(byte)Integer.valueOf(hex, 16).intValue();
        i++;
      }
      return dmacb;
    }

    return null;
  }

  /**
   * Parsing DcpMessage to a DeviceInfo object.
   * @param dcpdata A DCP message object.
   * @return A DeviceInfo object that contains information of current device.
   */
  public static DeviceInfo toDeviceInfo(DcpMessage dcpdata) {
    HashMap<String, String> hm=dcpdata.getParams();
    DeviceInfo deviceinfo=new DeviceInfo();

    // get Device ModelName
    if (hm.get("D")!=null && !"".equals(hm.get("D"))) {
      deviceinfo.setModelName(hm.get("D").trim());
    }

    // get Device Current Wireless Channel
    try {
      if (hm.get("W")!=null && !"".equals(hm.get("W"))) {
        deviceinfo.setChannel(Integer.parseInt(hm.get("W").trim()));
      }
    } catch (Exception ex) {
      deviceinfo.setChannel(0);
      ex.printStackTrace();
    }

    // get Device Session Code
    if (hm.get("V")!=null && !"".equals(hm.get("V"))) {
      deviceinfo.setSession(hm.get("V").trim());
    }

    // get Device Registry Code

    if (hm.get("G")!=null && !"".equals(hm.get("G"))) {
      boolean bol=false;
      try {
        if (Integer.parseInt(hm.get("G").trim())==1) {
          bol=true;
        }
      } catch (NumberFormatException ex) {
        ex.printStackTrace();
      }
      deviceinfo.setRegistered(bol);
    }

    // get  Device Operate Mode

    if (hm.get("C")!=null && !"".equals(hm.get("C"))) {
      try {
        deviceinfo.setMode(Integer.parseInt(hm.get("C").trim()));
      } catch (NumberFormatException ex) {
        ex.printStackTrace();
      }
    }

    // get  Device DCP Version

    if (hm.get("P")!=null && !"".equals(hm.get("P"))) {
      deviceinfo.setVersionTag(hm.get("P").trim());
    } else {
      deviceinfo.setVersionTag("1.0");
    }

    // get NIC MAC Address

    String mac=hm.get("M");
    if (mac!=null && !TextUtils.isEmpty(mac.trim())) {
      deviceinfo.setMac(mac.trim());
    }

    // Get Device Version

    if (hm.get("I")!=null && !"".equals(hm.get("I"))) {
      deviceinfo.setVersion(hm.get("I").trim());
    }

    // Get Device Host Name

    if (hm.get("N")!=null && !"".equals(hm.get("N"))) {
      deviceinfo.setHostName(new String(CryptoUtil.decryptToBytes(hm.get("N"))));
    }

    // Get Device DID

    if (hm.get("F")!=null && !"".equals(hm.get("F"))) {
      deviceinfo.setDeviceId(hm.get("F"));
    }

    // Get Device Firmware

    if (hm.get("H")!=null && !"".equals(hm.get("H"))) {
      deviceinfo.setFirmware(hm.get("H"));
    }

    return deviceinfo;
  }
  
  /**
   * Gets the wifi mac address.
   * @param context Use context  to get access of the activity
   * @return This function returns the mac address
   */
  public static String getWifiMacAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context
        .getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    String mac = wifiInfo.getMacAddress();

    return mac;
  }
}
