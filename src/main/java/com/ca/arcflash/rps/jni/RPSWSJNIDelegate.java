/*
 * Adapts the RPS native bridge to IBaseWSJNIDelegate, so shared service code can reach job IDs,
 * job monitors, browsing, directories, activity logs and connections without naming RPSWSJNI.
 * Every method forwards its arguments unchanged to one static RPSWSJNI method and returns that
 * result as is.
 */
package com.ca.arcflash.rps.jni;

import com.ca.arcflash.service.IBaseWSJNIDelegate;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.util.ArrayList;

/**
 * Has no fields, so every instance behaves the same.
 */
public class RPSWSJNIDelegate implements IBaseWSJNIDelegate{

	public boolean getJobID(JRWLong lon){
		return RPSWSJNI.GetRPSJobID(lon);
	}
	
	/**
	 * The job ID is passed as the first argument of GetRPSJobMonitor, which RPSWSJNI declares as
	 * bufferAddr.
	 */
	public long getJobmonitor(long jobId, JJobMonitor jobMonitor){
		return RPSWSJNI.GetRPSJobMonitor(jobId, jobMonitor);
	}
	
	public void releaseJobMonitor(long jobId){
		RPSWSJNI.ReleaseRPSJobMonitor(jobId);
	} 
	
	public long createJobMonitor(long jobId){
		return RPSWSJNI.CreateRPSJobMonitor(jobId);
	}
	
	/**
	 * userName and pwd reach the native as its hashKey and hashPwd; failures surface as the
	 * ServiceException codes mapped in browseFileFolderItemEx.
	 */
	public FileFolderItem browseFileFolderItemEx(String path, String userName, String pwd, int maxCount)  throws ServiceException{
		return RPSWSJNI.browseFileFolderItemEx(path, userName, pwd, maxCount);
	}

	/**
	 * Returns null when the native result is non-zero or its list is empty, as the RPSWSJNI
	 * wrapper does.
	 */
	public String BrowseVolumeInforamtion(boolean includeCifs, final String destPath) {
		return RPSWSJNI.BrowseVolumeInforamtion(includeCifs, destPath);
	}
	
	public long AFCreateDir(String parentDir , String dir) {
		return RPSWSJNI.AFCreateDir(parentDir, dir);
	}

	public long AFCreateAllDirs(String path) {
		return RPSWSJNI.AFCreateAllDirs(path);
	}
	
	public String AFGetErrorMsg(long errorId) {
		return RPSWSJNI.AFGetErrorMsg(errorId);
	}
	
	public int RPSLogActivity(long nCategory, long jobNo, long rID, String[] args, String nodeName) {
		return RPSWSJNI.RPSLogActivity(nCategory, jobNo, rID, args, nodeName);
	}
	
	/**
	 * destPath goes to the native's vmName parameter, and offset and maxCount go to its statCount
	 * and count.
	 */
	public int GetRPSJobLogActivity(long jobNo, String destPath, int offset, int maxCount, JActivityLogResult pLogResult) {
		return RPSWSJNI.RPSGetLogActivity(jobNo, destPath, offset, maxCount, pLogResult);
	}
	
	public long AFCheckFolderAccess(JNetConnInfo siteDSName, ArrayList<JFileInfo> info) {
		return RPSWSJNI.AFCheckFolderAccess(siteDSName, info);
	}
	
	public String GetRegRootPathByProduct() {
		return RPSWSJNI.GetRegRootPathByProduct();
	}
	
	public long AFCutConnection(JNetConnInfo netConResource, boolean isForce) {
		return RPSWSJNI.AFCutConnection(netConResource,isForce);
	}
	
	public long AFRetrieveConnections(ArrayList<JNetConnInfo> conn) {
		return RPSWSJNI.AFRetrieveConnections(conn);
	}
	
	public int validate(String username, String domain, String password) {
		return RPSWSJNI.validate(username, domain, password);
	}
	
	public long AFGetPathMaxLength() {
		return RPSWSJNI.AFGetPathMaxLength();
	}
	
	public long AFCreateConnection(JNetConnInfo info) {
		return RPSWSJNI.AFCreateConnection(info);
	}
	
	public long AFCGRTSkipDisk(String volName, JRWLong sessionNumber) {
		return RPSWSJNI.AFCGRTSkipDisk(volName, sessionNumber);
	}
	
	public long rpsXVerifyDestUser(String user, String password, String path) {
		return RPSWSJNI.rpsXVerifyDestUser(user, password, path);
	}
}
