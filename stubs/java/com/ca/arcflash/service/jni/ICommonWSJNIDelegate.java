// Stand-in for the shared agent library's common JNI interface: each method is a static native of
// the JNI class chosen by CommonJNIProxy.JNIType, with the same name and parameters.
package com.ca.arcflash.service.jni;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;

import java.util.List;

public interface ICommonWSJNIDelegate {
	String RPSEncryptString(String inputStr);

	String RPSDecryptString(String encryptedStr);

	int getJobHistory(long start, long count, JJobHistoryFilterCol cols, JJobHistoryResult res);

	long rpsQueryJobQueue(long queueType, String identity, JCatalogJobScriptInfo info, boolean failedOnly, String sessionPswd);

	int GetRecoveryPoint(String recoverySrvName, String recoverySrvUser, String recoverySrvPswd,
			String destPath, String hashKey, String hashPwd, List<JRestorePoint> ds, boolean latestOneOnly);

	long CanArchiveSourceDeleteJobBeSubmitted(JArchiveJob job);
}
