// Stand-in for the shared agent library's common helpers.
package com.ca.arcflash.common;

import java.beans.Introspector;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class CommonUtil {

	public static final String D2DInstallPath = WindowsRegistry.installPath();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String marshal(Object obj) throws JAXBException {
		Class<?> cls = obj.getClass();
		Marshaller marshaller = JAXBContext.newInstance(cls).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		Object root = obj;
		if (!cls.isAnnotationPresent(XmlRootElement.class))
			root = new JAXBElement(new QName(Introspector.decapitalize(cls.getSimpleName())), cls, obj);
		StringWriter writer = new StringWriter();
		marshaller.marshal(root, writer);
		return writer.toString();
	}

	public static <T> T unmarshal(File file, Class<T> cls) throws JAXBException {
		return unmarshal(new StreamSource(file), cls);
	}

	public static <T> T unmarshal(String xml, Class<T> cls) throws JAXBException {
		return unmarshal(new StreamSource(new StringReader(xml)), cls);
	}

	private static <T> T unmarshal(Source source, Class<T> cls) throws JAXBException {
		return JAXBContext.newInstance(cls).createUnmarshaller().unmarshal(source, cls).getValue();
	}

	public static String detailString(Object obj) {
		return StringUtil.convertObject2String(obj);
	}
}
