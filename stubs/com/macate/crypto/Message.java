// Stands in for the crypto library's com.macate.crypto.Message (not served by any registry):
// what an encrypted payload carries besides its data: type 3 an image with its size, type 4 a
// location, type 1 a file with its name.
package com.macate.crypto;

import com.google.android.gms.maps.model.LatLng;

public class Message {
    private final int type;
    private int width;
    private int height;
    private String filename;
    private LatLng location;

    Message(int type) {
        this.type = type;
    }

    public static Message image(int width, int height) {
        Message message = new Message(3);
        message.width = width;
        message.height = height;
        return message;
    }

    public static Message location(LatLng location) {
        Message message = new Message(4);
        message.location = location;
        return message;
    }

    public static Message file(String filename) {
        Message message = new Message(1);
        message.filename = filename;
        return message;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilename() {
        return filename;
    }

    public LatLng getLocation() {
        return location;
    }
}
