/*
 * Wraps AES in CBC mode with PKCS7 padding for one-shot encryption and decryption of byte arrays
 * under a caller-supplied key and IV. The two methods signal failure differently.
 */
package com.dorrito.sengoku;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HCCryptor {
    public static byte[] encrypt(byte[] datas, byte[] key, byte[] iv) {
        byte[] res = new byte[0];
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws and the catch
            // below runs.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(iv));
            res = cipher.doFinal(datas);
            Log.d("com.dorrito", "strp 4 " + res.length);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty array rather than null; success never does, since
            // padding adds at least one block (0 input bytes become 16).
            res = new byte[0];
        }
        return res;
    }

    public static byte[] decrypt(byte[] datas, byte[] key, byte[] iv) {
        byte[] res;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(iv));
            res = cipher.doFinal(datas);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike encrypt, failure here (wrong key or IV, bad padding) returns null, so callers
            // must null-check.
            res = null;
        }
        return res;
    }
}
