/*
 * Keeps one notification stream from the device open and turns matching lines into key/value maps
 * for a single registered listener. startStatusThread hands the work to ConnectRetryThread, which
 * calls readStatusStream and reads listener and retryCount directly. stopStatusStream ends the
 * read loop through a volatile flag.
 */
package app.obtevel.control;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObteVelStatusController extends DeviceHttpClient {
	private static ObteVelStatusController instance;
	StatusListener listener;
	int retryCount = 0;
	private volatile boolean running = true;

	private ObteVelStatusController() {
		TAG = "ObteVelStatusController";
	}

	public static ObteVelStatusController getInstance() {
		if (instance == null) {
			instance = new ObteVelStatusController();
		}

		return instance;
	}

	public void startStatusThread() {
		ConnectRetryThread task = new ConnectRetryThread(this);
		task.start();
	}

	public void readStatusStream() {
		InputStream inputStream = null;

		try {
			String path = "/config/notify_stream.cgi";
			inputStream = fetchStream(path);
			if (inputStream != null) {
				// The flag is reset on every connect, so a stop requested before the stream opens
				// is overwritten. It is only checked between lines, so a readLine that is blocked
				// is not interrupted.
				running = true;
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				List<String> paramList = new ArrayList<String>();
				while (running) {
					String line = reader.readLine();
					if (line == null) {
						if (listener != null)
							listener.onStatus(null);
						break;
					}
					// These are substring checks, so a line containing any marker anywhere
					// qualifies. Each match is parsed on its own because the list is cleared
					// afterwards; all other lines are dropped.
					if(line.contains("md1") || line.contains("audio_detected") ||
							line.contains("td") || line.contains("tpC") || line.contains("tpF")) {
						if (listener != null) {
							paramList.add(line);
							Map params = parseKeyValues(paramList);
							listener.onStatus(params);
						}
						paramList.clear();
					}
					
				}
			}
			else
				listener.onStatus(null);
			
		} catch (Exception e) {
			logError("getStatusDetection", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					logError("getStatusDetection", e);
				}
			}
		}

	}

	public void stopStatusStream() {
		running = false;
	}

	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}

	public interface StatusListener {
		void onStatus(Map<String, String> params);
	}
}
