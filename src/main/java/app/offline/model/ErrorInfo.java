/*
 * Carries one error's description: message, detail, code, trace id and hint strings, all empty by
 * default, plus whether a retry is allowed and how many. setMac and getMac use the message field,
 * while setDeviceId and getDeviceId use detail.
 */
package app.offline.model;

public class ErrorInfo {
    String message = "";
    String detail = "";
    String errorCode = "";
    String traceId = "";
    String hint = "";
    /**
     * retryable starts false and retryLimit starts at 1. The two are stored independently, and no
     * code here checks one against the other.
     */
    Boolean retryable = false;
    int retryLimit = 1;

    public String getErrorCode() {
        return errorCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMac(String message) {
        this.message = message;
    }

    public void setDeviceId(String detail) {
        this.detail = detail;
    }

    public String getMac() {
        return message;
    }

    public String getDeviceId() {
        return detail;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public String getHint() {
        return hint;
    }

    public Boolean getRetryable() {
        return retryable;
    }

    public void setRetryable(Boolean retryable) {
        this.retryable = retryable;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
