/*
 * Checks a customer's user name and password by forwarding them to the Edge MSP service client for
 * RPS; any ServiceException or EdgeServiceFault goes straight back to the caller.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.webservice.util.EdgeServiceProxyManager;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;
import com.ca.arcserve.edge.webservice.msp.IMsp4RpsService;

public class RPSMSPService {
	
	public static void validateMSPUser(String userName, String password) throws ServiceException, EdgeServiceFault 
	{
		IMsp4RpsService mspService = EdgeServiceProxyManager
				.getInstance().getMspServiceClient4RPS();
        mspService.validateCustomer(userName, password);
    }
}
