/*
 * Reads a response element into a ChatLogData holding the success flag, a list of user strings and
 * a total count. readUsers collects the text of each User element inside Users.
 */
package com.cyvidex.messenger.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cyvidex.messenger.models.chat.ChatLogData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the list of users from the server's response
 */
public class UsersResponseParser extends BaseParser {
	public UsersResponseParser(String xml) {
		super(xml);
	}
	
	private List readUsers(XmlPullParser parser) throws IOException, XmlPullParserException {
		List<String> users = new ArrayList<String>();

		parser.require(XmlPullParser.START_TAG, null, "Users");
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			String name = parser.getName();
			
			// Each User's text is added as is, including an empty string when the element has no
			// text.
			if(name.equals("User")) users.add(readText(parser));
		}

		return users;
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		ChatLogData logData = null;
		List<String> users = new ArrayList<String>();
		Boolean success = false;
		Integer total = 0;
		
		try {
			parser.require(XmlPullParser.START_TAG, null, "response");
			
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				String name = parser.getName();
				
				// Only the exact text 1 counts as success.
				if(name.equals("success")) success = (readText(parser).equals("1"));
				else if(name.equals("Users")) {
					users = readUsers(parser);
				}
				else if(name.equals("TotalUsers")) total = Integer.parseInt(readText(parser)); 
				else skipElement(parser);
				
				// Rebuilt after each child, so a response without children returns null. A
				// non-numeric TotalUsers makes parseInt throw, which also yields null.
				logData = new ChatLogData();
				logData.setSuccess(success);
				logData.setItems(users);
				logData.setCount(total);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			logData = null;
		}
		
		return logData;
	}
}
