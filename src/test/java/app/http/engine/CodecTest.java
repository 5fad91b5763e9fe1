package app.http.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.http.client.Base64Coder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

/**
 * The text forms the app's fields travel in: the RC4 field cipher, Base64 in its three coders,
 * and the lenient number parsing the status pollers rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @After
    public void tearDown() {
        CryptoUtil.setFieldKey(null);
    }

    @Test
    public void fieldCipherRoundTripsUnderEachKey() {
        String plain = "P@ss;word=1";
        String sealed = CryptoUtil.encrypt(plain);
        assertNotEquals(plain, new String(CryptoUtil.decode(sealed)));
        assertEquals(plain, CryptoUtil.decrypt(sealed));

        CryptoUtil.setFieldKey("cipher-key-7");
        String sealedWithKey = CryptoUtil.encrypt(plain);
        assertNotEquals(sealed, sealedWithKey);
        assertEquals(plain, new String(CryptoUtil.decryptToBytes(sealedWithKey)));
    }

    @Test
    public void base64CodersAgreeWithTheStandard() {
        byte[] data = {0, 1, 2, (byte) 0xFE, (byte) 0xFF, 'a', 'b'};
        String std = Base64.getEncoder().encodeToString(data);
        assertEquals(std, CryptoUtil.encode(data));
        assertEquals(std, StringCodec.encodeBase64(data));
        assertArrayEquals(data, StringCodec.decodeBase64(std));
        assertArrayEquals(data, CryptoUtil.decode(std));
        // HTTP Basic credentials for admin with an empty password.
        assertEquals("YWRtaW46", StringCodec.encode("admin:"));

        Base64Coder coder = new Base64Coder(null, '=');
        assertEquals("YWRtaW46cGFzcw==", coder.encode("admin:pass"));
        assertEquals("admin:pass", coder.decode(coder.encode("admin:pass")));
    }

    @Test
    public void numbersParseLenientlyWithDefaults() {
        assertEquals(12, CryptoUtil.parseInt(" 12 ", 0));
        assertEquals(-1, CryptoUtil.parseInt("x", -1));
        assertEquals(0, CryptoUtil.parseInt(null, 0));
        assertEquals(1700000000000L, CryptoUtil.parseLong("1700000000000", 0L));
        assertEquals(5L, CryptoUtil.parseLong("", 5L));
        assertEquals(System.currentTimeMillis() / 1000L, CryptoUtil.getTimestamp(), 2);
    }
}
