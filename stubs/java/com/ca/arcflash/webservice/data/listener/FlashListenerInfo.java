// Stand-in for the shared agent library's listener data class.
package com.ca.arcflash.webservice.data.listener;

public class FlashListenerInfo {
	private ListenerType listenerType;
	private String wsdl;
	private String uuid;
	private String[] connectNames;

	public enum ListenerType {
		CPM
	}

	public FlashListenerInfo() {
	}

	public static FlashListenerInfo createListenerInfo(ListenerType listenerType, String wsdl, String uuid, String[] connectNames) {
		FlashListenerInfo info = new FlashListenerInfo();
		info.listenerType = listenerType;
		info.wsdl = wsdl;
		info.uuid = uuid;
		info.connectNames = connectNames;
		return info;
	}

	public ListenerType getListenerType() {
		return listenerType;
	}

	public void setListenerType(ListenerType listenerType) {
		this.listenerType = listenerType;
	}

	public String getWsdl() {
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String[] getConnectNames() {
		return connectNames;
	}

	public void setConnectNames(String[] connectNames) {
		this.connectNames = connectNames;
	}
}
