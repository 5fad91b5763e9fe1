package app.core.video.packet;

/**
 * The 12-byte reply that follows an NVR header marked as a response (flag 128); it carries no
 * video and is read only to keep the stream aligned.
 */
public class ResponseHeader {
    private final byte[] bytes = new byte[12];

    public byte[] getBytes() {
        return bytes;
    }
}
