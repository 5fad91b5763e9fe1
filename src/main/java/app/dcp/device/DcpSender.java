package app.dcp.device;

import app.logging.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Class DcpSender.
 */
public class DcpSender extends Thread {
  private String localMac="";
  private Vector<CommandListener> listeners=null;
  private Vector<InetAddress> interfaceAddresses=null;
  private CommandListener cmd=null;
  private boolean isrun=false;
  private int cLength=1;

  /**
   * Class constructor.
   * @param local A string form local Mac address of device.
   */
  public DcpSender(String local) {
    super();
    this.localMac=local;
    this.listeners=new Vector<CommandListener>();
    this.interfaceAddresses=new Vector<InetAddress>();
    this.scanNetworkInterfaces();
  }

  /**
   * Stop service. This will stop the thread running.
   */
  public void stopSending() {
    this.isrun=false;
  }

  /**
   * Scan network interface, find & get all of IPv4 addresses of network interface cards on current device,
   * except the loopback address.
   */
  public void scanNetworkInterfaces() {
    try {
      String localhost="127.0.0.1";
      this.interfaceAddresses.clear();

      Enumeration<NetworkInterface> netis=NetworkInterface.getNetworkInterfaces();

      Iterator<NetworkInterface> netisi=Collections.list(netis).iterator();

      while (netisi.hasNext()) {
        NetworkInterface ni=netisi.next();

        Enumeration<InetAddress> i_address_list=ni.getInetAddresses();

        List<InetAddress> i_addressi_list=Collections.list(i_address_list);
        Iterator<InetAddress> i_address_iterator=i_addressi_list.iterator();

        while (i_address_iterator.hasNext()) {
          InetAddress i_address=i_address_iterator.next();

          StringTokenizer st=new StringTokenizer(i_address.getHostAddress(), 
          ".");
          if ((st.countTokens()==4)
          && (!i_address.getHostAddress().equals(localhost))) {
            this.interfaceAddresses.add(i_address);
          }
        }
      }
    } catch (SocketException ex) {
      ex.printStackTrace();
      Logger.error("DCPSender", "scanNetworkInterface", ex.getMessage());
    }
  }

  /**
   * In a spinning loop, this will read the pending command from the command queue (cmd variable).  If the variable is not null, it will 
   * handle the command.  
   */
  public void run() {
    this.isrun=true;
    this.cLength=1;

    while (this.isrun) {
      if (this.cmd!=null) {

        if (!this.cmd.getCommand().equals("")) {

          StringTokenizer st=new StringTokenizer(this.cmd.getCommand(), ",");

          if (this.cmd.getCommand().equals("CLS")) {
            this.cmd.reset();
            continue;
          }

          if (st.countTokens()<2) {
            this.cmd.reset();
            continue;
          }

          st.nextToken();
          String command=st.nextToken();

          if (command.equals("CLS")) {
            this.cmd.reset();
          } else if (!command.equals("START DLDP")&&!command.equals("STOP DLDP")&&
          !command.equals("CHECK INT")&&!command.equals("START LINK")&&
          !command.equals("START HTTP")&&!command.equals("CHECK DLDP")&&
          !command.equals("START UTF8")&&!command.equals("STOP UTF8")) {

            for (int i=0; i<this.cLength; i++) {
              if (i==0)
                command+=";test=";
              command+="1";
            }
            
            this.cLength=(cLength==60)?1:++this.cLength;
            
            Logger.info("protLib", "DCPSender", " command= "+command);
            this.send(command);
          }

          this.cmd.reset();
        }

        this.cmd.reset();
      }

      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Broadcast a message from every local network interface address.
   * @param msg A string, it is DCP message form.
   */
  public void send(String msg) {
    if (msg==null)
      return;

    try {
      DatagramSocket us=null;

      DcpMessage dcpm=DcpMessage.parseTokens(msg);
      if (dcpm==null)
        return;
      
      byte[] bdata=dcpm.encode().getBytes();

      byte[] sBuff=new byte[2+6+6+bdata.length];
      // two length bytes, then destination MAC, source MAC and the payload
      sBuff[0]=(byte) (bdata.length/256&0xFF);
      sBuff[1]=(byte) (bdata.length&0xFF);

      byte[] destmac=DcpUtils.macToBytes(dcpm.getParam("M"));
      byte[] srcmac=DcpUtils.macToBytes(this.localMac);

      System.arraycopy(destmac, 0, sBuff, 2, 6);
      System.arraycopy(srcmac, 0, sBuff, 8, 6);
      System.arraycopy(bdata, 0, sBuff, 14, bdata.length);

      // The setting mydlink.dcp.host (with mydlink.dcp.port) points discovery at one host, sent from loopback.
      String dsc=System.getProperty("mydlink.dcp.host", "255.255.255.255");
      int dport=Integer.getInteger("mydlink.dcp.port", 5978).intValue();
      Vector<InetAddress> sources=this.interfaceAddresses;
      int sport=7859;
      if (System.getProperty("mydlink.dcp.host")!=null) {
        sources=new Vector<InetAddress>();
        sources.add(InetAddress.getLoopbackAddress());
        sport=0;
      }

      for (int i=0; i<sources.size(); i++) {
        try {
          us=new DatagramSocket(sport, sources.elementAt(i));
          InetAddress ipsc=InetAddress.getByName(dsc);
          DatagramPacket dps=new DatagramPacket(sBuff,sBuff.length, ipsc, dport);
          us.send(dps);
          us.close();
          us=null;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (NullPointerException ex) {
      ex.printStackTrace();
      Logger.error("DCPSender", "send", ex.getMessage());
    }
  }
  /**
   * Set pending command.
   * @param cmd The input command
   * @see   CommandListener
   */
  public void setPendingCommand(CommandListener cmd){
    this.cmd=cmd;
  }
}
