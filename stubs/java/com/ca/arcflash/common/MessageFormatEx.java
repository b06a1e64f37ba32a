// Stand-in for the shared agent library's message formatter.
package com.ca.arcflash.common;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * MessageFormat with compiled patterns cached between init and uninit. Numbers are inserted as
 * plain digits (no grouping separators), as error messages quote sizes and lengths.
 */
public class MessageFormatEx {
	private static final Logger logger = Logger.getLogger(MessageFormatEx.class);

	private static volatile Map<String, MessageFormat> cache;

	public static void init(String configurationFolder) {
		logger.debug("MessageFormatEx initialized for " + configurationFolder);
		cache = new ConcurrentHashMap<String, MessageFormat>();
	}

	public static String format(String pattern, Object[] arguments) {
		if (pattern == null)
			return null;
		Object[] args = arguments == null ? new Object[0] : arguments.clone();
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Number)
				args[i] = args[i].toString();
		}
		Map<String, MessageFormat> formats = cache;
		MessageFormat format = formats == null ? null : formats.get(pattern);
		if (format == null) {
			format = new MessageFormat(pattern);
			if (formats != null)
				formats.put(pattern, format);
		}
		synchronized (format) {
			return format.format(args);
		}
	}

	public static void uninit() {
		cache = null;
	}
}
