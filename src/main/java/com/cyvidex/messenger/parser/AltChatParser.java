package com.cyvidex.messenger.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Initalizes and sets the parser at the chat tag level and parses the chat object       
 * This class assumes that this is for the alternative response format
 */
public class AltChatParser extends ChatXmlParser {
	/**
	 * Instance fields are initialised after super() returns, so these values are set before
	 * initNames runs.
	 */
	private final String messagesName = "Messages", participantsName = "Participants";

	/**
	 * Initalizes this instance and sets the proper naming scheme
	 */
	public AltChatParser() {
		super();
		initNames();
	}

	/**
	 * Initalizes this instance and sets the proper naming scheme and sets the parser to the argument
	 * @param parser the parser to use
	 */
	public AltChatParser(XmlPullParser parser) {
		super(parser);
		initNames();
	}

	/**
	 * Sets the alternative naming scheme for this class
	 */
	private void initNames() {
		// The tag fields are only read while parsing, so reassigning them after the superclass
		// constructor is enough.
		participantsTag = participantsName;
		messagesTag = messagesName;
	}
}
