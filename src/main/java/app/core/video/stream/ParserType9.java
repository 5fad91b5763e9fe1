package app.core.video.stream;

/**
 * NVR packets of the second channel kind (parser type 9), framed like type 8.
 */
public class ParserType9 extends ParserType8 {
}
