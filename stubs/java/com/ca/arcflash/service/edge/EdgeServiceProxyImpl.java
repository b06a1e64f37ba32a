// Stand-in for the shared agent library's holder of the console proxy provider.
package com.ca.arcflash.service.edge;

public class EdgeServiceProxyImpl {
	private static IEdgeServiceProxy edgeServiceProxy;

	public static void setEdgeServiceProxy(IEdgeServiceProxy proxy) {
		edgeServiceProxy = proxy;
	}
}
