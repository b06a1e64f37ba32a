// Stand-in for the backup agent's instant VM web service interface.
package com.ca.arcflash.webservice;

import com.ca.arcflash.webservice.data.job.rps.IVMJobArg;

public interface IInstantVMService extends IFlashCommonService {
	long startInstantVMFromRPS(IVMJobArg arg);

	void stopInstantVM(String ivmJobUUID, boolean force);
}
