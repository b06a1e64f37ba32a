package com.ca.arcflash.rps.common;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {
	private static final Logger logger = Logger.getLogger( JsonUtil.class );
	
	/**
	 * Returns null if Jackson cannot serialize the object; the error is only logged.
	 */
	public static String getStringFromObj(Object javaObj) {
		ObjectMapper mapper = new ObjectMapper();
		// convert java object to JSON format,
		// and returned as JSON formatted string
		String jsonString = null;
		try {
			jsonString = mapper.writeValueAsString(javaObj);
		} catch (IOException e) {
			logger.error(e);
		}
		return jsonString;
	}

	/**
	 * Returns null on any parse failure; the error is only logged.
	 */
	public static <T> T getObjFromString(String jsonString, Class<T> c) {
		ObjectMapper mapper = new ObjectMapper();
		// convert JSON string to Object
		T o = null;
		try {
			o = mapper.readValue(jsonString, c);
		} catch (Exception e) {
			logger.error(e);
		}

		return o;
	}
}
