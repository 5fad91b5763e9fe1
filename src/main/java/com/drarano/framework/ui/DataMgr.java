/*
 * Keeps an in-memory map of values keyed by string and saves single Serializable objects to
 * app-private files using Java object serialization. When the object is a ProtocolMessage, its
 * ssid, name and key are passed through encodeString before writing and decodeString after
 * reading, and the caller's object is changed in place. A separate pair of static methods stores
 * one account string, passed through encodeString, in a private SharedPreferences file. Errors are
 * printed and swallowed, so callers see only a false result, a null object or an empty string.
 */
package com.drarano.framework.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.drarano.framework.protocol.message.ProtocolMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DataMgr implements Parcelable {

	/**
	 * A null value is stored as a real mapping, so getValue returns null both for a missing key
	 * and for a key set to null.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();

	public final void setValue(String key, Object value) {
		values.put(key, value);
	}

	public final Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Set by saveObject and loadObject to the most recent Context passed in; no shown code reads
	 * it.
	 */
	private Context ctx = null;

	/**
	 * Returns true only after the stream is written and closed; with a null ctx nothing is written
	 * and the result is false.
	 */
	public final boolean saveObject(Context ctx, String fn, Serializable obj) {
		this.ctx = ctx;
		boolean result = false;
		try {
			// The ProtocolMessage fields are encoded on the caller's own instance before writing.
			// If encoding fails partway, the object is still written with whatever fields were
			// already changed.
			if (obj != null && obj instanceof ProtocolMessage) {
				obj = encodeFields(ctx, obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ctx != null) {
			try {
				// Mode 0 is Context.MODE_PRIVATE, so an existing file with this name is replaced
				// rather than appended to.
				FileOutputStream fos = ctx.getApplicationContext()
						.openFileOutput(fn, 0);
				ObjectOutputStream oos;
				oos = new ObjectOutputStream(fos);
				// A null obj writes a serialized null, which loadObject later reads back as null.
				oos.writeObject(obj);
				oos.close();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * Returns null when the file is missing or cannot be read or deserialized.
	 */
	public final Object loadObject(Context ctx, String fn) {
		Object obj = null;

		this.ctx = ctx;

		try {
			FileInputStream fis = ctx.getApplicationContext().openFileInput(fn);

			ObjectInputStream ois = new ObjectInputStream(fis);
			obj = ois.readObject();

		} catch (FileNotFoundException e) {
			// a missing file simply means nothing was saved yet
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Decoding runs on the freshly deserialized instance. A failure is logged, and the object
		// is returned with only the fields decoded before the failure.
		try {
			if (obj != null && obj instanceof ProtocolMessage) {

				obj = decodeFields(obj);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Overwrites the file with a serialized null and clears the map entry stored under the same
	 * name, so the file name also serves as the map key. A null ctx does nothing.
	 */
	public void clearObject(Context ctx, String fn) {

		if (ctx != null) {
			saveObject(ctx, fn, null);
			setValue(fn, null);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, so a parceled instance carries none of the stored values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	// XORs each character with the key and appends it in the given format
	public static String encodeString(String input) {
		StringBuilder output = new StringBuilder();

		String newInput;
		try {
			// Chars outside ISO-8859-1 become '?' in the byte array, and the bytes are then reread
			// as UTF-8.
			newInput = new String(input.getBytes("ISO-8859-1"), "UTF-8");

			char[] word = newInput.toCharArray();
			char[] key = "".toCharArray();

			int i = 0, j = 0;
			// Stops at 512 characters, at the end of the input or at the first NUL character,
			// whichever comes first.
			while (i < 512 && i < newInput.length()
					&& word[i] != '\0') {
				char c = (char) (word[i] ^ key[j]);

				output.append(String.format("", (int) c));
				// j advances once per character and wraps back to 0 after 60.
				j = ++j % 61;
				i++;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return output.toString();
	}

	// Reads the input as pairs of hex digits and XORs each value with the key
	public static String decodeString(String input) {
		StringBuilder output = new StringBuilder();

		String newInput;
		try {
			newInput = new String(input.getBytes("ISO-8859-1"), "UTF-8");

			char[] word = null;
			if (!newInput.matches("")) {
				newInput = encodeString(newInput);
			}

			word = newInput.toCharArray();
			char[] key = "".toCharArray();
			char first;
			char second;
			char[] w = new char[2];
			int i = 0, j = 0;
			// Reads the input two characters at a time as one hex byte. For example, "4a" parses
			// to 74 before the XOR.
			while (i < 512 && i < newInput.length()
					&& word[i] != '\0') {
				// An odd trailing character has no partner, so the loop breaks and that character
				// is dropped.
				if (i + 1 < newInput.length())
					second = word[i + 1];
				else
					second = '\0';

				if (second != '\0') {
					first = word[i];

					w[0] = first;
					w[1] = second;

					String hex = String.valueOf(w);
					// Non-hex characters throw NumberFormatException, which is not caught here and
					// reaches the caller.
					int ch = Integer.parseInt(hex, 16);
					ch = ch ^ (int) key[j];
					char c = (char) ch;

					output.append(c);
					j = ++j % 61;

					// Advancing by two means 512 input positions yield at most 256 output
					// characters.
					i += 2;
				} else {
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return output.toString();
	}

	/**
	 * ssid and name are skipped when null or when they are the same instance as the empty literal,
	 * since != compares references. key is encoded whenever it is non-null.
	 */
	private Serializable encodeFields(Context ctx, Serializable obj) {
		String ssid = ((ProtocolMessage) obj).getSsid();
		String name = ((ProtocolMessage) obj).getName();
		String key = ((ProtocolMessage) obj).getKey();

		try {
			if (ssid != null && ssid != "")
				((ProtocolMessage) obj).setSsid(encodeString(ssid));

			if (name != null && name != "")
				((ProtocolMessage) obj).setName(encodeString(name));

			if (key != null)
				((ProtocolMessage) obj).setKey(encodeString(key));

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return obj;
	}

	/**
	 * Decodes every non-null field with no empty check. An exception in one field leaves the later
	 * fields undecoded.
	 */
	private Object decodeFields(Object obj) {
		String ssid = ((ProtocolMessage) obj).getSsid();
		String name = ((ProtocolMessage) obj).getName();
		String key = ((ProtocolMessage) obj).getKey();

		try {
			if (ssid != null)
				((ProtocolMessage) obj).setSsid(decodeString(ssid));
			if (name != null)
				((ProtocolMessage) obj).setName(decodeString(name));
			if (key != null)
				((ProtocolMessage) obj).setKey(decodeString(key));
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return obj;
	}

	/**
	 * Shared by both account methods and replaced on each call with the handle for the same
	 * preferences file.
	 */
	private static SharedPreferences prefs;

	public static void saveAccount(Context ctx, String account) {

		String text = encodeString(account);
		try {
			prefs = ctx.getSharedPreferences("TAG_ACCOUNT", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ENC_ACCOUNT", text);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static String loadAccount(Context ctx) {

		String text = "";
		String decode = "";
		try {
			prefs = ctx.getSharedPreferences("TAG_ACCOUNT", Context.MODE_PRIVATE);
			// When nothing has been saved, the empty default is passed to decodeString.
			text = prefs.getString("ENC_ACCOUNT", "");
			decode = decodeString(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decode;
		

	}

}
