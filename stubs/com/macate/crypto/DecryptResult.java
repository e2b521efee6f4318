// Stands in for the crypto library's com.macate.crypto.DecryptResult (not served by any registry):
// a decrypted payload, its Message and its data.
package com.macate.crypto;

public class DecryptResult {
    private final Message message;
    private final byte[] data;

    DecryptResult(Message message, byte[] data) {
        this.message = message;
        this.data = data;
    }

    public Message getMessage() {
        return message;
    }

    public byte[] getData() {
        return data;
    }
}
