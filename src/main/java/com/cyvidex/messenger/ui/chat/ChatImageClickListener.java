/*
 * Opens ImageViewActivity when a chat row holding an image message is tapped. The tap position is
 * checked against the list count, and the row's message is asked for its view type. Only for types
 * 7 or 3 with media attached is an intent built, carrying the media's source, width and height
 * plus the message's sender bytes and chat id.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvidex.messenger.models.Media;
import com.cyvidex.messenger.models.Message;

class ChatImageClickListener implements AdapterView.OnItemClickListener
{
    final ChatActivity activity;

    ChatImageClickListener(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // Positions at or past the list's count are ignored, so getItemAtPosition is only called
        // for rows the list reports.
        if(position < activity.listView.getCount())
        {
            Message message = (Message) activity.listView.getItemAtPosition(position);
            // View types 7 and 3 are image messages
            if(message.resolveViewType(activity) == 7 || message.resolveViewType(activity) == 3)
            {
                Intent intent = new Intent(activity, ImageViewActivity.class);

                Media media = message.getMedia();

                // An image-type message without media starts nothing.
                if(media != null)
                {
                    intent.putExtra("imageUrl", media.src);
                    intent.putExtra("width", media.width);
                    intent.putExtra("height", media.height);
                    intent.putExtra("salt", message.getSender().getBytes());
                    intent.putExtra("username", message.getChatId());
                    activity.startActivity(intent);
                }
            }
        }
    }
}
