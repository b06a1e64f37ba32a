// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

import com.ca.arcflash.instantvm.InstantVMConfig;

public class IVMJobArg extends BaseJobArgWithSourceInfo {
	private InstantVMConfig instantVMConfig;

	public IVMJobArg() {
	}

	public InstantVMConfig getInstantVMConfig() {
		return instantVMConfig;
	}

	public void setInstantVMConfig(InstantVMConfig instantVMConfig) {
		this.instantVMConfig = instantVMConfig;
	}
}
