package com.drarano.mydlink.lite20;

import java.security.MessageDigest;

/**
 * Turns a password into key bytes of the asked length: SHA-256 over a block counter and the
 * password, block after block, truncated to size.
 */
class KeyDerivation {
    static byte[] deriveBytes(byte[] password, int size) {
        byte[] key = new byte[size];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            int done = 0;
            for (int block = 0; done < size; block++) {
                digest.reset();
                digest.update((byte) block);
                digest.update(password);
                byte[] hash = digest.digest();
                int n = Math.min(hash.length, size - done);
                System.arraycopy(hash, 0, key, done, n);
                done += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}
