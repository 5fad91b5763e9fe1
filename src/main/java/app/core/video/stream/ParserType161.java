package app.core.video.stream;

/**
 * MJPEG multipart stream (parser type 161), framed like type 1.
 */
public class ParserType161 extends ParserType1 {
}
