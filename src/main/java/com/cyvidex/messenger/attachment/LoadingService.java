/*
 * Downloads one encrypted attachment per intent, decrypts it and reports the result by local
 * broadcast. IntentService handles intents one at a time on its worker thread, passing each
 * through markLoading, Downloader.downloadFile and decryptAttachment. The first step that fails
 * calls handleError, which removes the .loading marker and the encrypted file and broadcasts an
 * error. readExtras fills the instance fields for the current intent. The static activeUrl, set by
 * AttachmentManager when it starts the service, is cleared when each intent finishes.
 */
package com.cyvidex.messenger.attachment;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.cyvidex.messenger.attachmentbroadcast.AttachmentBroadcasts;
import com.cyvidex.messenger.network.Downloader;
import com.macate.crypto.DecryptResult;
import com.macate.crypto.Message;
import com.macate.crypto.PayloadCipher;
import com.macate.crypto.SaltedKeySource;

import java.io.File;

import util.files.FileStore;

public class LoadingService extends IntentService {
    /**
     * AttachmentManager reads this to avoid starting a second download of the URL in progress.
     * Being static, it starts out null in a new process.
     */
    private static String activeUrl;
    private String baseFileName;
    private String encryptedFileName;
    private String messageId;
    private byte[] salt;
    private String url;
    private String username;

    public LoadingService() {
        super("LoadingService");
    }

    public static String getActiveUrl() {
        return LoadingService.activeUrl;
    }

    private void readExtras(Intent intent) {
        this.url = intent.getStringExtra("extraUrl");
        this.messageId = intent.getStringExtra("msgId");
        // A missing salt extra throws here. onHandleIntent then only logs it and clears activeUrl,
        // without sending an error broadcast. getBytes uses the platform default charset.
        this.salt = intent.getStringExtra("salt").getBytes();
        this.username = intent.getStringExtra("username");
        this.encryptedFileName = FileNameUtils.getFileNameFromUrl(this.url);
        this.baseFileName = FileNameUtils.removeExtension(this.encryptedFileName);
    }

    public static void setActiveUrl(String url) {
        LoadingService.activeUrl = url;
    }

    // Deletes both files through DeleteFileService one week from now.
    private void scheduleDelete(String doneFile, String fileName) {
        try {
            // A distinct request code keeps each scheduled delete a separate PendingIntent.
            // Intents that differ only in their extras would otherwise match, and the later one
            // would take the earlier one's place.
            int pendingIntentId = ((int)System.currentTimeMillis());
            Intent intent = new Intent(this.getApplicationContext(), DeleteFileService.class);
            intent.putExtra("filename", doneFile);
            intent.putExtra("fileDone", fileName);
            PendingIntent pendingIntent = PendingIntent.getService(this.getApplicationContext(), pendingIntentId, intent, PendingIntent.FLAG_ONE_SHOT);
            ((AlarmManager)this.getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 604800000L, pendingIntent);
        }
        catch(Exception ex) {
            Log.e("LoadingService", "error in schedule delete", ex);
        }
    }

    private boolean markLoading() {
        Log.d("LoadingService", "markLoading(): " + this.baseFileName + ".loading");
        // createNewFile fails when the marker already exists, which makes the run broadcast an
        // error. AttachmentManager deletes stale markers before starting a run.
        return this.createFile(this.baseFileName + ".loading");
    }

    private boolean markDone(String filename) {
        boolean retVal;
        try {
            Log.d("LoadingService", "markDone(): " + this.baseFileName + ".done");
            // The marker's content is the decrypted file name, which AttachmentManager reads back
            // to find the file.
            retVal = FileStore.writeFile(this, filename.getBytes("UTF-8"), this.baseFileName + ".done");
        }
        catch(Exception ex) {
            Log.e("LoadingService", "failed to mark as done", ex);
            retVal = false;
        }

        return retVal;
    }

    private boolean decryptAttachment() {
        boolean result = false;
        try {
            Log.d("LoadingService", "starting attachment decrypt");
            byte[] encryptedData = FileStore.readFile(this.getFilesDir() + "/" + this.encryptedFileName);
            Log.d("LoadingService", "loaded encrypted data");
            // Input of 16 bytes or fewer is rejected before any decryption is tried.
            if (encryptedData == null || encryptedData.length <= 16) {
                Log.d("LoadingService", "data was null or length was too short");
                return result;
            }

            Log.d("LoadingService", "decrypting message from message id = " + this.messageId + ", username = " + this.username + ", and salt = " + this.salt);
            // The key source combines the username bytes with the salt bytes taken from the
            // intent.
            DecryptResult decryptResult = PayloadCipher.decrypt(new SaltedKeySource(this.username.getBytes(), this.salt), encryptedData);
            if(decryptResult != null) {
                Message msg = decryptResult.getMessage();
                // A type 4 payload carries a location instead of file data. Nothing is written to
                // disk: the marker and the download are removed and a location broadcast is sent.
                if (msg.getType() == 4) {
                    this.removeFile(this.baseFileName + ".loading");
                    this.removeFile(this.encryptedFileName);
                    AttachmentBroadcasts.sendLocationBroadcast(this, this.url, this.messageId, msg.getLocation());
                    return true;
                }

                String realFileName = msg.getFilename();
                if (realFileName != null && !realFileName.isEmpty()) {
                    byte[] data = decryptResult.getData();
                    // Any failure here, including an empty payload or a failed write, falls
                    // through to return false, and onHandleIntent then runs handleError.
                    if (data != null && data.length != 0 && FileStore.writeFile(this, data, realFileName)) {
                        // The done marker is written before the broadcast, so a manager created
                        // later also finds it on disk.
                        this.markDone(realFileName);
                        AttachmentBroadcasts.sendDoneBroadcast(this, this.url, this.messageId, realFileName);
                        this.removeFile(this.baseFileName + ".loading");
                        this.removeFile(this.encryptedFileName);
                        // The first argument is the decrypted file and the second is the marker.
                        // scheduleDelete stores them under the extras filename and fileDone, and
                        // DeleteFileService deletes both.
                        this.scheduleDelete(realFileName, this.baseFileName + ".done");
                        return true;
                    }
                }
            }
        }
        catch(Exception ex) {
            Log.e("LoadingService", "failed to decrypt the attachment", ex);
        }

        return result;
    }

    private boolean createFile(String filename) {
        boolean result = false;

        try {
            if((filename == null || filename.isEmpty())) {
                throw new Exception("invalid file name, filename = " + filename);
            }

            result = new File(this.getFilesDir(), filename).createNewFile();
        }
        catch(Exception ex) {
            Log.e("LoadingService", "failed to create file", ex);
        }

        return result;
    }

    private void handleError() {
        this.handleErrorWithFile(null);
    }

    /**
     * A non-null filename is deleted as well. handleError passes null, so only the marker and the
     * encrypted download are removed.
     */
    private void handleErrorWithFile(String filename) {
        Log.d("LoadingService", "handling the error with real file name = " + filename);
        this.removeFile(this.baseFileName + ".loading");
        if(filename != null) {
            this.removeFile(filename);
        }

        this.removeFile(this.encryptedFileName);
        // This is sent last, after cleanup, so the error status the receiver records matches what
        // is on disk.
        AttachmentBroadcasts.sendErrorBroadcast(this, this.url, this.messageId);
    }

    private void removeFile(String filename) {
        try {
            Log.d("LoadingService", "handling the removal of the file");
            String filesPath = this.getFilesDir().getPath();
            File file = new File(filesPath, filename);
            if(file.exists()) {
                file.delete();
            }
        }
        catch(Exception ex) {
            Log.e("LoadingService", "failed to remove file with filename " + filename, ex);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            this.readExtras(intent);
            Log.d("LoadingService", "in loading service");
            if (!this.markLoading()) {
                this.handleError();
                return;
            }

            Log.d("LoadingService", "temp file created and marked as loading");
            // decryptAttachment reads the download back from getFilesDir()/encryptedFileName.
            if (!Downloader.downloadFile(this, this.url, this.encryptedFileName)) {
                this.handleError();
                return;
            }

            Log.d("LoadingService", "file downloaded successfully");
            if (!this.decryptAttachment()) {
                this.handleError();
                return;
            }

            Log.d("LoadingService", "file decrypted successfully");
        }
        catch (Exception ex) {
            // Unexpected exceptions are only logged. No error broadcast is sent, so the manager
            // keeps the status 0 it set before starting the run.
            Log.d("LoadingService", "failed to load the attachment", ex);
        }
        finally {
            // This is cleared on every exit path, so AttachmentManager can start the next URL,
            // including this same one again.
            LoadingService.activeUrl = null;
        }
    }
}
