/*
 * Bundles the data for one request: a token, a platform defaulting to "android", a locale, a Url
 * payload, Contact2 meta and a map of extra values. payload, meta and extras have no initializer,
 * so their getters return null until the matching setter runs.
 */
package app.offline.model;

import java.util.HashMap;

public class Request {
    String token = "";
    String platform = "android";
    String locale = "";

    Url payload;

    Contact2 meta;

    /**
     * Typed as HashMap rather than Map, so setExtras accepts only a HashMap or a subclass of it.
     */
    HashMap<String, Object> extras;

    public String getPlatform() {
        return platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Url getPayload() {
        return payload;
    }

    public String getToken() {
        return token;
    }

    public String getLocale() {
        return locale;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Contact2 getMeta() {
        return meta;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setMeta(Contact2 meta) {
        this.meta = meta;
    }

    public void setPayload(Url payload) {
        this.payload = payload;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
