// Stand-in for the console's web service interface that checks a caller's UUID.
package com.ca.arcflash.webservice.toedge;

import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;

public interface IEdgeVaildate {
	void validateUserByUUID(String uuid) throws EdgeServiceFault;
}
