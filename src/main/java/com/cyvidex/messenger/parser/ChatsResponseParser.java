/*
 * Reads a response element into a ChatLogResponse holding a success flag and the ChatList that
 * ChatListParser builds from the Chats element on the same stream.
 */
package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.ChatList;
import com.cyvidex.messenger.models.chat.ChatLogResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 *  Parse the ChatList model from a result containing a list of a users chats
 */
public class ChatsResponseParser extends BaseParser {
	public ChatsResponseParser(String xml) {
		super(xml);
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		ChatLogResponse logResponse = null;
		ChatList chats = null;
		Boolean success = null;

		try {
			parser.require(XmlPullParser.START_TAG, null, "response");
		
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				// Uses contains rather than equals, so any text with a 1 in it, such as 1 or 10,
				// counts as success. Without a success element the flag stays null.
				if(name.equals("success")) success = (readText(parser).contains("1"));
				else if(name.equals("Chats")) chats = (ChatList) new ChatListParser(parser).parse();
				else skipElement(parser);

				logResponse = new ChatLogResponse();
				logResponse.setSuccess(success);
				logResponse.setChats(chats);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return logResponse;
	}
}
