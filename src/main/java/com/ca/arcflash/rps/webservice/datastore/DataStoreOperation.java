/*
 * Kinds of data store operation; the serialized store info records one for each store.
 */
package com.ca.arcflash.rps.webservice.datastore;

public enum DataStoreOperation 
{
	CREATE,
	MODIFY,
	DELETE,
	START,
	STOP,
	IMPORT,
}
