// Stand-in for the shared agent library's event base class.
package com.ca.arcflash.listener.service.event;

public class FlashEvent {
	private Source source;
	private String serverUuid;

	public enum Source {
		D2D, RPS
	}

	public FlashEvent() {
	}

	public FlashEvent(Source source, String serverUuid) {
		this.source = source;
		this.serverUuid = serverUuid;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}
}
