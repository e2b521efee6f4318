/*
 * Reads a response element and returns the single Message inside it, parsed by a MessageXmlParser
 * sharing the same stream.
 */
package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.Message;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a server response containing a single message
 */
public class MessageResponseParser extends BaseParser {
	public MessageResponseParser(String xml) {
		super(xml);
	}
	
	private Message readMessage(XmlPullParser parser) {
		MessageXmlParser msgParser = new MessageXmlParser(parser);
		return msgParser.parseMessage();
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		Message message = null;
		
		try {
			parser.require(XmlPullParser.START_TAG, null, "response");

			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				if(name.equals("success")) {
					// A success text other than 1 returns null at once, even if a Message was
					// already read earlier in the response.
					if(!(readText(parser).equals("1"))) return null;
				}
				else if(name.equals("Message")) message = readMessage(parser);
				else skipElement(parser);
			}
			
		} catch (Exception e) {
			// On other exceptions the message read so far, or null, is returned.
			e.printStackTrace();
		}
		
		return message;
	}

}
