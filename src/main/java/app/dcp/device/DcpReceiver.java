package app.dcp.device;

import app.logging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Vector;

/**
 * The Class DcpReceiver.
 */
public class DcpReceiver extends Thread {
  private String localMac="";
  private Vector<CommandListener> listeners=null;
  private volatile DatagramSocket us=null;
  private volatile boolean isrun=true;

  /**
   * Constructor function of class DcpReceiver.
   * @param local The MAC address of current device in string form. 
   */
  public DcpReceiver(String local) {
    this.localMac=local;
    this.listeners=new Vector<CommandListener>();
  }

  /**
   * Register a listener that is notified of each received message.
   * @param listener A handler object that implements the method
   *             "handleEvent" to handle received messages.
   */
  public void addListener(CommandListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Receive DCP packets. A packet is dropped if its source MAC is the current
   * device's MAC, or if its destination MAC is neither the current device's
   * MAC nor the broadcast address. Otherwise, a "CommandEvent" is passed to
   * all listeners.
   * @see   CommandEvent
   */
  public void run() {
    try {
      us=new DatagramSocket(Integer.getInteger("mydlink.dcp.listen", 5978).intValue());
      us.setBroadcast(true);
      us.setReuseAddress(true);

      while (this.isrun) {
        byte[] buffer=new byte[1500];
        DatagramPacket dp=new DatagramPacket(buffer, buffer.length);

        try {
          us.receive(dp);
        } catch (IOException ie1) {
          ie1.printStackTrace();
          Logger.error("DCPReceiver", "run", ie1.getMessage());
        }

        byte[] srcmac=new byte[6];
        byte[] destmac=new byte[6];
        System.arraycopy(buffer, 2, destmac, 0, 6);
        System.arraycopy(buffer, 8, srcmac, 0, 6);

        String macsrc=DcpUtils.toMacString(srcmac).toLowerCase();
        String macdest=DcpUtils.toMacString(destmac).toLowerCase();

        if (dp.getLength()>=14 && !macsrc.equals(this.localMac.toLowerCase()) && 
          (macdest.equals(this.localMac.toLowerCase()) || 
          macdest.toUpperCase().equals("FF:FF:FF:FF:FF:FF"))) {
          
          System.arraycopy(buffer, 14, buffer, 0, dp.getLength()-14);
          
          DcpMessage msg=DcpMessage.parse(new String(buffer).substring(0, 
          dp.getLength()-14));
          
          if (msg!=null) {
            CommandEvent ce=new CommandEvent(msg);
            for (int i=0; i<this.listeners.size(); i++) {
              listeners.elementAt(i).handleEvent(ce);
            }
          }
        }
        Thread.sleep(10);
      }
    } catch (java.io.IOException ie) {
      ie.printStackTrace();
      Logger.error("DCPReceiver", "run", ie.getMessage());
    } catch (InterruptedException ie) {
      ie.printStackTrace();
      Logger.error("DCPReceiver", "run", ie.getMessage());
    } catch (Exception ie) {
      ie.printStackTrace();
      Logger.error("DCPReceiver", "run", ie.getMessage());
    } finally {
      if (this.us!=null) us.close();
    }
  }

  /**
   * Stop to receive message packet.
   */
  public void stopReceiving() {
    // isrun first: a run() that binds after this check sees it, so the join below can't wait on a receive
    this.isrun=false;
    if (this.us!=null) us.close();
    try {
      // a socket closed while run() waits in receive frees the port only once run() has left it
      join();
    } catch (InterruptedException ie) {
      Logger.error("DCPReceiver", "stopReceiving", ie.getMessage());
    }
  }
  
  
}
