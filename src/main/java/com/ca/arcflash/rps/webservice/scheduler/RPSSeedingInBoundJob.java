/*
 * Runs the inherited replication inbound flow as job type 44 after adding one entry to nodesUUID.
 * The migrate-from-share flag and share folder are copied from the replication model at
 * construction. They decide both that entry and the source path written to the job monitor.
 */
package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.Observer;

public class RPSSeedingInBoundJob extends RPSReplicationInBoundJob {
	boolean isMigrationFromShare = false;
	String srcSharePath;

	public RPSSeedingInBoundJob(JRPSJobInfo jobInfo, RPSReplicationExtendsModel replicationExtendsModel) {
		super(jobInfo, replicationExtendsModel);
		this.isMigrationFromShare = replicationExtendsModel.isMigrateFromShare();
		this.srcSharePath = replicationExtendsModel.getSrcShareFolder();
	}

	public RPSSeedingInBoundJob() {

	}

	public long getJobType() {
		return 44L;
	}

	protected Observer[] getObservers() {
		return null;
	}
	
	protected void setJobRelevantInfo(FlashJobMonitor jJM){
		super.setJobRelevantInfo(jJM);
		if (this.isMigrationFromShare) {//set source common path to the share path
			jJM.setSrcCommonPath(srcSharePath);
		}
	}

	@Override
	public void run() {
		// For share migration, the entry is the shared store name of the first setting returned
		// for dataStoreID, combined with the source share path by appendHostNameToDestination;
		// otherwise it is the node's own d2duuid.
		if (this.isMigrationFromShare) {
			DataStoreSettingInfo[] settingInfoArray = RPSDataStoreManager.getInstance().getDataStoreInstance(
					this.dataStoreID);
			DataStoreSettingInfo ds = settingInfoArray[0];
			nodesUUID.add(RPSCommonUtil.appendHostNameToDestination(ds.getDSCommSetting().getStoreSharedName(), this.srcSharePath));
		} else {
			nodesUUID.add(d2duuid);
		}
		super.run();
	}


}
