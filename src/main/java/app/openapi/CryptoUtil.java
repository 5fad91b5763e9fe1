package app.openapi;

/**
 * The BLE unlock key's cipher: RC4 of the text keyed by the text itself, so that every byte out,
 * the first 12 that the key keeps among them, depends on all of the device name, PIN and challenge.
 */
public class CryptoUtil {

	public static byte[] encrypt(String text)
	{
		return app.http.engine.CryptoUtil.rc4Crypt(text, text);
	}
}
