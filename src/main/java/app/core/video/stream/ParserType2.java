package app.core.video.stream;

/**
 * H.264 multipart stream (parser type 2), framed like type 160.
 */
public class ParserType2 extends ParserType160 {
}
