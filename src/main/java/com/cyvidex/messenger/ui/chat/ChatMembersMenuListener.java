/*
 * Shows a popup menu of a group chat's participants, anchored to the activity's toolbar title; for
 * a chat that is not a group, the click does nothing. Each entry is the member's first and last
 * name joined by one space, in participant-list order.
 */
package com.cyvidex.messenger.ui.chat;

import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.ChatMember;

import java.util.List;

class ChatMembersMenuListener implements View.OnClickListener
{
    final ChatActivity activity;

    ChatMembersMenuListener(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.chat.isGroup())
        {
            // The wrapper gives the popup the ActionMenu style instead of the activity's own
            // theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.ActionMenu);

            PopupMenu popupMenu = new PopupMenu(wrapper, activity.toolbarTitle);
            Menu menu = popupMenu.getMenu();

            List<ChatMember> members = activity.chat.getParticipants();
            for(int i = 0; i < members.size(); ++i)
            {
                menu.add(members.get(i).getFirstName() + " " + members.get(i).getLastName());
            }

            popupMenu.setOnMenuItemClickListener(null);
            popupMenu.show();
        }
    }
}
