/*
 * NvrController reads these public fields directly; which of them are filled depends on the
 * command the response answers.
 */
package app.rentefen.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.SocketChannel;
import java.util.Map;

// Carries a parsed NUSP response.
public class SessionResponse {

    public Map<String, String> headers;
    public String reason;
    public InputStream input;
    public OutputStream output;
    public SocketChannel channel;
    public DeviceConfig camera;
    public String command;
}
