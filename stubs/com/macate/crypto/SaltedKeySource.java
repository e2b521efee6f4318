// Stands in for the crypto library's com.macate.crypto.SaltedKeySource (not served by any registry):
// an AES-256 key made from a secret and a salt, as SHA-256(secret || salt).
package com.macate.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SaltedKeySource implements KeySource {
    private final byte[] secret;
    private final byte[] salt;

    public SaltedKeySource(byte[] secret, byte[] salt) {
        this.secret = secret;
        this.salt = salt;
    }

    @Override
    public SecretKey getKey() throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(secret);
        digest.update(salt);
        return new SecretKeySpec(digest.digest(), "AES");
    }
}
