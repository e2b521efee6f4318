/*
 * Turns the fragment's chat list into list rows: a chat row per shown chat, plus one loading row
 * at the end while the server total exceeds the loaded count. It holds two lists, chats (every
 * loaded chat, shared with the fragment) and visibleChats (what is shown), which are the same
 * object until MessageFilter publishes a result and again after resetItems. The count, item and
 * view-type methods all read these two lists and totalCount. bindRow fills a recycled row from the
 * chat and its contact, with avatars fetched through Picasso.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.ImageOptions;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.ChatPreview;

import java.util.List;

public class MessageAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    /**
     * The list this adapter was built with, which MessageFragment changes in place; it gives the
     * loaded count, and this class never reassigns it.
     */
    List chats;
    /**
     * The rows actually shown; getItem and bindRow index this list.
     */
    List visibleChats;
    /**
     * The server's chat count as last set by the fragment; when it exceeds the loaded count, a
     * loading row is appended.
     */
    private int totalCount = 0;
    private Filter filter;

    /**
     * Read from a string resource; an avatar URL equal to it shows the local placeholder instead
     * of being fetched.
     */
    private String defaultAvatarUrl;
    private final Object lock = new Object();
    private Transformation avatarOptions;


    /**
     * Both fields start as the given list itself, so later changes by its owner show once
     * notifyDataSetChanged runs.
     */
    public MessageAdapter(Context context, List chats) {
        super(context, R.layout.message_row, chats);
        this.chats = chats;
        this.visibleChats = chats;
        defaultAvatarUrl = context.getString(R.string.default_avatar);
        inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getViewTypeCount() {
        // Type 0 is a chat row and type 1 is the trailing loading row; see getItemViewType.
        return 2;
    }

    /**
     * Positions at or past the loaded count get the loading row. A chat row keeps its RowHolder in
     * its tag, so the five child views are looked up only when a row is first inflated.
     */
    private View getRowView(int position, View convertView, ViewGroup parent) {
        if(position >= getChatCount()) {
            convertView = getLoadingView(convertView, parent);
        } else {
            RowHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_row, parent, false);

                holder = new RowHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.msg_content);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.hour = (TextView) convertView.findViewById(R.id.hour);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            bindRow(holder, position);
        }
        return convertView;
    }

    /**
     * A view passed in is returned unchanged, which relies on the list handing back only recycled
     * views of the same type.
     */
    private View getLoadingView(View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.row_layout_loading, parent, false);
        }

        return convertView;
    }

    private void loadAvatar(Uri uri, ImageView view) {
        Picasso.with(getContext())
                .load(uri)
                .placeholder(R.drawable.no_pic_avatar)
                .transform(getAvatarOptions())
                .into(view);
    }

    /**
     * Group chats get a fixed title and avatar. Otherwise a known contact supplies the name and,
     * if it has one, the avatar URL, falling back to the chat's avatar; an unknown contact falls
     * back to the chat's own name and avatar.
     */
    private void bindRow(RowHolder holder, int position) {
        ChatPreview chat = (ChatPreview) visibleChats.get(position);
        Contact contact = MsgApp.getContact(chat.getContactId());

        if(chat.isGroup()) {
            holder.name.setText(R.string.group_title);
            holder.avatar.setImageResource(R.drawable.group_avatar);
        } else {
            if (contact != null) {
                holder.name.setText(contact.getName());

                if (contact.getAvatarUrl() != null) {
                    String url = contact.getAvatarUrl();
                    loadAvatarUrl(url, holder.avatar);
                } else {
                    loadAvatarUrl(chat.getAvatar(), holder.avatar);
                }
            } else {
                holder.name.setText(chat.getName());
                loadAvatarUrl(chat.getAvatar(), holder.avatar);
            }
        }

        holder.date.setText(chat.getDayLabel());
        holder.hour.setText(chat.getTimeLabel());
        holder.content.setText(chat.getLastMessage());

        // Both branches set typeface and color because a recycled row may still carry the bold
        // unread style of the chat it showed before.
        if (chat.getUnreadCount() > 0) {
            holder.name.setTypeface(null, Typeface.BOLD);
            holder.name.setTextColor(getContext().getResources().getColor(R.color.msg_row_name_unread));
            holder.content.setTypeface(null, Typeface.BOLD);
            holder.content.setTextColor(getContext().getResources().getColor(R.color.msg_row_name_unread));
        } else {
            holder.name.setTypeface(null, Typeface.NORMAL);
            holder.name.setTextColor(getContext().getResources().getColor(R.color.primary_txt));
            holder.content.setTypeface(null, Typeface.NORMAL);
            holder.content.setTextColor(getContext().getResources().getColor(R.color.primary_txt));
        }
    }

    private void loadAvatarUrl(String url, ImageView imgView) {
        // Null, empty or default URLs set the placeholder directly, so no request is made.
        if (url == null || url.isEmpty() || url.equals(defaultAvatarUrl)) {
            imgView.setImageResource(R.drawable.no_pic_avatar);
        } else {
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.no_pic_avatar)
                    .transform(getAvatarOptions())
                    .into(imgView);
        }
    }

    /**
     * Built on first use and cached in avatarOptions for later avatar requests.
     */
    private Transformation getAvatarOptions() {
        if (avatarOptions == null) {
            synchronized (lock) {
                avatarOptions = ImageOptions.buildDisplayOptions();
            }
        }
        return avatarOptions;
    }

    /**
     * Points visibleChats back at the full list, dropping any filter result; the fragment's
     * UI-thread updates call it after changing chats.
     */
    public void resetItems() {
        visibleChats = chats;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Counts every loaded chat, whatever the filter shows, and never the loading row.
     */
    public int getChatCount() {
        return chats == null ? 0 : chats.size();
    }

    /**
     * Example: 15 loaded of a total of 40 gives true; with 40 loaded, or a total of 0, it gives
     * false.
     */
    public boolean hasMoreRow() {
        return chats != null && totalCount > chats.size();
    }

    /**
     * Compares sizes only, so a filter that matches every chat counts as unfiltered.
     */
    public boolean isFiltered() {
        return chats != null && visibleChats != null && chats.size() != visibleChats.size();
    }

    @Override
    public int getCount() {
        // When filtered, only the matches are counted and there is no loading row. Otherwise it is
        // the loaded chats plus one loading row while more exist, so 15 loaded of 40 gives 16.
        if(isFiltered()) {
            return visibleChats.size();
        }

        return hasMoreRow() ? getChatCount() + 1: getChatCount();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MessageFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Reads visibleChats, so while a filter is active the positions index the matches.
        return visibleChats.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 15 loaded of 40, position 15 is the loading row (type 1); when nothing more is left
        // to load, every row is type 0.
        return (hasMoreRow() && position == getChatCount()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:
                convertView = getRowView(position, convertView, parent);
                break;
            case 1:
                convertView = getLoadingView(convertView, parent);
                break;
        }

        return convertView;
    }
}
