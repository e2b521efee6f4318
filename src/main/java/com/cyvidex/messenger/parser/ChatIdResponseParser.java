/*
 * Reads a response element holding a success flag and a chat id into a ChatStatus, skipping other
 * children.
 */
package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.chat.ChatStatus;

import org.xmlpull.v1.XmlPullParser;

/**
 *  Parses a server response containing a success flag and a chat id
 */
public class ChatIdResponseParser extends BaseParser {
	public ChatIdResponseParser(String xml) {
		super(xml);
	}
	
	@Override
	protected Object readBody(XmlPullParser parser) {
		Boolean success = false;
		ChatStatus chatStatus = null;
		String chatId = null;

		try {
			parser.require(XmlPullParser.START_TAG, null, "response");
		
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				if(name.equals("success")) success = (readText(parser).equals("1"));
				else if(name.equals("chatId")) chatId = (readText(parser));
				else skipElement(parser);
				
				// Rebuilt after each child, so it holds the fields read so far. With no children,
				// or on any exception (including a null parser reaching require), the result is
				// null.
				chatStatus = new ChatStatus(success, chatId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			chatStatus = null;
		}
		
		return chatStatus;
	}

}
