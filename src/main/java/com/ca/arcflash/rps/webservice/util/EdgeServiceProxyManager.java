/*
 * Singleton that hands out Edge service proxies built from the registration info held by
 * RPSRegistration. The CPM client is kept in a table keyed by the registered host name and
 * revalidated by UUID on every request. The MSP client is created new on each call. Missing
 * registration data becomes a ServiceException with code EdgeRegInfoNull, and a null proxy becomes
 * one with code EdgeConnectError.
 */
package com.ca.arcflash.rps.webservice.util;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.service.edge.IEdgeServiceProxy;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;
import com.ca.arcserve.edge.webservice.msp.IMsp4RpsService;
import com.ca.arcserve.edge.webservice.msp.MspWebServiceFactory;

import java.util.Hashtable;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Provides the EdgeService proxies (CPM and MSP) of the registered Edge server.
 * The CPM proxies are cached per host name.
 */
public class EdgeServiceProxyManager implements IEdgeServiceProxy {
	private static EdgeServiceProxyManager instance;
	private static final Logger logger = Logger
			.getLogger(EdgeServiceProxyManager.class);
	/**
	 * Hashtable makes each get and put thread-safe; entries are added or replaced here but never
	 * removed.
	 */
	private Map<String, IEdgeCM4D2D> clients = new Hashtable<String, IEdgeCM4D2D>();

	private EdgeServiceProxyManager() {
	}

	/**
	 * Lazy creation is synchronized so that concurrent first callers share a single instance.
	 */
	public static synchronized EdgeServiceProxyManager getInstance() {
		if (null == instance) {
			instance = new EdgeServiceProxyManager();
		}
		return instance;
	}

	public IMsp4RpsService getMspServiceClient4RPS() throws ServiceException {
		RPSRegInfo rpsRegInfo = getRegInfo();
		if (rpsRegInfo == null) {
			logger.error("There is no local registration information for edge");
			throw new ServiceException("Cannot get RPS Reg Info", "EdgeRegInfoNull");
		}
		// Only a null registration is checked here; the WSDL goes to the factory as it is, with no
		// empty check, and each call makes a new MSP proxy.
		return MspWebServiceFactory.createMsp4RpsService(rpsRegInfo
				.getRpsAppWSDL());
	}

	public IEdgeCM4D2D getCPMServiceClient() throws ServiceException {
		IEdgeCM4D2D client = null;
		RPSRegInfo rpsRegInfo = getRegInfo();
		if (rpsRegInfo == null || rpsRegInfo.getRpsAppWSDL() == null
				|| rpsRegInfo.getRpsAppWSDL().isEmpty()) {
			logger.error("There is no local registration information for edge");
			throw new ServiceException("Cannot get RPS Reg Info", "EdgeRegInfoNull");
		}
		// The cache key is the registration's host name, so a change of registered Edge host leads
		// to a separate entry.
		client = clients.get(rpsRegInfo.getRpsAppHostName());
		if (client == null) {
			client = getNewClient(rpsRegInfo.getRpsAppHostName());
			try {
				// A new client that fails validation with EdgeServiceFault is still returned, and
				// getNewClient has already cached it.
				client.validateUserByUUID(rpsRegInfo.getRpsAppUUID());
			} catch (EdgeServiceFault e) {
				e.printStackTrace();
			}
		} else {
			try {
				client.validateUserByUUID(rpsRegInfo.getRpsAppUUID());
			} catch (WebServiceException e){
				// A WebServiceException from the cached client is passed on without replacing the
				// client; any other failure, such as an EdgeServiceFault, swaps in a new client
				// that is not validated.
				throw e;
			} catch (Exception e) {
				client = getNewClient(rpsRegInfo.getRpsAppHostName());
			}
		}
		return client;
	}

	private IEdgeCM4D2D getNewClient(String hostName) throws ServiceException {
		RPSRegInfo rpsRegInfo = getRegInfo();
		if (rpsRegInfo == null) {
			throw new ServiceException("Cannot get RPS Reg Info", "EdgeRegInfoNull");
		}
		IEdgeCM4D2D proxy = getClient(
				rpsRegInfo.getRpsAppWSDL(), IEdgeCM4D2D.class);
		// Replaces any earlier entry for the same host; the key comes from the registration read
		// in this call, not from the hostName argument.
		clients.put(rpsRegInfo.getRpsAppHostName(), proxy);
		return proxy;
	}

	private RPSRegInfo getRegInfo() {
		RPSRegistration edgeReg = RPSRegistration.getInstance();
		if (edgeReg == null)
			return null;
		return edgeReg.getRPSRegInfo();
	}

	private <T> T getClient(String rpsAppWSDL, Class<T> clZ)
			throws ServiceException {
		if (StringUtil.isEmptyOrNull(rpsAppWSDL)) {
			logger.error("There is no local registration information for edge");
			throw new ServiceException("Cannot get RPS Reg Info", "EdgeRegInfoNull");
		}
		T proxy = (T) WebServiceFactory.getEdgeService(rpsAppWSDL, clZ);
		// A null proxy gets the code EdgeConnectError, which keeps it apart from the
		// EdgeRegInfoNull cases caused by missing registration data.
		if (proxy == null) {
			logger.error("Failed to get Edge proxy handle!!\n");
			throw new ServiceException("Cannot get Edge proxy handle",
					"EdgeConnectError");

		}
		return proxy;
	}
}
