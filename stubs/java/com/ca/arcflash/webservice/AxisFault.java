// Stand-in for the shared agent library's SOAP fault builder.
package com.ca.arcflash.webservice;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

public class AxisFault {

	/** The fault's code is errorCode (unqualified), so getFault().getFaultCode() gives it back. */
	public static SOAPFaultException fromAxisFault(String message, String errorCode) {
		try {
			SOAPFault fault = SOAPFactory.newInstance().createFault();
			fault.setFaultCode(new QName("", errorCode));
			fault.setFaultString(message == null ? "" : message);
			return new SOAPFaultException(fault);
		} catch (SOAPException e) {
			throw new WebServiceException(e);
		}
	}
}
