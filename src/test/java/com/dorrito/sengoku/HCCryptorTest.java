/*
 * Checks that HCCryptor round-trips data with a 16-byte key and IV, and that a 5-byte key makes
 * encrypt return an empty array and decrypt return null.
 */
package com.dorrito.sengoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HCCryptorTest {

    @Test
    public void roundTripsThroughAesCbcAndRefusesABadKey() {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "sengoku".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = HCCryptor.encrypt(plain, key, iv);
        // Seven bytes of input come out as one 16-byte block.
        assertEquals(16, sealed.length);

        assertArrayEquals(plain, HCCryptor.decrypt(sealed, key, iv));

        byte[] badKey = "short".getBytes(StandardCharsets.UTF_8);
        assertEquals(0, HCCryptor.encrypt(plain, badKey, iv).length);
        assertNull(HCCryptor.decrypt(sealed, badKey, iv));
    }
}
