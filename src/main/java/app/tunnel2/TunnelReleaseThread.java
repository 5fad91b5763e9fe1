/*
 * Runs on its own thread once started and releases tunnel keys through the TunnelWorker. For each
 * tunnel index it asks the worker for a key, sends it with a new ReleaseKeyRequest, and checks the
 * reply.
 */
package app.tunnel2;

import app.http.engine.ConsoleLog;
import app.tunnel.config.TunnelConfig;
import app.core.http.ReleaseKeyRequest;

// Releases the key of every tunnel, trying each one up to five times
class TunnelReleaseThread extends Thread {
    final TunnelWorker manager;
    final TunnelConfig session;

    TunnelReleaseThread(TunnelWorker CM, TunnelConfig session) {
        this.manager = CM;
        this.session = session;
    }

    @Override
    public void run() {
        // One handler wraps both loops, so an exception on any attempt ends the whole release,
        // including tunnels not yet tried.
        try {
            int tunnelCount;
            // A multi-tunnel worker releases indices 0 and 1; otherwise only index 0 is released.
            if (this.manager.isMultiTunnel()) {
                tunnelCount = 2;
                ConsoleLog.print("TunnelWorker", "begin to release key(multi tunnel)");
            } else {
                tunnelCount = 1;
                ConsoleLog.print("TunnelWorker", "begin to release key(single tunnel)");
            }

            for (int tunnelIndex = 0; tunnelIndex < tunnelCount; tunnelIndex++) {
                for (int attempt = 0; attempt < 5; attempt++) {
                    // A new key is requested on every attempt, and the attempts run back to back
                    // with no delay.
                    String key = this.manager.requestReleaseKey(this.session, tunnelIndex);
                    ReleaseKeyRequest releaseKeyRequest = new ReleaseKeyRequest();
                    String result = releaseKeyRequest.send(key);
                    // Only a reply starting with "SUCCESS" stops the retries; a null reply or any
                    // other text counts as a failure and triggers the next attempt.
                    if (result != null && result.startsWith("SUCCESS")) {
                        ConsoleLog.print("TunnelWorker", "tunnel:" + tunnelIndex + " release key successfully");
                        break;
                    }
                    ConsoleLog.print("TunnelWorker", "tunnel:" + tunnelIndex + " cuntinue release key()");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
