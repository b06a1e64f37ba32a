// Stand-in for the Linux backup server's web service interface.
package com.ca.arcserve.linuximaging.webservice;

import com.ca.arcserve.linuximaging.webservice.data.JobStatus;

public interface ILinuximagingService {
	String validateUser(String userName, String password);

	int validateByKey(String uuid);

	long runJobForRps(String jobArgXml);

	int cancelJobForRps(String jobUUID, int reason);

	JobStatus[] getRunningJobStatusList();
}
