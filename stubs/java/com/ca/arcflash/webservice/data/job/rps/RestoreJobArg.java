// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

public class RestoreJobArg extends BaseJobArgWithSourceInfo {
	public RestoreJobArg() {
	}

	public RestoreJobArg(BaseJobArg other) {
		super(other);
	}
}
