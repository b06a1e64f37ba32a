/*
 * Validates and normalizes the file copy and file archive settings of an RPS policy, changing the
 * policy objects in place as well as checking them. The public entry picks which configurations
 * apply, fills in a missing schedule start time, and hands each advance schedule to a shared
 * routine. That routine checks weekdays, per-day item counts and times, then writes the day list
 * back without duplicates and sorted. All time checks go through one helper that needs a valid
 * start time and, for file copy, an end time at least 15 minutes later on the same day. Each
 * failure is raised as a ServiceException carrying an error code and a localized message.
 */
package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.EveryDaySchedule;
import com.ca.arcflash.webservice.data.EveryMonthSchedule;
import com.ca.arcflash.webservice.data.PeriodSchedule;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class RPSFileCopyValidator {
	private static final Logger logger = Logger.getLogger(RPSFileCopyValidator.class);
	
	/**
	 * Returns without change when the policy has neither configuration; otherwise it may overwrite
	 * the schedule start time, day list, item intervals and purge flags of the passed policy.
	 */
	public void validateArchiveConfiguration(RPSPolicy policy) throws ServiceException {
		logger.debug("validate archive configuration - start");
		if (policy.getFileCopyConfiguration() == null && policy.getFileArchiveConfiguration() == null) {
			return;
		}
		
		ArchiveConfiguration fileCopyConfig = policy.getFileCopyConfiguration();
		// File copy is checked only when it runs after backup and has an advance schedule, and its
		// schedule items must carry end times.
		if(fileCopyConfig != null && fileCopyConfig.isbArchiveAfterBackup()
			&& fileCopyConfig.getAdvanceSchedule() != null)
		{
    		// A start time of zero or less is replaced by the current time in milliseconds.
    		if (fileCopyConfig.getAdvanceSchedule().getScheduleStartTime()<=0) {
    			fileCopyConfig.getAdvanceSchedule().setScheduleStartTime(System.currentTimeMillis());
    		}
    		validateArchiveAdvanceSchedule(fileCopyConfig.getAdvanceSchedule(), true);
		} 

		ArchiveConfiguration fileArchiveConfig = policy.getFileArchiveConfiguration();		
		if(fileArchiveConfig != null) 
		{ 
    		if (fileArchiveConfig.getAdvanceSchedule().getScheduleStartTime()<=0) {
    			fileArchiveConfig.getAdvanceSchedule().setScheduleStartTime(System.currentTimeMillis());
    		}
    		// Archive schedule items are checked without end times, and the purge flags are set
    		// only after the schedule passes.
    		validateArchiveAdvanceSchedule(fileArchiveConfig.getAdvanceSchedule(), false);
    		validateArchivePurgeSchedule(fileArchiveConfig);
		}
		logger.debug("validate archive configuration - end");
	}	
	
	
	private void validateArchiveAdvanceSchedule(AdvanceSchedule advSchedule, boolean hasEndTime) throws ServiceException
	{
		List<DailyScheduleDetailItem> dailyLists = advSchedule.getDailyScheduleDetailItems();
		// Every weekday must lie in 1 to 7 before deduplication, so one bad entry rejects the
		// whole schedule even if a later entry for the same day would replace it.
		if(dailyLists != null && dailyLists.size()>0) {
			for(DailyScheduleDetailItem dailyScheduleDetail:dailyLists) {
				if(dailyScheduleDetail.getDayofWeek()<1 || dailyScheduleDetail.getDayofWeek() > 7) {
					throw generateArchiveConfigValidateException(FlashServiceErrorCode.AdvanceSchedule_ScheduleDayofWeekOutOfRange, null);
				}
			}
			List<DailyScheduleDetailItem> newDailyLists = removeDuplicateDayOfWeek(dailyLists);
			Collections.sort(newDailyLists);
			advSchedule.setDailyScheduleDetailItems(newDailyLists);
			
			for (DailyScheduleDetailItem daylyItem : advSchedule
					.getDailyScheduleDetailItems()) {
				ArrayList<ScheduleDetailItem> scheduleDetailLists = daylyItem
						.getScheduleDetailItems();
				// The limit is read from the resource bundle on each check; a day with more items
				// than that fails, while a null item list passes.
				if (scheduleDetailLists != null
						&& scheduleDetailLists.size() > Integer
								.parseInt(WebServiceMessages
										.getResource("scheduleMaxItemCount"))) {
					throw generateArchiveConfigValidateException(FlashServiceErrorCode.AdvanceSchedule_ScheduleMaxItemCount, 
							new Object[]{
								WebServiceMessages
								.getResource("scheduleItemIsMax")});
				}
				if(scheduleDetailLists != null) {
					for(ScheduleDetailItem scheduleItem: scheduleDetailLists) {
						// Zero or negative intervals are set to 1 rather than rejected.
						if(scheduleItem.getInterval() <= 0) {
							scheduleItem.setInterval(1);
						}
						validateDayTime(scheduleItem.getStartTime(), scheduleItem.getEndTime(), hasEndTime);
					}
				}
			}
		}
		
		PeriodSchedule periodSchedule = advSchedule.getPeriodSchedule();
		if(periodSchedule!=null) {
			EveryMonthSchedule monthSchedule = periodSchedule.getMonthSchedule();
			if(monthSchedule.isEnabled()) {
				validateDayTime(monthSchedule.getDayTime(), monthSchedule.getEndTime(), hasEndTime);
			}
			
			EveryDaySchedule daySchedule = periodSchedule.getDaySchedule();
			if(daySchedule.isEnabled()) {
				// The daily schedule has no end time of its own, so only its start time is checked.
				validateDayTime(daySchedule.getDayTime(), null, false);
			}
		}
	}
	
	/**
	 * Only forces purging on when archiving follows backup; otherwise the existing flags are left
	 * as they are.
	 */
	private void validateArchivePurgeSchedule(ArchiveConfiguration archiveConfig) throws ServiceException
	{		
		if( archiveConfig.isbArchiveAfterBackup()) {
			archiveConfig.setbPurgeScheduleAvailable(true);
			archiveConfig.setbPurgeArchiveItems(true);
		}		
	}
	
	/**
	 * Walks the list from its end and keeps the first item seen for each weekday, so the last
	 * entry for a day wins: [Mon A, Tue, Mon B] gives [Mon B, Tue], and the input list itself is
	 * not modified.
	 */
	private List<DailyScheduleDetailItem> removeDuplicateDayOfWeek(List<DailyScheduleDetailItem> dailyLists) throws ServiceException
	{		
		ArrayList<DailyScheduleDetailItem> newDaylyLists = new ArrayList<DailyScheduleDetailItem>();
		for(int i=dailyLists.size()-1; i>=0; i--) {
			DailyScheduleDetailItem dailyItem = dailyLists.get(i);
			int dayOfWeek = dailyItem.getDayofWeek();			
			
			boolean isAdd = true;
			for(DailyScheduleDetailItem item : newDaylyLists) {
				if(item.getDayofWeek()==dayOfWeek) {
					isAdd = false;
					logger.info("Duplicate DayOfweek set, the later will override previous one:"+dayOfWeek);
					break;
				}
			}
			if(isAdd) {
				newDaylyLists.add(dailyItem);
			}			
		}
		return newDaylyLists;
	}
	
	/**
	 * The end time is read only when hasEndTime is true, so callers may pass null otherwise.
	 */
	private void validateDayTime(DayTime startTime, DayTime endTime, boolean hasEndTime) throws ServiceException
	{
		if(!isValidTime(startTime))
		{
			throw generateArchiveConfigValidateException(FlashServiceErrorCode.AdvanceSchedule_ScheduleItemStartTimeIsInvalid, 
					new Object[]{
					WebServiceMessages.getResource("scheduleItemStartTimeIsInvalid")});	
		}
		if(hasEndTime) { 
			int startMinutes = startTime.getHour()*60+startTime.getMinute();
			if(!isValidTime(endTime))
			{
				throw generateArchiveConfigValidateException(FlashServiceErrorCode.AdvanceSchedule_ScheduleItemEndTimeIsInvalid, 
						new Object[]{
						WebServiceMessages.getResource("scheduleItemEndTimeIsInvalid")});
			}
			
			int endMinutes = endTime.getHour()*60+endTime.getMinute();		
			// Minutes since midnight are compared, so 08:00 to 08:10 gives 490 - 480 = 10 and
			// fails, and 23:00 to 01:00 gives a negative difference and also fails; spans over
			// midnight are never accepted.
			int diffMinutes = endMinutes - startMinutes;
			if(diffMinutes < 15) {
				throw generateArchiveConfigValidateException(FlashServiceErrorCode.AdvanceSchedule_ScheduleDifferenceTimeNoLessThan, 
						new Object[]{
							WebServiceMessages.getResource("scheduleDifferenceTimeNoLessThan")});
			}			
		}		
	}
	
	private boolean isValidTime(DayTime dayTime)
	{
		if (dayTime.getHour() >= 0 && dayTime.getHour() <= 23 && dayTime.getMinute() >=0 && dayTime.getMinute() <= 59) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds but does not throw the exception; each caller throws the returned value.
	 */
	private ServiceException generateArchiveConfigValidateException(String code, Object[] arguments)
	{
		return RPSCommonUtil.processInternalException(code, arguments, null);
	}
	
	
}
