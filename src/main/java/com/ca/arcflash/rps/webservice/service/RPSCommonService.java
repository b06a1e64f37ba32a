/*
 * Acts as the singleton service on the recovery point server that turns policies, data store
 * settings and native data store queries into node lists, summaries and policy pushes for
 * backed-up machines. Node lists are built in two layers: addRegistedClientSummary reads the
 * in-memory role registry, and getRegistedClientList(String) then asks the native facade for each
 * data store's nodes and copies plan and login details onto them from the registry list. Policy
 * and data store changes flow out through notifyD2DPolicyChange to each assigned node's web
 * service. A local XML file keeps a per-host record of backed-up nodes. The shared thread pool and
 * the static native facade live here, and cleanupThreads stops them along with the job scheduler
 * and queues.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRemoteRole;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.jni.RPSNativeFacadeImpl;
import com.ca.arcflash.rps.jni.model.JDataStoreVolumeSize;
import com.ca.arcflash.rps.jni.model.JNodeInfoWithIntegral;
import com.ca.arcflash.rps.webservice.data.RPSDataStoreVolumeSize;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.summary.RPSSummary;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.job.RPSPendingJobThread;
import com.ca.arcflash.rps.webservice.job.RPSSimpleJobLock;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.RPSJobQueue;
import com.ca.arcflash.rps.webservice.util.D2DServiceProxyManager;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.BaseService;
import com.ca.arcflash.service.BrowserService;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.model.JActivityLog;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.util.ActivityLogConverter;
import com.ca.arcflash.service.util.JobHistoryConverter;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.IFlashService_R16_5;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.NetworkPath;
import com.ca.arcflash.webservice.data.activitylog.ActivityLog;
import com.ca.arcflash.webservice.data.activitylog.ActivityLogResult;
import com.ca.arcflash.webservice.data.backup.RpsPolicy4D2D;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryFilter;
import com.ca.arcflash.webservice.data.job.history.FlashJobHistoryResult;
import com.ca.arcflash.webservice.data.restore.BackupD2D;
import com.ca.arcflash.webservice.data.restore.BackupD2DList;
import com.ca.arcflash.webservice.data.restore.BackupDataStoreD2D;
import com.ca.arcflash.webservice.data.restore.DataStoreInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.quartz.impl.StdSchedulerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RPSCommonService
{
	private static final Logger logger = Logger.getLogger(RPSCommonService.class);

	/**
	 * Eagerly created single instance; the constructor is private, so getInstance is the only way
	 * to reach the shared pool and converter.
	 */
	private static final RPSCommonService _inst = new RPSCommonService();
	/**
	 * Stored inside a BackupHistory folder under the install path; getBackupD2DFile builds the
	 * full path.
	 */
	private static final String RPS_BACKUP_D2D_FILE_NAME = "RPSBackupD2DList.xml";
	private ActivityLogConverter activityLogConverter = new ActivityLogConverter();
	/**
	 * Cached pool handed out through getThreadPool and stopped with shutdownNow in cleanupThreads;
	 * after that, further submissions are rejected by the executor.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Created once in the static initializer and shared by every caller; getRPSNativeFacade
	 * returns this same static object, not a per-instance one.
	 */
	private static RPSNativeFacade nativeFacade = null;

	static	{
		nativeFacade = new RPSNativeFacadeImpl();
	}

	public RPSNativeFacade getRPSNativeFacade(){
		return nativeFacade;
	}


	private RPSCommonService()
	{
	}

	public static RPSCommonService getInstance()
	{
		return _inst;
	}

	/**
	 * Reads the policy summary list, then re-reads each full policy through getSummaryByPolicyId,
	 * so one invalid policy throws and aborts the whole call. A null policy list yields null,
	 * while an empty list yields an empty array.
	 */
	public RPSSummary[] getSummaryAll() throws ServiceException
	{
		List<RPSPolicy> policyLst = null;

		try{
			policyLst = RPSPolicyManager.getInstance().getRPSPolicySummaries();
		}
		catch(ServiceException e) {
			throw e;
		}
		catch(Exception e) {
			// Exceptions other than ServiceException are handed to the shared error helper with
			// the generic service error code.
			RPSCommonUtil.processInternalException( FlashServiceErrorCode.Common_ErrorOccursInService, null, e);
		}

		Iterator<RPSPolicy> iter = (policyLst==null) ? null : policyLst.iterator();
		if(iter == null) {
			return null;
		}
		List<RPSSummary> summaryLst = new ArrayList<RPSSummary>();

		while (iter.hasNext())
		{
			RPSSummary summary = getSummaryByPolicyId(iter.next().getId());
			summaryLst.add(summary);
		}

		return summaryLst.toArray(new RPSSummary[0]);
	}
	
	/**
	 * Validates that the policy and its basic settings are present, then resolves the data store
	 * by the name held in the policy's data store settings.
	 */
	private DataStoreSettingInfo getDataStoreSettingInfo(RPSPolicy policy) throws ServiceException {
			if(policy==null || policy.getRpsSettings() == null || policy.getRpsSettings().getRpsBasicSettings()==null ) {
				throw RPSCommonUtil.processInternalException( FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML, null, null);
			}
			
			DataStoreSettingInfo info = RPSPolicyManager.getDataStoreSettingInfo(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
			
			return info;
	}

	/**
	 * Returns null for a null or empty id. Policy validation errors propagate. A data store lookup
	 * failure does not: it is recorded as the summary's error code, and "0" marks success.
	 */
	public RPSSummary getSummaryByPolicyId(String policyId) throws ServiceException
	{
		if(policyId==null || policyId.isEmpty()){
			return null;
		}

		RPSPolicy policy = getPolicyByPolicyId(policyId);
		RPSSummary summary = new RPSSummary();
		summary.setPolicyId(policyId);
		summary.setPolicyName(policy.getName());
		summary.setDataStoreName(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
		
		// The replication target host is filled only when replication is enabled; otherwise it
		// stays unset.
		if(policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication()){
			summary.setReplicationTo(policy.getRpsSettings().getRpsReplicationSettings().getHostName());
		}
		
		
		try {
				DataStoreSettingInfo dsi = getDataStoreSettingInfo(policy);
				summary.setDataStoreDispName(dsi.getDisplayName());
				summary.setDataStoreErrorCode("0");
				
		} catch (ServiceException ex) {
			summary.setDataStoreErrorCode(ex.getErrorCode());
		}
		

		return summary;
	}

	/**
	 * Rejects a missing policy and a policy lacking a name, a data store name or basic settings,
	 * all with the invalid-policy-XML error code.
	 */
	private RPSPolicy getPolicyByPolicyId(String policyId) throws ServiceException
	{
		RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(policyId);
		if(policy==null || 
				policy.getName()==null || 
				policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName()==null || 
				policy.getRpsSettings().getRpsBasicSettings()==null ) {
			throw RPSCommonUtil.processInternalException( FlashServiceErrorCode.RPS_POLICY_INVALID_POLICY_XML, null, null);
		}
			

		return policy;
	}

	/**
	 * Returns "." for any path that does not start with a backslash. For "\\\\srv\\share" it takes
	 * the text from index 2 up to the next backslash, giving "srv". If no backslash follows,
	 * indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
	 */
	private String getHostNameFromShareFolder(String shareFolder)
	{
		String hostName = ".";
		if(shareFolder.indexOf("\\")!=0)
			return hostName;

		hostName = shareFolder.substring(2, shareFolder.indexOf("\\", 2));
		return hostName;
	}
	
	/**
	 * File.getFreeSpace returns 0 when the path names no partition. Integer division truncates, so
	 * 1536 free bytes report as 1 KB.
	 */
	private long getVolumeFreeSizeKB(String targetPath)
	{

		File theFile = new File(targetPath);
		return theFile.getFreeSpace()/1024;

	}
	
	private long getTargetUsedSizeKB(String targetPath)
	{

		return getTargetUsedSizeKB(new File(targetPath));
		
	}	
	
	/**
	 * Walks the tree recursively and truncates each file's size to KB separately, so three
	 * 1000-byte files add up to 0 KB. A directory that cannot be listed contributes 0.
	 */
	private long getTargetUsedSizeKB(File dir)
	{
		long totalSizeKB = 0;

		if(dir.isFile()==true)
		{
			totalSizeKB = dir.length()/1024;
			return totalSizeKB;
		}
		
		File[] fileList = dir.listFiles();
		
		if(fileList == null)
			return 0;
		
		for(File theFile : fileList)
		{
			if(theFile.isFile() == true)
			{
				totalSizeKB += theFile.length()/1024;;
			}
			else
			{
				totalSizeKB += getTargetUsedSizeKB(theFile);
			}
		}
		
		return totalSizeKB;
		
	}
	
	/**
	 * Offset in milliseconds of the JVM default zone at that instant, including daylight saving;
	 * UTC+8 gives 28800000.
	 */
	private int getTimeZoneOffset(Date date)
	{
		logger.debug("getTimeZoneOffset:" + date);
		
		TimeZone tz = Calendar.getInstance().getTimeZone();
		int offset = tz.getOffset(date.getTime());

		logger.debug("getTimeZoneOffset:" + offset);
		
		return offset;
	}
	
	/**
	 * Scans only direct children. When a name repeats, the last Date or Time child wins. Returns
	 * null unless both are present, otherwise parses "date time" joined by one space.
	 */
	private Date getTimeStamp(Node n_TimeStamp)
	{
		String strDate = null;
		String strTime = null;
		
		NodeList nodes = n_TimeStamp.getChildNodes();
		
		for(int i=0;i<nodes.getLength();i++)
		{
			if(nodes.item(i).getNodeName().equals("Date"))
				strDate = nodes.item(i).getTextContent();
			if(nodes.item(i).getNodeName().equals("Time"))
				strTime = nodes.item(i).getTextContent();
		}
		
		if(strDate == null || strTime == null)
			return null;
				
		return CommonUtils.string2Date(strDate + " " + strTime);
	}
	
	/**
	 * Adds or replaces this host's record in the local XML list, using the data store the host's
	 * policy points to. A missing policy or data store instance returns quietly, and every other
	 * exception is logged and swallowed, so the caller never sees a failure.
	 */
	public void addBackupD2DToList(String rpsName, String d2dHostname){
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(rpsName, d2dHostname);
			if (null  == policy) {
				logger.info("Policy doesn't exist for D2D:" + d2dHostname + "@" + rpsName);
				return ;
			}
			
			DataStoreSettingInfo ds;

			try {
				ds = RPSPolicyManager.getDataStoreSettingInfo(policy
						.getRpsSettings().getRpsDataStoreSettings()
						.getDataStoreName());
			} catch (ServiceException e) {
				// Only the not-exists error is treated as normal; any other ServiceException is
				// rethrown to the outer catch and logged there.
				if (FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS.equals(e.getErrorCode())) {
					// it means D2D add the RPS server but doesn't select any DS
					logger.info("DataStore doesn't exist for D2D:" + d2dHostname);
					return;
				} else {
					throw e;
				}
			}
			

			BackupD2D backupD2D = new BackupD2D();
			backupD2D.setHostname(d2dHostname);
			backupD2D.setDatastoreName(ds.getDisplayName());	
			backupD2D.setDestination(ds.getDSCommSetting().getStorePath());	
			backupD2D.setDesUsername(ds.getDSCommSetting().getUser());
			// The new entry's password is stored in encrypted form, matching how the other entries
			// are kept in the file.
			backupD2D.setDesPassword(CommonNativeInstance.getICommonNative().encrypt(ds.getDSCommSetting().getPassword()));
			
			// Passing false leaves the other entries' passwords exactly as stored, so rewriting
			// the file does not change their form. If the file is missing or unreadable this
			// yields null, and the rewritten file holds only the new entry.
			List<BackupD2D> currentD2DList = getBackupD2DList(false);
			
			List<BackupD2D> finalD2DList = new ArrayList<BackupD2D>();
			
			if(currentD2DList!=null && currentD2DList.size()>0)
			{
				for(BackupD2D d2d : currentD2DList)
				{
					// Entries are keyed by hostname plus data store display name; the replaced
					// entry is dropped here and re-added at the end of the list.
					if (!(d2d.getHostname().equals(backupD2D.getHostname())
							&& d2d.getDatastoreName().equals(
									backupD2D.getDatastoreName()))) {
						finalD2DList.add(d2d);
					}
				}
			}
			
			finalD2DList.add(backupD2D);
			
			BackupD2DList list = new BackupD2DList();
			list.setD2dList(finalD2DList);
			this.addBackupD2DToFile(list);
			
		} catch (Exception e) {
			// we just catch any possible exception, make it won't affect the global process.
			logger.info("error in addBackupD2DToList",e);
		}		
	}
	
	/**
	 * Synchronized on the singleton so two writers cannot interleave output. FileOutputStream
	 * truncates any existing content before the list is marshalled. Errors are logged and
	 * rethrown, and the stream is closed in finally.
	 */
	protected synchronized void addBackupD2DToFile(BackupD2DList backupD2DList) throws Exception
	{
		FileOutputStream fos = null;
		try
		{
			File file = new File(getBackupD2DFile());
			
			if(!file.exists())
			{
				file.createNewFile();
			}

			fos = new FileOutputStream(file);			
			
			JAXBContext jaxbContext = JAXBContext.newInstance(backupD2DList.getClass());
			Marshaller marsh = jaxbContext.createMarshaller();

			marsh.marshal(backupD2DList, fos);
		}
		catch(Exception e)
		{
			logger.info("Error in addBackupD2DToFile:",e);
			throw e;
		}
		finally
		{
			if(fos!=null)
			{
				fos.close();
			}			
		}
	}
	
	
	/**
	 * Builds a backslash-separated path: install path, then BackupHistory, then the file name.
	 * mkdir creates only that last folder level when it is absent.
	 */
	private String getBackupD2DFile()
	{
		String filePath = RPSConfiguration.getRPSInstallPath();

		if(!filePath.endsWith("\\")){
			filePath = filePath + "\\";
		}
		// If there's no D2D info folder, create a new one.
		filePath = filePath + "BackupHistory" ;		//Just a new folder for server registration infomation store
		
		File file = new File(filePath);
		if(!file.exists())
			file.mkdir();	
		
		filePath = filePath + "\\" + RPS_BACKUP_D2D_FILE_NAME;
		
		return filePath;
	}

	/**
	 * Unmarshals the whole XML list. With needDecrypt set, each entry's password is decrypted in
	 * place. Any failure, including a missing file, is logged and yields null.
	 */
	public List<BackupD2D> getBackupD2DList(boolean needDecrypt)
	{
		try
		{
			BackupD2DList backupD2DList = new BackupD2DList();
			JAXBContext jaxbContext = JAXBContext.newInstance(backupD2DList.getClass());
			Unmarshaller unmarsh = jaxbContext.createUnmarshaller();
			backupD2DList = (BackupD2DList)unmarsh.unmarshal(new File(getBackupD2DFile()));
			
	    	if(needDecrypt==true && backupD2DList!=null && backupD2DList.getD2dList()!=null)
	    	{
	    		for(BackupD2D d2d : backupD2DList.getD2dList())
	    		{
	    			d2d.setDesPassword(CommonNativeInstance.getICommonNative().decrypt(d2d.getDesPassword()));
	    		}
	    	}
	    	
	    	return backupD2DList.getD2dList();
		}
		catch(Exception e)
		{
			logger.info("Error in getBackupD2DList:",e);
		}
		
		return null;
	}
	
	/**
	 * Returns at once and does the work on a new dedicated thread rather than the shared pool.
	 * That thread pushes the changed settings to every policy that uses this data store name, and
	 * any Throwable is logged there.
	 */
	public void notifyDataStoreChange(final DataStoreSettingInfo storeSettings) {

    	if (storeSettings == null) {
    		return;
    	}
    	Thread thread = new Thread() {
    		public void run() {
    			try {

		    		RPSPolicy[] rpsPolicys = RPSPolicyManager.getInstance()
		    				.getPolicyListByDataStore(storeSettings.getDatastore_name());

		    		if (rpsPolicys != null && rpsPolicys.length > 0) {
		    			for (RPSPolicy rpsPolicy : rpsPolicys) {
		    				notifyD2DPolicyChange(rpsPolicy, storeSettings);
		    			}
		    		}
		    	} catch (Throwable e) {
		    		logger.error("notifyDataStoreChange() got exception:" + e.getMessage(), e);
		    	}
    		}
    	};

    	thread.start();
    }
	
	
	/**
	 * Synchronous hand-off to the job queue, keyed by the data store name; a null setting is
	 * ignored.
	 */
	public void notifyJobQueueDataStoreChange(DataStoreSettingInfo storeSettings) {
    	if (storeSettings == null) {
    		return;
    	}
    	RPSJobQueue.dataStoreChanged(storeSettings.getDatastore_name(), storeSettings);
    }

    /**
     * Dereferences rpsPolicy at once, so a null policy throws NullPointerException. A failed data
     * store lookup is only logged and nothing is sent. When several instances come back, only the
     * first is used.
     */
    public void notifyPolicyChange(RPSPolicy rpsPolicy) {
    	
    	
    	//Get related datastore id
    	String datastorename = rpsPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
    	
    	//Get related datastore information
		DataStoreSettingInfo stroreSettings[] = null;
		try {
			stroreSettings = RPSDataStoreManager.getInstance().getDataStoreInstance(datastorename);
		} catch (Exception e) {
			logger.error("Error when trying to get DataStoreSettingInfo.", e);
		}

		//Send policy update to all D2D severs
		if (stroreSettings!=null && stroreSettings.length > 0) {
			notifyD2DPolicyChange(rpsPolicy, stroreSettings[0]);
		}

	}
    
    /**
     * Sends the rebuilt policy to each node the RPS role lists for this policy id. VM nodes pass
     * their client UUID and physical nodes pass null. A WebServiceException is logged and the loop
     * moves on, but a missing service client returns at once and skips the remaining nodes.
     */
    private void notifyD2DPolicyChange(RPSPolicy rpsPolicy, DataStoreSettingInfo storeSettings) {
        
        if (rpsPolicy==null || storeSettings == null) {
        	return;
        }

        //Get D2D list controled by current policy
		RPSRole rpsRole = RPSCommonFunction.getInstance().GetRPSRole();
        List<RPSD2DServerInfo> d2dServers =  rpsRole.getD2DInfoByPolicy(rpsPolicy.getId());
        for(RPSD2DServerInfo d2dServer:d2dServers){
        	//Get the new policy 
        	RpsPolicy4D2D policy4D2D = setRpsPolicy4D2D(rpsPolicy, storeSettings);
        	
        	if(d2dServer==null){
        		//do nothing
        	}else{
	            try {
					IFlashService_R16_5 client = D2DServiceProxyManager.getD2DServiceClient(d2dServer);
					if (client != null) {
					    if(d2dServer.isVM()) {						 
							client.updatePolicy(policy4D2D, d2dServer.getClientUUID());      
					    } else {					
						    client.updatePolicy(policy4D2D, null);
					    }
					} else {
						logger.error("Failed to get the D2D service client, return");
						return;
					}
				} catch (WebServiceException e) {
					logger.error("Failed to update policy.");
				}
        	}

        }
	}
    
    /**
     * Copies ids, name and the replication flag. The daily, weekly and monthly counts come from
     * the policy manager, and the data store settings are then added by setDataStore4Policy.
     */
    private RpsPolicy4D2D setRpsPolicy4D2D(RPSPolicy rpsPolicy, DataStoreSettingInfo storeSettings){
    	RpsPolicy4D2D policy4D2D = new RpsPolicy4D2D();
		
    	policy4D2D.setPolicyId(rpsPolicy.getPolicyid());
    	policy4D2D.setPolicyUUID(rpsPolicy.getId());
    	policy4D2D.setPolicyName(rpsPolicy.getName());

    	if(rpsPolicy.getRpsSettings().getRpsReplicationSettings().isEnableReplication())
    	{
    		policy4D2D.setEnableReplication(true);
    	}else{
    		policy4D2D.setEnableReplication(false);
    	}
    	policy4D2D.setRetentionCount(rpsPolicy.getRpsSettings().getRpsRetentionSettings().getRetentionCount());
    	policy4D2D.setDailyCount(RPSPolicyManager.getInstance().getDailyRetentionCount(rpsPolicy));
    	policy4D2D.setWeeklyCount(RPSPolicyManager.getInstance().getWeeklyRetentionCount(rpsPolicy));
    	policy4D2D.setMonthlyCount(RPSPolicyManager.getInstance().getMonthlyRetentionCount(rpsPolicy));
    	
    	setDataStore4Policy(policy4D2D, storeSettings);
    	
    	return policy4D2D;
    }
    

    /**
     * Numeric flags become true only when exactly 1, so a stored 2 maps to false. Path, share and
     * credentials are copied only when common settings exist; otherwise they stay unset.
     */
    public void setDataStore4Policy(RpsPolicy4D2D setting, DataStoreSettingInfo datastore)
    {
 	   DataStoreCommonInfo commonSetting = datastore.getDSCommSetting();
 	   setting.setEnableEncryption(datastore.getEnableEncryption() == 1L);
 	   setting.setEncryptionMethod(datastore.getEncryptionMethod());
 	   String encPassword = datastore.getEncryptionPwd();
 	   setting.setEncryptionPassword(encPassword);
 	   
 	   setting.setEnableCompression(datastore.getEnableCompression() == 1L);
 	   setting.setCompressionMethod(datastore.getCompressionMethod());
 	   
 	   setting.setEnableGDD(datastore.getEnableGDD() == 1L);

 	   if(commonSetting!=null)
 	   {
 		   setting.setStorePath(commonSetting.getStorePath());
 		   setting.setDataStoreSharedPath(commonSetting.getStoreSharedName());
 		   setting.setStoreUserName(commonSetting.getUser());		
 		   String password = commonSetting.getPassword();
 		   setting.setStorePassword(password);
 	   }
  
 	   setting.setDataStoreDisplayName(datastore.getDisplayName());
 	   setting.setDataStoreId(datastore.getDatastore_id());
 	   setting.setDataStoreName(datastore.getDatastore_name());

    } 	
	/**
	 * Collects clients of the local server first, marked as not replicated, then clients of each
	 * remote server, marked as replicated, all from the in-memory role registry.
	 */
	public List<BackupD2D> getRegistedClientList()
	{
		List<BackupD2D> retClients = new ArrayList<BackupD2D>();
		
		RPSRemoteRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		
		RPSD2DServerInfo server = role.getLocalServerInfo();		
		if(server != null)
		{
			addRegistedClientSummary(retClients,server,false);
		}
				
		
		List<RPSD2DServerInfo> servers = role.getRemoteRPSExceptLocal();
		if(servers != null)
		{
			for(RPSD2DServerInfo info : servers)
			{
				addRegistedClientSummary(retClients,info,true);
			}
		}
		
		return retClients;
	}

	/**
	 * Copies identity fields and computes sizes. With GDD enabled, ratio 0.5, raw 1000, catalog
	 * 100, GRT catalog 50 and metadata 200, raw size = 1000 + 350/0.5 = 1700 and data size =
	 * 1000*0.5 + 350 = 850. Without GDD, raw size is copied and data size = data + catalog + GRT
	 * catalog.
	 */
	private BackupD2D convert2BackupD2D(BackupDataStoreD2D backupDataStoreD2D, DataStoreStatus dataStoreStatus, DataStoreSettingInfo dataStoreSettingInfo, int nodeCount) {
		BackupD2D backupD2D = new BackupD2D();
		backupD2D.setHostname(backupDataStoreD2D.getHostname());
		backupD2D.setDatastoreName(backupDataStoreD2D.getDatastoreName());
		backupD2D.setDatastoreUUID(backupDataStoreD2D.getDatastoreUUID());
		backupD2D.setFullBackupDestination(backupDataStoreD2D.getFullBackupDestination());
		backupD2D.setDestination(backupDataStoreD2D.getDestination());
		backupD2D.setDesUsername(backupDataStoreD2D.getDesUsername());
		backupD2D.setDesPassword(backupDataStoreD2D.getDesPassword());					
		backupD2D.setD2dSid(backupDataStoreD2D.getD2DSid());
		// The client UUID is given the same value as the SID.
		backupD2D.setClientUUID(backupDataStoreD2D.getD2DSid()); //client uuid and d2d sid is the same
		backupD2D.setLastBackupTime(backupDataStoreD2D.getLastBackupTime());
		backupD2D.setVm(backupDataStoreD2D.isVm());
		backupD2D.setVmUUID(backupDataStoreD2D.getVmUUID());
		backupD2D.setEnableEncryption(backupDataStoreD2D.getEnableEncryption());
		backupD2D.setUsername(backupDataStoreD2D.getUsername());
		backupD2D.setDestPlanName(backupDataStoreD2D.getDestPlanName());
		backupD2D.setSourceRPSServerName(backupDataStoreD2D.getSourceRPSServerName());

		long rawSizeB = 0;
		long metadataSizeB = 0;
		if (null != dataStoreStatus && 
				dataStoreStatus.getEnableGDD() > 0) {
			//for meta file, for every node entry it's same for every dep store, but just store on primary store.	
			metadataSizeB = backupDataStoreD2D.getMetadataSizeB(); //meta size of every node, only set on primary data store, else 0.
			// Shares the primary store's index directory size evenly across the nodes in this
			// listing, and only for nodes that have raw data. The division is integer: index 1000
			// over 3 nodes adds 333 to each.
			if (backupDataStoreD2D.getRawDataSizeB() > 0) {
				//we can take the total index size of primary data store, and count the size avg to every node. not exactly, but it's fast and seems to be acceptable.
				metadataSizeB = metadataSizeB + dataStoreStatus.getGDDStoreStatus().getPrimaryRoleStatus().getIndexDirSize() / nodeCount; 
			}
		}
		
		if (null != dataStoreStatus && 
				dataStoreStatus.getEnableGDD() > 0) {
			
			double dataRatio = RPSDataStoreUtil.getRatioNumber(dataStoreStatus);				
			//raw size is rawDataSize plus (index + catalog)/dataRatio.
			rawSizeB = (long)(backupDataStoreD2D.getRawDataSizeB() + (backupDataStoreD2D.getCatalogSizeB() + backupDataStoreD2D.getGrtCatalogSizeB() + metadataSizeB)/dataRatio);
		} else {
			rawSizeB = backupDataStoreD2D.getRawDataSizeB();
		}

		backupD2D.setRawDataSizeB(rawSizeB);
		
		long dataSizeB = 0;
		if (null != dataStoreStatus && 
				dataStoreStatus.getEnableGDD() > 0) {
			
			double dataRatio = RPSDataStoreUtil.getRatioNumber(dataStoreStatus);				
			//data size is meaningless for global dedup... and here, we can use rawDataSize*dataRatio+ index + catalog.
			//for rawDataSize, it should be smaller than original file size, because of there's no dedup internal.
			dataSizeB = (long)(backupDataStoreD2D.getRawDataSizeB() * dataRatio + backupDataStoreD2D.getCatalogSizeB() + backupDataStoreD2D.getGrtCatalogSizeB() + metadataSizeB);
		} else {
			dataSizeB = backupDataStoreD2D.getDataSizeB() + backupDataStoreD2D.getCatalogSizeB() + backupDataStoreD2D.getGrtCatalogSizeB();
		}
		backupD2D.setDataSizeB(dataSizeB);
		backupD2D.setIntegral(backupDataStoreD2D.isIntegrity());
		return backupD2D;
	}
	
	/**
	 * Same traversal as the public no-argument getRegistedClientList;
	 * getRegistedClientList(String) uses it to build the registry list that plan details are
	 * copied from.
	 */
	private List<BackupD2D> getRegistedClientListFromRemoteRPSRole()
	{
		List<BackupD2D> retClients = new ArrayList<BackupD2D>();
		
		RPSRemoteRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		
		RPSD2DServerInfo server = role.getLocalServerInfo();		
		if(server != null)
		{
			addRegistedClientSummary(retClients,server,false);
		}
				
		
		List<RPSD2DServerInfo> servers = role.getRemoteRPSExceptLocal();
		if(servers != null)
		{
			for(RPSD2DServerInfo info : servers)
			{
				addRegistedClientSummary(retClients,info,true);
			}
		}
		
		return retClients;
	}
	
	/**
	 * Overwrites native node records with the display name, UUID, shared path, credentials and
	 * encryption flag of the data store. Each full destination becomes the share name plus "\\"
	 * plus the host folder taken from the path native code returned. A failed path conversion is
	 * only logged, and the current settings are used.
	 */
	private void fillDataStoreInfo(BackupDataStoreD2D[] backupDataStoreD2D, 
										DataStoreSettingInfo dataStoreSettingInfo){
		if(dataStoreSettingInfo == null || dataStoreSettingInfo.getDSCommSetting() == null)
		{
			logger.error("fillDataStoreInfo() - dataStoreSettingInfos is null");
			return;
		}
		
		//Abstract the data store local path which comes from backend
		try {
			RPSDataStoreUtil.processOutputDataStoreSettings(dataStoreSettingInfo);		
		} catch (ServiceException e) {
			logger.error(e);
		}
		
		for (int i = 0; i < backupDataStoreD2D.length; i++) {
			backupDataStoreD2D[i].setDatastoreName(dataStoreSettingInfo.getDisplayName());
			backupDataStoreD2D[i].setDatastoreUUID(dataStoreSettingInfo.getDatastore_name());
			backupDataStoreD2D[i].setFullBackupDestination(
				dataStoreSettingInfo.getDSCommSetting().getStoreSharedName() + "\\" + 
				RPSCommonUtil.getHostFolderFromDestinationPath(backupDataStoreD2D[i].getFullBackupDestination()));
			backupDataStoreD2D[i].setDestination(dataStoreSettingInfo.getDSCommSetting().getStoreSharedName());
			backupDataStoreD2D[i].setDesUsername(dataStoreSettingInfo.getDSCommSetting().getUser());
			backupDataStoreD2D[i].setDesPassword(dataStoreSettingInfo.getDSCommSetting().getPassword());
			backupDataStoreD2D[i].setEnableEncryption(dataStoreSettingInfo.getEnableEncryption());					
		}
	}
	
	/**
	 * Verifies that the store root can be browsed before listing nodes; a failure is logged and
	 * rethrown for local and UNC paths alike, aborting the caller. Native nodes are then filled,
	 * converted, and enriched with plan and login details from the registry list, and finally
	 * appended to retClients.
	 */
	private void addDataStoreD2DList(List<BackupD2D> retClientsTmp, List<BackupD2D> retClients,
										DataStoreSettingInfo dataStoreSettingInfo, DataStoreStatusListElem[] dataStoreStatusList) throws ServiceException{

		String datastoreUUID = dataStoreSettingInfo.getDatastore_name();
		
		logger.info("addDataStoreD2DList begin datastoreUUID is:"+datastoreUUID);

		ConnectionInfo connInfo = new ConnectionInfo();
		connInfo.setDestination(dataStoreSettingInfo.getDSCommSetting().getStorePath());
		connInfo.setUserName(dataStoreSettingInfo.getDSCommSetting().getUser());
		connInfo.setPassword(dataStoreSettingInfo.getDSCommSetting().getPassword());

		String rootPath = CommonUtils.getRootPath(dataStoreSettingInfo.getDSCommSetting().getStorePath());
		try{
			BrowserService.getInstance().getFileFolder(rootPath, 
					dataStoreSettingInfo.getDSCommSetting().getUser(), 
					dataStoreSettingInfo.getDSCommSetting().getPassword());
		}catch(Throwable e){
			String msg = e.getMessage();
			// The UNC check only changes the log text; both branches rethrow the same error.
			if(rootPath.startsWith("\\\\"))
			{
				logger.error("verify DS remote path "+ dataStoreSettingInfo.getDSCommSetting().getStorePath() +" failed.");
				throw e;	
			}
			else
			{
				logger.error("verify DS local path "+ dataStoreSettingInfo.getDSCommSetting().getStorePath() +" failed.");				
				throw e;
			}
		}
		
		// The node list is fetched with the store path and credentials gathered in connInfo.
		BackupDataStoreD2D[] backupDataStoreD2D = getInstance().getRPSNativeFacade().dataStoreGetNodeListByShareFolder(connInfo);
		if(backupDataStoreD2D != null){
			fillDataStoreInfo(backupDataStoreD2D, dataStoreSettingInfo);
		}
		
		logger.info("addDataStoreD2DList call DataStoreGetNodeList end");
		if(backupDataStoreD2D != null){
			for (int i = 0; i < backupDataStoreD2D.length; i++) {
				DataStoreStatus dataStoreStatus = null;
				// Status is matched by data store name, ignoring case. The lookup does not depend
				// on i, so every node of this store gets the same status, or null if none matches.
				for (int k = 0; k < dataStoreStatusList.length; k++) {
					if(dataStoreStatusList[k].getDataStoreSetting()!=null &&
							dataStoreStatusList[k].getDataStoreSetting().getDatastore_name().equalsIgnoreCase(datastoreUUID)){
						dataStoreStatus = dataStoreStatusList[k].getDataStoreStatus();
						break;
					}
				}
				
				if (null == dataStoreStatus) {
					logger.info(
							"addDataStoreD2DList get the data store " +
							backupDataStoreD2D[i].getDatastoreUUID() +
							" status failed");
				}
				
				// The node count passed here is the length of this store's node array, so it is at
				// least 1 whenever this line runs.
				BackupD2D backupD2D = convert2BackupD2D(backupDataStoreD2D[i], dataStoreStatus, dataStoreSettingInfo, backupDataStoreD2D.length);
				
				//To get the plan id for the client.
				for(int j = 0; j < retClientsTmp.size(); j++){
					if(backupD2D.getDatastoreUUID().equalsIgnoreCase(retClientsTmp.get(j).getDatastoreUUID()) && 
							backupD2D.getFullBackupDestination().equalsIgnoreCase(retClientsTmp.get(j).getFullBackupDestination())){
						BackupD2D bd = retClientsTmp.get(j);
						backupD2D.setPlanUUID(bd.getPlanUUID());
						backupD2D.setPolicyUUID(bd.getPolicyUUID());
						backupD2D.setLoginUUID(bd.getLoginUUID());		
						backupD2D.setProtocol(bd.getProtocol());
						backupD2D.setPort(bd.getPort());
						backupD2D.setVm(bd.isVm());
						backupD2D.setVmUUID(bd.getVmUUID());
						backupD2D.setVmHostName(bd.getVmHostName());
						break;
					}
				}
				
				if(StringUtil.isEmptyOrNull(backupD2D.getD2dSid()))
				{
					logger.error("addDataStoreD2DList backend return the d2d sid is null");
				}
				
				retClients.add(backupD2D);
			}
		}
		
		
		logger.info("addDataStoreD2DList end datastoreUUID is:"+datastoreUUID);
	}
	
	/**
	 * A null or empty UUID scans every data store; otherwise only the first instance returned for
	 * that UUID is scanned. Any store whose root cannot be browsed throws and aborts the whole
	 * call. Results are then deduplicated and marked with purge state.
	 */
	public List<BackupD2D> getRegistedClientList(String datastoreUUID) throws ServiceException {
		logger.info("getRegistedClientList begin datastoreUUID is:"+datastoreUUID);

		List<BackupD2D> retClients = new ArrayList<BackupD2D>();
		HashMap<BackupD2D, BackupD2D> retMapClients = new HashMap<BackupD2D, BackupD2D>();
		RPSNativeFacade facade = getInstance().getRPSNativeFacade();
		
		List<BackupD2D> retClientsTmp = getRegistedClientListFromRemoteRPSRole();
		
		logger.info("getRegistedClientList call getRegistedClientListFromRemoteRPSRole end");
		
		//get status of all data store
		logger.info("Get status list - begin");
		DataStoreStatusListElem[] dataStoreStatusList = getInstance().getRPSNativeFacade().DataStoreGetStatusList();
		logger.info("Get status list - end");
		
		if (StringUtil.isEmptyOrNull(datastoreUUID)) {
			
			// An empty name is what asks the native facade for all data store instances.
			DataStoreSettingInfo dataStoreSettingInfo[] = facade.DataStoreGetInstance("");
			
			if(dataStoreSettingInfo!=null && dataStoreSettingInfo.length>0){
				logger.info("getRegistedClientList call DataStoreGetInstance end");
				
				for (int i = 0; i < dataStoreSettingInfo.length; i++) {
					addDataStoreD2DList(retClientsTmp, retClients, dataStoreSettingInfo[i], dataStoreStatusList);
				}
			}
			
		} else {
			DataStoreSettingInfo dataStoreSettingInfo[] = facade.DataStoreGetInstance(datastoreUUID);
			if (dataStoreSettingInfo != null && dataStoreSettingInfo.length != 0) {
				addDataStoreD2DList(retClientsTmp, retClients, dataStoreSettingInfo[0], dataStoreStatusList);
			}
		}
		
		// Entries the map treats as equal keys collapse into one, keeping the larger
		// lastBackupTime: times 100 and 200 keep the 200 entry, and on a tie the first one seen
		// stays.
		for (int i = 0; i < retClients.size(); i++) {
			BackupD2D newNode = retClients.get(i);
			BackupD2D oldNode = retMapClients.get(newNode);
			if (oldNode == null || oldNode.getLastBackupTime() < newNode.getLastBackupTime()) {
				retMapClients.put(newNode, newNode);
			}
		}	
		
		//change again since lastBackupTime is not correct, we'd better remove latest the same node.
		//start< for workaround
		retClients.clear();
		// After this rebuild the list follows HashMap iteration order, not native listing order.
		retClients.addAll(retMapClients.values());
		//>end for workaround
		
		appendD2DInfoWithPurging(retClients);
		
		logger.info("getRegistedClientList end datastoreUUID is:"+datastoreUUID);
		return retClients;
	}
	
	/**
	 * Reads all data store instances once, then walks the clients registered under this server's
	 * UUID. A client is skipped, with a log line, when it has no policy UUID, no resolvable
	 * policy, no data store list, or no store whose name matches the policy's data store name,
	 * ignoring case.
	 */
	private void addRegistedClientSummary(List<BackupD2D> backupD2Ds, RPSD2DServerInfo serverInfo, boolean isReplica)
	{
		if(backupD2Ds==null || serverInfo==null)
		{
			return;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("get data store instance start");
		}
		DataStoreSettingInfo[] dsInfos = null;
		try {
			dsInfos = RPSDataStoreManager.getInstance().getDataStoreInstance(null);
		} catch (Throwable e) {
			logger.error(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("get data store instance end");
		}

		RPSRemoteRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		
		CopyOnWriteArrayList<RPSD2DServerInfo> clients = (CopyOnWriteArrayList<RPSD2DServerInfo>) role.getD2DListForRPS(serverInfo.getClientUUID());
		
		if(clients!=null)
		{
			for(RPSD2DServerInfo client:clients)
			{
				if(StringUtil.isEmptyOrNull(client.GetPolicyUUID()))
				{
					logger.error("Policy uuid is null for client :" + client.getClientName());
					continue;
				}
				
				RPSPolicy policy = null;
				
				try {
					policy = RPSPolicyManager.getInstance().getRPSPolicyOfD2D(serverInfo.getClientUUID(), client.getClientUUID());
				} catch (Exception e) {
					logger.error(e);
				}
				
				if(policy == null)
				{
					logger.error("can't get policy for server: " + serverInfo.GetD2DName() + "client : " + client.GetD2DName());
					continue;
				}
				
				if(dsInfos == null)
				{
					logger.error("can't get data store info for client :" + client.GetD2DName());
					continue;
				}
				
				DataStoreSettingInfo info = null;
				for(DataStoreSettingInfo di:dsInfos){
					if(di.getDatastore_name().equalsIgnoreCase(policy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName()))
					{
						info = di;
						break;
					}
				}
				
				if(info == null)
				{
					logger.error("can't get data store info for client :" + client.GetD2DName());
					continue;
				}
				
				BackupD2D backupD2D = new BackupD2D();

				backupD2D.setDatastoreName(info.getDisplayName());
				backupD2D.setDatastoreUUID(info.getDatastore_name());
				
				if(info.getDSCommSetting()!=null)
				{
					backupD2D.setDesPassword(info.getDSCommSetting().getPassword());
					backupD2D.setDestination(info.getDSCommSetting().getStoreSharedName());	
					backupD2D.setDesUsername(info.getDSCommSetting().getUser());		
				}
				
				backupD2D.setFullBackupDestination(client.getBackupDestination());
				backupD2D.setPolicyUUID(client.GetPolicyUUID());
				backupD2D.setPlanUUID(policy.getPlanUUID());
				backupD2D.setHostname(client.getClientName());
				backupD2D.setClientUUID(client.getClientUUID());
				// The login UUID is passed through RPSCommonUtil.encryptStr before it is stored on
				// the node.
				backupD2D.setLoginUUID(RPSCommonUtil.encryptStr(client.GetLoginUUID()));
				backupD2D.setPort(client.GetD2DPort());
				backupD2D.setProtocol(client.GetD2DProtocol());
				backupD2D.setD2dSid(client.getD2dSID());
				backupD2D.setVm(client.isVM());
				if(isReplica){
					backupD2D.setReplicatedClient(true);
				}else{
					backupD2D.setReplicatedClient(false);
				}			
				backupD2D.setVmUUID(client.getVmUUID());
				//if VM hostname is empty and the D2D is VM, give an "unknown VM".
				if(client.isVM() && StringUtil.isEmptyOrNull(client.getVmHostName())){
					String vmHostName = client.GetD2DName();
					int index = vmHostName.indexOf("@");
					if(index > 0){
						vmHostName = vmHostName.substring(0, index);
					}
					String unknown_vm = WebServiceMessages.getResource("unknown_vm", vmHostName);
					backupD2D.setVmHostName(unknown_vm);
				}else{
					backupD2D.setVmHostName(client.getVmHostName());
				}
				backupD2Ds.add(backupD2D);
			}
		}
		
	}
	
	/**
	 * Fetches one page of native activity log records, starting at start and holding up to count,
	 * and converts it to web service objects. Any Throwable is logged and yields null.
	 */
	public ActivityLogResult getJobActivityLogs(long jobNo, int start, int count) {

		logger.debug("getActivityLogs - start");
		logger.debug("start:" + start);
		logger.debug("count:" + count);

		try {
			ActivityLogResult result = new ActivityLogResult();
			JActivityLogResult jActivityLogResult = BaseService.getNativeFacade().getRPSJobActivityLogs(jobNo, "", start, count);

			ActivityLog[] logs = activityLogConverter.convert((JActivityLog[]) jActivityLogResult.getLogs().toArray(new JActivityLog[0]));

			result.setLogs(logs);
			result.setTotalCount(jActivityLogResult.getTotalCount());

			if (logger.isDebugEnabled())
				logger.debug(StringUtil.convertArray2String((Object[]) result.getLogs()));

			logger.debug("getActivityLogs - end");
			return result;
		} catch (Throwable e) {
			logger.error("getActivityLogs()", e);
		}
		return null;
	}
	
	public ActivityLogResult getActivityLogs(int start, int count) {
		// Delegates with job number 0.
		return getJobActivityLogs(0, start, count);
	}
	
	public ExecutorService getThreadPool() {
		return pool;
	}
	
	/**
	 * Stops the default Quartz scheduler first, where errors are only logged. It then interrupts
	 * the shared pool with shutdownNow and stops the job queue pool, the pending job thread and
	 * the merge sync thread; exceptions from these later steps are not caught here.
	 */
	public void cleanupThreads() {
		try {
			logger.info("Stop rps job scheduler");
			StdSchedulerFactory.getDefaultScheduler().shutdown();
		}
		catch(Throwable e) {
			logger.error("Failed to stop job scheduler", e);
		}
		logger.info("Shutdown RPS thread pool");
		getThreadPool().shutdownNow();
		RPSJobQueue.shutDownThreadPool();
		RPSPendingJobThread.getInstance().shutDown();
		RPSMergeService.getInstance().shutDownSyncThread();
	}
	
	/**
	 * An empty or null UUID is logged and ignored; the IP list is passed on unchanged.
	 */
	public void updateD2DIPList(String d2dUUID, List<String> ipList) {
		if (StringUtil.isEmptyOrNull(d2dUUID)) {
			logger.error("Invalid d2d uuid");
			return;
		}
		RPSCommonFunction.getInstance().GetRPSRole().updateD2DIPList(d2dUUID, ipList);
	}

	/**
	 * Converts the filter to the native form, queries native history for the requested window, and
	 * converts the result back.
	 */
	public FlashJobHistoryResult getJobHistory(long start, long request, FlashJobHistoryFilter filter) {
	    //convert flash filter to jni filter
		JJobHistoryResult result = CommonNativeInstance.getICommonNative().getJobHistory(
				start,
				request,
				JobHistoryConverter.converFlashFilterToJFilterCol(filter));    	
	
		return JobHistoryConverter.convertJResultToFlashResult(result);
	}
	
	/**
	 * Removes from the remote role registry every client registered under this policy id.
	 */
	public static void purgeHistoryforPolicy(String rpsPolicyId) {
		RPSRemoteRole remoteRole = RPSCommonFunction.getInstance().GetRemoteRPSRole();
		
		remoteRole.removeClientByPolicy(rpsPolicyId);
	}
	
	/**
	 * Asks the native facade for the mapped network drives of this user and returns them as an
	 * array.
	 */
	public NetworkPath[] getMappedNetworkPath(String userName) throws ServiceException{
		List<NetworkPath> pathList = nativeFacade.getNetworkPathForMappedDrive(userName);
		NetworkPath[] pathArr = pathList.toArray(new NetworkPath[0]);		
		logger.debug("Mapped network path: " + StringUtil.convertArray2String(pathArr));
	
		return pathArr;
	}	
	

	/**
	 * Fills dsInfo from the first node whose client UUID matches. bFromMem picks the in-memory
	 * registry; otherwise a full native scan of all data stores runs, which can throw when a store
	 * is unreachable.
	 */
	private boolean getBackupD2D(DataStoreInfo dsInfo, String clientUUID, boolean bFromMem) throws ServiceException{
		boolean bFind = false;
		List<BackupD2D> backupD2DLst = null;
		if (bFromMem){
			backupD2DLst = getRegistedClientList();
		}else{
			backupD2DLst = getRegistedClientList("");
		}

	    if (backupD2DLst != null && backupD2DLst.size() > 0){
	    	for (int i=0; i< backupD2DLst.size(); i++) {
	    		if (RPSDataStoreUtil.isSameString(backupD2DLst.get(i).getClientUUID(), clientUUID)){
	    			dsInfo.setDesPassword(backupD2DLst.get(i).getDesPassword());
	    			dsInfo.setDesUser(backupD2DLst.get(i).getDesUsername());
	    			dsInfo.setDsID(backupD2DLst.get(i).getDatastoreUUID());
	    			dsInfo.setFullBackupDestination(backupD2DLst.get(i).getFullBackupDestination());
	    			
	    			bFind = true;
	    			logger.info("getDataStoreInfo4Lightintegration - find the matched BackupD2D from getRegistedClientList() successfully" + bFromMem);
	    			break;
	    		}
	    	}
	    }
	    
	    return bFind;		
	}
	/**
	 * Tries the registry first and falls back to the native scan. An unknown client returns null,
	 * while a null UUID returns an empty DataStoreInfo. A failed data store lookup is logged and
	 * leaves dsInfo without the password and common path.
	 */
	public DataStoreInfo getDataStoreInfoByClient(String clientUUID) throws ServiceException{
	    DataStoreInfo dsInfo = new DataStoreInfo();
	    
	    if (clientUUID != null) {
	    	boolean bFind = false;
	    	//get BackupD2D information
	    	bFind = getBackupD2D(dsInfo, clientUUID, true);
	    	if (bFind == false){
	    		bFind = getBackupD2D(dsInfo, clientUUID, false);
	    	}

	    	//got BackupD2D, then get the datastore id from dsInfo.getDsID()
	    	if (bFind){
				//get the dataStoreSettingInfo for getting the DS pswd and DS destination
				DataStoreSettingInfo dataStoreSettingInfo[] = nativeFacade.DataStoreGetInstance(dsInfo.getDsID());
				if (dataStoreSettingInfo != null && dataStoreSettingInfo.length > 0) {
					// The data store's encryption password is encrypted before it is placed in the
					// result.
					dsInfo.setDsPassword(CommonNativeInstance.getICommonNative().encrypt(dataStoreSettingInfo[0].getEncryptionPwd()));
					dsInfo.setDsCommonPath(dataStoreSettingInfo[0].getDSCommSetting().getStorePath());
				} else {
					logger.error("getDataStoreInfo4Lightintegration - call DataStoreGetInstance failed");
				}	    			
	    	} else {
	    		dsInfo = null;
	    	}
	    } else {
	    	logger.error("getDataStoreInfo4Lightintegration - Invalid parameters");
	    }
		
	    return dsInfo;
	}
	
	/**
	 * Builds a per-client queue name, for example "RPSQueue_abc" for uuid "abc".
	 */
	public static String getClientQueue(String uuid) {
		
		return "RPSQueue_" + uuid;
	}
	
	/**
	 * Takes credentials and the store path from the first node's data store, so every node is
	 * checked against that one store. Native code sets the integrity flag on the request list, and
	 * results are matched back by the original full destination, ignoring case, plus an exact SID
	 * match.
	 */
	private void appendD2DInfoWithIntegral(List<BackupD2D> d2ds) {
		if (d2ds == null || d2ds.size() == 0) {
			return;
		}

		RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();

		DataStoreStatusListElem[] dataStoreStatusListElem = RPSDataStoreManager
				.getInstance().getDataStoreStatus(d2ds.get(0).getDatastoreUUID());

		String userName = dataStoreStatusListElem[0].getDataStoreSetting()
				.getDSCommSetting().getUser();
		String pwd = dataStoreStatusListElem[0].getDataStoreSetting()
				.getDSCommSetting().getPassword();
		String destination = dataStoreStatusListElem[0].getDataStoreSetting()
				.getDSCommSetting().getStorePath();

		List<JNodeInfoWithIntegral> nodes = new ArrayList<JNodeInfoWithIntegral>();

		for (BackupD2D d2d : d2ds) {
			JNodeInfoWithIntegral node = new JNodeInfoWithIntegral();
			node.setD2dSid(d2d.getD2dSid());
			// The native request gets the destination with the host folder appended, while the raw
			// destination is kept as the identifier used to match results back.
			node.setFullBackupDestination(RPSCommonUtil.appendHostNameToDestination(destination, d2d.getFullBackupDestination()));
			node.setIdentifier4MigrateNode(d2d.getFullBackupDestination());
			nodes.add(node);
		}
		
		facade.GetNodesIntegrityInDataStore(nodes, userName, pwd, destination);
		
		for (JNodeInfoWithIntegral node : nodes) {
			for (BackupD2D d2d : d2ds) {
				if (d2d.getFullBackupDestination().equalsIgnoreCase(
						node.getIdentifier4MigrateNode()) && d2d.getD2dSid().equals(node.getD2dSid())) {
					d2d.setIntegral(node.isIntegral());
					break;
				}
			}
		}
	}
	
	/**
	 * Clears the purging flag on every node, then marks nodes found in the purge list of the first
	 * node's data store; only that one store is queried.
	 */
	private void appendD2DInfoWithPurging(List<BackupD2D> d2ds) {
		if (d2ds == null || d2ds.size() == 0) {
			return;
		}
		
		LinkedList<String> purgingNodes = RPSSimpleJobLock.getPurgingNodesOnDataStore(d2ds.get(0).getDatastoreUUID());
		
		for(BackupD2D d2d : d2ds){
			d2d.setPurging(false);
		}
		
		for(String node : purgingNodes){		 
			for(BackupD2D d2d : d2ds){	
				// A purge entry matches on either SID or full destination, and only the first
				// matching node is marked for each entry.
				if(node.equals(d2d.getD2dSid()) || node.equals(d2d.getFullBackupDestination())){
					d2d.setPurging(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns null when no data store exists. GDD stores contribute their GDD data path and the
	 * others their common store path; native code returns the capacity and used space for these
	 * paths.
	 */
	public RPSDataStoreVolumeSize getVolumeSize4DataStore() throws ServiceException{
	   		//Collect the storage paths of all data stores
			DataStoreSettingInfo dsInfos[] = RPSDataStoreManager.getInstance().getDataStoreInstance(null);
			
			if(dsInfos == null || dsInfos.length == 0)
			{
				return null;
			}
			
			List<String> dsPaths = new ArrayList<String>();
			
			for(DataStoreSettingInfo info : dsInfos)
			{
				if (info.getEnableGDD() > 0) {
					dsPaths.add(info.getGDDSetting().getDataStorePath());
				} else {
					dsPaths.add(info.getDSCommSetting().getStorePath());
				}
			}
			
			JDataStoreVolumeSize jStorageSize = nativeFacade.getMaxStorageCapacity(dsPaths);
			
			RPSDataStoreVolumeSize result = new RPSDataStoreVolumeSize();
			
			result.setCapacitySapce(jStorageSize.getUlCapacitySize());
			result.setUsedSpace(jStorageSize.getUlUsedSpace());

			return result;
	}
}
