package com.cyvidex.messenger.ui.main.messages;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.tasks.RemoveChatCallback;

/**
 * Shows a blocking dialog while a chat is removed, then updates the count and the list based on
 * the result.
 */
class DeleteCallback implements RemoveChatCallback {
    final DeleteClickListener holder;

    DeleteCallback(DeleteClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onStarted() {
        holder.fragment.progressDialog =
                new ProgressDialog(holder.fragment.getActivity());
        holder.fragment.progressDialog.setMessage(holder.fragment.getString(R.string.deleting));
        holder.fragment.progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays up until onResult dismisses it.
        holder.fragment.progressDialog.setCancelable(false);
        holder.fragment.progressDialog.show();
    }

    @Override
    public void onResult(Boolean result) {
        // result is unboxed here, so it must not be null.
        if(result) {
            // Lowering totalChats stops hasMoreRow from counting the removed chat as still to
            // load.
            holder.fragment.totalChats--;
            holder.fragment.refresh(false);
            Toast.makeText(holder.fragment.getActivity(), R.string.chat_removed, Toast.LENGTH_SHORT).show();
            System.out.println("deleted, totalChats: " + holder.fragment.totalChats +
                    ", count: " + holder.fragment.adapter.getCount());

            // also remove from list
            synchronized (holder.fragment.chats) {
                holder.fragment.chats.remove(holder.fragment.selectedChat);
            }
            holder.fragment.adapter.setTotalCount(holder.fragment.totalChats);
            holder.fragment.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(holder.fragment.getActivity(), R.string.error_chat_remove, Toast.LENGTH_SHORT).show();
        }
        // Dismissed on success and failure alike.
        if(holder.fragment.progressDialog != null) {
            holder.fragment.progressDialog.dismiss();
        }
    }
}
