/*
 * Holds a list of RPSMapEntryType pairs, starting out empty.
 */
package com.ca.arcflash.rps.common;

import java.util.ArrayList;
import java.util.List;

class RPSMapType {
	public List<RPSMapEntryType> mapEntry = new ArrayList<RPSMapEntryType>();
}
