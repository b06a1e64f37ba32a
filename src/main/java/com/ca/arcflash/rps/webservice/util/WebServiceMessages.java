/*
 * Looks up message texts by key in a resource bundle loaded once, and fills their numbered
 * placeholders through MessageFormat when arguments are given.
 */
package com.ca.arcflash.rps.webservice.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The server's message texts, read from the WebServiceMessages bundle beside this class.
 */
public class WebServiceMessages {
	private static final Logger logger = Logger.getLogger(WebServiceMessages.class);
	/**
	 * Loaded during class initialization, so a missing bundle makes the class itself fail to
	 * initialize rather than a single lookup.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			"com.ca.arcflash.rps.webservice.util.WebServiceMessages");

	/**
	 * The text for key with {0}, {1}, ... replaced by args; the key itself when the bundle has
	 * no such key.
	 */
	public static String getResource(String key, Object... args) {
		String text;
		try {
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			logger.error("No message for key " + key);
			return key;
		}
		// Without arguments the text goes back verbatim, so quotes and braces in it are never
		// parsed as MessageFormat syntax; with arguments, e.g. "Job {0} failed" and 7, the result
		// is "Job 7 failed".
		if (args == null || args.length == 0) {
			return text;
		}
		return MessageFormat.format(text, args);
	}
}
