/*
 * Tracks per-role health for one data store: a map from each role path to a status holder, plus a
 * bit flag that summarizes red, yellow or all-unknown. The constructor fixes the role list: only
 * the common path for a non-dedupe store, six roles when dedupe is on. The two reset methods set
 * every role and the flag together, while setHealthStatusViaRole can only add red or yellow bits,
 * so those bits clear only on a reset. getOverallDSHealthStatus reads the flag;
 * compareHealthStatusMap compares statuses role by role.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreHealthStatusWithRoleInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RPSDataStoreHealthStatusMap
{
	private HashMap <DataStoreRolePath, DataStoreHealthStatusWithRoleInfo> healthMap = new HashMap <DataStoreRolePath, DataStoreHealthStatusWithRoleInfo>();
	private String healthStatusMessage;
	private List<DataStoreRolePath> rolePathAry;
	/**
	 * Bit 0x02 marks red and bit 0x04 marks yellow; exactly 0x01 means all unknown and 0 means all
	 * green, which is also the starting value.
	 */
	private int statusFlag = 0;

	public void setHealthStatusViaRole(DataStoreRolePath dsRolePath, DataStoreHealthStatus status)
	{
		// Throws NullPointerException for a role this map does not hold, e.g. DATAPATH on a
		// non-dedupe map.
		healthMap.get(dsRolePath).setDataStoreHealthStatus(status);
		// GREEN or UNKNOWN leave the flag unchanged, so an earlier red or yellow bit stays set
		// until a reset.
		if(status == DataStoreHealthStatus.RED)
		{
			setRed();
		}
		else if(status == DataStoreHealthStatus.YELLOW)
		{
			setYellow();
		}
	}
	
	/**
	 * Unlike the setter, this returns null for a role this map does not hold.
	 */
	public DataStoreHealthStatus getHealthStatusViaRole(DataStoreRolePath dsRolePath)
	{
		DataStoreHealthStatus dsHealthStatus = null;
		DataStoreHealthStatusWithRoleInfo dsHealthStatusWithRoleInfo = healthMap.get(dsRolePath);
		if(dsHealthStatusWithRoleInfo != null)
		{
			dsHealthStatus = dsHealthStatusWithRoleInfo.getDataStoreHealthStatus();
		}
		return dsHealthStatus;
	}

	public RPSDataStoreHealthStatusMap(boolean bDedupe)
	{
		rolePathAry = new ArrayList<DataStoreRolePath>();
		rolePathAry.add(DataStoreRolePath.COMMONPATH);
		if(bDedupe)
		{
			rolePathAry.add(DataStoreRolePath.DATAPATH);
			rolePathAry.add(DataStoreRolePath.INDEXPATH);
			rolePathAry.add(DataStoreRolePath.HASHPATH);
			rolePathAry.add(DataStoreRolePath.SYSTEMMEMORY);	
			rolePathAry.add(DataStoreRolePath.DATASTOREMEMORY);	
		}
		for(DataStoreRolePath rolePath:rolePathAry)
		{
			healthMap.put(rolePath, new DataStoreHealthStatusWithRoleInfo());
		}
	}
	
	public void initialDataStoreHealthStatusMap( String dsName )
	{
		for(DataStoreRolePath rolePath:rolePathAry)
		{
			healthMap.get(rolePath).setDataStoreHealthStatus(DataStoreHealthStatus.GREEN);
		}
		
		healthStatusMessage = WebServiceMessages.getResource(RPSDataStoreUtil.convertDataStoreHealthStatus(DataStoreHealthStatus.GREEN), dsName);
		setAllGreen();
	}
	
	public void putUnknownDataStoreHealthStatus2Map()
	{
		for(DataStoreRolePath rolePath:rolePathAry)
		{
			healthMap.get(rolePath).setDataStoreHealthStatus(DataStoreHealthStatus.UNKNOWN);
		}
		healthStatusMessage = WebServiceErrorMessages.getServiceError(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE, null);
		setAllUnKnown();
	}
	
	/**
	 * Only this map's roles are compared, so a non-dedupe map ignores the five extra roles of a
	 * dedupe map; the flag and message are not compared.
	 */
	public boolean compareHealthStatusMap(RPSDataStoreHealthStatusMap otherMap)
	{
		boolean bSame = true;
		for(DataStoreRolePath rolePath:rolePathAry)
		{
			if(healthMap.get(rolePath).getDataStoreHealthStatus() != otherMap.getHealthStatusViaRole(rolePath))
			{
				bSame = false;
				break;
			}
		}
		
		return bSame;
	}
	
	public void setRed()
	{
		// After setAllUnKnown this gives 0x03, so isAllUnKnown becomes false while hasRed is true.
		statusFlag |= 0x02;
	}
	
	public boolean hasRed()
	{
		return (statusFlag & 0x02) != 0;
	}
	
	public void setYellow()
	{
		statusFlag |= 0x04;
	}
	
	public boolean hasYellow()
	{
		return (statusFlag & 0x04) != 0;
	}
	
	public void setAllUnKnown()
	{
		statusFlag = 0x01;
	}
	
	public boolean isAllUnKnown()
	{
		// Exact match: any red or yellow bit added after setAllUnKnown makes this false.
		return statusFlag == 0x01;
	}
	
	public void setAllGreen()
	{
		statusFlag = 0x00;
	}
	
	public boolean isAllGreen()
	{
		return statusFlag == 0x00;
	}
	
	/**
	 * Returns the live map, so status changes made through it do not update the flag.
	 */
	public HashMap <DataStoreRolePath, DataStoreHealthStatusWithRoleInfo> getHealthMap() {
		return healthMap;
	}

	public String getHealthStatusMessage() {
		return healthStatusMessage;
	}

	public void setHealthStatusMessage(String healthStatusMessage) {
		this.healthStatusMessage = healthStatusMessage;
	}

	public List<DataStoreRolePath> getRolePathAry() {
		return rolePathAry;
	}

	/**
	 * Red has precedence over yellow, yellow over unknown, unknown over green; e.g. flag 0x03
	 * gives RED, 0x05 gives YELLOW, 0x01 gives UNKNOWN and 0 gives GREEN.
	 */
	public DataStoreHealthStatus getOverallDSHealthStatus()
	{		
		DataStoreHealthStatus dsHealthStatus;
		if(hasRed())
		{
			dsHealthStatus = DataStoreHealthStatus.RED;
		}
		else if(hasYellow())
		{
			dsHealthStatus = DataStoreHealthStatus.YELLOW;
		}
		else if(isAllUnKnown())
		{
			dsHealthStatus = DataStoreHealthStatus.UNKNOWN;
		}
		else
		{
			dsHealthStatus = DataStoreHealthStatus.GREEN;
		}
		
		return dsHealthStatus;
	}
	
}
