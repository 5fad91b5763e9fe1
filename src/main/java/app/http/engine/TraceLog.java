package app.http.engine;

/**
 * Logs a console line tagged with the caller's file or class name, method and source line, unless
 * disabled is set.
 */
public class TraceLog {

    private static boolean disabled = false;

    public static void log(String msg) {
        if (disabled)
            return;

        StackTraceElement[] traces = new Throwable().getStackTrace();
        // Index 0 is this method, so index 1 is the caller.
        StackTraceElement trace = traces[1];
        String fileName = trace.getFileName();
        String className = trace.getClassName();
        String tag = fileName != null ? fileName.split("\\.")[0]
                : className.substring(className.lastIndexOf('.') + 1);

        ConsoleLog.print(tag,
                String.format("[%s][%d]%s", trace.getMethodName(),
                        trace.getLineNumber(), msg));
    }
}
