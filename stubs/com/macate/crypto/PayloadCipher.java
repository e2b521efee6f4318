// Stands in for the crypto library's com.macate.crypto.PayloadCipher (not served by any registry):
// encrypts a Message and its data together with AES-GCM. Output: a 12-byte IV, then the
// ciphertext of a header (type; width and height for an image, latitude and longitude for a
// location, else the file name) followed by the data.
package com.macate.crypto;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class PayloadCipher {
    private static final int IV_LENGTH = 12;

    public static byte[] encrypt(KeySource keySource, Message message, byte[] data) throws GeneralSecurityException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(message.getType());
        if (message.getType() == 3) {
            out.writeInt(message.getWidth());
            out.writeInt(message.getHeight());
        } else if (message.getType() == 4) {
            out.writeDouble(message.getLocation().latitude);
            out.writeDouble(message.getLocation().longitude);
        } else {
            out.writeUTF(message.getFilename());
        }
        out.write(data);
        return seal(keySource, bytes.toByteArray());
    }

    public static DecryptResult decrypt(KeySource keySource, byte[] encrypted) throws GeneralSecurityException, IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(open(keySource, encrypted)));
        Message message;
        int type = in.readInt();
        if (type == 3) {
            message = Message.image(in.readInt(), in.readInt());
        } else if (type == 4) {
            message = Message.location(new LatLng(in.readDouble(), in.readDouble()));
        } else {
            message = Message.file(in.readUTF());
        }
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return new DecryptResult(message, data);
    }

    static byte[] seal(KeySource keySource, byte[] plain) throws GeneralSecurityException {
        byte[] iv = Nonce.randomBytes(IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySource.getKey(), new GCMParameterSpec(128, iv));
        byte[] sealed = Arrays.copyOf(iv, IV_LENGTH + cipher.getOutputSize(plain.length));
        cipher.doFinal(plain, 0, plain.length, sealed, IV_LENGTH);
        return sealed;
    }

    // Input shorter than the IV, or not sealed with this key, throws.
    static byte[] open(KeySource keySource, byte[] sealed) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySource.getKey(), new GCMParameterSpec(128, sealed, 0, IV_LENGTH));
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }
}
