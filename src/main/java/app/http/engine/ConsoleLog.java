/*
 * Prints a message to standard output after a bracketed tag.
 */
package app.http.engine;

public class ConsoleLog {
    public static void print(String prefix, String msg) {
        System.out.println(String.format("[%s] %s", prefix, msg));
    }
}
