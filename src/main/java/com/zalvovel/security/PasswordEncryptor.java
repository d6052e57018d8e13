/*
 * Hashes a password with MD5 and returns the digest as a 32-character lowercase hex string.
 */
package com.zalvovel.security;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncryptor {

    public static String getEncryptedPassword(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            byte[] digest = md.digest(password.getBytes());
            // Signum 1 keeps the value non-negative. toString(16) drops leading zero nibbles; for
            // example, a digest starting 0x0a yields 31 characters until the loop below pads it.
            BigInteger bigInt = new BigInteger(1, digest);
            String encryptedPassword = bigInt.toString(16);
            // zero pad to the full 32 chars
            while (encryptedPassword.length() < 32) {
                encryptedPassword = "0" + encryptedPassword;
            }
            return encryptedPassword;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
