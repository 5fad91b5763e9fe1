package app.core.video.stream;

/**
 * MJPEG multipart stream (parser type 6), framed like type 1.
 */
public class ParserType6 extends ParserType1 {
}
