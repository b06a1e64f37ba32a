// Stand-in for the shared agent library's data class.
package com.ca.arcflash.webservice.data.archive;

public class JJobScriptArchiveInfo {
	private int dwFileCpySchType;
	private boolean bFileCopyFeatureEnabled;
	private int dwSubmitArchiveAfterNBackups;
	private boolean bDailyBackup;
	private boolean bWeeklyBackup;
	private boolean bMonthlyBackup;

	public int getDwFileCpySchType() {
		return dwFileCpySchType;
	}

	public void setDwFileCpySchType(int dwFileCpySchType) {
		this.dwFileCpySchType = dwFileCpySchType;
	}

	public boolean isbFileCopyFeatureEnabled() {
		return bFileCopyFeatureEnabled;
	}

	public void setbFileCopyFeatureEnabled(boolean bFileCopyFeatureEnabled) {
		this.bFileCopyFeatureEnabled = bFileCopyFeatureEnabled;
	}

	public int getDwSubmitArchiveAfterNBackups() {
		return dwSubmitArchiveAfterNBackups;
	}

	public void setDwSubmitArchiveAfterNBackups(int dwSubmitArchiveAfterNBackups) {
		this.dwSubmitArchiveAfterNBackups = dwSubmitArchiveAfterNBackups;
	}

	public boolean isbDailyBackup() {
		return bDailyBackup;
	}

	public void setbDailyBackup(boolean bDailyBackup) {
		this.bDailyBackup = bDailyBackup;
	}

	public boolean isbWeeklyBackup() {
		return bWeeklyBackup;
	}

	public void setbWeeklyBackup(boolean bWeeklyBackup) {
		this.bWeeklyBackup = bWeeklyBackup;
	}

	public boolean isbMonthlyBackup() {
		return bMonthlyBackup;
	}

	public void setbMonthlyBackup(boolean bMonthlyBackup) {
		this.bMonthlyBackup = bMonthlyBackup;
	}
}
