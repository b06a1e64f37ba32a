// Stand-in for the remote MSP console: an in-process object per console address with the one MSP account settings give.
package com.ca.arcserve.edge.webservice.msp;

import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;
import com.ca.arcserve.edge.webservice.msp.data.RemoteNodeRegInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class MspConsole implements IMsp4RpsService {
	private static final Logger logger = Logger.getLogger(MspConsole.class);
	private static final Map<String, MspConsole> consoles = new ConcurrentHashMap<String, MspConsole>();

	private final String wsdl;
	private final List<RemoteNodeRegInfo> registeredNodes = new CopyOnWriteArrayList<RemoteNodeRegInfo>();

	private MspConsole(String wsdl) {
		this.wsdl = wsdl;
	}

	public static MspConsole of(String wsdl) {
		MspConsole console = consoles.get(wsdl);
		if (console == null) {
			consoles.putIfAbsent(wsdl, new MspConsole(wsdl));
			console = consoles.get(wsdl);
		}
		return console;
	}

	public List<RemoteNodeRegInfo> getRegisteredNodes() {
		return Collections.unmodifiableList(registeredNodes);
	}

	@Override
	public void validateCustomer(String userName, String password) throws EdgeServiceFault {
		String user = System.getProperty("rps.msp.user", "mspadmin");
		String pass = System.getProperty("rps.msp.password", "msp-password");
		if (!user.equalsIgnoreCase(userName) || !pass.equals(password)) {
			logger.warn("MSP console " + wsdl + " refused customer " + userName);
			throw new EdgeServiceFault("Invalid MSP user name or password");
		}
	}

	@Override
	public void registerRemoteNodes(List<RemoteNodeRegInfo> nodes) throws EdgeServiceFault {
		for (RemoteNodeRegInfo node : nodes) {
			logger.info("MSP console " + wsdl + " registered node " + node.getNodeName()
					+ " (" + node.getInstanceUuid() + ")");
		}
		registeredNodes.addAll(nodes);
	}
}
