/*
 * Writes tagged messages to the Android log at four levels, each gated by a system property whose
 * value must be "1". Each level method calls isEnabled first, which also creates the shared
 * instance that the method then uses to format the text, so that order must be kept. The short
 * alias methods route to the four levels, with warn going to the error level.
 */
package app.logging;

import android.util.Log;

public class Logger {

    public static String PROPERTY_APP_NAME  = "srd1log";
    public static String PROPERTY_LOG_FILE = "key_i";
    public static String verboseProperty = "key_v";
    public static String PROPERTY_DEBUG = "key_d";
    public static String errorProperty = "key_e";


    /**
     * Replaced by the value of the property named by PROPERTY_APP_NAME when the instance is
     * created; otherwise it stays "SRD1".
     */
    private static String tag = "SRD1";
    private static Logger instance;

    private Logger()
    {
        // Because the current tag is the default, the result here is never null.
        String property = System.getProperty(PROPERTY_APP_NAME, tag);
        if (property != null)
        {
            tag = property;
        }
    }

    // logMask: 1 = info, 2 = verbose, 4 = debug, 8 = error
    public static boolean isEnabled(int logMask) {
        String param = "0";
        if (instance == null)
        {
            instance = new Logger();
        }

        // Only the exact values 1, 2, 4 and 8 are handled; any other mask, including combined bits
        // such as 3, leaves param "0" and returns false.
        switch (logMask)
        {
            case 1:
            {
                param = System.getProperty(PROPERTY_LOG_FILE, "0");
            }break;

            case 2:
            {
                param = System.getProperty(verboseProperty, "0");
            }break;

            case 4:
            {
                param = System.getProperty(PROPERTY_DEBUG, "0");
            }break;

            case 8:
            {
                param = System.getProperty(errorProperty, "0");
            }break;
        }

        // Only the exact string "1" enables a level; values such as "true" or " 1" do not.
        return (param.equals("1")) ? true : false;
    }

    public static void error(String tClass, String tMethod, String tLog)
    {
        if (!isEnabled(8)) return;

        // The first frame outside Logger is the caller, so the logged number is the caller's line.
        StackTraceElement location = new Throwable().getStackTrace()[1];
        for (StackTraceElement frame : new Throwable().getStackTrace())
        {
            if (!frame.getClassName().equals(Logger.class.getName())) { location = frame; break; }
        }
        // Error lines also carry the caller's line number, for example "Net::open:(42)timeout".
        Log.e(tag, instance.format(tClass, tMethod, tLog, location.getLineNumber()));
    }

    public static void info(String tClass, String tMethod, String tLog)
    {
        if (!isEnabled(1)) return;
        Log.i(tag, instance.format(tClass, tMethod, tLog));
    }

    public static void verbose(String tClass, String tMethod, String tLog)
    {
        if (!isEnabled(2)) return;
        Log.v(tag, instance.format(tClass, tMethod, tLog));
    }

    public static void debug(String tClass, String tMethod, String tLog)
    {
        if (!isEnabled(4)) return;
        Log.d(tag, instance.format(tClass, tMethod, tLog));
    }

    public static void log(String tClass, String tMethod, String tLog) { info(tClass, tMethod, tLog); }
    public static void logInfo(String tClass, String tMethod, String tLog) { info(tClass, tMethod, tLog); }
    public static void i(String tClass, String tMethod, String tLog) { info(tClass, tMethod, tLog); }
    public static void d(String tClass, String tMethod, String tLog) { debug(tClass, tMethod, tLog); }
    public static void trace(String tClass, String tMethod, String tLog) { verbose(tClass, tMethod, tLog); }
    public static void logDetail(String tClass, String tMethod, String tLog) { verbose(tClass, tMethod, tLog); }
    /**
     * Warnings are logged at error level and are gated by the error property.
     */
    public static void warn(String tClass, String tMethod, String tLog) { error(tClass, tMethod, tLog); }
    public static void e(String tClass, String tMethod, String tLog) { error(tClass, tMethod, tLog); }
    public static void logError(String tClass, String tMethod, String tLog) { error(tClass, tMethod, tLog); }

    /**
     * Returns an empty string when class or method is null, so an empty message is logged; a null
     * text is just left out, for example ("A", "m", null) gives "A::m:".
     */
    private String format(String tClass, String tMethod, String tLog)
    {
        String log = "";
        if ((tClass == null) || (tMethod == null)) return log;

        if (tLog == null)
        {
            log += tClass + "::" + tMethod + ":";
        }
        else
        {
            log += tClass + "::" + tMethod + ":" + tLog;
        }
        return log;
    }

    /**
     * Works like the shorter format but puts the line number in parentheses before the text, for
     * example ("A", "m", "x", 7) gives "A::m:(7)x".
     */
    private String format(String tClass, String tMethod, String tLog, int line)
    {
        String log = "";
        if ((tClass == null) || (tMethod == null)) return log;

        if (tLog == null)
        {
            log += tClass + "::" + tMethod + ":(" + line + ")";
        }
        else
        {
            log += tClass + "::" + tMethod + ":(" + line + ")" + tLog;
        }
        return log;
    }
}
