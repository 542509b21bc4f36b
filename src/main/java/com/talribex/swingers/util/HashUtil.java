package com.talribex.swingers.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of the request secrets that feed the APP-S signature: hash is MD5, sign is SHA-256,
 * both as lower-case hex over UTF-8; a null value digests as the empty string.
 */
public class HashUtil {

    public static String hash(String value) {
        return digest("MD5", value);
    }

    public static String hashUid(String uid) {
        return hash(uid);
    }

    public static String sign(String value) {
        return digest("SHA-256", value);
    }

    private static String digest(String algorithm, String value) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
