package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.Message;

/**
 * Interface for all classes intending to implement message parsers
 */
public interface MessageParser {
	/**
	 * Initalize and set this parser using the argument object(s). 
	 * This method differs depending on what object is used for parsing
	 * @param objects the objects to use for this parser
	 */
	void setParser(Object... objects);

	/**
	 * Parses the set object and returns a message model
	 * @return a completly parsted Message model
	 */
	Message parseMessage();
}
