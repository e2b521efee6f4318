/*
 * Parses one Chat element into a Chat with its id, counts, participants and messages. readBody
 * first points the message and participant sub-parsers at the same pull parser, then walks the
 * Chat children. readParticipants and readMessages loop over their list element and call those
 * sub-parsers on each Participant or Message. Each sub-parser advances the shared stream to that
 * child's end tag. Tag names are protected fields so a subclass can swap them before parsing.
 */
package com.cyvidex.messenger.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.ChatMember;
import com.cyvidex.messenger.models.Message;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Initalizes and sets the parser at the chat tag level and parses the chat object
 */
public class ChatXmlParser extends BaseParser implements ChatParser {
	/**
	 * Element names matched in readBody; AltChatParser overwrites participantsTag and messagesTag
	 * in its constructor.
	 */
	protected String chatIdTag = "chatId",
					totalParticipantsTag = "totalParticipants",
					participantsTag = "ChatParticipants",
					totalUnreadTag = "totalUnreadMessages",
					totalMessagesTag = "totalMessages",
					messagesTag = "ChatMessages";
	private MessageParser messageParser = new MessageXmlParser();
	private ParticipantParser participantParser = new ParticipantXmlParser();

	/**
	 * Initalizes this instance
	 */
	public ChatXmlParser() {
	}

	/**
	 * Initalizes this instance and sets the parser to the argument
	 * @param parser the parser to use
	 */
	public ChatXmlParser(XmlPullParser parser) {
		super(parser);
	}
	
	private List readParticipants(XmlPullParser parser) throws IOException, XmlPullParserException {
		List<ChatMember> participants = new ArrayList<ChatMember>();

		parser.require(XmlPullParser.START_TAG, null, participantsTag);
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			String name = parser.getName();
			
			// parseParticipant works on the stream handed to it in readBody, so this reads the
			// current element only after readBody has run; a null result is dropped.
			if(name.equals("Participant")) {
				ChatMember chatMember = participantParser.parseParticipant();
				if(null != chatMember) participants.add(chatMember);
			}
			else skipElement(parser);
		}

		return participants;
	}
	
	private List readMessages(XmlPullParser parser) throws IOException, XmlPullParserException {
		List<Message> messages = new ArrayList<Message>();

		parser.require(XmlPullParser.START_TAG, null, messagesTag);
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			String name = parser.getName();
			
			if(name.equals("Message")) {
				Message message = messageParser.parseMessage();
				if(null != message) messages.add(message);
			}
			else skipElement(parser);
		}

		return messages;
	}

	@Override
	public Chat parseChat() {
		// Runs readBody on the stored parser, so setParser or the parser constructor must come
		// first.
		return (Chat) this.parse();
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		Chat chat = null;
		messageParser.setParser(parser);
		participantParser.setParser(parser);
		List<ChatMember> participants = new ArrayList<ChatMember>();
		List<Message> messages = new ArrayList<Message>();
		// Counts default to 0 and the lists to empty when their elements are absent.
		Integer unreadCount = 0, totalMessages = 0, participantCount = 0;

		try {
			parser.require(XmlPullParser.START_TAG, null, "Chat");
			String chatId = null;

			// Any exception, such as parseInt on non-numeric count text, skips the build below and
			// returns null.
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				if(name.equals(chatIdTag)) chatId = (readText(parser));
				else if(name.equals(totalParticipantsTag)) participantCount = Integer.parseInt(readText(parser));
				else if(name.equals(totalUnreadTag)) unreadCount = Integer.parseInt(readText(parser));
				else if(name.equals(totalMessagesTag)) totalMessages = Integer.parseInt(readText(parser));
				else if(name.equals(participantsTag)) participants = readParticipants(parser);
				else if(name.equals(messagesTag)) messages = readMessages(parser);
				else skipElement(parser);
			}
			
			chat = new Chat();
			chat.setParticipants(participants);
			chat.setMessages(messages);
			chat.setTotalMessages(totalMessages);
			chat.setParticipantCount(participantCount);
			chat.setUnreadCount(unreadCount);
			chat.setChatId(chatId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return chat;
	}

	@Override
	public void setParser(Object... objects) {
		// Only the first argument is used, cast to XmlPullParser; readBody receives it through
		// parse.
		parser = (XmlPullParser) objects[0];
	}

}
