// Stand-in for the shared agent library's archive-to-tape helper.
package com.ca.arcflash.webservice.data.archive2tape;

public class ArchiveUtils {
	/**
	 * A source changes when one side is missing or when the daily, weekly or monthly selection
	 * differs between the two.
	 */
	public static boolean isArchiveSourceChanged(ArchiveSourceItem original, ArchiveSourceItem newOne) {
		if (original == null || newOne == null) {
			return original != newOne;
		}
		return isEnabled(original.getDailyItem()) != isEnabled(newOne.getDailyItem())
				|| isEnabled(original.getWeeklyItem()) != isEnabled(newOne.getWeeklyItem())
				|| isEnabled(original.getMonthlyItem()) != isEnabled(newOne.getMonthlyItem());
	}

	private static boolean isEnabled(ArchivePeriodItem item) {
		return item != null && item.isEnabled();
	}
}
