// Stand-in for the shared agent library's error message lookup: the text of each error code, from a bundle.
package com.ca.arcflash.service.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class WebServiceErrorMessages {

	private static Logger logger = Logger.getLogger(WebServiceErrorMessages.class);

	private static final String BUNDLE = "com.ca.arcflash.service.common.ServiceErrorMessages";

	/**
	 * The message of errorCode, with args filled in when given. An unknown code gives a generic
	 * message naming it.
	 */
	public static String getServiceError(String errorCode, Object[] args) {
		String message;
		try {
			message = ResourceBundle.getBundle(BUNDLE).getString(errorCode);
		} catch (MissingResourceException | NullPointerException e) {
			logger.warn("No message for error code " + errorCode);
			return "An error occurred in the service (code " + errorCode + ").";
		}
		return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
	}
}
