package com.cyvidex.messenger.network.chat;

import android.content.Context;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.ChatList;
import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.models.chat.ChatLogResponse;
import com.cyvidex.messenger.parser.ChatsResponseParser;

import httplib.request.ApiRequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper of ChatsChatLog API. Provides methods
 * to access corresponding API cmd.
 */
public class ChatsLogApi {

    /**
     * Used for the endpoint, the stored credentials and each ChatPreview built from the log.
     */
    private Context context;

    /**
     * Constructor.
     *
     * @param context
     *          Used resources.
     */
    public ChatsLogApi(Context context) {
        super();
        this.context = context;
    }

    /**
     * Retrieves chat log from the server.
     *
     * @param limit
     *          Limits the number of chats to return.
     * @param page
     *         List page to be returned.
     * @return
     *         Response instance on success, null otherwise.
     */
    public ChatLogResponse getChatsLog(int limit, int page) {
        ChatLogResponse result = null;
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "getChatsLog");
            builder.addParam("username", Preferences.getUsername(context));
            builder.addParam("password", Preferences.getPassword(context));
            builder.addParam("limit", String.valueOf(limit));
            builder.addParam("page", String.valueOf(page));
            // Each chat comes back with at most one message, keeping the log response small.
            builder.addParam("msg_limit", "1");

            builder.addParam("box", "unified");

            String response = builder.execute();

            ChatsResponseParser parser = new ChatsResponseParser(response);
            result = (ChatLogResponse) parser.parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adapts response to internal chat format.
     *
     * @param response
     *          Chat log responce.
     * @return
     *          Chats preview models.
     */
    public List toChatList(ChatLogResponse response) {
        // Null when the response is null, unsuccessful, or an unexpected exception occurs. An
        // empty list when the server reports zero chats or returns none.
        List result = null;

        if (response != null && response.getSuccess()) {
            try {
                result = new ArrayList();

                ChatList chatList = response.getChats();
                // A total of zero skips the list even if it holds entries.
                if (chatList != null && chatList.getTotalChats() != 0) {
                    List chats = chatList.getChats();
                    if (chats != null && !chats.isEmpty()) {
                        Iterator iterator = chats.iterator();
                        while (iterator.hasNext()) {
                            Chat chat = (Chat) iterator.next();
                            // A chat that fails to convert is skipped; the others are still
                            // returned.
                            try {
                                ChatPreview chatPreview = new ChatPreview(context, chat);
                                result.add(chatPreview);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Returns list of available chats as instances of ChatPreview.
     *
     * @param limit
     *          Limits the number of chats to return.
     * @param page
     *         List page to be returned.
     * @return
     *          List of ChatPreview items.
     */
    public List loadChats(int limit, int page) {
        // Any failure in getChatsLog reaches toChatList as null, so this returns null too.
        return toChatList(getChatsLog(limit, page));
    }
}
