// Stand-in for the backup agent's common web service interface.
package com.ca.arcflash.webservice;

public interface IFlashCommonService {
	/**
	 * Throws a WebServiceException when the agent does not know the UUID.
	 */
	void validateUserByUUID(String uuid);
}
