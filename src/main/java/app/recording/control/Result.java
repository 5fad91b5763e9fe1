/*
 * Query result model; the constructor copies the given map into a new HashMap, or creates an empty
 * one for null, so data starts non-null.
 */
package app.recording.control;

import java.util.HashMap;

/**
 * Result model
 */
public class Result {
    public boolean success;
    public int errorCode;
    public String message;
    public HashMap<String, Object> data;

    public Result(boolean success, int errorCode, String message, HashMap<String, Object> data) {
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;

        if (data != null) {
            this.data = new HashMap<String, Object>(data);
        } else {
            this.data = new HashMap<String, Object>();
        }
    }
}
