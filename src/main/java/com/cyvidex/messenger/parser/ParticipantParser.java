package com.cyvidex.messenger.parser;

import com.cyvidex.messenger.models.ChatMember;

/**
 * Interface for all classes intending to implement participant parsers
 */
public interface ParticipantParser {
	/**
	 * Initalize and set this parser using the argument object(s). 
	 * This method differs depending on what object is used for parsing
	 * @param objects the objects to use for this parser
	 */
	void setParser(Object... objects);

	/**
	 * Parses the set xml and returns a ChatMember
	 * @return a completly parsed ChatMember
	 */
	ChatMember parseParticipant();
}
