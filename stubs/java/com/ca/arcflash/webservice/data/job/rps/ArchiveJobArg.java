// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

import com.ca.arcflash.webservice.data.archive.ArchiveJobScript;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ArchiveJobArg extends BaseJobArg {
	private ArchiveJobScript jobScript;

	public ArchiveJobArg() {
	}

	public ArchiveJobArg(BaseJobArg other) {
		super(other);
	}

	public ArchiveJobScript getJobScript() {
		return jobScript;
	}

	public void setJobScript(ArchiveJobScript jobScript) {
		this.jobScript = jobScript;
	}
}
