/*
 * Maps the leading word of a text-session message to a Command enum value and builds outgoing
 * messages that have only a header. The map is filled once, when getInstance first constructs the
 * singleton, and lookup reads it. NvrController's text-session thread uses lookup to classify
 * incoming messages and buildCommand to produce its KEEPALIVE requests.
 */
package app.rentefen.client;

import java.util.HashMap;
import java.util.Map;

public class CommandTable {

    public static Map<String, Command> commandMap;
    public static CommandTable instance = null;

    private CommandTable() {
        commandMap = new HashMap<String, Command>();
        // Keys are matched exactly and case-sensitively; any word not listed here makes lookup
        // return null.
        commandMap.put("ACK", Command.EACK);
        commandMap.put("KICKBYSERVER", Command.EKICKBYSERVER);
        commandMap.put("PROFILEINFO", Command.EPROFILEINFO);
        commandMap.put("EVENTACTIONINFO", Command.EEVENTACTIONINFO);
        commandMap.put("TEXTTRANSACTION", Command.ETEXTTRANSACTION);
        commandMap.put("TEXTCONNECTDATA", Command.ETEXTCONNECTDATA);
        commandMap.put("USERLOGOUT", Command.EUSERLOGOUT);
        commandMap.put("KEEPALIVE", Command.EKEEPALIVE);
        commandMap.put("TEXTTESTCONNECT", Command.ETEXTTESTCONNECT);
        commandMap.put("TEXTCONNECT", Command.ETEXTCONNECT);
        commandMap.put("TEXTDISCONNECT", Command.ETEXTDISCONNECT);
    }

    public static CommandTable getInstance() {
        if (instance == null) {
            instance = new CommandTable();
        }
        return instance;
    }

    /**
     * Returns null for an unknown or null word, and the caller treats that as the end of its
     * parsing.
     */
    public Command lookup(String value) {
        return commandMap.get(value);
    }

    /**
     * "KEEPALIVE" becomes "KEEPALIVE NUTEXTSESSION/1.0\r\nContent-Length:0\r\n\r\n", which is a
     * request line followed by a zero-length header block.
     */
    public static String buildCommand(String command) {
        StringBuilder builder = new StringBuilder();
        builder.append(command)
               .append(" NUTEXTSESSION/1.0\r\n")
               .append("Content-Length:0\r\n\r\n");
        return builder.toString();
    }

    public enum Command {
        EACK,
        EKICKBYSERVER,
        EPROFILEINFO,
        EEVENTACTIONINFO,
        ETEXTTRANSACTION,
        ETEXTCONNECTDATA,
        EUSERLOGOUT,
        EKEEPALIVE,
        ETEXTTESTCONNECT,
        ETEXTCONNECT,
        ETEXTDISCONNECT
    }
}
