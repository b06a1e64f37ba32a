// Stand-in for the remote console: an in-process object per console address that keeps what servers report to it.
package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.arcflash.webservice.edge.data.notify.NotifyMessage;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class EdgeConsole implements IEdgeCM4D2D {
	private static final Logger logger = Logger.getLogger(EdgeConsole.class);
	private static final Map<String, EdgeConsole> consoles = new ConcurrentHashMap<String, EdgeConsole>();

	private final String wsdl;
	private final IEdgeRegConfig regConfig;
	private final List<NotifyMessage> messages = new CopyOnWriteArrayList<NotifyMessage>();

	private EdgeConsole(String wsdl, IEdgeRegConfig regConfig) {
		this.wsdl = wsdl;
		this.regConfig = regConfig;
	}

	public static EdgeConsole of(String wsdl, IEdgeRegConfig regConfig) {
		EdgeConsole console = consoles.get(wsdl);
		if (console == null) {
			consoles.putIfAbsent(wsdl, new EdgeConsole(wsdl, regConfig));
			console = consoles.get(wsdl);
		}
		return console;
	}

	public static EdgeConsole get(String wsdl) {
		return consoles.get(wsdl);
	}

	public List<NotifyMessage> getMessages() {
		return Collections.unmodifiableList(messages);
	}

	/**
	 * The console accepts the UUID it gave the server when the server registered with it.
	 */
	@Override
	public void validateUserByUUID(String uuid) throws EdgeServiceFault {
		EdgeRegInfo info = regConfig.getEdgeRegInfo();
		if (uuid == null || info == null || !uuid.equals(info.getEdgeUUID())
				|| !wsdl.equals(info.getEdgeWSDL())) {
			logger.warn("Console " + wsdl + " refused an unknown UUID");
			throw new EdgeServiceFault("Invalid UUID for console " + wsdl);
		}
	}

	@Override
	public void notify(NotifyMessage message) {
		logger.info("Console " + wsdl + " received notification " + message.getType());
		messages.add(message);
	}
}
