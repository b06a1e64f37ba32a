// Stand-in for the shared agent library's job argument class.
package com.ca.arcflash.webservice.data.job.rps;

import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BackupJobArg extends BaseJobArgWithSourceInfo {
	private int jobMethod;
	private int periodRetentionFlag;
	private boolean enableCatalog;
	private ArchiveConfiguration archiveConfig;

	public BackupJobArg() {
	}

	public BackupJobArg(BaseJobArg other) {
		super(other);
	}

	public int getJobMethod() {
		return jobMethod;
	}

	public void setJobMethod(int jobMethod) {
		this.jobMethod = jobMethod;
	}

	public int getPeriodRetentionFlag() {
		return periodRetentionFlag;
	}

	public void setPeriodRetentionFlag(int periodRetentionFlag) {
		this.periodRetentionFlag = periodRetentionFlag;
	}

	public boolean isEnableCatalog() {
		return enableCatalog;
	}

	public void setEnableCatalog(boolean enableCatalog) {
		this.enableCatalog = enableCatalog;
	}

	public ArchiveConfiguration getArchiveConfig() {
		return archiveConfig;
	}

	public void setArchiveConfig(ArchiveConfiguration archiveConfig) {
		this.archiveConfig = archiveConfig;
	}
}
