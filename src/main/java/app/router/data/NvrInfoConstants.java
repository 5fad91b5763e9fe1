/*
 * Holds one public static string key, not final, so any code can reassign it.
 */
package app.router.data;

public class NvrInfoConstants {
    public static String nvrInfoKey = "nvr_infodata";
}
