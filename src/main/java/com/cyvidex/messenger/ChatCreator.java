/*
 * Builds one form request to the main endpoint with the stored username and password and the
 * members' phones joined by commas. It runs the request synchronously and hands the reply to
 * ChatIdResponseParser; any exception is printed and turns into null. Nothing is kept between
 * calls, so each create() sends a fresh request.
 */
package com.cyvidex.messenger;

import android.content.Context;
import android.text.TextUtils;

import com.cyvidex.messenger.models.chat.ChatStatus;
import com.cyvidex.messenger.parser.ChatIdResponseParser;
import com.cyvidex.messenger.utils.Preferences;

import java.util.List;

import httplib.request.ApiRequestBuilder;

/**
 * Creates a chat with the given members through cmd=createChat. The requester becomes its
 * creator.
 */
public class ChatCreator {
    private Context context;
    private List phones;

    public ChatCreator(Context context, List phones) {
        this.context = context;
        this.phones = phones;
    }

    /**
     * On success the status message carries the new chat id. A failed request gives null.
     */
    public ChatStatus create() {
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "createChat");
            builder.addParam("username", Preferences.getUsername(context));
            builder.addParam("password", Preferences.getPassword(context));
            // Joined without spaces, so a list of "111" and "222" is sent as "111,222"; an empty
            // list sends an empty value.
            builder.addParam("contacts", TextUtils.join(",", phones));

            return (ChatStatus) new ChatIdResponseParser(builder.execute()).parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
