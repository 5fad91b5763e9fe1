/*
 * Converts text to and from Base64 using a 64-character alphabet and a pad character, both set in
 * the constructor. encode takes the text's UTF-8 bytes and zero-pads them to a multiple of three.
 * It then maps each 3-byte group to four alphabet characters and replaces the characters that came
 * only from the zero padding with pad characters. decode checks the length and every character
 * against decodeMap, rebuilds three bytes from each four characters, reads them as UTF-8 and trims
 * one character per pad.
 */
package app.http.client;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Base64 coder
 */
public class Base64Coder {
  /**
   * Fixed once in the constructor; encode indexes it by each 6-bit value, 0 to 63.
   */
  private String alphabet = null;
  private char padChar;
  /**
   * Reverse of alphabet, mapping each character to its 6-bit value, plus the pad character mapped
   * to 0.
   */
  private HashMap<Character, Integer> decodeMap = null;

  /**
   * @constructor
   * @param alphabet 64-character alphabet; the standard one is used otherwise
   * @param padChar padding character
   */
  public Base64Coder(String alphabet, char padChar) {
    // A null alphabet or one of the wrong length replaces both it and the given pad char with the
    // standard alphabet and '='.
    if ((alphabet != null) && (alphabet.length() == 64)) {
      this.alphabet = alphabet;
      this.padChar = padChar;
    } else {
      this.alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
      this.padChar = '=';
    }

    this.decodeMap = new HashMap();

    for (int i = 0; i < 64; i++) {
      this.decodeMap.put(Character.valueOf(this.alphabet.charAt(i)), Integer.valueOf(i));
    }

    // The pad maps to 0, so padded groups pass the character check below and decode through the
    // same bit arithmetic.
    this.decodeMap.put(Character.valueOf(this.padChar), Integer.valueOf(0));
  }

  /**
   * @param param base64 text
   * @return decoded text, null on malformed input
   */
  public String decode(String param) {
    if (param.length() == 0) return "";
    if (param.length() % 4 != 0) {
      Log.d("DCPController", "base64 decode error");
      return null;
    }
    if (param.length() < 2) {
      Log.d("DCPController", "base64 decode error");
      return null;
    }

    int len = 0;
    // Counts trailing pads; a pad in the second-last slot means two, so "TQ==" gives len 2.
    if(param.charAt(param.length() - 2) == this.padChar){
      len = 2;
    } else {
      if(param.charAt(param.length() - 1) == this.padChar)
        len = 1;
    }

    // Every character is checked before decoding, so the decodeMap lookups below always find a
    // value.
    for (int j = 0; j < param.length(); j++) {
      if (!this.decodeMap.containsKey(Character.valueOf(param.charAt(j)))) {
        Log.d("DCPController", "base64 decode error");
        return null;
      }
    }

    byte[] decodedBytes = new byte[param.length() / 4 * 3];
    byte[] base64Bytes = new byte[4];
    byte[] contentBytes = new byte[3];

    for(int i = 0; i < param.length(); i += 4){
      base64Bytes[0] = this.decodeMap.get(Character.valueOf(param.charAt(i))).byteValue();
      base64Bytes[1] = this.decodeMap.get(Character.valueOf(param.charAt(i+1))).byteValue();
      base64Bytes[2] = this.decodeMap.get(Character.valueOf(param.charAt(i+2))).byteValue();
      base64Bytes[3] = this.decodeMap.get(Character.valueOf(param.charAt(i+3))).byteValue();

      // Rejoins four 6-bit values into three bytes; for "TWE=" the values 19, 22, 4, 0 give bytes
      // 77, 97, 0, that is "Ma" plus a zero byte.
      contentBytes[0] = ((byte)((base64Bytes[0] << 2 | base64Bytes[1] >> 4) & 0xFF));
      contentBytes[1] = ((byte)((base64Bytes[1] << 4 | base64Bytes[2] >> 2) & 0xFF));
      contentBytes[2] = ((byte)((base64Bytes[2] << 6 | base64Bytes[3]) & 0xFF));

      decodedBytes[(i / 4 * 3)] = contentBytes[0];
      decodedBytes[(i / 4 * 3 + 1)] = contentBytes[1];
      decodedBytes[(i / 4 * 3 + 2)] = contentBytes[2];
    }

    // Bytes become text as UTF-8, the charset encode writes.
    String returnString = new String(decodedBytes, StandardCharsets.UTF_8);
    // Drops one decoded character per pad, removing the zero bytes the pads produced, so "Ma\0"
    // becomes "Ma".
    returnString = returnString.substring(0, returnString.length() - len);
    return returnString;
  }

  /**
   * @param param text to encode
   * @return base64 text
   */
  public String encode(String param) {
    // The text's UTF-8 bytes, one char each.
    param = new String(param.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    int len = 0;
    // len is the number of zero bytes needed to reach a multiple of three: 2 bytes give 1, 4 bytes
    // give 2.
    if (param.length() % 3 != 0) {
      len = 3 - param.length() % 3;
    }

    byte[] base64Bytes = new byte[3];
    char[] base64chars = new char[4];

    int i = 0;
    while (i < len) {
      param += '\000';
      ++i;
    }

    String returnString = "";

    for (i = 0; i < param.length(); i += 3) {
      // Each char holds one byte of the text's UTF-8 form.
      base64Bytes[0] = ((byte)param.charAt(i));
      base64Bytes[1] = ((byte)param.charAt(i + 1));
      base64Bytes[2] = ((byte)param.charAt(i + 2));

      base64chars[0] = this.alphabet.charAt(base64Bytes[0] >> 2 & 0x3F);
      base64chars[1] = this.alphabet.charAt((base64Bytes[0] & 0x3) << 4 | base64Bytes[1] >> 4 & 0xF);
      base64chars[2] = this.alphabet.charAt((base64Bytes[1] & 0xF) << 2 | base64Bytes[2] >> 6 & 0x3);
      base64chars[3] = this.alphabet.charAt(base64Bytes[2] & 0x3F);

      returnString = returnString + base64chars[0] + base64chars[1] + base64chars[2] + base64chars[3];
    }

    // The last len characters come only from the zero padding, so they are cut and pad chars are
    // added instead; "TWEA" becomes "TWE=".
    returnString = returnString.substring(0, returnString.length() - len);
    i = 0;

    while (i < len) {
      returnString += this.padChar;
      ++i;
    }

    return returnString;
  }
}
