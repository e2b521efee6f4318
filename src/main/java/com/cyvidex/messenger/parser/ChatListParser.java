package com.cyvidex.messenger.parser;

import java.util.ArrayList;
import java.util.List;

import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.ChatList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a list of chat objects and returns a ChatList
 */
public class ChatListParser extends BaseParser {
	private ChatParser chatParser = new ChatXmlParser();

	/**
	 * Initalizes this instance
	 */
	public ChatListParser() {
	}

	/**
	 * Initalizes this instance and sets the parser to the argument
	 * @param parser the parser to use
	 */
	public ChatListParser(XmlPullParser parser) {
		super(parser);
	}
	
	/**
	 * Ignores its argument and reads from the parser bound to chatParser in readBody.
	 */
	private Chat readChat(XmlPullParser parser) {
		return chatParser.parseChat();
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		// With a null parser, the require call below throws, and the caught exception makes this
		// return null.
		chatParser.setParser(parser);

		ChatList chatList = null;
		Integer totalChats = 0;
		List<Chat> chats = new ArrayList<Chat>();
		
		try {
			parser.require(XmlPullParser.START_TAG, null, "Chats");
			
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				String name = parser.getName();
				
				if(name.equals("totalChats")) totalChats = Integer.parseInt(readText(parser));
				else if(name.equals("Chat")) {
					// Chats that fail to parse are skipped, so the list can be shorter than
					// totalChats.
					Chat chat = readChat(parser);
					if(null != chat) chats.add(chat); 
				}
				else skipElement(parser);
		
				// Rebuilt after every child element, so an empty "Chats" element returns null.
				chatList = new ChatList();
				chatList.setChats(chats);
				chatList.setTotalChats(totalChats);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return chatList;
	}

}
