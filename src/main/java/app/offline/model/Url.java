/*
 * Holds URL parts and two flags under accessor names that differ from the fields: WifiIp uses
 * host, Country uses path, Language uses query, Carrier uses fragment, MobileDataEnabled uses
 * secure and WifiEnabled uses cached.
 */
package app.offline.model;

public class Url {
    String host = "";
    String path = "";
    String query = "";
    /**
     * All four strings start empty and both flags start false, so an unset Url reads as blank
     * rather than null.
     */
    boolean secure = false;

    boolean cached = false;

    String fragment = "";

    public String getCarrier() {
        return fragment;
    }

    public void setCarrier(String fragment) {
        this.fragment = fragment;
    }

    public void setCountry(String path) {
        this.path = path;
    }

    public String getCountry() {
        return path;
    }

    public String getWifiIp() {
        return host;
    }

    public void setWifiIp(String host) {
        this.host = host;
    }

    public String getLanguage() {
        return query;
    }

    public void setLanguage(String query) {
        this.query = query;
    }

    public boolean isMobileDataEnabled() {
        return secure;
    }

    public void setMobileDataEnabled(boolean secure) {
        this.secure = secure;
    }

    public boolean isWifiEnabled() {
        return cached;
    }

    public void setWifiEnabled(boolean cached) {
        this.cached = cached;
    }
}
