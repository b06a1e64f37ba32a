// Stand-in for the shared agent library's console registration data class.
package com.ca.arcflash.webservice.edge.d2dreg;

import java.util.List;

public class EdgeRegInfo {
	private String consoleUrl;
	private List<String> edgeConnectNameList;
	private String edgeHostName;
	private String edgeLocale;
	private String edgeUUID;
	private String edgeWSDL;

	public EdgeRegInfo() {
	}

	public String getConsoleUrl() {
		return consoleUrl;
	}

	public void setConsoleUrl(String consoleUrl) {
		this.consoleUrl = consoleUrl;
	}

	public List<String> getEdgeConnectNameList() {
		return edgeConnectNameList;
	}

	public void setEdgeConnectNameList(List<String> edgeConnectNameList) {
		this.edgeConnectNameList = edgeConnectNameList;
	}

	public String getEdgeHostName() {
		return edgeHostName;
	}

	public void setEdgeHostName(String edgeHostName) {
		this.edgeHostName = edgeHostName;
	}

	public String getEdgeLocale() {
		return edgeLocale;
	}

	public void setEdgeLocale(String edgeLocale) {
		this.edgeLocale = edgeLocale;
	}

	public String getEdgeUUID() {
		return edgeUUID;
	}

	public void setEdgeUUID(String edgeUUID) {
		this.edgeUUID = edgeUUID;
	}

	public String getEdgeWSDL() {
		return edgeWSDL;
	}

	public void setEdgeWSDL(String edgeWSDL) {
		this.edgeWSDL = edgeWSDL;
	}
}
