// Stand-in for the shared agent library's holder of the common native calls.
package com.ca.arcflash.service.jni;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonNativeInstance {
	private static volatile CommonNativeInstance instance;

	private final ICommonWSJNIDelegate delegate;

	private CommonNativeInstance(ICommonWSJNIDelegate delegate) {
		this.delegate = delegate;
	}

	public static synchronized void initialize(CommonJNIProxy.JNIType type) {
		instance = new CommonNativeInstance(CommonJNIProxy.newInstance(type, ICommonWSJNIDelegate.class));
	}

	public static CommonNativeInstance getICommonNative() {
		return instance;
	}

	public String encrypt(String str) {
		return delegate.RPSEncryptString(str);
	}

	public String decrypt(String str) {
		return delegate.RPSDecryptString(str);
	}

	public JJobHistoryResult getJobHistory(long start, long count, JJobHistoryFilterCol filter) {
		JJobHistoryResult result = new JJobHistoryResult();
		delegate.getJobHistory(start, count, filter, result);
		return result;
	}

	public long queryJobQueue(long queueType, String identity, JCatalogJobScriptInfo info, boolean failedOnly, String sessionPswd) {
		return delegate.rpsQueryJobQueue(queueType, identity, info, failedOnly, sessionPswd);
	}

	/**
	 * The recovery points at the destination whose backup time lies between begin and end.
	 */
	public JRestorePoint[] getRestorePoints(String destPath, String domain, String user, String password,
			Date begin, Date end, boolean latestOneOnly) {
		String account = domain == null || domain.isEmpty() ? user : domain + "\\" + user;
		List<JRestorePoint> points = new ArrayList<JRestorePoint>();
		delegate.GetRecoveryPoint(null, account, password, destPath, null, null, points, latestOneOnly);
		List<JRestorePoint> inRange = new ArrayList<JRestorePoint>();
		for (JRestorePoint point : points) {
			if (point.getBackupTime() >= begin.getTime() && point.getBackupTime() <= end.getTime()) {
				inRange.add(point);
			}
		}
		return inRange.toArray(new JRestorePoint[0]);
	}

	public long canArchiveSourceDeleteJobBeSubmitted(JArchiveJob job) {
		return delegate.CanArchiveSourceDeleteJobBeSubmitted(job);
	}
}
