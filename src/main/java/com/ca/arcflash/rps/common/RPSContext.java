/*
 * Wraps one JAXBContext bound to a single class and converts objects of that class to and from
 * XML. The file methods pass failures to the caller as exceptions. The string methods log failures
 * and return null instead.
 */
package com.ca.arcflash.rps.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class RPSContext {
	private static final Logger logger = Logger.getLogger(RPSContext.class);
	private Class classesToBeBound;
	JAXBContext jaxbContext = null;

	public static RPSContext newInstance(Class c) throws JAXBException {
		return new RPSContext(c);
	}

	private RPSContext(Class classesToBeBound) throws JAXBException {
		this.classesToBeBound = classesToBeBound;
		this.jaxbContext = JAXBContext.newInstance(classesToBeBound);
	}

	public void serializedToDisk(Object o, String fileName) throws JAXBException, ClassNotFoundException, FileNotFoundException {
		// The object is checked against the bound class before any directory is created or file is
		// written.
		if (!classesToBeBound.isInstance(o)) {
			throw new ClassNotFoundException(o.getClass().toString() + "is not found");
		}
		// Missing parent directories are created.
		File d = new File(fileName).getParentFile();
		// getParentFile returns null for a bare file name, in which case the current directory is
		// used and nothing is created.
		if (d != null && !d.exists()) {
			d.mkdirs();
		}

		File f = new File(fileName);

		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.marshal(o, f);
	}

	public Object deserializedFromDisk(String fileName) throws JAXBException, FileNotFoundException {
		File f = new File(fileName);
		// A missing file is reported here as FileNotFoundException instead of as a JAXB error.
		if (!f.exists()) {
			throw new FileNotFoundException(fileName + "not found");
		}
		Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
		return unMarshaller.unmarshal(f);
	}
	
	/**
	 * Returns null both for null input and for a marshalling failure, so callers cannot tell the
	 * two cases apart.
	 */
	public String serialize2String(Object obj){
		if(obj == null){
			return null;
		}
		
		Marshaller mar = null;
		try {
			mar = jaxbContext.createMarshaller();
			StringWriter writer = new StringWriter();
			mar.marshal(obj, writer);
			String out = writer.toString();
			writer.close();
			return out;
		} catch (Exception e) {
			logger.error("Failed to marshall object to string.", e);
		}
		
		return null;
	}
	
	/**
	 * A null string or malformed XML both give null. Malformed XML is also logged.
	 */
	public Object deserializeFromString(String strValue){
		if(strValue == null){
			return null;
		}
		
		Unmarshaller unmar = null;
		try {
			unmar = jaxbContext.createUnmarshaller();
			StringReader reader = new StringReader(strValue);
			Object ret = unmar.unmarshal(reader);
			reader.close();
			return ret;
		} catch (Exception e) {
			logger.error("Failed to unmarshall string to object.", e);
		}
		
		return null;
	}
}
