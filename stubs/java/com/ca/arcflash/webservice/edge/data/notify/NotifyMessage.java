// Stand-in for the shared agent library's console notification message.
package com.ca.arcflash.webservice.edge.data.notify;

import java.util.HashMap;
import java.util.Map;

public class NotifyMessage {
	private String type;
	private Map<String, String> parameters = new HashMap<String, String>();

	public NotifyMessage() {
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
}
