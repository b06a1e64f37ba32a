// Stand-in for the shared agent library's JNI delegate interface: the native calls BaseNativeFacadeImpl makes.
package com.ca.arcflash.service;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.util.ArrayList;

public interface IBaseWSJNIDelegate {

	boolean getJobID(JRWLong lon);

	long createJobMonitor(long jobId);

	FileFolderItem browseFileFolderItemEx(String path, String userName, String pwd, int maxCount) throws ServiceException;

	long AFCreateAllDirs(String path);

	String AFGetErrorMsg(long errorId);

	int RPSLogActivity(long nCategory, long jobNo, long rID, String[] args, String nodeName);

	int GetRPSJobLogActivity(long jobNo, String destPath, int offset, int maxCount, JActivityLogResult pLogResult);

	long AFCheckFolderAccess(JNetConnInfo siteDSName, ArrayList<JFileInfo> info);

	long AFCutConnection(JNetConnInfo netConResource, boolean isForce);

	long AFRetrieveConnections(ArrayList<JNetConnInfo> conn);

	int validate(String username, String domain, String password);

	long AFGetPathMaxLength();

	long AFCreateConnection(JNetConnInfo info);
}
