/*
 * Keeps a policy's replication network throttling schedule in the native layer through
 * rpsRepNetworkThrottling. Here it is called with code 1 when creating, 2 when updating with
 * schedules, and 3 when clearing. The inherited Quartz scheduling hooks are empty or return false
 * or null. Its work is therefore done only by the two advance-schedule methods and
 * removeJobSchedule.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.ThrottleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public class RPSReplicationThrottleService extends RPSBaseJobService 
{
	private static final Logger logger = Logger.getLogger(RPSReplicationThrottleService.class);
	
	/**
	 * Shared instance, created eagerly.
	 */
	private static final RPSReplicationThrottleService instance = new RPSReplicationThrottleService();	
	
	public static RPSReplicationThrottleService getInstance()
	{
		return instance;
	}

	@Override
	public void update(Observable o, Object arg) {

	}

	@Override
	public void scheduleJobByServerClient(
			RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, boolean triggerByJob) {

	}

	@Override
	protected boolean isJobEnable(RPSPolicy policy) {
		return false;
	}
	
	/**
	 * Returns without calling native code when the policy is null, replication is disabled, there
	 * is no advance schedule, or no daily item has throttle items. Otherwise it passes the full
	 * daily list, including days without throttles, with code 1. A nonzero result is only logged.
	 */
	public void createAdvanceSchedule(RPSPolicy policy)
	{
		long ret = 0;
		if (policy == null) 
		{
			logger.error("No rps policy for this server, cannot schedule replication throttling job");
			return;
		}
		// Assumes the policy's RPS settings and replication settings are non-null.
		if(policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication() != true) {
			return;
		}
		AdvanceSchedule advanceSchedule = policy.getAdvanceSchedule();
		if(advanceSchedule == null)
		{
			return;
		}
		List<DailyScheduleDetailItem> dailySchedules = advanceSchedule.getDailyScheduleDetailItems();
		if(dailySchedules == null || dailySchedules.size() == 0)
		{
			return;
		}
		// One day with throttle items is enough: days [none, 2 items] give true.
		boolean needSetSchedule = false;
		for(DailyScheduleDetailItem dailySchedule : dailySchedules)
		{
			ArrayList<ThrottleItem> items = dailySchedule.getThrottleItems();
			if(items == null || items.size() == 0)
			{

			}
			else {
				needSetSchedule = true;
			}
		}
		if(!needSetSchedule)
		{
			return;
		}
		ret = RPSCommonService.getInstance().getRPSNativeFacade().rpsRepNetworkThrottling(1, policy.getId(), dailySchedules);
		
		if(ret != 0)
		{
			logger.error("Failed to create replication throttling schedule.");
		}
	}
	
	/**
	 * Unlike createAdvanceSchedule, a disabled or empty setup does not return early; it falls
	 * through to code 3 with a null list, which clears the schedule. Example: replication disabled
	 * leaves needScheduleThrottle false and dailySchedules null, so code 3 is sent.
	 */
	public void updateAdvanceSchedule(RPSPolicy policy)
	{
		boolean needScheduleThrottle = true;
		long ret = 0;
		if (policy == null) 
		{
			logger.error("No rps policy for this server, cannot schedule replication throttling job");
			return;
		}
		if(policy.getRpsSettings().getRpsReplicationSettings().isEnableReplication() != true) {
			needScheduleThrottle = false;
		}
		AdvanceSchedule advanceSchedule = policy.getAdvanceSchedule();
		if(advanceSchedule == null)
		{
			needScheduleThrottle = false;
		}
		
		List<DailyScheduleDetailItem> dailySchedules = null;
		
		if(needScheduleThrottle)
		{
			dailySchedules = advanceSchedule.getDailyScheduleDetailItems();
			// A null daily list, or one where every throttle list is empty, leaves this true, and
			// the list is set to null so the clear branch below is taken.
			boolean needDeleteSchedule = true;
			if(dailySchedules != null)
			for(DailyScheduleDetailItem dailySchedule : dailySchedules)
			{
				ArrayList<ThrottleItem> item = dailySchedule.getThrottleItems();
				if(item == null || item.size() == 0)
				{
					
				}
				else {
					needDeleteSchedule = false;
				}
			}
			if(needDeleteSchedule)
			{
				dailySchedules = null;
			}
		}

		if(dailySchedules != null)
		{
			ret = RPSCommonService.getInstance().getRPSNativeFacade().rpsRepNetworkThrottling(2, policy.getId(), dailySchedules);
		}
		else {
			ret = RPSCommonService.getInstance().getRPSNativeFacade().rpsRepNetworkThrottling(3, policy.getId(), null);
		}
		
		if(ret != 0)
		{
			logger.error("Failed to update replication throttling schedule.");
		}
	}

	@Override
	protected RPSJobScheduleSetting createJobScheduleSetting(
			RPSPolicy rpsPolicy) {
		return null;
	}

	@Override
	protected boolean hasAdvanceSchedule(RPSPolicy rpsPolicy) {
		return false;
	}

	@Override
	protected void createSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, Trigger trigger)
			throws SchedulerException {
		
	}

	@Override
	protected void createAdvanceSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo, AdvanceSchedule advanceSchedule,
			JobDataMap jobDetail) throws SchedulerException {
		
	}

	/**
	 * Clears by the client's policy UUID with code 3, so clientInfo must be non-null. A nonzero
	 * result is only logged.
	 */
	@Override
	protected void removeJobSchedule(RPSD2DServerInfo serverInfo,
			RPSD2DServerInfo clientInfo) {
		long ret = RPSCommonService.getInstance().getRPSNativeFacade().rpsRepNetworkThrottling(3, clientInfo.GetPolicyUUID(), null);
		if(ret != 0)
		{
			logger.error("Remove replication throttling schedule failed.");
		}
	}

}
