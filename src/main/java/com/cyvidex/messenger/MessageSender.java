/*
 * Sends messages to one chat in two ways. Text goes as a form request with a fresh random subject
 * that salts its key. Images, files and locations go through sendPayload, which encrypts a
 * metadata record together with bytes into one payload and uploads it as a multipart file. Every
 * public send catches all exceptions, prints them and returns null, so callers only test for null.
 * Credentials are read from Preferences on each call, so a changed login applies to the next send.
 */
package com.cyvidex.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidex.messenger.attachment.AttachmentInfo;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.parser.MessageResponseParser;
import com.cyvidex.messenger.utils.Preferences;
import com.macate.crypto.Nonce;
import com.macate.crypto.PayloadCipher;
import com.macate.crypto.SaltedKeySource;
import com.macate.crypto.TextCipher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import httplib.request.ApiRequestBuilder;
import httplib.request.MultipartPostRequest;

/**
 * Sends encrypted messages to one chat through cmd=sendChatMessage. Each send returns the message
 * the server stored, or null on any failure.
 */
public class MessageSender {
    private Context context;
    private String chatId;

    public MessageSender(Context context, String chatId) {
        this.context = context;
        this.chatId = chatId;
    }

    /**
     * The text is encrypted with the own username and a random subject as salt, as
     * MessageXmlParser decrypts it.
     */
    public Message sendText(String text) {
        try {
            String username = Preferences.getUsername(context);
            // A new nonce for every message, Base64 without line breaks so it fits in one form
            // value; the same string is sent as the subject and, as bytes, is the salt on the next
            // line.
            String subject = Base64.encodeToString(Nonce.randomBytes(), Base64.NO_WRAP);
            SaltedKeySource key = new SaltedKeySource(username.getBytes(), subject.getBytes());

            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "sendChatMessage");
            builder.addParam("username", username);
            builder.addParam("password", Preferences.getPassword(context));
            builder.addParam("chatId", chatId);
            builder.addParam("subject", subject);
            builder.addParam("message", TextCipher.encryptText(key, text));

            return (Message) new MessageResponseParser(builder.execute()).parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sent with its size, so that rows show it inline.
     */
    public Message sendBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 90, written to memory; the metadata gets the bitmap's own pixel
            // width and height, not anything derived from the compressed bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return sendPayload("image", com.macate.crypto.Message.image(bitmap.getWidth(), bitmap.getHeight()), out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Message sendAttachment(Uri uri, AttachmentInfo attachment) {
        try {
            // The whole content is read into memory before encryption, so its size is bounded by
            // the heap; the stream is closed in finally even when a read throws.
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return sendPayload("file", com.macate.crypto.Message.file(attachment.getFileName()), out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Message sendLocation(LatLng location) {
        try {
            // An empty data array: everything a location carries is in its metadata record.
            return sendPayload("location", com.macate.crypto.Message.location(location), new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The payload key is made from the own username twice: readers build it from the message's
     * author and its sender, both the own username here.
     */
    private Message sendPayload(String name, com.macate.crypto.Message meta, byte[] data) throws Exception {
        String username = Preferences.getUsername(context);
        byte[] payload = PayloadCipher.encrypt(new SaltedKeySource(username.getBytes(), username.getBytes()), meta, data);

        MultipartPostRequest request = new MultipartPostRequest(context.getString(R.string.main_end_point));
        request.addParam("cmd", "sendChatMessage");
        request.addParam("username", username);
        request.addParam("password", Preferences.getPassword(context));
        request.addParam("chatId", chatId);
        // Subject and message stay empty for payload messages; the content travels only in the
        // uploaded file.
        request.addParam("subject", "");
        request.addParam("message", "");
        // Taken from the metadata record, so for an image these are the sizes set in sendBitmap.
        request.addParam("width", String.valueOf(meta.getWidth()));
        request.addParam("height", String.valueOf(meta.getHeight()));
        // The upload name is the kind plus the encrypted extension, for example "image" followed
        // by that resource string; ProgressTask looks for this extension in a URL to decide
        // whether to decrypt.
        request.addFile("file", name + context.getString(R.string.encrypted_file_extension), payload);

        return (Message) new MessageResponseParser(request.execute()).parse();
    }
}
