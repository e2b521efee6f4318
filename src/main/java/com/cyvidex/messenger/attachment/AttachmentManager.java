/*
 * Tracks download state for attachment messages in a chat list and feeds it to the adapter.
 * Messages whose view type is 4 or 8 are collected as pending. updateStatus then sets each one's
 * status from marker files in the app files directory, or starts LoadingService when no download
 * is running. Broadcasts from the service reach AttachmentReceiver, which writes into the shared
 * statuses, doneFileNames and locations maps and redraws the adapter. register must be called to
 * receive those broadcasts, and unregister stops them.
 */
package com.cyvidex.messenger.attachment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.ui.chat.ChatAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import util.files.FileStore;

public class AttachmentManager {
    final ChatAdapter adapter;
    /**
     * Maps a message id to the decrypted file name of a finished download, filled from .done
     * markers or from done broadcasts.
     */
    final Map doneFileNames;
    /**
     * Maps a message id to the LatLng delivered by a location broadcast.
     */
    final Map locations;
    // message id -> 0 loading, 1 error, 2 done, 3 location
    final Map statuses;
    private Context context;
    private final String filesDirPath;
    /**
     * Holds the messages being tracked. The LinkedHashSet keeps them in the order they were added
     * and skips any already present as judged by Message.equals.
     */
    private final Set pendingMessages;
    private BroadcastReceiver receiver;

    public AttachmentManager(Context context, ChatAdapter adapter, List messages) {
        super();
        this.pendingMessages = new LinkedHashSet();
        this.statuses = new HashMap();
        this.doneFileNames = new HashMap();
        this.locations = new HashMap();
        this.context = context;
        this.adapter = adapter;
        this.filesDirPath = context.getFilesDir().getPath();
        this.initReceiver();
        this.trackAll(messages);
    }

    /**
     * Starts one LoadingService request unless this URL is already the active one. Callers pass
     * the sender as message, which is sent as the salt extra, and the chat id as username.
     */
    private void startLoading(String url, String messageId, String message, String username) {
        if (url == null || url.isEmpty() || messageId == null || messageId.isEmpty() || message == null) {
            return;
        }

        String activeUrl = LoadingService.getActiveUrl();
        if (activeUrl == null || !activeUrl.equals(url)) {
            Intent intent = new Intent(this.context, LoadingService.class);
            intent.putExtra("extraUrl", url);
            intent.putExtra("msgId", messageId);
            intent.putExtra("salt", message);
            intent.putExtra("username", username);
            this.context.startService(intent);
            // This is set right after startService, and the service clears it when its work ends,
            // whether it succeeded or not, so repeat refreshes don't queue the same URL twice.
            LoadingService.setActiveUrl(url);
        }
    }

    private boolean hasError(String url) {
        // Markers are named after the file with its extension removed, so photo.enc is checked as
        // photo.error.
        return new File(this.filesDirPath, FileNameUtils.removeExtension(url) + ".error").exists();
    }

    private void trackAll(List messages) {
        if(messages != null) {
            // Walks the list from its last element to its first, so the pending set holds the
            // messages in reverse list order.
            ListIterator listIter = messages.listIterator(messages.size());
            while (listIter.hasPrevious()) {
                this.trackMessage(((Message)listIter.previous()));
            }
        }
    }

    private boolean isDone(String url) {
        return new File(this.filesDirPath, FileNameUtils.removeExtension(url) + ".done").exists();
    }

    private boolean isLoading(String url) {
        return new File(this.filesDirPath, FileNameUtils.removeExtension(url) + ".loading").exists();
    }

    private String getDoneFilePath(String filename) {
        // The .done marker contains the decrypted file name written by LoadingService.markDone, so
        // this returns that name, not the marker's path.
        return FileStore.readString(new File(this.filesDirPath, FileNameUtils.removeExtension(filename) + ".done"));
    }

    private void initReceiver() {
        this.receiver = new AttachmentReceiver(this);
    }

    private void trackMessage(Message message) {
        if (message != null && !this.pendingMessages.contains(message)) {
            // Only view types 8 and 4 are tracked. Other messages never get a status, and
            // getStatus reports them as 1.
            int viewType = message.resolveViewType(this.context);
            if (viewType == 8 || viewType == 4) {
                this.pendingMessages.add(message);
            }
        }
    }

    private void updateStatus(Message message) {
        if (!this.pendingMessages.contains(message)) {
            return;
        }

        String url = message.getMedia().src;
        String messageId = message.getMessageId();
        String chatId = message.getChatId();
        // A message is given a status only once. Later changes arrive only through the receiver,
        // so refreshAll doesn't re-read markers for ids it already knows.
        if (!this.statuses.containsKey(messageId)) {
            String fileName = FileNameUtils.getFileNameFromUrl(url);
            if (fileName != null) {
                // The order matters: an error marker wins over a done marker, and either one wins
                // over a running download.
                if (this.hasError(fileName)) {
                    this.statuses.put(messageId, 1);
                }
                else if (this.isDone(fileName)) {
                    this.statuses.put(messageId, 2);
                    this.doneFileNames.put(messageId, this.getDoneFilePath(fileName));
                }
                else {
                    // Only a download running in this process keeps its marker; one left by a
                    // process that died mid-download is removed and the download started again.
                    if (this.isLoading(fileName) && LoadingService.getActiveUrl() != null) {
                        this.statuses.put(messageId, 0);
                    }
                    else {
                        new File(this.filesDirPath, FileNameUtils.removeExtension(fileName) + ".loading").delete();
                        this.statuses.put(messageId, 0);
                        this.startLoading(url, messageId, message.getSender(), chatId);
                    }
                }
            }
        }
    }

    public int getStatus(Message message) {
        // A null or untracked message reads as 1, the same code as an error.
        return message == null || !this.statuses.containsKey(message.getMessageId()) ? 1 : (Integer) this.statuses.get(message.getMessageId());
    }

    public void register() {
        // Listens for the local "Attachment" action sent by AttachmentBroadcasts. Pair this with
        // unregister to drop the receiver.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, new IntentFilter("Attachment"));
    }

    /**
     * Adds any new attachment messages, then resolves the status of every message in the list,
     * which may start downloads.
     */
    public void refresh(List messages) {
        if(messages != null) {
            Iterator msgIter = messages.iterator();
            while (msgIter.hasNext()) {
                Message msg = ((Message)msgIter.next());
                this.trackMessage(msg);
                this.updateStatus(msg);
            }
        }
    }

    public LatLng getLocation(Message message) {
        LatLng result;
        if(message == null) {
            result = null;
        }
        else {
            result = (LatLng)this.locations.get(message.getMessageId());
        }

        return result;
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
    }

    /**
     * Re-checks only the tracked messages. updateStatus leaves alone any id that already has a
     * status.
     */
    public void refreshAll() {
        Iterator msgIter = this.pendingMessages.iterator();
        while (msgIter.hasNext()) {
            this.updateStatus(((Message)msgIter.next()));
        }
    }

    public void onMessageAdded(Message message) {
        this.trackMessage(message);
        this.updateStatus(message);
    }

    /**
     * Returns the decrypted file name for a done message, or null while none is known.
     */
    public String getDoneFilePath(Message message) {
        String path;
        if (message == null || !this.doneFileNames.containsKey(message.getMessageId())) {
            path = null;
        } else {
            path = (String)this.doneFileNames.get(message.getMessageId());
        }

        return path;
    }
}
