/*
 * Holds a mutable list of data store map entries that starts empty.
 */
package com.ca.arcflash.rps.webservice.datastore;

import java.util.ArrayList;
import java.util.List;

class RPSMapType {
	public List<RPSDataStoreMapEntryType> mapEntry = new ArrayList<RPSDataStoreMapEntryType>();
}
