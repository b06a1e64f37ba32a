/*
 * Pair of import flags, overwrite and force take ownership, set only in the constructor and read
 * through getters; there are no setters.
 */
package com.ca.arcflash.rps.webservice.datastore;

public class ImportDataStoreParameter 
{
	private boolean bOverWrite;
	private boolean bForceTakeOwnership;
	
	public ImportDataStoreParameter(boolean bOverWrite, boolean bForceTakeOwnership)
	{
		this.bOverWrite = bOverWrite;
		this.bForceTakeOwnership = bForceTakeOwnership;
	}

	public boolean isbOverWrite() {
		return bOverWrite;
	}

	public boolean isbForceTakeOwnership() {
		return bForceTakeOwnership;
	}
	
}
