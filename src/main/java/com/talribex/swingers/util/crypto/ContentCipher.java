package com.talribex.swingers.util.crypto;

import android.util.Base64;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.util.ScreenUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the private note: AES-256/CBC with a random IV, the key derived (SHA-256) from the
 * app package and this device's id. The result is Base64 text as bytes, so it survives being kept
 * as a String; decrypt takes that text back.
 */
public class ContentCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        SwingersApplication app = SwingersApplication.getInstance();
        String seed = app.getPackageName() + ":" + ScreenUtils.getDeviceId(app);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public static byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encode(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("note encryption failed", e);
        }
    }

    /** The plain bytes; input that is not a ciphertext of this device comes back unchanged. */
    public static byte[] decrypt(byte[] encoded) {
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return encoded;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return encoded;
        }
    }
}
