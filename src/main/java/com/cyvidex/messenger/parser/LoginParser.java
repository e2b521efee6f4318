/*
 * Reads a login response into a ChatRequest via ChatRequestBuilder, filling user fields from the
 * response children and skipping unknown ones. Which fields end up in the request depends on the
 * success flag.
 */
package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.chat.ChatRequest;
import com.cyvidex.messenger.models.chat.ChatRequestBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 *  Parses the user information from the server's response
 */
public class LoginParser extends BaseParser {
	public LoginParser(String xml) {
		super(xml);
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		ChatRequest chatRequest = null;
		Boolean success = false;
		String statusMessage = null;
		// First and last name default to empty strings, while the other user fields stay null when
		// absent.
		String username = null, email = null, firstname = "", lastname = "";
		String avatar = null, avatarBgColor = null;
		String userId = null;

		try {
			parser.require(XmlPullParser.START_TAG, null, "response");
		
			// The loop ends at the response end tag. Each known child is read with readText, which
			// unescapes quotes and backslashes.
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				// Only the exact text 1 means success; anything else, or a missing element, takes
				// the failure branch below.
				if(name.equals("success")) success = (readText(parser).equals("1"));
				else if(name.equals("user_id")) userId = (readText(parser));
				else if(name.equals("username")) username = (readText(parser));
				else if(name.equals("email")) email = (readText(parser));
				else if(name.equals("firstname")) firstname = (readText(parser));
				else if(name.equals("lastname")) lastname = (readText(parser));
				else if(name.equals("avatar")) avatar = (readText(parser));
				else if(name.equals("avatar_bg")) avatarBgColor = (readText(parser));
				else if(name.equals("user_message")) statusMessage = (readText(parser));
				else skipElement(parser);
			}

			// On failure only the username and the server's user_message are kept. On success the
			// user fields are kept, but not the message.
			if(!success) chatRequest = new ChatRequestBuilder(success).withUsername(username).withMessage(statusMessage).build();
			else chatRequest = new ChatRequestBuilder(success)
				.withUserId(userId)
				.withUsername(username)
				.withFirstName(firstname)
				.withLastName(lastname)
				.withEmail(email)
				.withAvatar(avatar)
				.withAvatarColor(avatarBgColor)
				.build();
	
		} catch (Exception e) {
			// Any parse exception yields null rather than a partially built request.
			e.printStackTrace();
			chatRequest = null;
		}
		
		return chatRequest;
	}
}
