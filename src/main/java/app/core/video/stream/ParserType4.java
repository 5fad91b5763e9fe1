package app.core.video.stream;

/**
 * MJPEG multipart stream (parser type 4), framed like type 1.
 */
public class ParserType4 extends ParserType1 {
}
