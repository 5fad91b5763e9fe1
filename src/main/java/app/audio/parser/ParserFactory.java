/*
 * Maps a numeric parser type to a StreamParser: 4096 gives G726Parser, 4097 UlawParser and 4099
 * WavParser. 4098 and every other value return null, so callers must check for null.
 */
package app.audio.parser;

import android.util.Log;

public class ParserFactory {

    public static StreamParser create(int type) {
        Log.i("StreamParserFactory", "parserType = " + type);
        switch (type) {
            case 4096:
                return new G726Parser();
            case 4097:
                return new UlawParser();
            case 4098:
                return null;
            case 4099:
                return new WavParser();
            default:
                return null;
        }
    }
}
