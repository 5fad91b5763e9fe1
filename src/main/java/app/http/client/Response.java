/*
 * Mutable response model; the constructor sets the status, takes type from the static defaultType
 * at that moment, and starts text fields empty and payload null.
 */
package app.http.client;

/**
 * Response Model
 */
public class Response {
    public static int defaultType;
    public static int STATUS_OK = 200;

    public int status;
    public int type;
    public String body;
    public String errorMessage;
    public Object payload;
    public String contentType;

    public Response(int status) {
        this.status = status;
        this.type = defaultType;
        this.body = "";
        this.errorMessage = "";
        this.payload = null;
        this.contentType = "";
    }
}
