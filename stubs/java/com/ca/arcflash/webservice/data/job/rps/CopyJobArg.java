// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CopyJobArg extends BaseJobArgWithSourceInfo {
	public CopyJobArg() {
	}

	public CopyJobArg(BaseJobArg other) {
		super(other);
	}
}
