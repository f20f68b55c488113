/*
 * Derives the key and IV once in the constructor. encrypt and decrypt each build a fresh Cipher
 * per call, so an instance carries no cipher state between calls.
 */
package fentario.mchatcore.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obscures cached config text: AES/CBC/PKCS5 with key and IV taken from the SHA-256 of a fixed
 * seed, output as Base64 without line breaks. decrypt(encrypt(s)) gives s back.
 */
public class EncrypterUtil {

    private static final String SEED = "mchatcore.config.cache";
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public EncrypterUtil() {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing digest algorithm becomes an unchecked exception, so the constructor
            // declares none.
            throw new IllegalStateException(e);
        }
        // The 32-byte digest is split in two: the first 16 bytes make a 128-bit AES key and the
        // last 16 make the IV.
        key = new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES");
        iv = new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32));
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // The text is encoded as UTF-8 before encryption; a null plain text throws.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Input that is not Base64, or was not produced by encrypt with the same key, throws, for
        // example with a padding error from doFinal.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
