/*
 * Answers a content query with a one-row cursor that describes the file named by the last path
 * segment of the requested URI. The column names repeat, so the row holds the name twice and a
 * fixed size of 1000 twice.
 */
package com.cyvidex.messenger.attachment;

import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

class AttachmentCursor extends MatrixCursor {
    final AttachmentProvider provider;
    private Uri uri;

    public AttachmentCursor(AttachmentProvider provider, Uri uri) {
        super(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, OpenableColumns.SIZE});
        this.provider = provider;
        this.uri = uri;
        this.addFileRow();
    }

    private void addFileRow() {
        String fileName = this.fileNameFromUri();
        // The values line up with the four columns as name, name, size, size, and the size is the
        // constant 1000 for every URI.
        this.addRow(new Object[]{fileName, fileName, 1000, 1000});
    }

    private String fileNameFromUri() {
        String name = "";
        try {
            if(this.uri == null) {
                return name;
            }
            else {
                String uriTxt = this.uri.toString();
                int index = uriTxt.lastIndexOf("/");
                if (index >= 0) {
                    name = uriTxt.substring(index + 1);
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return name;
    }
}
