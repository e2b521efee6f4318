package com.cyvidex.messenger.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides the parser generation and base parsing functionlity
 */
public abstract class BaseParser {
	protected XmlPullParser parser;
	protected String xmlText;

	/**
	 * Initialize a base parser
	 */
	public BaseParser() {
	}
	
	/**
	 * Initalize a base parser and set the xml used for parsing
	 * @param xml the xml to use for parsing
	 */
	public BaseParser(String xml) {
		this();
		// Creates a fresh parser over the string. Subclasses built this way own their stream.
		setXml(xml);
	}
	
	/**
	 * Initalize a base parser and set the parser to the argument
	 * @param parser the parser to set for this parser
	 */
	public BaseParser(XmlPullParser parser) {
		// Shares a parser already positioned by a parent. After readBody returns, the parent
		// continues from where this one stopped.
		this();
		this.parser = parser;
	}
	
	/**
	 * Method that is implemented by the child classes
	 * @param parser the parser used for parsing
	 * @return returns a parsed object, or null if failed
	 */
	abstract protected Object readBody(XmlPullParser parser);
	
	/**
	 *  Sets the recource xml and generate the parser 
	 *  @param xml the xml to use for parsing
	 */
	public void setXml(String xml) {
		this.xmlText = xml;

		try {
			parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(xml));
			// Advances to the root start tag so each readBody's require on the root element
			// passes.
			parser.nextTag();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Attempts to parse the class's parser
	 * @return a parsed object or null
	 */
	public Object parse() {
		return readBody(parser);
	}
	
	/**
	 * Reads the text value of the current parser
	 * @param parser the parser from which to read the text
	 * @return the text value with escaped quotes and backslashes unescaped
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";

		// On an empty element, next() already lands on the END_TAG. Otherwise nextTag() moves
		// there. Either way the caller's loop resumes after this element.
		if(parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}

		try {
			// Unescapes \" and \' before \\, for example a\"b becomes a"b.
			result = result.replaceAll("\\\\\"", "\"");
			result = result.replaceAll("\\\\'", "'");
			result = result.replaceAll("\\\\\\\\", "\\\\");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 *   Skip to next element
	 *   @param parser the parser used to skip to the next element
	 *   @throws IOException
	 *   @throws XmlPullParserException
	 */
	protected void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}

		// Starts at 1 to count the current start tag, and ends on its matching END_TAG.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
