package com.cyvidex.messenger.attachment;

import android.database.MatrixCursor;
import android.net.Uri;

class AttachmentCursor extends MatrixCursor {
    final AttachmentProvider provider;
    private Uri uri;

    public AttachmentCursor(AttachmentProvider provider, Uri uri) {
        super(new String[]{"_display_name", "_display_name", "_size", "_size"});
        this.provider = provider;
        this.uri = uri;
        this.addFileRow();
    }

    private void addFileRow() {
        String fileName = this.fileNameFromUri();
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
