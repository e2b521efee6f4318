/*
 * Parses one Participant element into a ChatMember. It has no constructor of its own, so the
 * stream arrives through setParser, which ChatXmlParser calls before parseParticipant.
 */
package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.ChatMember;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the participant of a chat
 */
public class ParticipantXmlParser extends BaseParser implements ParticipantParser {

	@Override
	public ChatMember parseParticipant() {
		return (ChatMember) this.parse();
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		ChatMember chatMember = null;
		Boolean creator = false;
		// Defaults for absent elements: username is unknown, email and names are empty, user id
		// and avatar stay null, and creator is false.
		String userId = null, email = "", firstname = "", lastname = "", username = "unknown";
		String avatar = null;

		try {
			parser.require(XmlPullParser.START_TAG, null, "Participant");
		
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				if(name.equals("user_id")) userId = (readText(parser));
				else if(name.equals("email")) email = (readText(parser));
				else if(name.equals("avatar")) avatar = (readText(parser));
				else if(name.equals("firstname")) firstname = (readText(parser));
				else if(name.equals("lastname")) lastname = (readText(parser));
				else if(name.equals("username")) username = (readText(parser));
				else if(name.equals("creator")) creator = (readText(parser).equals("1"));
				else skipElement(parser);
			}
			
			// Any exception, such as a missing Participant start tag at require, returns null, and
			// ChatXmlParser drops null members.
			chatMember = new ChatMember(creator, userId, email, avatar, firstname, lastname, username);
		
		} catch (Exception e) {
			e.printStackTrace();
			chatMember = null;
		}
		
		return chatMember;
	}

	@Override
	public void setParser(Object... objects) {
		// Only the first argument is used, cast to XmlPullParser.
		parser = (XmlPullParser) objects[0];
	}

}
