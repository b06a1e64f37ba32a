// Stand-in for the backup agent's web service interface.
package com.ca.arcflash.webservice;

import com.ca.arcflash.webservice.data.backup.RpsPolicy4D2D;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.ConversionJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;

import java.util.List;

public interface IFlashService_R16_5 extends IFlashCommonService {
	long backupNow(BackupJobArg arg);

	long restoreNow(RestoreJobArg arg);

	long copyNow(CopyJobArg arg);

	long runCatalogNow(CatalogJobArg arg);

	long archiveNow(ArchiveJobArg arg);

	long submitArchiveDeleteJob(ArchiveJobArg arg);

	long convertNow(ConversionJobArg arg);

	long submitCatalogDependenceJob(CatalogJobArg arg);

	boolean canRunMergeAfterJobDone(String[] sessions, JobDependencySource source);

	int cancelJob4Reason(long jobId, int reason, String vmInstanceUUID);

	void cancelAllJobs4Reason(String vmInstanceUUID, int reason);

	long cancelReplication(String d2duuid);

	long createSessionBitmap(String d2duuid);

	void updatePolicy(RpsPolicy4D2D policy, String vmInstanceUUID);

	List<String> getRegularCatalogJobScriptFiles(String rpsName, String rpsUUID, String vmInstanceUUID);

	String getRegularCatalogJobScript(String fileName);

	void deleteRegularCatalogJobScript(String fileName);
}
