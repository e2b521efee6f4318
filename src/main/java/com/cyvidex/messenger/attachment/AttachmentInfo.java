/*
 * Holds an attachment's URL, file name and size in bytes as given to the constructor, and returns
 * each through a getter.
 */
package com.cyvidex.messenger.attachment;

public class AttachmentInfo {
    long size;
    private String url;
    private String fileName;

    public AttachmentInfo(String url, String fileName, long size) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }
}
