/*
 * Keeps an in-memory key/value map shared through the host activity and persists Serializable
 * objects to app-private files with Java object serialization. For ScheduleRecord objects,
 * saveToFile replaces the email, user name and password on the same object with encryptString
 * output before writing, and loadFromFile runs decryptString on those fields after reading.
 * Separate static methods store an account name and a password as encryptString output, each in
 * its own SharedPreferences file, and read them back through decryptString. Both string transforms
 * XOR characters with a key index that cycles through 61 positions.
 */
package app.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import app.openapi.ScheduleRecord;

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

public class DataManager implements Parcelable {
    /**
     * HashMap accepts null values, so getValue returns null for both a missing key and a stored
     * null. The map is not synchronized.
     */
    private Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Overwritten by every saveToFile and loadFromFile call with the caller's context.
     */
    private Context context = null;
    public final Object getValue(String key) {
        return values.get(key);
    }

    public final void setValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * These aliases add no behaviour; each forwards directly to getValue, setValue, saveToFile or
     * loadFromFile.
     */
    public final Object getData(String key) { return getValue(key); }
    public final Object get(String key) { return getValue(key); }
    public final Object getTunnelManager(String key) { return getValue(key); }
    public final void putData(String key, Object value) { setValue(key, value); }
    public final void cache(String key, Object value) { setValue(key, value); }
    public final boolean persist(Context context, String filename, Serializable object) { return saveToFile(context, filename, object); }
    public final Object loadLogins(Context context, String filename) { return loadFromFile(context, filename); }
    public final boolean saveLogins(Context context, String filename, Serializable object) { return saveToFile(context, filename, object); }

    public final boolean saveToFile(final Context context, final String filename, Serializable object) {
        this.context = context;
        try {
            // The ScheduleRecord fields are transformed on the caller's own object, so after the
            // call it holds the transformed strings, not the originals. Failures in that step are
            // printed and the write still goes ahead.
            if (object != null) {
                if (object instanceof ScheduleRecord) {
                    encryptFields(context, object);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean result = false;
        // Returns false when context is null or writing fails. MODE_PRIVATE replaces any existing
        // file of that name. A null object writes a serialized null, which loadFromFile reads back
        // as null.
        if (context != null) {
            try {
                FileOutputStream fos = context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(object);
                os.close();
                result = true;
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }




    /**
     * Passes the record's email, user name and password through encryptString and stores each
     * result back via its setter. Null fields are left unchanged, and an exception part way
     * through leaves the fields already processed replaced.
     */
    private Serializable encryptFields(final Context context, Serializable object) {
        ScheduleRecord record = (ScheduleRecord)object;
        String building = record.getEmail();
        String category = record.getUserName();
        String tag = record.getPassword();
        try {
            if (building != null && building != "") {
                ((ScheduleRecord) object).setEmail(encryptString(building));
            }
            if (category != null && category != "") {
                ((ScheduleRecord)object).setUserName(encryptString(category));
            }
            if (tag != null) {
                ((ScheduleRecord)object).setPassword(encryptString(tag));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }


    /**
     * A single static reference reassigned by every save and load call; it holds only the last
     * SharedPreferences used.
     */
    private static SharedPreferences prefs;

    public static void saveAccount(Context context, String username) {
        final String tagPassword = "TAG_ACCOUNT";
        final String encKey = "ENC_ACCOUNT";

        try {
            // Throws while the key is blank in this source; the value is then not kept.
            String text = encryptString(username);
            prefs = context.getSharedPreferences(tagPassword, Context.MODE_PRIVATE);
            // commit() writes synchronously and blocks the calling thread until the preferences
            // file is stored.
            prefs.edit().putString(encKey, text).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as saveAccount but with its own preferences file and key, so the two stored values
     * never overwrite each other.
     */
    public static void savePassword(Context context, String password) {
        final String tagPassword = "TAG_PASSWORD";
        final String encKey = "ENC_PASSWORD";

        try {
            // Throws while the key is blank in this source; the value is then not kept.
            String text = encryptString(password);
            prefs = context.getSharedPreferences(tagPassword, Context.MODE_PRIVATE);
            prefs.edit().putString(encKey, text).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String encryptString(String original) {
        StringBuilder result = new StringBuilder();
        try {
            // The input is first converted by encoding it as ISO-8859-1 and decoding those bytes
            // as UTF-8. Only UnsupportedEncodingException is caught below; runtime exceptions,
            // such as those from a null input, reach the caller.
            original = new String(original.getBytes("ISO-8859-1"), "UTF-8");
            char[] ch = original.toCharArray();
            char[] key = "".toCharArray();
            int nLen = original.length();
            // each character is XORed with the key, which is used cyclically
            for (int index = 0, keyIndex = 0; index < 512 && index < nLen && ch[index] != 0; index++) {
                int val = ch[index];
                val ^= key[keyIndex];
                // The key index wraps modulo 61, so after position 60 it returns to 0 and the key
                // repeats every 61 characters.
                int kNext = (keyIndex + 1) % 61;

                String forDisplay = String.format("", val);
                result.append(forDisplay);
                keyIndex = kNext;

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public static String decryptString(String encoded) {
        StringBuilder result = new StringBuilder();
        try {
            encoded = new String(encoded.getBytes("ISO-8859-1"), "UTF-8");
            // Depending on this pattern test, the input is first passed through encryptString
            // before the hex pairs are read.
            if (!encoded.matches("")) {
                encoded = encryptString(encoded);
            }

            char[] ch = encoded.toCharArray();
            char[] key = "".toCharArray();
            int nLen = encoded.length();
            char[] hex = new char[2];
            // every pair of hex digits is one character XORed with the key
            for (int index = 0, keyIndex = 0; index < 512 && index < nLen && ch[index] != 0; index += 2) {
                int next = index + 1;
                char nc = 0;
                if (next >= encoded.length())
                    nc = 0;
                else
                    nc = ch[next];
                if (nc == 0)
                    break;
                hex[0] = ch[ index];
                hex[1] = nc;
                String encodedStr = String.valueOf(hex);
                int val = Integer.parseInt(encodedStr, 16);

                int val2 = (int)(key[keyIndex]);

                val = val ^ val2;
                // Steps the key index exactly as encryptString does: both start at 0 and advance
                // once per character, so positions line up.
                int kNext = (keyIndex + 1) % 61;

                char forDisplay = (char) val;
                result.append(forDisplay);
                keyIndex = kNext;

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public static String loadAccount(Context context) {
        String tagPassword = "TAG_ACCOUNT";
        String encKey = "ENC_ACCOUNT";
        String decryptedPass = "";
        // Any exception yields the empty result. Unlike loadPassword, the stored value goes
        // through decryptString even when nothing was saved.
        try {
            prefs = context.getSharedPreferences(tagPassword, Context.MODE_PRIVATE);
            String savedPass = prefs.getString(encKey, "");
            decryptedPass = DataManager.decryptString(savedPass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decryptedPass;
    }

    public static String loadPassword(Context context) {
        String tagPassword = "TAG_PASSWORD";
        String encKey = "ENC_PASSWORD";
        String decryptedPass = "";
        try {
            prefs = context.getSharedPreferences(tagPassword, Context.MODE_PRIVATE);
            String savedPass = prefs.getString(encKey, "");
            // Skips decryptString when nothing is stored, so a missing password comes back as the
            // initial empty result.
            if (!savedPass.equals(""))
                decryptedPass = DataManager.decryptString(savedPass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decryptedPass;
    }

    public final Object loadFromFile(final Context context, final String filename) {
        this.context = context;
        Object object = null;
        // context must be non-null. A missing file returns null without a trace; other read or
        // class errors are printed and also return null, which matches the result for a stored
        // null.
        try {
            FileInputStream fis = context.getApplicationContext().openFileInput(filename);
            ObjectInputStream is = new ObjectInputStream(fis);
            object = is.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // ScheduleRecord fields are restored in place. Errors are printed, and the object is
            // still returned even if only some fields were restored.
            if (object != null) {
                if (object instanceof ScheduleRecord) {
                    decryptFields(object);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Each non-null field is replaced with its decryptString output through the matching setter.
     */
    private Object decryptFields(Object object) {
        ScheduleRecord rec = (ScheduleRecord)object;
        String building = rec.getEmail();
        String category = rec.getUserName();
        String tag = rec.getPassword();
        try {
            if (building != null) {
                ((ScheduleRecord) object).setEmail(decryptString(building));
            }
            if (category != null) {
                ((ScheduleRecord)object).setUserName(decryptString(category));
            }
            if (tag != null) {
                ((ScheduleRecord)object).setPassword(decryptString(tag));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }



    public void clearStoredObject(Context context, String tag) {
        // Writes a serialized null over the file named tag and stores null under the same key in
        // the map, so getValue(tag) then returns null. With a null context, nothing changes.
        if (context != null) {
            saveToFile(context, tag, null);
            setValue(tag, null);
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }
}
