/*
 * Keeps send and receive levels and peaks in static fields shared by every instance; all accessors
 * lock the class, so threads see each other's latest writes.
 */
package app.audio.pipeline;

public class AudioLevels {
	private static int sendLevel;
	private static int receiveLevel;
	private static int sendPeak;
	private static int receivePeak;
	
	public AudioLevels() {}
	
	synchronized static public void setSendLevel(int level) {
		sendLevel = level;
	}
	
	synchronized static public void setReceiveLevel(int level) {
		receiveLevel = level;
	}
	
	synchronized static public int getSendPeak() {
		return sendPeak;
	}

	synchronized static public int getReceivePeak() {
		return receivePeak;
	}


}
