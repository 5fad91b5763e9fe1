package app.dcp.device;

import app.http.client.Base64Coder;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The Class DcpMessage.
 */
public class DcpMessage {
  private static Base64Coder codec=new Base64Coder("qazwersdfxcvbgtyhnmjklpoiu5647382910+/POIKLMJUYTGHNBVFREWSDCXZAQ", '$');
  private String header=null;
  private String rawText=null;
  private HashMap<String, String> params=null;

  /**
   * Class constructor.
   * @param header A string holding header of message.
   */
  private DcpMessage(String header) {
    this.header=header;
    this.setParams(new HashMap<String, String>());
  }

  /**
   * Parse an encoded message string to a DcpMessage object.
   * @param message_str A string containing a message.
   * @return If successful, return a DcpMessage object, otherwise, return null. 
   * If return value is null, the message_str might not be a valid DCP message.
   */
  public static DcpMessage parse(String message_str) {
    String frameContent=DcpMessage.codec.decode(message_str);
    if (message_str==null)
      return null;
    
    if (message_str.length()==0)
      return null;

    if (frameContent==null)
      return null;

    if (frameContent.indexOf(",")<0)
      return null;

    frameContent=frameContent.substring(frameContent.indexOf(",")+1);

    if (frameContent.startsWith("4;") && !frameContent.contains("&") && 
      !frameContent.contains("R=") && frameContent.contains(",")) { 
      String[] frameContents=frameContent.replaceFirst(",", ";L=")
      .replaceAll(",", "&").split(";L=");
      if (frameContents.length<2)
        return null;
      String l_value=frameContents[1].replaceAll(";", ",");
      frameContent=frameContents[0]+";L="+l_value; 
    }

    StringTokenizer st=new StringTokenizer(frameContent, ";");

    if (st.countTokens()<3)
      return null;

    DcpMessage dmsg=new DcpMessage(st.nextToken());
    dmsg.rawText=frameContent;

    while (st.hasMoreTokens()) {
      String attr=st.nextToken();
      int sep=attr.indexOf("=");
      if (sep<0)
        return null;
      dmsg.setParam(attr.substring(0, sep), 
      attr.substring(sep+1));
    }

    return dmsg;
  }

  /**
   * Parse tokens.
   * @param raw_msg A plain, semicolon separated message string.
   * @return the DCP message, or null if the message is invalid
   */
  public static DcpMessage parseTokens(String raw_msg) {
    StringTokenizer st=new StringTokenizer(raw_msg, ";");

    if (st.countTokens()<3)
      return null;

    DcpMessage dmsg=new DcpMessage(st.nextToken());
    dmsg.rawText=raw_msg;

    try {
      while (st.hasMoreTokens()) {
        String attr=st.nextToken();
        dmsg.setParam(attr.substring(0, attr.indexOf("=")), 
      attr.substring(attr.indexOf("=")+1));
      }
    } catch (IndexOutOfBoundsException e) {
      dmsg=null; 
    }
    return dmsg;
  }

  /**
   * Store a valus of parameter with a given key value to hash table.
   * @param param A key value to identify a come parameter in hash table.
   * @param value A string value for a present arguent value.
   */
  public void setParam(String param, String value) {
    this.getParams().put(param, value);
  }

  /**
   * Return hash table of parameters.
   * @return A key - string value, string - value pair.
   */
  public HashMap<String, String> getParams() {
    return this.params;
  }

  /**
   * Using a given parameter key to find a valaue of parameter in hash table - parameters list.
   * @param param A key value to identify a come parameter in hash table.
   * @return If exists, return a string value for a parameter argument, otherwise, return null.
   */
  public String getParam(String param) {
    if (this.getParams().containsKey(param)) {
      return this.getParams().get(param);
    }
    return null;
  }

  /**
   * Return the encoded message string.
   * @return The length-prefixed raw text, encoded.
   */
  public String encode() {
    String s=this.rawText.length()+","+this.rawText;
    return DcpMessage.codec.encode(s);
  }

  /**
   * Store parameters list.
   * @param params A hash table containing a collection of argurment.
   * @see   HashMap
   */
  public void setParams(HashMap<String, String> params) {
    this.params=params;
  }

  /**
   * Get raw text.
   * @return the raw text
   */
  public String getRawText() {
    return rawText;
  }

  /**
   * Get the header of current message.
   * @return The first token of the message.
   */
  public String getHeader() {
    return header;
  }

}
