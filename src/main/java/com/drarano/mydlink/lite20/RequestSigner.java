/*
 * Builds encrypted tokens: the fields are joined with semicolons, encrypted by AesCrypto under the
 * class key, and the resulting string's bytes are encoded with CryptoUtil.encode. Either builder
 * returns an empty string when encryption fails.
 */
package com.drarano.mydlink.lite20;

import app.http.engine.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestSigner {
    private static String secretKey = "8TXPENjQqLSPeV5EnaLnGaKYue321/71nkpqjLAulk9=";

    public static String buildAccountToken(String email, String uid, String time) {
        if (email == null) {
            email = "";
        }
        if (uid == null) {
            uid = "";
        }
        String encodedEmail = "";
        String encodedUid;
        try {
            encodedEmail = URLEncoder.encode(email, "UTF-8");
            encodedUid = URLEncoder.encode(uid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedUid = "";
        }

        String raw = encodedEmail + ";" + encodedUid + ";" + time;
        try {
            return CryptoUtil.encode(AesCrypto.encrypt(secretKey, raw).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildUrlToken(String url, String email, String uid, String time, String region) {
        if (url.contains("http://")) {
            url = url.replace("http://", "");
        }
        if (url.contains("https://")) {
            url = url.replace("https://", "");
        }

        String urlEnc;
        try {
            urlEnc = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlEnc = "";
        }

        String raw = urlEnc + ";" + email + ";" + uid + ";" + time + ";" + region;
        try {
            return CryptoUtil.encode(AesCrypto.encrypt(secretKey, raw).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
