/*
 * Applies attachment events broadcast by LoadingService to the AttachmentManager that created it.
 * It writes straight into the manager's statuses, doneFileNames and locations maps, then redraws
 * the chat adapter. Status codes follow the manager's: 1 error, 2 done, 3 location.
 */
package com.cyvidex.messenger.attachment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

class AttachmentReceiver extends BroadcastReceiver {
    final AttachmentManager manager;
    AttachmentReceiver(AttachmentManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action != null && action.equals("Attachment")) {
            String event = intent.getStringExtra("event");
            String msgId = intent.getStringExtra("msgId");
            // For done events this is the decrypted file name, which getDoneFilePath(Message)
            // later returns.
            String fileName = intent.hasExtra("fileName") ? intent.getStringExtra("fileName") : null;
            if (event != null) {
                switch (event) {
                    case "done": {
                        this.manager.statuses.put(msgId, 2);
                        // This is stored even when the extra is absent, which leaves a null path
                        // for that message.
                        this.manager.doneFileNames.put(msgId, fileName);
                        break;
                    }
                    case "error": {
                        this.manager.statuses.put(msgId, 1);
                        break;
                    }
                    case "location": {
                        this.manager.statuses.put(msgId, 3);
                        LatLng latLng = intent.getParcelableExtra("latlng");
                        this.manager.locations.put(msgId, latLng);
                        break;
                    }
                }

                // This runs for any non-null event, including unrecognised ones that changed no
                // state.
                if (this.manager.adapter != null) {
                    this.manager.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
