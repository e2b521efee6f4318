/*
 * Parses one Message element into a Message, decrypting its body and reading an optional media
 * item. readBody collects the text fields, then calls decryptBody with the subject bytes and the
 * sender. readMedia descends through images or attachments to item elements via readImages,
 * readAttachments and readItem. The parser comes through the constructor or setParser, usually the
 * stream a ChatXmlParser or MessageResponseParser is already walking.
 */
package com.cyvidex.messenger.parser;

import java.io.IOException;

import com.cyvidex.messenger.models.Media;
import com.cyvidex.messenger.models.Message;
import com.macate.crypto.SaltedKeySource;
import com.macate.crypto.TextCipher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses and decrypts a xml message model
 */
public class MessageXmlParser extends BaseParser implements MessageParser {
	/**
	 * Element names matched while reading; protected so a subclass can change them.
	 */
	protected String messageIdTag = "messageId",
					senderTag = "sender",
					subjectTag = "subject",
					messageTag = "message",
					dateTag = "date",
					mediaTag = "media",
					attachmentsTag = "attachments",
					imagesTag = "images",
					itemTag = "item",
					srcTag = "src",
					widthTag = "width",
					heightTag = "height";
	
	/**
	 * Initalizes this instance
	 */
	public MessageXmlParser() {
		super();
	}

	/**
	 * Initalizes this instance and set the parser to the argument
	 * @param parser the parser to use
	 */
	public MessageXmlParser(XmlPullParser parser) {
		super(parser);
	}
	
	/**
	 * The sender bytes and subject bytes go into a SaltedKeySource that TextCipher uses to decrypt
	 * message. If decryption throws or returns null, the original text is returned unchanged, so a
	 * plain message passes through.
	 */
	private String decryptBody(byte[] perSubject, String message, String sender) {
		String decryptText = message;
		
		if(perSubject != null) {
			try {
				SaltedKeySource senderHash = new SaltedKeySource(sender.getBytes(), perSubject);
				decryptText = TextCipher.decryptText(senderHash, message);
			} catch(Exception ex) { 
				ex.printStackTrace(); 
			}
		}
		
		if(decryptText == null) decryptText = message;
		
		return decryptText;
	}

	private Media readMedia(XmlPullParser parser) throws IOException, XmlPullParserException {
		Media media = null;
		
		parser.require(XmlPullParser.START_TAG, null, mediaTag);
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			
			String name = parser.getName();
			// Only the last images or attachments element is kept, since each one overwrites
			// media.
			if(name.equals(imagesTag)) media = readImages(parser);
			else if(name.equals(attachmentsTag)) media = readAttachments(parser);
			else skipElement(parser);
		}
		
		return media;
	}
	
	private Media readImages(XmlPullParser parser) throws IOException, XmlPullParserException {
		Media media = null;
		
		parser.require(XmlPullParser.START_TAG, null, imagesTag);
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			
			String name = parser.getName();
			// Each item overwrites media, so with several items only the last one is returned.
			if(name.equals(itemTag)) media = readItem(parser);
			else skipElement(parser);
		}
		
		return media;
	}
	
	private Media readAttachments(XmlPullParser parser) throws IOException, XmlPullParserException {
		Media media = null;
		
		parser.require(XmlPullParser.START_TAG, null, attachmentsTag);
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			
			String name = parser.getName();
			if(name.equals(itemTag)) media = readItem(parser);
			else skipElement(parser);
		}
		
		return media;
	}
	
	private Media readItem(XmlPullParser parser) throws IOException, XmlPullParserException {
		Media media = null;
		
		parser.require(XmlPullParser.START_TAG, null, itemTag);
		String src = null;
		int w = 0, h = 0;
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) continue;
			
			String name = parser.getName();
			if(name.equals(srcTag)) src = readText(parser);
			else if(name.equals(widthTag)) w = readIntValue(parser);
			else if(name.equals(heightTag)) h = readIntValue(parser);
			else skipElement(parser);
			
			// Rebuilt after each child, so src, width and height reflect what has been read; an
			// item with no children returns null.
			media = new Media(src, w, h);
		}
		
		return media;
	}
		
	/**
	 * Missing or non-numeric text gives 0 instead of an exception, so bad sizes do not abort the
	 * message.
	 */
	private int readIntValue(XmlPullParser parser) {
		int value = 0;
		
		try {
			value = (Integer.parseInt(readText(parser)));
		} catch(Exception ex) {
		}
		
		return value;
	}

	@Override
	public Message parseMessage() {
		// Runs readBody on the stored parser, which must be positioned on a Message start tag.
		return (Message) this.parse();
	}

	@Override
	protected Object readBody(XmlPullParser parser) {
		if(parser == null) return null;
		
		Message message = null;
		String messageId = null, sender = null, subject = null, date = null;
		// text keeps the raw body, while decryptedText is what gets stored on the message.
		String text = null, decryptedText = null;
		Media media = null;

		try {
			parser.require(XmlPullParser.START_TAG, null, "Message");
		
			while(parser.next() != XmlPullParser.END_TAG) {
				if(parser.getEventType() != XmlPullParser.START_TAG) continue;
				
				String name = parser.getName();
				if(name.equals(messageIdTag)) messageId = (readText(parser));
				else if(name.equals(senderTag)) sender =  (readText(parser));
				else if(name.equals(subjectTag)) subject =  (readText(parser));
				else if(name.equals(messageTag)) text =  (readText(parser));
				else if(name.equals(dateTag)) date =  (readText(parser));
				else if(name.equals(mediaTag)) media = readMedia(parser);
				else skipElement(parser);
			}
			
			// With no subject element, subject is null and getBytes throws. The catch then returns
			// null, so a subject is required.
			byte[] perSubject = subject.getBytes();
			decryptedText = decryptBody(perSubject, text, sender);
			message = new Message();
			message.setMessageId(messageId);
			// The chat id slot holds the author's username, which every reader of getChatId takes.
			message.setChatId(sender);
			message.setSender(sender);
			message.setSubject(subject);
			message.setText(decryptedText);
			message.setDate(date);
			message.setMedia(media);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return message;
	}

	@Override
	public void setParser(Object... objects) {
		// Only the first argument is used, cast to XmlPullParser.
		parser = (XmlPullParser) objects[0];
	}

}
