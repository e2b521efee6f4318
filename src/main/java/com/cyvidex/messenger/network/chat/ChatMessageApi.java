package com.cyvidex.messenger.network.chat;

import android.content.Context;
import android.util.Log;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.models.chat.ChatEntry;
import com.cyvidex.messenger.parser.ChatCreateParser;
import com.cyvidex.messenger.parser.MessageResponseParser;

import httplib.request.ApiRequestBuilder;

/**
 * Provides access to chat API.
 */
public class ChatMessageApi {

    /**
     * Retrieves some chat with its messages.
     *
     * @param context
     *          Used resources
     * @param id
     *          chat id
     * @param limit
     *          messages limit
     * @param page
     *          page nubmer
     * @return
     *           Loaded chat, null on failure
     */
    public static Chat getChat(Context context, String id, int limit, int page) {
        // Stays null unless a non-empty id is given, the request and parse succeed, and the parsed
        // entry reports itself valid; exceptions are printed and swallowed.
        Chat result = null;

        if (id != null && !id.isEmpty()) {
            try {
                ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
                builder.addParam("cmd", "getChat");
                builder.addParam("username", Preferences.getUsername(context));
                builder.addParam("password", Preferences.getPassword(context));
                builder.addParam("chatId", id);

                // Sort messages by newest
                builder.addParam("msg_order", "desc");
                // Paging is sent only when both values are positive; a zero or negative limit or
                // page leaves paging to the server. For example, limit 20 with page 0 sends
                // neither value.
                if (limit > 0 && page > 0) {
                    builder.addParam("msg_limit", String.valueOf(limit));
                    builder.addParam("msg_page", String.valueOf(page));
                }

                String response = builder.execute();
                Log.d("ChatHelper_msgr", response);

                // The cast throws if the parser yields another type; the catch below turns that
                // into a null result.
                ChatCreateParser parser = new ChatCreateParser(response);
                ChatEntry entry = (ChatEntry) parser.parse();
                if (entry != null && entry.getValid()) {
                    result = entry.getChat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Retrieves whole message information.
     *
     * @param context
     *          Used resources
     * @param messageId
     *          id of required message
     * @return
     *          message
     */
    public static Message getChatMessage(Context context, String messageId) {
        // Null for a null or empty id, and for any failure while requesting, parsing or casting.
        Message result = null;
        if (messageId != null && !messageId.isEmpty()) {
            try {
                ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
                builder.addParam("cmd", "getChatMessage");
                builder.addParam("username", Preferences.getUsername(context));
                builder.addParam("password", Preferences.getPassword(context));
                builder.addParam("messageId", messageId);

                String response = builder.execute();

                MessageResponseParser parser = new MessageResponseParser(response);
                result = (Message) parser.parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Removes message from the chat.
     *
     * @param context
     *          Used resources
     * @param chatId
     *          id of some chat
     * @param messageId
     *          id of message to remove
     * @return
     *           true on success
     */
    public static boolean removeChatMessage(Context context, String chatId, String messageId) {
        // Ids are sent as given, without the empty check the getters apply.
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "removeChatMessage");
            builder.addParam("username", Preferences.getUsername(context));
            builder.addParam("password", Preferences.getPassword(context));
            builder.addParam("chatId", chatId);
            builder.addParam("messageId", messageId);

            String response = builder.execute();

            // Success is a plain substring test on the raw reply. Any reply without exactly this
            // marker, or a failed request, yields false.
            if (response.contains("<success>1</success>")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Changes text of message in some chat.
     *
     * @param context
     *          Used resources.
     * @param chatId
     *          Chat id.
     * @param messageId
     *          Message id.
     * @param message
     *          New text for message.
     * @return
     *          true if edit was successful.
     */
    public static boolean editChatMessage(Context context, String chatId, String messageId, String message) {
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "editChatMessage");
            builder.addParam("username", Preferences.getUsername(context));
            builder.addParam("password", Preferences.getPassword(context));
            builder.addParam("chatId", chatId);
            builder.addParam("messageId", messageId);
            builder.addParam("message", message);

            String response = builder.execute();

            // Same substring test as removal. The new text is sent unchanged, empty or not.
            if (response.contains("<success>1</success>")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
