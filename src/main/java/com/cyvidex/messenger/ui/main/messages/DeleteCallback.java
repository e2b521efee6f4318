/*
 * Reports on a chat removal started by DeleteClickListener. onStarted puts a non-cancelable
 * progress dialog in the fragment's progressDialog field. onResult then either lowers the total,
 * starts a full reload and takes the selected chat out of the shown list at once, or shows an
 * error toast. The dialog is dismissed after either outcome.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.tasks.RemoveChatCallback;

class DeleteCallback implements RemoveChatCallback {
    final DeleteClickListener listener;

    DeleteCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStarted() {
        listener.fragment.progressDialog =
                new ProgressDialog(listener.fragment.getActivity());
        listener.fragment.progressDialog.setMessage(listener.fragment.getString(R.string.deleting));
        listener.fragment.progressDialog.setIndeterminate(true);
        listener.fragment.progressDialog.setCancelable(false);
        listener.fragment.progressDialog.show();
    }

    @Override
    public void onResult(Boolean result) {
        if(result) {
            // The total drops by one so that the adapter's loading-row test uses the smaller count
            // until the reload brings the server's figure.
            listener.fragment.totalChats--;
            listener.fragment.refresh(false);
            Toast.makeText(listener.fragment.getActivity(), R.string.chat_removed, Toast.LENGTH_SHORT).show();
            System.out.println("deleted, totalChats: " + listener.fragment.totalChats +
                    ", count: " + listener.fragment.adapter.getCount());

            // also remove from list
            synchronized (listener.fragment.chats) {
                // The chat is removed right away, under the monitor the filter copies with, so its
                // row goes without waiting for the reload that refresh started on another thread.
                listener.fragment.chats.remove(listener.fragment.selectedChat);
            }
            listener.fragment.adapter.setTotalCount(listener.fragment.totalChats);
            listener.fragment.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(listener.fragment.getActivity(), R.string.error_chat_remove, Toast.LENGTH_SHORT).show();
        }
        // The check covers a callback whose onStarted never created a dialog.
        if(listener.fragment.progressDialog != null) {
            listener.fragment.progressDialog.dismiss();
        }
    }
}
