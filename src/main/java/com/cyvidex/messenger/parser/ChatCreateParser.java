/*
 * Reads a create-chat response rooted at response into a ChatEntry of success flag, chat id and
 * chat. The Chat element goes to AltChatParser on the same pull parser, so its Participants and
 * Messages tag names apply.
 */
package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.chat.ChatEntry;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a server response containing a chat id and a chat
 */
public class ChatCreateParser extends BaseParser {
	public ChatCreateParser(String xml) {
		super(xml);
	}
	
	/**
	 * Shares the stream, leaving it at the Chat end tag for the outer loop to continue from.
	 */
	private Chat readChatFromResponse(XmlPullParser parser) {
		AltChatParser chatParser = new AltChatParser(parser);
		return (Chat) chatParser.parse();
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		ChatEntry chatResponse = null;
		Boolean success = false;
		String chatId = null;
		Chat chat = null;

		try {
			parser.require(XmlPullParser.START_TAG, null, "response");
		
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				if(name.equals("success")) success = (readText(parser).equals("1"));
				else if(name.equals("chatId")) chatId = (readText(parser));
				else if(name.equals("Chat")) chat = readChatFromResponse(parser);
				else skipElement(parser);

				// Rebuilt after each child element. A response without children returns null, and
				// any exception discards the entry.
				chatResponse = new ChatEntry(success, chatId, chat);
			}

		} catch (Exception e) {
			e.printStackTrace();
			chatResponse = null;
		}

		return chatResponse;
	}

}
