// Stand-in for the shared agent library's restore service: the recovery points kept at a backup destination.
package com.ca.arcflash.service;

import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class RestoreService extends BaseService {

	private static Logger logger = Logger.getLogger(RestoreService.class);

	private static final RestoreService instance = new RestoreService();

	public static RestoreService getInstance() {
		return instance;
	}

	/**
	 * Recovery points at the destination whose backup time lies between beginDate and endDate.
	 */
	public List<RecoveryPoint> getRecoveryPoints(ConnectionInfo conn, Date beginDate, Date endDate) throws ServiceException {
		JRestorePoint[] points = CommonNativeInstance.getICommonNative().getRestorePoints(conn.getDestination(),
				conn.getDomain(), conn.getUserName(), conn.getPassword(), beginDate, endDate, false);
		return convert(Arrays.asList(points), beginDate, endDate);
	}

	/**
	 * Same as getRecoveryPoints, read through the tape agent's view of the destination.
	 */
	public List<RecoveryPoint> getRecoveryPoints4ASBU(ConnectionInfo conn, Date beginDate, Date endDate) throws ServiceException {
		List<JRestorePoint> points = new ArrayList<JRestorePoint>();
		int ret = RPSWSJNI.ASBUGetRecoveryPoint(conn.getUserName(), conn.getPassword(), conn.getDestination(), points, false);
		if (ret != 0) {
			logger.error("Failed to read recovery points of " + conn.getDestination() + ", ret = " + ret);
			throw new ServiceException(FlashServiceErrorCode.Common_ErrorOccursInService);
		}
		return convert(points, beginDate, endDate);
	}

	private static List<RecoveryPoint> convert(List<JRestorePoint> points, Date beginDate, Date endDate) {
		List<RecoveryPoint> result = new ArrayList<RecoveryPoint>();
		for (JRestorePoint point : points) {
			Date time = new Date(point.getBackupTime());
			if (time.before(beginDate) || time.after(endDate)) {
				continue;
			}
			RecoveryPoint rp = new RecoveryPoint();
			rp.setSessionID(point.getSessionID());
			rp.setTime(time);
			rp.setBackupStatus(point.getBackupStatus());
			rp.setPeriodRetentionFlag(point.getPeriodRetentionFlag());
			result.add(rp);
		}
		return result;
	}
}
