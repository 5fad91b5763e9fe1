package app.http.engine;

public class TraceLog {

    private static boolean disabled = false;

    public static void log(String msg) {
        if (disabled)
            return;

        StackTraceElement[] traces = new Throwable().getStackTrace();
        StackTraceElement trace = traces[1];
        String tag = trace.getFileName().split("\\.")[0];

        ConsoleLog.print(tag,
                String.format("[%s][%d]%s", trace.getMethodName(),
                        trace.getLineNumber(), msg));
    }
}
