/*
 * Opens the chat screen when a row is tapped, passing the tapped chat's id and name as the extras
 * "chatId" and "title".
 */
package com.cyvidex.messenger.ui.main.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.ui.chat.ChatActivity;

class ChatClickListener implements AdapterView.OnItemClickListener {
    final MessageFragment fragment;

    ChatClickListener(MessageFragment fragment) { this.fragment = fragment; }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int adapterCount = fragment.adapter.getChatCount();

        // Positions at or past the loaded count are the trailing loading row, which holds no chat,
        // so a tap there does nothing.
        if(position < adapterCount) {
            Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
            intent.putExtra("chatId", ((ChatPreview) fragment.adapter.getItem(position)).getChatId());
            intent.putExtra("title", ((ChatPreview) fragment.adapter.getItem(position)).getName());
            fragment.startActivity(intent);
        }
    }
}
