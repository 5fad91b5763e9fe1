/*
 * Holds a job's settings and run state: counts, priority, timeout, callback, an enabled flag, url,
 * token, label and three long times for last run, start and deadline. Each private field has a
 * setter that stores the value unchanged and a getter, with label read through getMydlinkNo. No
 * method checks ranges or links fields, so keeping attempts and retryCount, or startedAt and
 * deadline, consistent is up to the callers.
 */
package app.offline.model;

public class JobSpec {
    private int retryCount;

    private long lastRunAt;

    /**
     * url, token and label are references with no initializer, so their getters return null until
     * set; the numeric and boolean fields start at 0 and false.
     */
    private String url;

    private int timeout;

    private boolean enabled;

    private String token;

    private int priority;

    private long deadline;

    /**
     * Kept as given; getCallback returns 0 if none was set.
     */
    private int callback;

    private String label;

    private int attempts;

    private long startedAt;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getLastRunAt() {
        return lastRunAt;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getCallback() {
        return callback;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public int getPriority() {
        return priority;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setLastRunAt(long lastRunAt) {
        this.lastRunAt = lastRunAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMydlinkNo() {
        return label;
    }

    public String getToken() {
        return token;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(int callback) {
        this.callback = callback;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }
}
