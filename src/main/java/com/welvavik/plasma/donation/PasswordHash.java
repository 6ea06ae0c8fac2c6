package com.welvavik.plasma.donation;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Passwords as they are stored: a salted PBKDF2 hash, Base64(salt) + ":" + Base64(key). */
final class PasswordHash {
    /**
     * The iteration count and key length are not written into the stored string, so changing
     * either makes every existing hash fail to match.
     */
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 256;

    private PasswordHash() {
    }

    static String hash(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // A 16-byte salt and a 32-byte key give 24 + 1 + 44 = 69 characters with NO_WRAP Base64.
        // Base64 has no ':', so the first colon always separates salt from key.
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key(password, salt), Base64.NO_WRAP);
    }

    /** Whether the password is the one the stored hash was made from; a stored value of another form does not match. */
    static boolean matches(String password, String stored) {
        if (stored == null || !stored.contains(":")) return false;
        String[] parts = stored.split(":", 2);
        try {
            byte[] salt = Base64.decode(parts[0], Base64.NO_WRAP);
            // isEqual also returns false when the two lengths differ.
            return MessageDigest.isEqual(key(password, salt), Base64.decode(parts[1], Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] key(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
