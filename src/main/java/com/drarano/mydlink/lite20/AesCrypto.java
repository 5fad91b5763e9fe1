/*
 * Encrypts and decrypts strings with AES, using a key built from a password string, and passes
 * ciphertext around as uppercase hex. From API 28 (P) on, the key is 32 bytes from
 * KeyDerivation.deriveBytes and the cipher is AES/CBC/PKCS5Padding, with an IV of block-size zero
 * bytes on both sides. Earlier versions seed a SHA1PRNG with the password bytes, draw a 256-bit
 * key from KeyGenerator and use AES/ECB/ZeroBytePadding. The two branches differ in both key and
 * mode, so both ends must take the same branch. Plain text goes through the platform default
 * charset in both directions.
 */
package com.drarano.mydlink.lite20;

import android.os.Build;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * data must be hex text as produced by encrypt. hexToBytes ignores an odd trailing character,
     * and a non-hex pair throws NumberFormatException.
     */
    public static String decrypt(String pwd, String data) throws Exception {
        String result = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SecretKey encryptionKey = deriveKey(pwd, 32);
            byte[] resultt = aesDecryptCbc(encryptionKey.getEncoded(),  hexToBytes(data));
            result = new String(resultt);

        } else {
            byte[] resultt = aesDecryptEcb(generateKey(pwd.getBytes()),  hexToBytes(data));
            result = new String(resultt);
        }

        return result;
    }

    public static String encrypt(String pwd, String input) throws Exception {
        String result = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SecretKey encryptionKey = deriveKey(pwd, 32);

            result = bytesToHex(aesEncryptCbc(encryptionKey.getEncoded(), input.getBytes()));
        } else {
            result = bytesToHex(aesEncryptEcb(generateKey(pwd.getBytes()), input.getBytes()));
        }

        return result;
    }

    private static byte[] aesEncryptEcb(byte[] key, byte[] data) throws Exception
    {
        // Generate the secret key specs.
        SecretKeySpec    skeySpec = new SecretKeySpec(key, "AES");

        // Instantiate the cipher
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(data);

        return encrypted;
    }

    private static byte[] aesEncryptCbc(byte[] key, byte[] data) throws Exception {
        // Generate the secret key specs.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] encrypted = cipher.doFinal(data);
        return encrypted;
    }

    /**
     * setSeed is called before the generator's first use so that its output follows the seed,
     * which lets decrypt rebuild the key that encrypt used from the same password. From API 24 (N)
     * on, the generator comes from SecureRandomProvider; before that, it comes from the "Crypto"
     * provider.
     */
    private static byte[] generateKey(byte[] seed) throws Exception
    {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        SecureRandom random = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            random = SecureRandom.getInstance(
                    "SHA1PRNG", new SecureRandomProvider());
        } else {
            random = SecureRandom.getInstance(
                    "SHA1PRNG", "Crypto");
        }

        random.setSeed(seed);

        kgen.init(256, random);

        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();


        return raw;
    }

    private static byte[] aesDecryptEcb(byte[] key, byte[] data) throws Exception
    {
        // Generate the secret key specs.
        SecretKeySpec    skeySpec = new SecretKeySpec(key, "AES");

        // Instantiate the cipher
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(data);

        return decrypted;
    }

    /**
     * Reads two characters per byte and wraps values above 127 through byteValue: "FF" gives
     * Integer 255 and then byte -1.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i=0; i<bytes.length; i++) {
            bytes[i] = Integer.valueOf(hex.substring(i*2, i*2 + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * The password is read as UTF-8 here, unlike the pre-P branch, which uses the default charset.
     */
    private static SecretKey deriveKey(String pwd, int size) {
        byte[] passwordBytes = pwd.getBytes(Charset.forName("UTF-8"));
        byte[] derivedBytes = KeyDerivation.deriveBytes(passwordBytes, size);
        return new SecretKeySpec(derivedBytes, "AES");
    }

    private static byte[] aesDecryptCbc(byte[] key, byte[] data) throws Exception
    {
        // Generate the secret key specs.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] decrypted = cipher.doFinal(data);

        return decrypted;
    }


    public static String bytesToHex(byte[] buf) {

        // A null buffer gives "" instead of throwing.
        if (buf == null) {
            return "";
        }

        StringBuffer result = new StringBuffer(2 * buf.length);

        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }

        return result.toString();

    }


    private static void appendHex(StringBuffer sb, byte b) {

        final String HEX = "0123456789ABCDEF";

        // The mask after the shift removes sign extension. Byte -1 shifted right by 4 stays -1,
        // masking gives 15, and 15 prints as 'F'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));

    }


}
