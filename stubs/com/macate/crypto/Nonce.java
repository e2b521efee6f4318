// Stands in for the crypto library's com.macate.crypto.Nonce (not served by any registry):
// random bytes from SecureRandom, used as salts.
package com.macate.crypto;

import java.security.SecureRandom;

public class Nonce {
    private static final SecureRandom random = new SecureRandom();

    public static byte[] randomBytes() {
        return randomBytes(16);
    }

    static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }
}
