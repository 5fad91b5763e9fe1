package app.tunnel2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.tunnel.config.TunnelConfig;
import app.http.engine.ConnectionInfo;
import app.http.engine.ConsoleLog;
import app.http.engine.HttpClientHelper;
import app.http.engine.Size;
import app.http.engine.TraceLog;
import app.http.engine.TunnelAuth;
import app.http.engine.TunnelType;
import app.tunnel.error.TunnelAuthException;
import app.tunnel.error.TunnelClosedException;
import app.tunnel.error.TunnelConfigException;
import app.tunnel.error.TunnelConnectException;
import app.tunnel.error.TunnelDataException;
import app.tunnel.error.TunnelException;
import app.tunnel.error.TunnelMessageException;
import app.tunnel.error.TunnelParseException;
import app.tunnel.error.TunnelRelayException;
import app.tunnel.error.TunnelStateException;
import app.tunnel.manager.ProxyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Owns one connection attempt at a time for the device given to setDevice. tunnelIndex is the
 * generation counter that every worker thread compares against before touching state, and this
 * object's own monitor guards the state, the listener and the LOCAL/REMOTE race.
 */
public class TunnelWorker {

    /**
     * Needed only for SharedPreferences: with a null context loadLastConnection returns "" and the
     * save methods store nothing, so connectTunnel always takes the legacy-first order.
     */
    private Context context;
    /**
     * Threshold for the monitor: a relay server is closed only when its getCount() is strictly
     * greater than this value.
     */
    private int maxKeepAliveFailures;
    /**
     * Static, so shared by every TunnelWorker in the process. It maps the value of
     * device.getConnectTimeout() to the last TunnelType that tryConnectMode reported as working,
     * and every access synchronizes on the map itself because several connect threads can write it
     * at once.
     */
    private static HashMap<Integer, TunnelType> lastConnectModes = new HashMap<Integer, TunnelType>();

    /**
     * Polling thread started by CameraTunnelThread once RELAY is set. It loops over
     * checkTunnelStates until running turns false, which happens on a server failure, on an
     * exception, on a generation change, or when stopTunnel or cleanupTunnel call
     * setRunning(false).
     */
    private class TunnelStateMonitor extends Thread{
        /**
         * Volatile because stopTunnel and cleanupTunnel clear it from other threads while run()
         * reads it in its loop.
         */
        private volatile boolean running = true;
        /**
         * Generation captured at creation and compared on each pass with the worker's current
         * counter.
         */
        private int tunnelIndex;

        public TunnelStateMonitor(int tunnelIndex){
            this.tunnelIndex = tunnelIndex;
        }

        /**
         * One pass: checks each relay server slot in use, tears the tunnel down on a failure, then
         * sleeps one second, so the loop in run() polls about once a second.
         */
        private void checkTunnelStates(){
            try{
                //when the sending failed times exceed the max value. close the tunnel
                int serverCount = 1;
                // Slot 1 is checked only when isMultiTunnel() is true; otherwise only slot 0 is
                // checked.
                if(isMultiTunnel()){
                    serverCount = 2;
                }

                for(int i = 0; i < serverCount; i++){
                    // Closes when the server's failure count passes maxKeepAliveFailures. It marks
                    // the slot's Size label "-1" and tears the relay down through
                    // stopTunnel(false), which sends no CLOSED event, then reports ERROR with
                    // CONNECT_TIMEOUT instead.
                    if(device!=null && device.getServer(i) != null && device.getServer(i).getCount() > maxKeepAliveFailures){
                        TraceLog.log("The sending keep alive failed times had reached the max");
                        device.getServer(i).getSize().setLabel("-1");
                        stopTunnel(false);
                        setState(TunnelState.INIT);
                        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR, TunnelConnType.TUNNEL_CONN_TYPE_RELAY, TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT);
                        running = false;
                        device.getServer(i).reset();
                    }

                    // A tunnel state of -1 from ProxyManager for this server's url leads to the
                    // same teardown, but the listener gets CLOSED with UNKNOWN as the code.
                    if(device!=null && device.getServer(i) != null && xStuntClient.getTunnelState(device.getServer(i).getUrl()) == -1){
                        device.getServer(i).getSize().setLabel("-1");
                        stopTunnel(false);
                        setState(TunnelState.INIT);
                        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_CLOSED, TunnelConnType.TUNNEL_CONN_TYPE_RELAY, TunnelErrorCode.TUNNEL_ERROR_CODE_UNKNOWN);
                        running = false;
                        device.getServer(i).reset();
                    }

                    // stopTunnel increments the worker's counter, so after either branch above
                    // this check also fires on the same pass. It also catches a stop or cleanup
                    // issued elsewhere, setting INIT without any notification.
                    if(tunnelIndex != TunnelWorker.this.tunnelIndex){
                        TraceLog.log("ListenTunnelStateThread moniter trigered stop tunnel !");
                        setState(TunnelState.INIT);
                        running = false;
                    }
                }
                // An interrupt during this sleep throws InterruptedException, which the catch
                // below turns into the end of the loop.
                Thread.sleep(1000);
            }catch(Exception e){
                e.printStackTrace();
                TraceLog.log("sending keep alive failed exception msg="+e.getMessage());
                running = false;
            }
        }

        public void setRunning(boolean isRunning){
            running = isRunning;
        }

        /**
         * Runs until running is false; each call of checkTunnelStates normally ends with a
         * one-second sleep, so the loop does not spin.
         */
        @Override
        public void run() {
            while(running){
                checkTunnelStates();
            }

        }

        /**
         * stopTunnel reads this to decide whether a user cancel still has to send the relay CLOSED
         * event.
         */
        public boolean isRunning(){
            return running;
        }
    }

    /**
     * Common base for the three path threads: keeps the device passed at creation and the
     * generation the thread was started for.
     */
    private abstract class TunnelThread extends Thread {
        protected TunnelConfig device;
        protected int tunnelIndex;

        public TunnelThread(TunnelConfig device, int idx) {
            this.device = device;
            this.tunnelIndex = idx;
        }
    }

    /**
     * Direct path: probes the device at the worker device's getServerName() and, on success,
     * claims LOCAL.
     */
    private class LocalTunnelThread extends TunnelThread {
        /**
         * createTunnel sets this to false, so a failed direct probe stays silent and the relay
         * thread decides which error the listener sees.
         */
        private boolean reportFailure;

        public LocalTunnelThread(TunnelConfig device, int idx) {
            super(device, idx);
        }

        public void setReportFailure(boolean reportFailure) {
            this.reportFailure = reportFailure;
        }

        /**
         * Only the current generation may change state; a thread from an attempt that was stopped
         * or cleaned up finishes its probes but changes nothing.
         */
        @Override
        public void run() {
            // A local success is applied only if the generation is current and REMOTE has not
            // already won; the check and the state change are one step under the worker's lock.
            if (verifyLocal()) {
                // getState and setState are synchronized on the same worker monitor, so taking it
                // here again is reentrant, and the remote thread cannot get between the REMOTE
                // check and the LOCAL set.
                if (tunnelIndex == TunnelWorker.this.tunnelIndex) synchronized (TunnelWorker.this) {
                    if (TunnelWorker.this.getState() != TunnelState.REMOTE) {
                        setState(TunnelState.LOCAL);
                        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_READY, TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
                    }
                }
            } else {
                // The failure path runs outside the lock and is taken only when reportFailure is
                // set and the generation still matches.
                if (reportFailure && tunnelIndex == TunnelWorker.this.tunnelIndex) {
                    setState(TunnelState.INIT);
                    notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR, TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT);
                }
            }
        }

        /**
         * Each set bit of getBufferSize() selects one service to check, and every selected check
         * must pass; a mask with no known bit returns true at once. Host and ports come from the
         * worker's device field, while the mask and the expected value come from this thread's
         * snapshot. Example: mask 0x11 fetches the MAC over http at portDefaults[0] and compares
         * it with getUsername(), then calls sharePort on ports[0]; if either fails, the result is
         * false.
         */
        private boolean verifyLocal() {
            // Bit 1: plain-http info page on portDefaults[0]. The extracted MAC must equal
            // getUsername() ignoring case; null, empty or different fails. portDefaults holds
            // strings, so a non-numeric entry throws NumberFormatException out of run() and the
            // thread ends without a notification.
            if((device.getBufferSize() & 1) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[0])));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            // Bit 2: the same check over https on portDefaults[1].
            if((device.getBufferSize() & 2) > 0){
                String url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[1])));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            // Bit 8 is checked before bit 4. Both are raw socket probes with a 10 s timeout on
            // fixed ports, and each succeeds only if the reply contains one of probeSocket's
            // marker strings.
            if((device.getBufferSize() & 8) > 0){
                if (!TunnelWorker.this.probeSocket(TunnelWorker.this.device.getServerName(), 5160, 10000)) {
                    return false;
                }
            }

            if((device.getBufferSize() & 4) > 0){
                if (!TunnelWorker.this.probeSocket(TunnelWorker.this.device.getServerName(), 5150, 10000)) {
                    return false;
                }
            }

            // Bits 0x10 and 0x20 only need sharePort to read a response from the login path on
            // ports[0] (http) or ports[1] (https); the body is not compared.
            if((device.getBufferSize() & 0x10) > 0){
                String url = String.format("http://%s:%d/dws/api/Login",  TunnelWorker.this.device.getServerName(), Integer.valueOf(device.getPorts()[0]));
                if(!sharePort(url)){
                    return false;
                }
            }

            if((device.getBufferSize() & 0x20) > 0){
                String url = String.format("https://%s:%d/dws/api/Login",  TunnelWorker.this.device.getServerName(), Integer.valueOf(device.getPorts()[1]));
                if(!sharePort(url)){
                    return false;
                }
            }

            // Bit 0x100: MAC check over http on localPorts[0].
            if((device.getBufferSize() & 0x100) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(TunnelWorker.this.device.getLocalPorts()[0]));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            // Bits 0x40 and 0x80 only test that a body can be read from remotePorts[0] (http) or
            // remotePorts[1] (https); there is no MAC comparison.
            if((device.getBufferSize() & 0x40) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[0]));
                if(!probeUrl(url, 3000)){
                    return false;
                }
            }

            if((device.getBufferSize() & 0x80) > 0){
                String url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[1]));
                if(!probeUrl(url, 3000)){
                    return false;
                }
            }

            // Bit 0x200 makes one MAC check whose scheme follows bit 2 of getSessionTimeout():
            // when set, https on portDefaults[1]; when clear, http on portDefaults[0].
            if((device.getBufferSize() & 0x200) > 0){
                String url = null;
                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[1])));
                } else {
                    url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[0])));
                }
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            // Bit 0x400 always checks http on portDefaults[0] and, when session bit 2 is set, also
            // https on portDefaults[1]; both must match.
            if((device.getBufferSize() & 0x400) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[0])));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }

                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[1])));
                    response = fetchMacAddress(url, 3000);
                    if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                        return false;
                    }
                }
            }

            // Bit 0x800: sharePort on ports[1] over https when session bit 2 is set, otherwise on
            // ports[0] over http.
            if((device.getBufferSize() & 0x800) > 0){
                String url = null;
                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/dws/api/Login",  TunnelWorker.this.device.getServerName(), Integer.valueOf(device.getPorts()[1]));
                } else {
                    url = String.format("http://%s:%d/dws/api/Login",  TunnelWorker.this.device.getServerName(), Integer.valueOf(device.getPorts()[0]));
                }
                if(!sharePort(url)){
                    return false;
                }
            }

            // Bit 0x1000: reachability of the info page on remotePorts[1] over https or on
            // remotePorts[0] over http, chosen by session bit 2.
            if((device.getBufferSize() & 0x1000) > 0){
                String url = null;
                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[1]));
                } else {
                    url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getServerName(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[0]));
                }
                if(!probeUrl(url, 3000)){
                    return false;
                }
            }

            // Reached only when every selected check passed, or when no known bit was set.
            return true;

        }

    }

    /**
     * Proxy path: runs the same checks as LocalTunnelThread against device.getProxyUrl() and, on
     * success, claims REMOTE.
     */
    private class RemoteTunnelThread extends TunnelThread {
        /**
         * createTunnel leaves this false, so a failed proxy probe stays silent.
         */
        private boolean reportFailure;

        public RemoteTunnelThread(TunnelConfig dev, int idx) {
            super(dev, idx);
        }

        public void setReportFailure(boolean reportFailure) {
            this.reportFailure = reportFailure;
        }

        @Override
        public void run() {
            // A remote success never replaces LOCAL (checked and set under the worker's lock).
            if (verifyRemote()) {
                // Uses the same monitor as the local thread, so whichever of the two arrives first
                // sets its state; the later one finds the other's state and does nothing.
                if (tunnelIndex == TunnelWorker.this.tunnelIndex) synchronized (TunnelWorker.this) {
                    if (TunnelWorker.this.getState() != TunnelState.LOCAL) {
                        setState(TunnelState.REMOTE);
                        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_READY, TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
                    }
                }
            } else {
                // The error is reported only with reportFailure set and a matching generation.
                if (reportFailure && tunnelIndex == TunnelWorker.this.tunnelIndex) {
                    setState(TunnelState.INIT);
                    notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR, TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT);
                }
            }
        }

        /**
         * Mirrors verifyLocal bit for bit against getProxyUrl(). Where the local path uses entries
         * 0 and 1 of portDefaults, ports and remotePorts, this one uses 2 and 3. It uses
         * localPorts[1] for bit 0x100, and getDestPort() and getTunnelType() as the socket ports
         * for bits 8 and 4. Example: mask 0x2 checks https on portDefaults[3].
         */
        private boolean verifyRemote() {
            if((device.getBufferSize() & 1) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[2])));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            if((device.getBufferSize() & 2) > 0){
                String url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[3])));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            // Bit 8 probes the port from getDestPort() and bit 4 the one from getTunnelType();
            // getRemotePort maps these two bits the same way.
            if((device.getBufferSize() & 8) > 0){
                if (!TunnelWorker.this.probeSocket(TunnelWorker.this.device.getProxyUrl(), TunnelWorker.this.device.getDestPort(), 10000)) {
                    return false;
                }
            }

            if((device.getBufferSize() & 4) > 0){
                if (!TunnelWorker.this.probeSocket(TunnelWorker.this.device.getProxyUrl(), TunnelWorker.this.device.getTunnelType(), 10000)) {
                    return false;
                }
            }

            if((device.getBufferSize() & 0x10) > 0){
                String url = String.format("http://%s:%d/dws/api/Login",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(device.getPorts()[2]));
                if(!sharePort(url)){
                    return false;
                }
            }

            if((device.getBufferSize() & 0x20) > 0){
                String url = String.format("https://%s:%d/dws/api/Login",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(device.getPorts()[3]));
                if(!sharePort(url)){
                    return false;
                }
            }

            if((device.getBufferSize() & 0x100) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(TunnelWorker.this.device.getLocalPorts()[1]));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            if((device.getBufferSize() & 0x40) > 0){
                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[2]));
                if(!probeUrl(url, 3000)){
                    return false;
                }
            }

            if((device.getBufferSize() & 0x80) > 0){
                String url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[3]));
                if(!probeUrl(url, 3000)){
                    return false;
                }
            }

            // Session bit 2 chooses https on portDefaults[3] over http on portDefaults[2].
            if((device.getBufferSize() & 0x200) > 0){
                String url = null;
                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[3])));
                } else {
                    url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[2])));
                }
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }
            }

            // Always checks http on portDefaults[2], and also https on portDefaults[3] when
            // session bit 2 is set.
            if((device.getBufferSize() & 0x400) > 0){

                String url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[2])));
                String response = fetchMacAddress(url, 3000);
                if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                    return false;
                }

                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(Integer.parseInt(TunnelWorker.this.device.getPortDefaults()[3])));
                    response = fetchMacAddress(url, 3000);
                    if (response == null || "".equals(response) || !response.toUpperCase().equals(device.getUsername().toUpperCase())) {
                        return false;
                    }
                }
            }

            if((device.getBufferSize() & 0x800) > 0){
                String url = null;
                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/dws/api/Login",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(device.getPorts()[3]));
                } else {
                    url = String.format("http://%s:%d/dws/api/Login",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(device.getPorts()[2]));
                }
                if(!sharePort(url)){
                    return false;
                }
            }

            if((device.getBufferSize() & 0x1000) > 0){
                String url = null;
                if ((device.getSessionTimeout() & 2) > 0) {
                    url = String.format("https://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[3]));
                } else {
                    url = String.format("http://%s:%d/common/info.cgi",  TunnelWorker.this.device.getProxyUrl(), Integer.valueOf(TunnelWorker.this.device.getRemotePorts()[2]));
                }
                if(!probeUrl(url, 3000)){
                    return false;
                }
            }

            // True when all selected checks passed.
            return true;
        }
    }

    /**
     * Relay path: builds one tunnel, or two in multi mode, through ProxyManager. It then waits for
     * both probe threads and claims RELAY only if neither probe won and this generation is still
     * current.
     */
    private class CameraTunnelThread extends TunnelThread {
        public CameraTunnelThread(TunnelConfig device, int idx) {
            super(device, idx);
        }

        /**
         * Joins the probe threads so that the RELAY decision is made only after both probes have
         * finished. A thread that was never started (the remote one when getBufferSize() is 4) is
         * not alive, so join returns at once. An InterruptedException from join clears this
         * thread's interrupt flag, so the Thread.interrupted() check after the wait does not see
         * that interrupt.
         */
        private void waitForLocalAndRemote() {
            TraceLog.log("wait for local");
            if (localThread != null) {
                try {
                    localThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            TraceLog.log("wait for remote");
            if (remoteThread != null) {
                try {
                    remoteThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // Stays -1 unless the single-tunnel call returns a port; multi mode never changes it.
            int port = -1;
            // NO_ERROR until a step fails; decides between claiming RELAY and reporting an error.
            TunnelErrorCode tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR;
            try {
                ConsoleLog.print(TAG, "create relay tunnel for camera");

                if(TunnelWorker.this.isMultiTunnel()) {
                    //在建立多条隧道之前，清一下之前保存的上次的连接模式
                    clearSavedModes();
                    // Because the per-slot saved modes were just cleared, saveLastConnection later
                    // sees only the modes from this attempt; a slot left blank makes it store ""
                    // as the last connection.
                    ConsoleLog.print(TAG, "create multi tunnel for camera");
                    // Each leg counts down once when it ends, so await returns only after both
                    // have finished.
                    CountDownLatch queue = new CountDownLatch(2);

                    primaryMultiThread = new MultiTunnelThread(TunnelWorker.this.device, 0, queue);
                    primaryMultiThread.start();
                    // delay between starting the primary and the secondary tunnel
                    try {
                        // An interrupt here is swallowed and the secondary leg still starts.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    secondaryMultiThread = new MultiTunnelThread(TunnelWorker.this.device, 1, queue);
                    secondaryMultiThread.start();

                    // If this thread is interrupted while waiting (setState with LOCAL or REMOTE
                    // does that), the InterruptedException lands in the final catch, the code
                    // becomes CONNECT_TIMEOUT, and this thread stops waiting for the legs.
                    queue.await();

                    TunnelErrorCode code1 = primaryMultiThread.getErrorCode();
                    TunnelErrorCode code2 = secondaryMultiThread.getErrorCode();
                    // The primary's error takes precedence: code1 RELAY_SERVER_FULL and code2
                    // MAX_USERS give RELAY_SERVER_FULL. The secondary's error shows only when the
                    // primary succeeded.
                    if(code1 != TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR || code2 != TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR){
                        if(code1 != TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR){
                            tisdk2ErrCode = code1;
                        }else{
                            tisdk2ErrCode = code2;
                        }
                    }
                }
                else {
                    ConsoleLog.print(TAG, "create single tunnel for camera");
                    // Single mode uses server slot 0.
                    port = connectTunnel(device, 0);
                    if(port == -1){
                        ConsoleLog.print(TAG,"single tunnel port -1");
                        tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
                    }
                }
            } catch (TunnelParseException e){
                e.printStackTrace();
                ConsoleLog.print(TAG, "NetAccessException");
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
            }catch (TunnelRelayException e){
                e.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT;
            }catch (TunnelStateException e2){
                e2.printStackTrace();
                ConsoleLog.print(TAG, "SocketException");
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
            }catch (TunnelClosedException e2){
                e2.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL;
            }catch(TunnelAuthException e1){
                e1.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_MAX_USERS;
            }catch (TunnelConnectException e3){
                e3.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1;
            }catch(TunnelException e2){
                e2.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY;
            }catch(TunnelMessageException e){
                e.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER;
            }catch(TunnelDataException e){
                e.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_RELAY_SERVER_FULL;
            }catch(TunnelConfigException e){
                e.printStackTrace();
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT;
            }catch(Exception e2){
                tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
            }

            // In single mode an exception leaves port at -1, so this step replaces the mapped code
            // with CONNECT_TIMEOUT. For example, a TunnelAuthException first gives MAX_USERS, but
            // the listener sees CONNECT_TIMEOUT.
            if (!isMultiTunnel()) {
                if (port == -1) {
                    ConsoleLog.print(TAG, "single tunnel port -1");
                    tisdk2ErrCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
                }
            }

            ConsoleLog.print(TAG, "The error code is " + tisdk2ErrCode + "is interrupted is " + this.isInterrupted());
            // Must come before the state check below, so that RELAY is decided only after the
            // probes have had their chance to claim LOCAL or REMOTE.
            waitForLocalAndRemote();
            TraceLog.log("Conn type = " + TunnelWorker.this.getState().name());

            // Thread.interrupted() clears the flag as it reads it; an interrupted relay thread
            // leaves here without claiming, cleaning up or notifying.
            if (Thread.interrupted()) {
                return;
            }

            // All four conditions must hold: no error; the generation this thread was started for;
            // a state still UNKNOW, meaning no probe has won and no stop reset it to INIT; and no
            // pending interrupt.
            if (TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR == tisdk2ErrCode
                    && tunnelIndex == TunnelWorker.this.tunnelIndex
                    && TunnelWorker.this.getState() == TunnelState.UNKNOW && !isInterrupted()) {
                // setState(RELAY) interrupts nothing, because interruptWorkers acts only on LOCAL
                // and REMOTE.
                setState(TunnelState.RELAY);
                if(isMultiTunnel()) {

                    // Only multi mode records the combined preference on success; the failure
                    // branch below records it in both modes.
                    saveLastConnection();

                    ConsoleLog.print(TAG, "Success to create multi-tunnel");
                }else{
                    ConsoleLog.print(TAG, "Success to create single-tunnel");
                }
                notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_READY,TunnelConnType.TUNNEL_CONN_TYPE_RELAY,tisdk2ErrCode);

                // The monitor carries this generation, so any later stop or cleanup also ends it
                // on its next pass.
                monitorThread = new TunnelStateMonitor(tunnelIndex);
                monitorThread.setRunning(true);
                monitorThread.start();
            }
            else {

                // Reached on relay failure, on a stale generation, or when a probe already won
                // (state LOCAL or REMOTE); in that last case the relay this thread built is still
                // torn down.
                ConsoleLog.print(TAG, "tunnelindex " + ((tunnelIndex == TunnelWorker.this.tunnelIndex) ? true : false));

                // Runs in single mode too, so slot 1 is read as whatever earlier runs left in the
                // preferences.
                saveLastConnection();

                // Also increments the generation and interrupts all worker threads, this one
                // included.
                cleanupTunnel();

                // The error is reported only while no path has won; after a LOCAL or REMOTE win,
                // or a stop that reset the state to INIT, the listener hears nothing from here.
                if(TunnelWorker.this.getState() == TunnelState.UNKNOW){
                    setState(TunnelState.INIT);
                    notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR,TunnelConnType.TUNNEL_CONN_TYPE_RELAY,tisdk2ErrCode);
                }
            }
        }
    }

    /**
     * One leg of a multi-tunnel relay: connects server slot index and leaves its result in code
     * for the relay thread to read after the shared latch opens.
     */
    private class MultiTunnelThread extends Thread {
        private TunnelConfig device;
        private int index;
        private int port = -1;
        /**
         * Written before latch.countDown() and read after await(); CountDownLatch orders those
         * two, so the relay thread sees the final value.
         */
        private TunnelErrorCode code = TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR;
        private CountDownLatch latch;

        public MultiTunnelThread(TunnelConfig device, int index, CountDownLatch latch) {
            this.device = device;
            this.index = index;
            this.latch = latch;
        }

        public TunnelErrorCode getErrorCode() {
            return code;
        }

        @Override
        public void run() {
            try {
                ConsoleLog.print(TAG, "multi tunnel index:" + index +" begin");
                // On success, connectTunnel has already stored the returned port as the slot's
                // Size label.
                port =  connectTunnel(device, index);
                if (port == -1){
                    ConsoleLog.print(TAG,"multi tunnel index:"+index+" port -1");
                    code = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
                }
            }catch (TunnelParseException e){
                e.printStackTrace();
                ConsoleLog.print(TAG, "NetAccessException");
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
            }catch (TunnelRelayException e){
                e.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT;
            }catch (TunnelStateException e2){
                e2.printStackTrace();
                ConsoleLog.print(TAG, "SocketException");
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
            }catch (TunnelClosedException e1){
                e1.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL;
            }catch(TunnelAuthException e2){
                e2.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_MAX_USERS;
            }catch (TunnelConnectException e2){
                e2.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1;
            }catch(TunnelException e){
                e.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY;
            }catch(TunnelMessageException e){
                e.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER;
            }catch(TunnelDataException e){
                e.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_RELAY_SERVER_FULL;
            }catch (TunnelConfigException e){
                e.printStackTrace();
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT;
            }catch(Exception e){
                code = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
            }
            // -1 here means connectTunnel threw or returned -1.
            if (port != -1) {
                ConsoleLog.print(TAG,"multi tunnel index:"+index+" success");
            }
            else {
                ConsoleLog.print(TAG, "multi tunnel index:" + index + " fail");

                // Ensures a failed leg never reports NO_ERROR.
                if(code == TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR){
                    code = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
                }
                //if failed, interrupt another thread
                if (index == 0) {
                    // Interrupts the other leg; the peer fields are null until the relay thread
                    // assigns them. An interrupt does not end the peer at once, because
                    // connectTunnel's one-second wait swallows it, but each leg still ends by
                    // counting the latch down.
                    if(secondaryMultiThread != null) {
                        secondaryMultiThread.interrupt();
                    }
                }
                else {
                    if(primaryMultiThread != null) {
                        primaryMultiThread.interrupt();
                    }
                }
            }
            // Every path that ends normally or through a caught Exception reaches this line, and
            // the relay thread's await depends on it.
            latch.countDown();
        }
    }

    private static String TAG = "TunnelWorker";
    /**
     * Worker-level device read by the probes, by stop and by the port lookups; createTunnel also
     * hands it to every thread it starts. Must be set with setDevice before createTunnel.
     */
    private TunnelConfig device;
    /**
     * Generation counter: createTunnel stamps its threads with the current value, and stopTunnel
     * and cleanupTunnel increment it, so a thread whose stamp no longer matches leaves the state
     * alone.
     */
    private int tunnelIndex;
    /**
     * Holds the relay proxies, keyed by the bid that each ConnectionInfo carries as its url.
     */
    private ProxyManager xStuntClient;
    /**
     * Probe and relay threads of the latest createTunnel. Each call replaces them, and
     * cancelThreads, interruptWorkers and the relay thread's joins read them.
     */
    private TunnelThread localThread;
    private TunnelThread remoteThread;
    private TunnelThread cameraThread;
    /**
     * Monitor of the current relay; it stays set after it stops, so stopTunnel can still read
     * isRunning().
     */
    private TunnelStateMonitor monitorThread;
    private TunnelListener listener;
    /**
     * Read and written through the synchronized getState and setState.
     */
    private TunnelState state;
    /**
     * Request flag; isMultiTunnel honours it only while session bit 0x10 is set and clears it
     * otherwise.
     */
    private boolean multiTunnel = false;
    /**
     * Key under which saveLastConnection stores the combined preference that connectTunnel reads.
     */
    final String lastConnectionKey = "LastConnection";
    /**
     * The four values below are written under the per-slot keys "TunnelWorker0" and
     * "TunnelWorker1": a First value says that mode was tried first, and a Success value says the
     * first mode worked.
     */
    final String legacyFirstKey = "Legacy20472048First";
    final String httpTunnelFirstKey = "HttpTunnelFirst";
    final String legacySuccessKey = "Legacy20472048Success";
    final String httpTunnelSuccessKey = "HttpTunnelSuccess";

    /**
     * Legs of the current multi relay; each leg reads the other's field to interrupt it on
     * failure.
     */
    private MultiTunnelThread primaryMultiThread;
    private MultiTunnelThread secondaryMultiThread;


    /**
     * Starts idle at generation 0 with no listener; device and context must still be set before
     * createTunnel.
     */
    public TunnelWorker() {
        ConsoleLog.print(TAG, "TunnelWorker version: 1.6.0");

        xStuntClient = new ProxyManager();
        listener = null;
        tunnelIndex = 0;
        state = TunnelState.INIT;
    }

    /**
     * Has a side effect: when session bit 0x10 of the device is clear, it also resets the flag, so
     * multi mode stays off until setMultiTunnel(true) is called again. Example: with the flag set,
     * getSessionTimeout() 0x12 gives true, while 0x02 gives false and clears the flag. With the
     * flag set, device must be non-null.
     */
    public boolean isMultiTunnel(){
        if (multiTunnel && (device.getSessionTimeout() & 0x10) > 0) {
            return true;
        }
        multiTunnel = false;
        return false;
    }

    public void setMultiTunnel(boolean multiTunnel){
        this.multiTunnel = multiTunnel;
    }

    /**
     * User cancel: stopTunnel(true) sends CLOSED events.
     */
    public void stop(){
        stopTunnel(true);
    }

    /**
     * Increments the generation before anything else, so even without a device every running
     * thread is disowned; it does not interrupt them, unlike cleanupTunnel. isUserCancel only
     * controls whether CLOSED events are sent.
     */
    public void stopTunnel(boolean isUserCancel) {
        tunnelIndex++;

        if (device == null)
            return;

        ConsoleLog.print(TAG, "stopTunnel: mydlinkno: " + device.getConnectTimeout());

        // A LOCAL or REMOTE connection holds no relay resources, so only the state is reset.
        if(getState() == TunnelState.LOCAL || getState() == TunnelState.REMOTE) {
            if(getState() == TunnelState.LOCAL) {
                setState(TunnelState.INIT);
                if (isUserCancel) {
                    notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_CLOSED,TunnelConnType.TUNNEL_CONN_TYPE_LOCAL,TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
                }
            }
            else {
                setState(TunnelState.INIT);
                if (isUserCancel) {
                    notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_CLOSED,TunnelConnType.TUNNEL_CONN_TYPE_REMOTE,TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
                }
            }
        }
        else{
            // INIT, UNKNOW and RELAY all take this branch: the state resets, a release thread
            // starts, the relay proxies are removed and the monitor is stopped.
            setState(TunnelState.INIT);

            startSetupThread(this.device);
            TraceLog.log("Success stop and terminate all the tunnel and set the tas state to idle");

            ConnectionInfo info0 = device.getServer(0);
            ConnectionInfo info1 = device.getServer(1);

            if (isMultiTunnel()) {
                //if multi tunnel, close tunnel of both relay server
                if (info1 != null) {
                    // Each server gets removeProxy by its url, then shutdown, then reset; in multi
                    // mode shutdown therefore runs twice.
                    xStuntClient.removeProxy(info1.getUrl());
                    xStuntClient.shutdown();
                    info1.reset();
                }
            }

            if (info0 != null) {
                xStuntClient.removeProxy(info0.getUrl());
                xStuntClient.shutdown();
                info0.reset();
            }

            // Defaults to true when no monitor exists, so cancelling an attempt still in UNKNOW
            // sends the relay CLOSED event. If the monitor already stopped itself after its own
            // error event, no second event goes out.
            boolean isMonitorRunning = true;
            if(monitorThread != null){
                isMonitorRunning = monitorThread.isRunning();
                TraceLog.log("The tunnel listen state thread running state is "+isMonitorRunning);
                if(isMonitorRunning) {
                    monitorThread.setRunning(false);
                }
            }

            //if server released, notify relay is closed
            if(isUserCancel && isMonitorRunning) {
                notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_CLOSED, TunnelConnType.TUNNEL_CONN_TYPE_RELAY, TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
            }
        }
    }

    /**
     * Relay teardown for the relay thread's failure branch. It takes the same steps as
     * stopTunnel's relay branch and also interrupts every worker thread, but it leaves the state
     * and the listener alone.
     */
    private void cleanupTunnel(){
        tunnelIndex++;

        // Runs before the device check, so threads are interrupted even when no device is set.
        cancelThreads();

        if (device == null)
            return;

        ConsoleLog.print(TAG, "stopTunnel: mydlinkno: " + device.getConnectTimeout());

        startSetupThread(this.device);
        TraceLog.log("Success stop and terminate all the tunnel and set the tas state to idle");

        ConnectionInfo info0 = device.getServer(0);
        ConnectionInfo info1 = device.getServer(1);

        if (isMultiTunnel()) {
            //if multi tunnel, close tunnel of both relay server
            if (info1 != null) {
                xStuntClient.removeProxy(info1.getUrl());
                xStuntClient.shutdown();
                info1.reset();
            }
        }

        if (info0 != null) {
            xStuntClient.removeProxy(info0.getUrl());
            xStuntClient.shutdown();
            info0.reset();
        }

        if(monitorThread != null){
            boolean isRunning = monitorThread.isRunning();
            TraceLog.log("The tunnel listen state thread running state is "+isRunning);
            if(isRunning) {
                monitorThread.setRunning(false);
            }
        }
    }

    /**
     * Takes effect for the next createTunnel; probe threads already running also read this field.
     */
    public void setDevice(TunnelConfig device) {
        this.device = device;
    }

    /**
     * Static helper that signs a query for server slot type: bid carries the slot's url and did
     * carries its token, and TunnelAuth.sign builds the result from the device and that string.
     * The slot must exist, or getUrl() throws NullPointerException.
     */
    public static String buildAuthQuery(TunnelConfig device, int type) {
        ConnectionInfo info = device.getServer(type);
        String params = String.format("bid=%s&did=%s", info.getUrl(), info.getToken());

        String url = TunnelAuth.sign(device, params);

        return url;
    }

    // type is a service type bit, see describeServiceType
    private int getLocalPort(int type){
        // Port the device serves for a service bit on the direct path, taken from the same fields
        // verifyLocal checks; values with several bits or unknown values give 0. Example: type
        // 2048 returns ports[1] with session bit 2 set and ports[0] with it clear.
        // describeServiceType has no name for 256, which maps to localPorts[0] here.
        int port = 0;
        switch (type) {
            case 1:
                port = Integer.parseInt(device.getPortDefaults()[0]);
                break;
            case 2:
                port = Integer.parseInt(device.getPortDefaults()[1]);
                break;
            case 4:
                port = 5150;
                break;
            case 8:
                port = 5160;
                break;
            case 16:
                port = device.getPorts()[0];
                break;
            case 32:
                port = device.getPorts()[1];
                break;
            case 64:
                port = device.getRemotePorts()[0];
                break;
            case 128:
                port = device.getRemotePorts()[1];
                break;
            case 256:
                port = device.getLocalPorts()[0];
                break;
            case 512:
            // 512 and 1024 share a port: portDefaults[1] when session bit 2 is set, otherwise
            // portDefaults[0].
            case 1024:
                if((device.getSessionTimeout() & 2) > 0){
                    port = Integer.parseInt(device.getPortDefaults()[1]);
                } else {
                    port = Integer.parseInt(device.getPortDefaults()[0]);
                }
                break;
            case 2048:
                if((device.getSessionTimeout() & 2) > 0){
                    port = device.getPorts()[1];
                } else {
                    port = device.getPorts()[0];
                }
                break;
            case 4096:
                if((device.getSessionTimeout() & 2) > 0){
                    port = device.getRemotePorts()[1];
                } else {
                    port = device.getRemotePorts()[0];
                }
                break;
        }
        return port;
    }

    /**
     * Port through the proxy path, mirroring getLocalPort with entries 2 and 3. For 4 and 8 it
     * takes getTunnelType() and getDestPort(), where the direct path uses fixed numbers. Unknown
     * types give 0.
     */
    private int getRemotePort(int type){
        int port = 0;
        switch (type) {
            case 1:
                port = Integer.parseInt(device.getPortDefaults()[2]);
                break;
            case 2:
                port = Integer.parseInt(device.getPortDefaults()[3]);
                break;
            case 4:
                port = device.getTunnelType();
                break;
            case 8:
                port = device.getDestPort();
                break;
            case 16:
                port = device.getPorts()[2];
                break;
            case 32:
                port = device.getPorts()[3];
                break;
            case 64:
                port = device.getRemotePorts()[2];
                break;
            case 128:
                port = device.getRemotePorts()[3];
                break;
            case 256:
                port = device.getLocalPorts()[1];
                break;
            case 512:
            case 1024:
                if((device.getSessionTimeout() & 2) > 0){
                    port = Integer.parseInt(device.getPortDefaults()[3]);
                } else {
                    port = Integer.parseInt(device.getPortDefaults()[2]);
                }
                break;
            case 2048:
                if((device.getSessionTimeout() & 2) > 0){
                    port = device.getPorts()[3];
                } else {
                    port = device.getPorts()[2];
                }
                break;
            case 4096:
                if((device.getSessionTimeout() & 2) > 0){
                    port = device.getRemotePorts()[3];
                } else {
                    port = device.getRemotePorts()[2];
                }
                break;
        }

        return port;
    }

    /**
     * Enables SharedPreferences; without a context, mode preferences are neither read nor stored.
     */
    public void setContext(Context context) {

        this.context = context;
    }

    public Context getContext(){

        return this.context;
    }

    /**
     * Synchronized on the worker; each call starts a new TunnelReleaseThread with this worker and
     * the given device, and nothing waits for it to finish.
     */
    private synchronized void startSetupThread(TunnelConfig device) {
        new TunnelReleaseThread(this, device).start();
    }

    /**
     * Builds a signed URL for server slot serviceType on the host given by device.getPassword(),
     * reads the body with 5 s timeouts and returns it only for status 200. A missing slot, any
     * exception or another status gives null, and the connection is disconnected in every case
     * after open.
     */
    final String requestReleaseKey(TunnelConfig device, int serviceType) {
        ConsoleLog.print(TAG, "release key");

        if (device.getServer(serviceType) == null) {
            return null;
        }

        String url = buildAuthQuery(device, serviceType);
        String path = "http://" + device.getPassword() + "/tssmc.php";
        url = path + "?" + url;

        HttpClientHelper helper = new HttpClientHelper();

        HttpURLConnection conn = helper.open(url, 5000, 5000);

        String response;

        try {
            // The body is read before the status is checked, so a failing read returns null
            // through the catch without the status being looked at.
            response = helper.getString(true);
            if(conn.getResponseCode() != 200){
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            conn.disconnect();
        }

        return response;
    }

    /**
     * Takes the 17 characters starting 8 past the start of "macaddr" (or "Macaddr") and drops the
     * colons. Example: "macaddr=00:11:22:33:44:55" gives index 0, substring(8, 25) is
     * "00:11:22:33:44:55", and the result is "001122334455". With neither key present, index is -1
     * and the slice starts at offset 7; a body that is too short throws
     * StringIndexOutOfBoundsException.
     */
    private String extractMac(String response) {
        int index = response.indexOf("macaddr");
        if (index == -1) {
            index = response.indexOf("Macaddr");
        }
        response = response.substring(index + 8, index + 8 + 17);
        return response.replaceAll(":", "");
    }

    /**
     * True when the body can be read at all; the status code and content are not checked. The
     * connection is disconnected on both outcomes.
     */
    protected boolean probeUrl(String url, int timeout) {

        HttpClientHelper helper = new HttpClientHelper();
        HttpURLConnection conn = helper.open(url, timeout, timeout);
        try {
            helper.getString(true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            conn.disconnect();
        }

        return true;
    }

    /**
     * Returns the MAC extracted from the page, or null when the request fails before a body is
     * read. If extraction throws, response still holds the raw body, which is then returned as is.
     */
    protected String fetchMacAddress(String url, int timeout) {
        HttpClientHelper helper = new HttpClientHelper();
        if(url.contains("/common/info.cgi") && url.contains("http://")){
            helper.setBasicAuth("", "");
        }
        HttpURLConnection conn = helper.open(url, timeout, timeout);
        String response = null;

        try {
            response = helper.getString(true);

            response = extractMac(response);

            Log.d(TAG, "MAC = " + response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Opens a raw socket, sends a short GET for the info page encoded as GBK, and scans reply
     * lines until one contains either marker string. Returns true only when a marker is seen; end
     * of stream, a connect failure, or a read that waits longer than timeout ms gives false.
     */
    protected boolean probeSocket(String serverName, int port, int timeout) {
        try
        {
            Socket socket = new Socket();

            BufferedWriter out = null;
            BufferedReader in = null;
            boolean isSuccess = false;

            try {
                // setSoTimeout also bounds each readLine, so a server that stays silent ends the
                // probe after timeout ms.
                socket.setSoTimeout(timeout);
                socket.connect(new InetSocketAddress(serverName, port), timeout);
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK"));

                StringBuffer cmd = new StringBuffer();
                cmd.append("/common/info.cgi");
                String s = "GET " + cmd.toString() + " HTTP/1.1\r\n";
                out.write(s);
                out.write("Host: " + serverName + ":" + port + "\r\n");
                out.write("UserAgent: IE8.0\r\n");
                out.write("Connection: Keep-Alive\r\n");
                out.write("\r\n");
                out.flush();

                // receive respond message
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
                // Reads until a marker appears or the stream ends; a keep-alive server that never
                // closes is ended by the read timeout.
                while (true)
                {
                    String line = in.readLine();
                    if (line == null)
                    {
                        break;
                    }
                    if (line.contains("NUSP") || line.contains("NUPP"))
                    {
                        isSuccess = true;
                        break;
                    }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Closing the writer and reader closes the socket's streams; socket.close() after
                // them also covers the case where neither stream was created.
                try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }

            return isSuccess;

        }
        catch (Throwable e)
        {
            // Rethrows whatever escaped the inner handling unchanged.
            throw e;
        }
    }

    /**
     * Tries relay modes for server slot type in an order chosen from the saved preference and
     * records which mode was tried first and whether it worked. It then asks ProxyManager for the
     * tunnel's local port. The result is the port from items[1]; the return codes of the mode
     * attempts do not feed into it.
     */
    private int connectTunnel(TunnelConfig device, int type) throws TunnelParseException,TunnelRelayException,TunnelStateException,TunnelClosedException,
            TunnelAuthException,TunnelConnectException,TunnelException,TunnelMessageException,TunnelDataException,TunnelConfigException
    {
        String[] params = TunnelAuth.getSetupParts(device);

        // Read only for the log line below.
        TunnelType tryFirst = null;
        if(device != null && lastConnectModes != null){
            int tid = device.getConnectTimeout();
            synchronized (lastConnectModes) {
                tryFirst = lastConnectModes.get(tid);
            }
        }
        ConsoleLog.print(TAG, "The last connect mode is -------------"+tryFirst+"-----------------");

        String lastConnection = loadLastConnection();
        android.util.Log.i("tagsecurity", "lastConnect="+lastConnection);
        boolean isFirstConnect = false;
        // Any stored value other than httpTunnelSuccessKey or legacyFirstKey, including "" and the
        // two other markers, takes the legacy-first order.
        if(!lastConnection.equals(httpTunnelSuccessKey) && !lastConnection.equals(legacyFirstKey)){
            isFirstConnect = true;
        }
        // Legacy-first order: Legacy20472048, then HttpTunnel if session bit 0x10 is set, then
        // Legacy44380, each tried only after the previous one failed. The slot first gets
        // legacyFirstKey and is upgraded to legacySuccessKey only when the first mode works.
        if(isFirstConnect){
            saveMode(type, legacyFirstKey);
            android.util.Log.i("tagsecurity", legacyFirstKey);
            int result = tryConnectMode(TunnelType.Legacy20472048, params, device, type);
            if(result == 0){
                //如果20472048成功了，就记录一次。下次还是优先20472048
                saveMode(type, legacySuccessKey);
                android.util.Log.i("tagsecurity", legacySuccessKey);
                TraceLog.log("---------------------Use 2047/2048 connect successfully-------------------------");
            }
            if(result != 0){
                if((device.getSessionTimeout() & 0x10) != 0){
                    result = tryConnectMode(TunnelType.HttpTunnel, params, device, type);
                    if(result == 0){
                        TraceLog.log("---------------------Use http tunnel connect successfully-------------------------");
                    }
                }
            }
            if( result != 0){
                result = tryConnectMode(TunnelType.Legacy44380, params, device, type);
                if(result == 0){
                    TraceLog.log("---------------------Use 443/80 connect successfully-------------------------");
                }
            }
        }else{
            // HttpTunnel-first order: HttpTunnel (only with session bit 0x10, which is also the
            // only case that writes the slot), then Legacy20472048, then Legacy44380.
            int result = -1;

            if((device.getSessionTimeout() & 0x10) != 0){
                saveMode(type, httpTunnelFirstKey);
                android.util.Log.i("tagsecurity", httpTunnelFirstKey);
                result = tryConnectMode(TunnelType.HttpTunnel, params, device, type);
                if(result == 0){
                    //如果httptunnel成功了，就记录一次。下次还是优先httptunnel
                    saveMode(type, httpTunnelSuccessKey);
                    android.util.Log.i("tagsecurity", httpTunnelSuccessKey);
                    TraceLog.log("---------------------Use http tunnel connect successfully-------------------------");
                }
            }
            if(result != 0){
                result = tryConnectMode(TunnelType.Legacy20472048, params, device, type);
                if(result == 0){
                    TraceLog.log("---------------------Use 2047/2048 connect successfully-------------------------");
                }
            }
            if( result != 0){
                result = tryConnectMode(TunnelType.Legacy44380, params, device, type);
                if(result == 0){
                    TraceLog.log("---------------------Use 443/80 connect successfully-------------------------");
                }
            }
        }

        // Pauses up to one second before asking for the tunnel's port; an interrupt ends the pause
        // early and is swallowed.
        synchronized(params){
            try {
                params.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // getTunnelInfo answers with a comma-separated string for bid params[4], whose second
        // field is the port. Example: "x,51234" stores "51234" as the slot's Size label and
        // returns 51234. A negative field throws TunnelParseException, and a non-numeric one
        // throws NumberFormatException, which the calling threads map to CONNECT_TIMEOUT.
        String info = xStuntClient.getTunnelInfo(params[4], device.getPortDefaults());
        TraceLog.log("== Setup XStunt Result == " + info);
        String[] items = info.split(",");
        if (Integer.valueOf(items[1]).intValue() < 0) {
            throw new TunnelParseException("127.0.0.1:" + items[1]);
        }
        device.getServer(type).getSize().setLabel(items[1]);

        return Integer.parseInt(items[1]);
    }

    /**
     * Returns "" when no context is set or reading fails.
     */
    private String loadLastConnection(){
        SharedPreferences shared = null;
        String currentMode = "";
        try {
            if(getContext() != null) {
                shared = getContext().getSharedPreferences("TunnelWorker", Context.MODE_PRIVATE);
                currentMode = shared.getString(lastConnectionKey, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentMode;
    }

    /**
     * Writes the marker for slot type (key "TunnelWorker0" or "TunnelWorker1") with commit, which
     * stores it synchronously, so saveLastConnection reads the new value.
     */
    private void saveMode(int type, String currentMode){
        SharedPreferences shared = null;
        try {
            if(getContext() != null) {
                shared = getContext().getSharedPreferences("TunnelWorker", Context.MODE_PRIVATE);
                shared.edit().putString("TunnelWorker" + String.valueOf(type), currentMode).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blanks both slot markers before a multi attempt; with no context, the NullPointerException
     * is caught and printed.
     */
    private void clearSavedModes(){
        try {
            SharedPreferences.Editor editor = getContext().getSharedPreferences("TunnelWorker", Context.MODE_PRIVATE).edit();
            String key0 = "TunnelWorker" + String.valueOf(0);
            String key1 = "TunnelWorker" + String.valueOf(1);
            editor.putString(key0, "").commit();
            editor.putString(key1, "").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // derives the preferred connection mode from the modes saved for both tunnels
    private void saveLastConnection(){
        // Worked cases: two equal slots keep that value, and a blank slot gives "". One
        // legacySuccessKey with a different other slot gives httpTunnelFirstKey, which
        // connectTunnel then treats as legacy-first. Otherwise one httpTunnelSuccessKey gives
        // legacyFirstKey, which makes the next attempt try HttpTunnel first. legacyFirstKey with
        // httpTunnelFirstKey matches no branch and stores "".
        SharedPreferences shared = null;
        String currentMode = "";
        try {
            if(getContext() != null) {
                shared = getContext().getSharedPreferences("TunnelWorker", Context.MODE_PRIVATE);
                String key0 = "TunnelWorker" + String.valueOf(0);
                String key1 = "TunnelWorker" + String.valueOf(1);
                String connectMode0 = shared.getString(key0, "");
                String connectMode1 = shared.getString(key1, "");
                android.util.Log.i("tagsecurity", "connectMode0="+connectMode0+" connectMode1="+connectMode1);
                if(connectMode0.equals("") || connectMode1.equals("")){
                    currentMode = "";
                }else if(connectMode0.equals(connectMode1)){
                    currentMode = connectMode0;
                }else if(connectMode0.equals(legacySuccessKey) || connectMode1.equals(legacySuccessKey)){
                    currentMode = httpTunnelFirstKey;
                }else if(connectMode0.equals(httpTunnelSuccessKey) || connectMode1.equals(httpTunnelSuccessKey)){
                    currentMode = legacyFirstKey;
                }
                android.util.Log.i("tagsecurity", "set LastConnection="+ currentMode);
                // Stored with commit, so the next connectTunnel reads it.
                shared.edit().putString(lastConnectionKey, currentMode).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One relay attempt in the given mode for server slot type; returns 0 on success and non-zero
     * on failure. params is read as: 0 host, 1 path, 2 did, 3 token, 4 bid, optional 5 and 6 as
     * the Size numbers, and 7 a title used only when the array has exactly 8 entries. A null
     * argument or fewer than 5 entries returns -1 before anything changes.
     */
    private int tryConnectMode(TunnelType mode, String[] params, TunnelConfig device, int type) {
        long startTime = System.currentTimeMillis();
        if (params == null || device == null) {
            return -1;
        }
        if (params.length < 5) {
            return -1;
        }

        ConnectionInfo info = new ConnectionInfo();

        String did = params[2];
        String token = params[3];
        String bid = params[4];
        String title = null;
        if(params.length == 8){
            title = params[7];
        }

        info.setHost(params[0]);
        info.setPath(params[1]);
        info.setDeviceId(did);
        info.setToken(token);
        info.setUrl(bid);
        info.setSize(null);
        info.setListener(device);

        // Session bit 0x200 puts getLocalAddress() into the title and params[7] into the session
        // key; params[7] is null unless the array has 8 entries.
        if((device.getSessionTimeout() & 0x200) != 0){
            String sessionKey = device.getLocalAddress();
            info.setTitle(sessionKey);
            info.setSessionKey(title);
        }

        // The slot is replaced before the state check, so even a skipped attempt leaves this new
        // ConnectionInfo in the device.
        device.setServer(info, type);

        // Any state but UNKNOW skips the attempt: once a probe has won or a stop has reset the
        // state to INIT, each remaining mode in connectTunnel returns -1 here.
        if (getState() != TunnelState.UNKNOW) {
            return -1;
        }
        int ret = 0;
        Size size = null;

        switch (mode) {
            case Legacy20472048:
                info.setConnected(false);
                // Example: a params array with 7 entries and "3000", "3001" at 5 and 6 gives
                // Size(3000, 3001); without those entries the default pair below is used.
                if (params.length > 5) {
                    int k = Integer.parseInt(params[5]);
                    int j = Integer.parseInt(params[6]);
                    size = new Size(k, j);
                }
                else {
                    size = new Size(2047, 2048);
                }
                info.setSize(size);

                ConsoleLog.print(TAG, "try legacy relay (2047/2048)");

                // Clears any proxy left under the same bid before the attempt; a failed health
                // check or open removes it again, so no half-open proxy stays registered.
                xStuntClient.removeProxy(bid);
                ret = xStuntClient.checkHealth(params[0], params[1], did, size);
                if (ret == 0) {
                    ret = xStuntClient.openTunnel(info, device.getSessionTimeout(), device);
                    if (ret != 0) {
                        xStuntClient.removeProxy(bid);
                    }
                }
                else {
                    xStuntClient.removeProxy(bid);
                }

                ConsoleLog.print(TAG, "try legacy relay (2047/2048) ret = " + ret);
                break;
            case Legacy44380:
                ConsoleLog.print(TAG, "try legacy relay (443/80)");

                info.setConnected(false);
                size = new Size(443, 80);
                info.setSize(size);

                xStuntClient.removeProxy(bid);
                ret = xStuntClient.checkHealth(params[0], params[1], did, size);
                if (ret == 0) {
                    ret = xStuntClient.openTunnel(info, device.getSessionTimeout(), device);
                    if (ret != 0) {
                        xStuntClient.removeProxy(bid);
                    }
                }
                else {
                    xStuntClient.removeProxy(bid);
                }

                ConsoleLog.print(TAG, "try legacy relay (443/80) ret = " + ret);
                break;
            case HttpTunnel:
                ConsoleLog.print(TAG, "try http tunnel");

                // HttpTunnel skips checkHealth and marks the info connected before opening.
                size = new Size(80, 80);
                info.setSize(size);
                info.setConnected(true);

                xStuntClient.removeProxy(bid);
                ret = xStuntClient.openTunnel(info, device.getSessionTimeout(), device);
                if (ret != 0) {
                    xStuntClient.removeProxy(bid);
                }

                ConsoleLog.print(TAG, "http tunnel ret = " + ret);
                break;
            default:
                ret = 0;
                break;
        }

        // A success is remembered in the shared map only while no probe has won; state is read
        // here directly rather than through getState.
        if (ret == 0 && !(state == TunnelState.LOCAL || state == TunnelState.REMOTE)){
            int tid = device.getConnectTimeout();
            if(lastConnectModes != null){
                synchronized (lastConnectModes) {
                    lastConnectModes.put(tid, mode);
                }
            }
        }

        long endTime = System.currentTimeMillis();
        if(mode == TunnelType.Legacy20472048){
            ConsoleLog.print(TAG, "[timer]2047/2048 consume time is : " + (endTime-startTime));
        }else if(mode == TunnelType.HttpTunnel){
            ConsoleLog.print(TAG, "[timer]httptunnel consume time is : " + (endTime-startTime));
        }else if(mode == TunnelType.Legacy44380){
            ConsoleLog.print(TAG, "[timer]443/80 consume time is : " + (endTime-startTime));
        }
        return ret;
    }

    /**
     * Requires setDevice first. The generation is read before TunnelAuth.prepareDevice, so a stop
     * during that call increments the counter and this method returns before any thread starts.
     * Otherwise the state becomes UNKNOW, the listener gets NOT_READY, and the three path threads
     * start with that generation.
     */
    public void createTunnel() {
        setState(TunnelState.INIT);

        int index = tunnelIndex;

        ConsoleLog.print(TAG, "TunnelWorker version: 1.6.0");
        ConsoleLog.print(TAG, "createTunnel: " + device.getConnectTimeout() + " tunnelIndex: " + index);

        TunnelAuth.prepareDevice(device);

        notifyListenerDevice(device);

        if(index != tunnelIndex){
            ConsoleLog.print(TAG, "user canneled. tunnelIndex: " + index + " newIndex: " + tunnelIndex);
            return;
        }

        // From here tryConnectMode accepts attempts, since it proceeds only in UNKNOW.
        setState(TunnelState.UNKNOW);
        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_NOT_READY, TunnelConnType.TUNNEL_CONN_TYPE_UNKNOW, TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);

        // Both probes are told not to report failure, which leaves the error report to the relay
        // thread.
        localThread = new LocalTunnelThread(device, index);
        ((LocalTunnelThread)localThread).setReportFailure(false);
        remoteThread = new RemoteTunnelThread(device, index);
        ((RemoteTunnelThread)remoteThread).setReportFailure(false);
        cameraThread = new CameraTunnelThread(device, index);

        localThread.start();
        // A mask of exactly 4 skips the proxy probe; the relay thread's join on the unstarted
        // thread returns at once.
        if (device.getBufferSize() != 4) {
            remoteThread.start();
        }
        cameraThread.start();
    }

    /**
     * Name used in the logs; 256 and any unknown value give "".
     */
    private String describeServiceType(int type) {
        String des = "";

        switch (type) {
            case 1:
                des = "TUNNEL_SERVC_TYPE_HTTP";
                break;
            case 2:
                des = "TUNNEL_SERVC_TYPE_HTTPS";
                break;
            case 4:
                des = "TUNNEL_SERVC_TYPE_UPVIEW";
                break;
            case 8:
                des = "TUNNEL_SERVC_TYPE_UPPLAY";
                break;
            case 16:
                des = "TUNNEL_SERVC_TYPE_SHAREPORT_HTTP";
                break;
            case 32:
                des = "TUNNEL_SERVC_TYPE_SHAREPORT_HTTPS";
                break;
            case 64:
                des = "TUNNEL_SERVC_TYPE_LIVEVIEW_HTTP";
                break;
            case 128:
                des = "TUNNEL_SERVC_TYPE_LIVEVIEW_HTTPS";
                break;
            case 512:
                des = "TUNNEL_SERVC_TYPE_DEFAULT_1";
                break;
            case 1024:
                des = "TUNNEL_SERVC_TYPE_DEFAULT_2";
                break;
            case 2048:
                des = "TUNNEL_SERVC_TYPE_SHAREPORT_DEFAULT";
                break;
            case 4096:
                des = "TUNNEL_SERVC_TYPE_LIVEVIEW_DEFAULT";
                break;
            default:
                break;
        }

        return des;
    }

    /**
     * Port a client should use for a service. It is 0 while no path has won, and LOCAL or REMOTE
     * give the device's own port. RELAY has ProxyManager set up a forward on server slot 0 to the
     * local port and returns the port it binds. Example: in RELAY, type 1 configures slot 0's url
     * with the parsed portDefaults[0] and returns getBindPort for it.
     */
    public int getTunnel(int type) {
        TraceLog.log("getTunnel " + describeServiceType(type));

        int port = 0;
        TunnelState currentState = getState();

        switch (currentState) {
            case INIT:
            case UNKNOW:
                return 0;
            case LOCAL:
                port = getLocalPort(type);
                break;
            case REMOTE:
                port = getRemotePort(type);
                break;
            case RELAY:
                int l = getLocalPort(type);
                ConnectionInfo info = device.getServer(0);
                xStuntClient.configureProxy(info.getUrl(), l, type);
                port = xStuntClient.getBindPort(info.getUrl(), l);
                break;
        }

        TraceLog.log(currentState.name() + " " + describeServiceType(type) + " " + port);

        return port;
    }


    /**
     * Gets the port of a service through the primary or secondary tunnel.
     */
    public int getMultiTunnel(int type, int multiIndex) {
        // Same as getTunnel, but the relay forward is set up on server slot multiIndex; the direct
        // and proxy ports ignore the index.
        TraceLog.log("getTunnel (MultiTunnel)" + describeServiceType(type));

        int port = 0;
        TunnelState currentState = getState();

        switch (currentState) {
            case INIT:
            case UNKNOW:
                return 0;
            case LOCAL:
                port = getLocalPort(type);
                break;
            case REMOTE:
                port = getRemotePort(type);
                break;
            case RELAY:
                int l = getLocalPort(type);
                ConnectionInfo info = device.getServer(multiIndex);
                xStuntClient.configureProxy(info.getUrl(), l, type);
                port = xStuntClient.getBindPort(info.getUrl(), l);
                break;
        }

        TraceLog.log("(MultiTunnel:" + multiIndex + ")"+ currentState.name() + " " + describeServiceType(type) + " " + port);

        return port;
    }


    /**
     * True when a body can be read from url with 3 s timeouts; the body is logged but not checked.
     * The probes use it for bits 0x10, 0x20 and 0x800.
     */
    public boolean sharePort(String url) {
        ConsoleLog.print(TAG, "shareport: " + url);

        HttpClientHelper helper = new HttpClientHelper();
        HttpURLConnection conn = helper.open(url, 3000, 3000);
        try {
            String response = helper.getString(true);
            ConsoleLog.print(TAG, response);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            conn.disconnect();
        }

        return true;
    }


    /**
     * Callbacks come from the synchronized notify methods, so they run on whichever worker thread
     * changed state, while it holds the worker's monitor. Other synchronized calls on the worker
     * wait until a callback returns.
     */
    public interface TunnelListener {
        public void onTunnelStateChanged(TunnelConfig config, TunnelConnState tcState, TunnelConnType tcType, TunnelErrorCode code);
        public void onDeviceChanged(TunnelConfig config);
    }

    /**
     * Sends interrupts only: a thread blocked in code that swallows the interrupt goes on, and the
     * generation check keeps it from applying its results. Multi legs are interrupted only while
     * multi mode is on, and exceptions are ignored.
     */
    public void cancelThreads() {
        try {
            if (localThread != null) {
                this.localThread.interrupt();
            }
            if (remoteThread != null) {
                this.remoteThread.interrupt();
            }
            if(isMultiTunnel()){
                if(this.primaryMultiThread != null){
                    this.primaryMultiThread.interrupt();
                }
                if(this.secondaryMultiThread != null){
                    this.secondaryMultiThread.interrupt();
                }
            }
            if(cameraThread != null){
                cameraThread.interrupt();
            }
        }
        catch (Exception e) {

        }
    }

    /** Whether a way to the device is up: direct, remote or relay. */
    public synchronized boolean isConnected(){
        // Read under the worker's monitor; INIT and UNKNOW give false.
        return state == TunnelState.LOCAL || state == TunnelState.REMOTE || state == TunnelState.RELAY;
    }

    public synchronized TunnelState getState(){
        return state;
    }

    /**
     * Every state change also interrupts the paths that lost, through interruptWorkers; any
     * exception raised there is ignored.
     */
    private synchronized void setState(TunnelState s) {
        state = s;
        try{
            interruptWorkers();
        }catch(Exception e){
        }
    }

    /**
     * LOCAL interrupts the proxy probe, the relay thread and both multi legs. REMOTE spares the
     * local probe, which can still finish but then finds REMOTE and changes nothing. INIT, UNKNOW
     * and RELAY interrupt nothing.
     */
    private void interruptWorkers() {
        switch(getState()){
            case LOCAL:
                remoteThread.interrupt();
                cameraThread.interrupt();
                if(isMultiTunnel()) {
                    if(primaryMultiThread != null) {
                        primaryMultiThread.interrupt();
                    }
                    if(secondaryMultiThread != null) {
                        secondaryMultiThread.interrupt();
                    }
                }
                break;
            case REMOTE:
                cameraThread.interrupt();
                if(isMultiTunnel()) {
                    if(primaryMultiThread != null) {
                        primaryMultiThread.interrupt();
                    }
                    if(secondaryMultiThread != null) {
                        secondaryMultiThread.interrupt();
                    }
                }
                break;
            default:
                break;
        }
    }

    public synchronized void setListener(TunnelListener listener){
        this.listener = listener;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public synchronized void removeListener(TunnelListener listener){
        this.listener = null;
    }

    /**
     * Called once per createTunnel, after prepareDevice and before the NOT_READY event.
     */
    private synchronized void notifyListenerDevice(TunnelConfig config){
        if(listener != null){
            listener.onDeviceChanged(config);
        }
    }

    /**
     * Holds the worker's monitor while the listener runs.
     */
    private synchronized void notifyListener(TunnelConfig config, TunnelConnState tcState,TunnelConnType tcType,TunnelErrorCode code){
        if(listener != null){
            listener.onTunnelStateChanged(config, tcState, tcType, code);
        }
    }

    /**
     * INIT is idle, UNKNOW means an attempt is running, and LOCAL, REMOTE and RELAY name the path
     * that won; getTunnel returns 0 in the first two.
     */
    public enum TunnelState {
        INIT,
        UNKNOW,
        LOCAL,
        REMOTE,
        RELAY
    }

    /**
     * Sent as NOT_READY when an attempt starts, READY when a path wins, ERROR on failure, and
     * CLOSED on a user stop or when ProxyManager reports tunnel state -1.
     */
    public enum TunnelConnState {
        TUNNEL_CONN_STATE_ERROR,
        TUNNEL_CONN_STATE_NOT_READY,
        TUNNEL_CONN_STATE_READY,
        TUNNEL_CONN_STATE_CLOSED
    }

    /**
     * The relay thread maps each connect exception to one of these. CONNECT_TIMEOUT also covers
     * failed probes that report, monitor timeouts and unmapped exceptions.
     */
    public enum TunnelErrorCode {
        TUNNEL_ERROR_CODE_NO_ERROR,
        TUNNEL_ERROR_CODE_INTERNAL_ERROR,
        TUNNEL_ERROR_CODE_CONNECT_TIMEOUT,
        TUNNEL_ERROR_CODE_MAX_USERS,
        TUNNEL_ERROR_CODE_RELAY_SERVER_FULL,
        TUNNEL_ERROR_CODE_DEVICE_NOT_READY,
        TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT,
        TUNNEL_ERROR_CODE_MAC_MISSMATCH,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1,
        TUNNEL_ERROR_CODE_FOR_CLEAN,
        TUNNEL_ERROR_CODE_UNKNOWN
    }

    /**
     * Says which path an event concerns; UNKNOW goes with the NOT_READY event at the start of an
     * attempt.
     */
    public enum TunnelConnType {
        TUNNEL_CONN_TYPE_INIT,
        TUNNEL_CONN_TYPE_UNKNOW,
        TUNNEL_CONN_TYPE_LOCAL,
        TUNNEL_CONN_TYPE_REMOTE,
        TUNNEL_CONN_TYPE_RELAY
    }
}
