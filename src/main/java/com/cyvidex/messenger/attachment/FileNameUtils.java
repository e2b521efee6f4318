/*
 * String helpers that derive marker and storage names from attachment URLs.
 */
package com.cyvidex.messenger.attachment;

public class FileNameUtils {
    public static String getFileNameFromUrl(String url) {
        String filename = null;
        if(url != null) {
            int index = url.lastIndexOf("/");
            // The URL needs a slash after position 0 with at least one character after it. So
            // .../a/b.enc gives b.enc, while a/ and /x both give null.
            if(index > 0 && index < url.length() - 1) {
                filename = url.substring(index + 1, url.length());
            }
        }

        return filename;
    }

    public static String removeExtension(String filename) {
        if(filename != null) {
            int index = filename.lastIndexOf(".");
            // Because index must be above 0, dotfiles stay whole: .x stays .x, and a.b.c becomes
            // a.b.
            if(index > 0) {
                filename = filename.substring(0, index);
            }
        }

        return filename;
    }
}
