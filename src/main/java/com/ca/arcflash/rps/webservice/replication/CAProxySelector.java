/*
 * Routes connections by host. getInstance installs one selector and its authenticator as the JVM
 * defaults. registryProxy and unRegistryProxy fill a concurrent map from lower-cased target host
 * to HttpProxy, and select looks each URI's host up there. Hosts with no entry fall through to the
 * selector that was the default before installation, or go direct when there was none. The
 * authenticator answers proxy credential requests by matching the requesting host and port against
 * the same map.
 */
package com.ca.arcflash.rps.webservice.replication;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The process's proxy selector: connections to a registered host go through its HTTP proxy, all
 * others as the previous selector says. A proxy that asks for an account gets the registered one.
 */
public class CAProxySelector extends ProxySelector {
	private static final Logger logger = Logger.getLogger(CAProxySelector.class);
	private static CAProxySelector instance;

	private final ProxySelector previous;
	private final Map<String, HttpProxy> proxies = new ConcurrentHashMap<String, HttpProxy>();

	private CAProxySelector(ProxySelector previous) {
		this.previous = previous;
	}

	/**
	 * Synchronized so only one instance is made and installed. The first call captures the current
	 * default, so later calls never wrap the selector around itself.
	 */
	public static synchronized CAProxySelector getInstance() {
		if (instance == null) {
			instance = new CAProxySelector(ProxySelector.getDefault());
			ProxySelector.setDefault(instance);
			Authenticator.setDefault(instance.new ProxyAuthenticator());
		}
		return instance;
	}

	public void registryProxy(CAProxy proxy) {
		HttpProxy httpProxy = proxy.getHttpProxy();
		// Incomplete pairs are ignored without a message, and a later registration for the same
		// host replaces the earlier proxy.
		if (proxy.getTargetHost() == null || httpProxy == null || httpProxy.getHost() == null) {
			return;
		}
		proxies.put(key(proxy.getTargetHost()), httpProxy);
		logger.info("Connections to " + proxy.getTargetHost() + " go through proxy " + httpProxy.getHost() + ":"
				+ httpProxy.getPort());
	}

	public void unRegistryProxy(CAProxy proxy) {
		if (proxy.getTargetHost() != null) {
			proxies.remove(key(proxy.getTargetHost()));
		}
	}

	@Override
	public List<Proxy> select(URI uri) {
		// Host case is ignored: a URI for Server1 and a registration for server1 map to the same
		// key.
		HttpProxy httpProxy = uri.getHost() == null ? null : proxies.get(key(uri.getHost()));
		if (httpProxy != null) {
			// The proxy address is left unresolved, so its name is resolved when connecting, not
			// at lookup.
			return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
					InetSocketAddress.createUnresolved(httpProxy.getHost(), httpProxy.getPort())));
		}
		if (previous != null) {
			return previous.select(uri);
		}
		return Collections.singletonList(Proxy.NO_PROXY);
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		logger.error("Connection to " + uri + " through " + sa + " failed: " + ioe.getMessage());
		if (previous != null) {
			previous.connectFailed(uri, sa, ioe);
		}
	}

	private static String key(String host) {
		return host.toLowerCase(Locale.ROOT);
	}

	private class ProxyAuthenticator extends Authenticator {
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			if (getRequestorType() != RequestorType.PROXY) {
				return null;
			}
			for (HttpProxy proxy : proxies.values()) {
				if (proxy.getUserName() != null && proxy.getHost().equalsIgnoreCase(getRequestingHost())
						&& proxy.getPort() == getRequestingPort()) {
					String password = proxy.getPassword() == null ? "" : proxy.getPassword();
					return new PasswordAuthentication(proxy.getUserName(), password.toCharArray());
				}
			}
			return null;
		}
	}
}
