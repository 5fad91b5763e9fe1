/*
 * Holds a session's number, token and address. Token and address start as empty strings rather
 * than null, so callers can read them before they are set.
 */
package app.rentefen.model;

public class SessionInfo {
    private int sessionNo;
    private String token = "";
    private String address = "";
    private long startTime = 0;

    public void setSessionNo(int sessionNo) {
        this.sessionNo = sessionNo;
    }

    public String getToken() {
        return token;
    }

    public int getSessionNo() {
        return sessionNo;
    }

    public String getAddress()
    {
        return address;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
