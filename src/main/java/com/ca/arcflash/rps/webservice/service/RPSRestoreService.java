/*
 * Lists recovery points grouped by node across the backup destinations the native layer enumerates
 * for a connection, and checks session passwords against stored hashes. For each destination it
 * copies the caller's domain and credentials into a new ConnectionInfo and queries recovery points
 * in the given date range. The node name for each group is taken from the last segment of the
 * destination path.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.RPSSessPwdValidationItem;
import com.ca.arcflash.rps.webservice.data.RecoveryPointWithNodeInfo;
import com.ca.arcflash.service.RestoreService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RPSRestoreService extends RestoreService{

	public static List<RecoveryPointWithNodeInfo> getRecoveryPointsWithNodeInfo(ConnectionInfo connectionInfo,Date beginDate,Date endDate)
			throws ServiceException {		
		
		// Assumes the native call returns a non-null list; an empty list gives an empty result.
		List<String> fullPath = RPSCommonService.getInstance().getRPSNativeFacade().RPSEnumBackupDestinations(connectionInfo );
		
		List<RecoveryPointWithNodeInfo> rpNodeInfoList = new ArrayList<RecoveryPointWithNodeInfo>();
		
		for(String onePath:fullPath){
			RecoveryPointWithNodeInfo rpNodeInfo = new RecoveryPointWithNodeInfo();
			String nodeName = getHostName(onePath);
			//get recoveryPoints
			ConnectionInfo newConnectionInfo = new ConnectionInfo();
			newConnectionInfo.setDestination(onePath);
			newConnectionInfo.setDomain(connectionInfo.getDomain());
			newConnectionInfo.setUserName(connectionInfo.getUserName());
			newConnectionInfo.setPassword(connectionInfo.getPassword());
			
			// Each destination is queried separately with the same date range and the caller's
			// credentials.
			List<RecoveryPoint> rpList = RPSRestoreService.getInstance().getRecoveryPoints(newConnectionInfo, beginDate, endDate);
			rpNodeInfo.setNodeName(nodeName);
			rpNodeInfo.setRecoveryPoints(rpList);
			rpNodeInfo.setFullPath(onePath);
			
			rpNodeInfoList.add(rpNodeInfo);
		}
		return rpNodeInfoList;
		
	}
	
	/**
	 * Drops one trailing backslash, then returns the text after the last backslash. Example:
	 * D:\backup\node1\ becomes D:\backup\node1, so the result is node1. With no backslash,
	 * lastIndexOf gives -1 and the whole string is returned.
	 */
	private static String getHostName(String dest){
		String temp=dest;
		int lastSlash=0;
		
		if(dest.endsWith("\\"))
			temp=dest.substring(0, dest.length()-1);
		
		lastSlash = temp.lastIndexOf('\\');
		
		return temp.substring(lastSlash+1, temp.length());
	}
	
	
	/**
	 * Sets the result on each item in place and returns the same list; a null list is returned as
	 * null.
	 */
	public static List<RPSSessPwdValidationItem> validateSessionPwdByHash(List<RPSSessPwdValidationItem> rpsPwdItem)
	{
		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();
		
		//validate password one by one for one rps server
		if(rpsPwdItem != null)
		{
			for(RPSSessPwdValidationItem item : rpsPwdItem)
			{
				Boolean isCorrect = facade.validateSessPasswordByHash(item.getSessionPwd(), item.getPwdHash());
				item.setCorrect(isCorrect);
			}
		}
		
		return rpsPwdItem;
	}


}
