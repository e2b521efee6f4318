/*
 * Serves attachments to other components through a content URI. query returns an AttachmentCursor
 * describing the name in the URI. openFile opens the URI's path, resolved inside the app files
 * directory, read-only whatever mode is asked for. insert, update and delete change nothing, and
 * getType gives no MIME type.
 */
package com.cyvidex.messenger.attachment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AttachmentProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(resolveInFilesDir(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Both paths are made canonical, which resolves .. segments and symlinks before the prefix
     * check. For example, /../shared_prefs/x resolves outside the files directory and is refused
     * with FileNotFoundException. The trailing separator stops a sibling such as files2 from
     * matching files.
     */
    private File resolveInFilesDir(String path) throws FileNotFoundException {
        File baseDir = this.getContext().getFilesDir();
        File file = new File(baseDir, path);
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.startsWith(basePath + File.separator)) {
                throw new FileNotFoundException(path);
            }
            return new File(filePath);
        } catch (IOException ex) {
            throw new FileNotFoundException(path);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new AttachmentCursor(this, uri);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
