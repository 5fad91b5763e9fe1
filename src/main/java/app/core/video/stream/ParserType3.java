package app.core.video.stream;

/**
 * H.264 multipart stream (parser type 3), framed like type 160.
 */
public class ParserType3 extends ParserType160 {
}
