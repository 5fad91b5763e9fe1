package app.http.engine;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

public class CryptoUtil {

    public static int readFully(InputStream in, byte[] b) throws IOException {

        return readFully(in, b, 0, b.length);

    }

    public static int toUnsigned(byte signed) {
        return (signed + 256) % 256;
    }

    public static int readFully(InputStream in, byte b[], int off, int len) throws IOException {

        if (in == null || b == null) {
            throw new IOException("stream or buffer is null!!!");
        }

        int count = 0;

        while (count < len) {

            int numRead = in.read(b, off + count, (len - count));
            if (numRead < 0) {
                return -1;
            }
            count += numRead;
        }

        return count;

    }

    public static String toHex(byte[] b, String delimiter) {
        if (b == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte value : b) {
            stringBuilder.append(String.format("%02x" + delimiter, value));
        }
        return stringBuilder.toString();
    }

    /** Base64 text of the bytes, on one line. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Seconds since the epoch. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The number in text, or def when the text is null or not a number. */
    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * RC4-encrypts the bytes of src with key, or with a default key if key is empty.
     *
     * @return the encrypted bytes, or null if src is empty
     */
    public static byte[] rc4Crypt(String src, String key) {
        byte[] s = new byte[257];
        byte[] k = new byte[257];

        byte[] sdst = null;
        byte[] kdst = null;

        if (src == null || src.length() == 0) {
            return null;
        }
        sdst = src.getBytes();
        if (key == null || key.length() <= 0) {
            kdst = "www.vendor.example".getBytes(); // can not find key
        } else {
            kdst = key.getBytes();
        }
        int j = 0;
        int i = 0;
        byte tmp = 0;

        // initialize s[0..255]={0,1,2,...,255}
        for (i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }

        // get the key stream with expected length
        for (i = 0; i < 256; i++) {
            if (j == kdst.length) {
                j = 0;
            }
            k[i] = kdst[j++];
        }

        /* get seed s */
        for (i = 0, j = 0; i < 256; i++) {
            j = (j + toUnsigned(s[i]) + toUnsigned(k[i])) % 256;
            // swap s[i] and s[j]
            tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
        }

        /* get random byte(s), then perform an Xor */
        int index = 0;
        for (i = 0, j = 0; i < sdst.length; i++) {
            index = (index + 1) % 256;
            j = (j + toUnsigned(s[index])) % 256;
            // swap s[index] and s[j]
            tmp = s[index];
            s[index] = s[j];
            s[j] = tmp;
            sdst[i] =
                    (byte) (s[(toUnsigned(s[index]) + toUnsigned(s[j])) % 256] ^ sdst[i]);
        }

        return sdst;
    }

    public static String md5Hex(String text) {

        try {
            MessageDigest pDigest = MessageDigest.getInstance("MD5");
            byte digest[] = pDigest.digest(text.getBytes("UTF-8"));
            return (toHex(digest, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String randomHex(int length) {
        SecureRandom mRandom = new SecureRandom();
        byte[] mRandomByte = new byte[length];
        mRandom.nextBytes(mRandomByte);
        return toHex(mRandomByte, "");
    }

    /** The key the DCP field crypto runs with: the cipher key a device hands over when it is joined. */
    private static String fieldKey = null;

    public static void setFieldKey(String key) {
        fieldKey = key;
    }

    /** RC4 of the text with the field key, in Base64: the form secret DCP and camera fields travel in. */
    public static String encrypt(String text) {
        byte[] sealed = rc4Crypt(text, fieldKey);
        return sealed == null ? "" : Base64.getEncoder().encodeToString(sealed);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    /** Undoes encrypt: the RC4 key stream (rc4Crypt over zero bytes) XORed over the Base64-decoded field. */
    public static byte[] decryptToBytes(String text) {
        byte[] data = decode(text);
        byte[] stream = rc4Crypt(new String(new char[data.length]), fieldKey);
        for (int i = 0; stream != null && i < data.length; i++) {
            data[i] = (byte) (data[i] ^ stream[i]);
        }
        return data;
    }

    public static String decrypt(String text) {
        return new String(decryptToBytes(text));
    }

}
