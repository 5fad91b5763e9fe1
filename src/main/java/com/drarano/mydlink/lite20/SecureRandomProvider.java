package com.drarano.mydlink.lite20;

import java.security.Provider;

/**
 * The "Crypto" provider AesCrypto seeds its SHA1PRNG from on Android N to O: it hands out the
 * platform's SHA1PRNG implementation.
 */
class SecureRandomProvider extends Provider {
    SecureRandomProvider() {
        super("Crypto", 1.0, "SHA1PRNG key derivation");
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
    }
}
