/*
 * Holds a simple throttling value, an advanced-setting flag and a list of DailyScheduleDetailItem
 * entries, bound to XML by field.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RPSBandWidthThrottlingSettings {
	private long simpleThrottling;
	/**
	 * The flag and the list are stored independently. dailyList is kept even when
	 * enableAdvancedSetting is false, so choosing between the simple value and the list is left to
	 * the reader.
	 */
	private boolean enableAdvancedSetting;
	private List<DailyScheduleDetailItem> dailyList;

	public long getSimpleThrottling() {
		return simpleThrottling;
	}

	public void setSimpleThrottling(long simpleThrottling) {
		this.simpleThrottling = simpleThrottling;
	}

	public boolean isEnableAdvancedSetting() {
		return enableAdvancedSetting;
	}

	public void setEnableAdvancedSetting(boolean enableAdvancedSetting) {
		this.enableAdvancedSetting = enableAdvancedSetting;
	}

	public List<DailyScheduleDetailItem> getDailyList() {
		return dailyList;
	}

	public void setDailyList(List<DailyScheduleDetailItem> dailyList) {
		this.dailyList = dailyList;
	}
}
