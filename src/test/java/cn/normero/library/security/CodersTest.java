package cn.normero.library.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodersTest {

    @Test
    public void desRoundTripsThroughUpperHex() throws Exception {
        String hex = Des.enCrypto("channel=42", "12345678");
        assertEquals(hex.toUpperCase(), hex);
        assertEquals(0, hex.length() % 16);
        assertEquals("channel=42", Des.deCrypto(hex, "12345678"));
    }

    @Test
    public void aesRoundTripsWithA16CharKeyOnly() {
        String iv = AES.IV;
        AES.IV = "0102030405060708";
        try {
            String cipher = AES.encryptToBase64Str("channel=42".getBytes(), "abcdefghijklmnop");
            assertEquals("channel=42", new String(AES.decryptBase64Str(cipher, "abcdefghijklmnop")));
            assertNull(AES.decryptBase64Str(cipher, "ponmlkjihgfedcba"));
            assertNull(AES.encrypt("x".getBytes(), "short"));
        } finally {
            AES.IV = iv;
        }
    }

    @Test
    public void m9RoundTripsAndRefusesDamagedData() {
        String base64 = M9CoderCompat.m9EncodeV5ToBase64Str("channel=42");
        byte[] raw = Base64.decode(base64, Base64.DEFAULT);
        assertEquals(M9CoderCompat.IS_OLD_M9, M9CoderCompat.getM9EncodeVer(raw));
        assertEquals("channel=42", M9CoderCompat.m9DecodeBase64CompatToStr(base64));

        raw[9] ^= 1;
        assertNull(M9CoderV5.m9Decode(raw));
        assertNull(M9CoderCompat.m9DecodeBase64V5ToStr(Base64.encodeToString(raw, Base64.DEFAULT)));
    }
}
