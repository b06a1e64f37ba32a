/*
 * Seven constants. Reordering them changes their ordinal values and the order values() returns.
 */
package com.ca.arcflash.rps.webservice.data.ds;

public enum DataStoreRolePath {
	COMMONPATH, DATAPATH, INDEXPATH, HASHPATH, SHARENAME, DATASTOREMEMORY, SYSTEMMEMORY;
}
