// Stands in for the crypto library's com.macate.crypto.TextCipher (not served by any registry):
// AES-GCM over UTF-8 text; the output is Base64 of IV + ciphertext. Text that is no such
// ciphertext (or made with another key) fails to decrypt with an exception.
package com.macate.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public class TextCipher {
    public static String encryptText(KeySource keySource, String text) throws GeneralSecurityException {
        byte[] sealed = PayloadCipher.seal(keySource, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String decryptText(KeySource keySource, String text) throws GeneralSecurityException {
        byte[] plain = PayloadCipher.open(keySource, Base64.decode(text, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
