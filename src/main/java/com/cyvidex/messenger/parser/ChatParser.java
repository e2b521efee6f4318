package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.Chat;

/**
 * Interface for all classes intending to implement chat parsers
 */
public interface ChatParser {
	/**
	 * Initalize and set this parser using the argument object(s). 
	 * This method differs depending on what object is used for parsing
	 * @param objects the objects to use for this parser
	 */
	void setParser(Object... objects);

	/**
	 * Parses the set xml and returns a Chat
	 * @return a completly parsed Chat object
	 */
	Chat parseChat();
}
