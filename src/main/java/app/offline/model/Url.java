package app.offline.model;

/**
 * URL parts held as separate fields; strings start empty and both flags false.
 */
public class Url {
    String host = "";
    String path = "";
    String query = "";
    /**
     * secure and cached are independent flags; nothing here derives secure from host or path.
     */
    boolean secure = false;

    boolean cached = false;

    String fragment = "";

    /**
     * Returns "" when no fragment was set.
     */
    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
