/*
 * Opens a finished attachment in whichever app handles its type. The MIME type is guessed from the
 * file name, and the path is appended to the app's content URI. Any exception, such as no app
 * being able to handle the intent, is caught and shown as a toast.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cyvidex.messenger.R;

import java.net.URLConnection;

class FileOpenClickListener implements View.OnClickListener {
    final String path;
    final ChatAdapter owner;

    FileOpenClickListener(ChatAdapter owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onClick(View v) {

        try {
            // Gives null for an unknown extension, and the intent then carries no type.
            String type = URLConnection.guessContentTypeFromName(path);
            Uri uri = Uri.parse("content://com.cyvidex.messenger/" + path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            owner.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.error_file_open), Toast.LENGTH_LONG).show();
        }
    }

}
