/*
 * Deletes the two files named in the intent extras from the app files directory. LoadingService
 * schedules it a week after a successful decrypt, to remove the decrypted file and its .done
 * marker.
 */
package com.cyvidex.messenger.attachment;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

public class DeleteFileService extends IntentService {
    public DeleteFileService() {
        super("DeleteFileService");
    }

    private void removeFile(String fileName) {
        try {
            String path = this.getFilesDir().getPath();
            // A missing extra makes the File constructor throw NullPointerException. The catch
            // logs it, and the other file is still tried.
            File file = new File(path, fileName);
            if (file.exists()) {
                file.delete();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String filename = intent.getStringExtra("filename");
            removeFile(intent.getStringExtra("fileDone"));
            removeFile(filename);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
