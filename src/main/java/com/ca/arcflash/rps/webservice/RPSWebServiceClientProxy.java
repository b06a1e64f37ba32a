/*
 * Holds the address of a remote IRPSService4RPS endpoint and builds the JAX-WS port for it on the
 * first getServiceForRPS call; later calls get the same port. Building the port reads the WSDL
 * twice: once through readServiceName to learn the service QName, and once through Service.create.
 * The port is then pointed at the configured address, with the HTTP session kept.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.webservice.BaseWebServiceClientProxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A JAX-WS client of another server's IRPSService4RPS endpoint. The HTTP session is kept, so a
 * log-in holds for the later calls through the same proxy.
 */
public class RPSWebServiceClientProxy extends BaseWebServiceClientProxy {
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	private final URL address;
	/**
	 * Null until the first successful getServiceForRPS; it is read and written only inside that
	 * synchronized method.
	 */
	private IRPSService4RPS service;

	RPSWebServiceClientProxy(URL address) {
		this.address = address;
	}

	public synchronized IRPSService4RPS getServiceForRPS() {
		if (service == null) {
			URL wsdl;
			try {
				wsdl = new URL(address.toExternalForm() + "?wsdl");
			} catch (MalformedURLException e) {
				throw new WebServiceException(e);
			}
			IRPSService4RPS port = Service.create(wsdl, readServiceName(wsdl)).getPort(IRPSService4RPS.class);
			BindingProvider provider = (BindingProvider) port;
			// Overrides the soap:address in the WSDL, so calls go to the configured address even
			// when the WSDL names another host or scheme.
			provider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address.toExternalForm());
			provider.getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
			// Assigned only after the port is fully set up, so a failure above leaves the field
			// null and the next call tries again.
			service = port;
		}
		return service;
	}

	/**
	 * The name of the service the WSDL describes, so the client does not depend on how the
	 * server names it.
	 */
	private static QName readServiceName(URL wsdl) {
		try (InputStream in = wsdl.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE in the document makes parsing fail with a SAXException, which is
			// reported as an invalid WSDL.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Without namespace awareness, getElementsByTagNameNS would find no wsdl:service
			// element.
			factory.setNamespaceAware(true);
			Element definitions = factory.newDocumentBuilder().parse(in).getDocumentElement();
			NodeList services = definitions.getElementsByTagNameNS(WSDL_NS, "service");
			if (services.getLength() == 0) {
				throw new WebServiceException("No service in " + wsdl);
			}
			// Only the first service element counts; its namespace is the targetNamespace of the
			// root definitions element.
			return new QName(definitions.getAttribute("targetNamespace"),
					((Element) services.item(0)).getAttribute("name"));
		} catch (IOException e) {
			throw new WebServiceException("Cannot read " + wsdl, e);
		} catch (ParserConfigurationException | SAXException e) {
			throw new WebServiceException("Invalid WSDL at " + wsdl, e);
		}
	}
}
