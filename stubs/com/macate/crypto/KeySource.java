// Stands in for the crypto library's com.macate.crypto.KeySource (not served by any registry):
// where TextCipher and PayloadCipher get their AES key from.
package com.macate.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

public interface KeySource {
    SecretKey getKey() throws GeneralSecurityException;
}
