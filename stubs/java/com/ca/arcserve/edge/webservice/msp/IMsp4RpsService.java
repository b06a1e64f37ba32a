// Stand-in for the MSP console's web service interface for recovery point servers.
package com.ca.arcserve.edge.webservice.msp;

import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;
import com.ca.arcserve.edge.webservice.msp.data.RemoteNodeRegInfo;

import java.util.List;

public interface IMsp4RpsService {
	void validateCustomer(String userName, String password) throws EdgeServiceFault;

	void registerRemoteNodes(List<RemoteNodeRegInfo> nodes) throws EdgeServiceFault;
}
