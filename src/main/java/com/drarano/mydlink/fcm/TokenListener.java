/*
 * Receives a fetched token or a deletion result on the main thread.
 */
package com.drarano.mydlink.fcm;

public interface TokenListener {
    void onToken(String token);

    void onResult(boolean success);
}
