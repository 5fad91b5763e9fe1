package app.http.engine;

import app.tunnel.config.TunnelConfig;
import app.tunnel.error.TunnelConfigException;

/**
 * What a relay tunnel is set up with, taken from the device's tunnel config, and the signature of
 * requests to the key-release host.
 */
public class TunnelAuth {

    /**
     * Camera ports (http, https, remote http, remote https) from the setting mydlink.camera.ports;
     * without it the config keeps its defaults.
     */
    public static void prepareDevice(TunnelConfig device) {
        String ports = System.getProperty("mydlink.camera.ports");
        if (ports != null && ports.split(",").length == 4) {
            device.setPortDefaults(ports.split(","));
        }
        // An NVR's NUSP ports (view 5150, play 5160) on its WAN address, as on its LAN
        device.setTunnelType(5150);
        device.setDestPort(5160);
    }

    /**
     * [relay host, path, did, token, bid], then the relay's two ports when the setting
     * mydlink.relay.ports names them (otherwise the tunnel uses 2047/2048).
     */
    public static String[] getSetupParts(TunnelConfig device) throws TunnelConfigException {
        String host = device.getRelayHost();
        if (host == null || host.length() == 0) {
            throw new TunnelConfigException("no relay host for " + device.getConnectTimeout());
        }
        String did = String.valueOf(device.getConnectTimeout());
        String bid = device.getUsername();
        String token = CryptoUtil.md5Hex(did + bid);
        String ports = System.getProperty("mydlink.relay.ports");
        if (ports != null && ports.split(",").length == 2) {
            String[] p = ports.split(",");
            return new String[] { host, "/tunnel", did, token, bid, p[0], p[1] };
        }
        return new String[] { host, "/tunnel", did, token, bid };
    }

    /** The query with its signature: md5 of the query and the device's MAC. */
    public static String sign(TunnelConfig device, String params) {
        return params + "&sig=" + CryptoUtil.md5Hex(params + device.getUsername());
    }
}
